package com.ibm.ism.pmchg.app.rfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** A request for change accepted: it gets its owner and makes its change, which takes the request's number. */
public class PmChgRfcAcceptTest
{
    @Test
    public void anAcceptedRequestMakesItsChange() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PMCOMSR TICKETID=rfc1 SITEID=north \"DESCRIPTION=Upgrade the database\"");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", user);
        requests.setWhere("ticketid = 'RFC1'");
        long request = requests.getMbo(0).getUniqueIDValue();
        c.run("action PMCHGRFCACCEPTSETOWNER PMCOMSR " + request);
        c.run("action PMCHGRFCACCEPTCREATECHG PMCOMSR " + request);
        c.run("action PMCHGRFCACCEPTCOPYATTRS PMCOMSR " + request);
        assertFalse(bytes.toString(), bytes.toString().contains("error"));
        c.run("action PMCHGTHROWINVALIDCLASS PMCOMSR " + request);
        assertTrue(bytes.toString(), bytes.toString().contains("error pmchg#invalidClassification [RFC1]"));

        requests.reset();
        MboRemote rfc = requests.getMbo(0);
        assertEquals("TESTER", rfc.getString("owner"));
        MboSetRemote changes = rfc.getMboSet("NEWCHANGE");
        assertEquals(1, changes.count());
        MboRemote change = changes.getMbo(0);
        assertEquals("Upgrade the database", change.getString("description"));
        assertEquals("RFC1", change.getString("pmchgorigtkid"));
        assertFalse(change.isNull("changedate"));
        assertEquals("NORTH", change.getString("siteid"));
    }

    private static MboRemote one(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s.getMbo(0);
    }

    /** a request of no site makes its change and its configuration work order at the user's insert site */
    @Test
    public void requestsOfNoSiteMakeTheirChangesAndWorkOrdersAtTheInsertSite() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RFCNS CLASSIFICATIONID=PMCFGAR");
        String site = MXServer.getMXServer().getUserInfo("tester").getInsertSite();
        for (String n : new String[] {"1", "2"})
        {
            c.run("add SR \"DESCRIPTION=no site " + n + "\"");
            c.run("action PMCHGRFCACCEPTCREATECHG PMCOMSR " + one("SR", "description = 'no site " + n + "'").getUniqueIDValue());
            c.run("add PMCOMSR TICKETID=rfcns" + n + " CLASSSTRUCTUREID=RFCNS SITEID=");
            c.run("action PMCFGCRTWO PMCOMSR " + one("PMCOMSR", "ticketid = 'RFCNS" + n + "'").getUniqueIDValue());
            assertFalse(bytes.toString(), bytes.toString().contains("error"));
            assertEquals(site, one("WOCHANGE", "description = 'no site " + n + "'").getString("SITEID"));
            assertEquals(site, one("WORKORDER", "origrecordid = 'RFCNS" + n + "'").getString("SITEID"));
            assertEquals("INPROG", one("PMCOMSR", "ticketid = 'RFCNS" + n + "'").getString("STATUS"));
        }
    }
}
