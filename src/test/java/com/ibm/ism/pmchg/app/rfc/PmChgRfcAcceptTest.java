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
    }
}
