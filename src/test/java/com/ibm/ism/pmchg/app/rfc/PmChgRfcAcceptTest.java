/*
 * Tests the request-for-change acceptance actions, each run through the Console as "action NAME
 * OBJECT uniqueid" against PMCOMSR or SR records. The actions are PMCHGRFCACCEPTSETOWNER,
 * PMCHGRFCACCEPTCREATECHG, PMCHGRFCACCEPTCOPYATTRS, PMCHGRFCACCEPTCOPYCLASSATTRVALS and
 * PMCHGTHROWINVALIDCLASS. Other tests run a custom workflow action that starts a change's workflow
 * and the PMCFGCRTWO work-order action. The tests check the request's owner, the change made and
 * its fields, the copy of TICKETSPEC values into WORKORDERSPEC rows on the related change, and the
 * site used when the request has none. The helper one reads back the first row that matches a
 * where clause, using the system user.
 */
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

/** A request for change accepted: it gets its owner and makes its change, which takes the request's number and its first progress. */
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
        // Owner, change and attribute copy are run in this order on one request. None of them may
        // print "error".
        c.run("action PMCHGRFCACCEPTSETOWNER PMCOMSR " + request);
        c.run("action PMCHGRFCACCEPTCREATECHG PMCOMSR " + request);
        c.run("action PMCHGRFCACCEPTCOPYATTRS PMCOMSR " + request);
        assertFalse(bytes.toString(), bytes.toString().contains("error"));
        // This action must report the invalid-classification error key with the request's ticket
        // id.
        c.run("action PMCHGTHROWINVALIDCLASS PMCOMSR " + request);
        assertTrue(bytes.toString(), bytes.toString().contains("error pmchg#invalidClassification [RFC1]"));

        // The request is read again so that the owner and related changes come from the store.
        requests.reset();
        MboRemote rfc = requests.getMbo(0);
        // The owner becomes the running user, stored upper-cased as TESTER.
        assertEquals("TESTER", rfc.getString("owner"));
        MboSetRemote changes = rfc.getMboSet("NEWCHANGE");
        assertEquals(1, changes.count());
        MboRemote change = changes.getMbo(0);
        assertEquals("Upgrade the database", change.getString("description"));
        // The change records the request's ticket id as its original ticket.
        assertEquals("RFC1", change.getString("pmchgorigtkid"));
        assertEquals("ACCEPTED ACCEPTED", change.getString("pmchgprogress") + " " // the registry's PMCHGPROGRESS value CTGCG0018, in its history too
            + change.getMboSet("PMCHGWOPROGRESS").getMbo(0).getString("progress"));
        assertFalse(change.isNull("changedate"));
        assertEquals("NORTH", change.getString("siteid"));
    }

    /** a request's class attribute values (text, number, table value) are copied to the change it is related to; a request
     *  made into a change by a catalog offering starts the change's workflow */
    @Test
    public void aRequestsClassAttributeValuesGoToItsChangeAndTheChangesWorkflowStarts() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Each row holds an attribute id, its data type and the spec column that carries its
        // value.
        String[][] attributes = {{"CAV_TEXT", "ALN", "ALNVALUE"}, {"CAV_NUM", "NUMERIC", "NUMVALUE"}, {"CAV_TAB", "MAXTABLE", "TABLEVALUE"}};
        for (String[] a : attributes)
            c.run("add ASSETATTRIBUTE ASSETATTRID=" + a[0] + " DATATYPE=" + a[1]);
        // Two rounds with suffix n keep keys apart. Because each value contains n, a copy from the
        // wrong request would show: round 2 expects text2, 42 and TAB2.
        for (String n : new String[] {"1", "2"})
        {
            c.run("add PMCOMSR TICKETID=cav" + n + " SITEID=north");
            c.run("add WOCHANGE WONUM=cavchg" + n + " SITEID=north");
            long request = one("PMCOMSR", "ticketid = 'CAV" + n + "'").getUniqueIDValue();
            c.run("add SR " + request + " TICKETSPEC ASSETATTRID=CAV_TEXT ALNVALUE=text" + n);
            // The value is "4" followed by n, so 41 or 42, which is checked below as 40 + n.
            c.run("add SR " + request + " TICKETSPEC ASSETATTRID=CAV_NUM NUMVALUE=4" + n);
            c.run("add SR " + request + " TICKETSPEC ASSETATTRID=CAV_TAB TABLEVALUE=TAB" + n);
            // The change's spec rows are added without values. The copy action has to fill them.
            for (String[] a : attributes)
                c.run("add WORKORDERSPEC WONUM=CAVCHG" + n + " SITEID=NORTH ASSETATTRID=" + a[0]);
            // This RELATEDRECORD row links the request to its change. In this test it is the only
            // link between them.
            c.run("add RELATEDRECORD RECORDKEY=CAV" + n + " CLASS=SR RELATEDRECKEY=CAVCHG" + n + " RELATEDRECCLASS=CHANGE SITEID=NORTH");
            bytes.reset();
            c.run("action PMCHGRFCACCEPTCOPYCLASSATTRVALS PMCOMSR " + request);
            assertFalse(bytes.toString(), bytes.toString().contains("error"));
            assertEquals("text" + n, one("WORKORDERSPEC", "wonum = 'CAVCHG" + n + "' and assetattrid = 'CAV_TEXT'").getString("ALNVALUE"));
            assertEquals(40 + Integer.parseInt(n), one("WORKORDERSPEC", "wonum = 'CAVCHG" + n + "' and assetattrid = 'CAV_NUM'").getInt("NUMVALUE"));
            assertEquals("TAB" + n, one("WORKORDERSPEC", "wonum = 'CAVCHG" + n + "' and assetattrid = 'CAV_TAB'").getString("TABLEVALUE"));
        }
        c.run("add WFPROCESS PROCESSNAME=CAVCHGWF OBJECTNAME=WOCHANGE");
        // A custom action named after the workflow process runs SCChangeWOWorkflow on SR with the
        // process name as its parameter.
        c.run("add ACTION ACTION=CAVCHGWF TYPE=CUSTOM VALUE=com.ibm.ism.pmsc.content.SCChangeWOWorkflow PARAMETER=CAVCHGWF OBJECTNAME=SR");
        for (String n : new String[] {"1", "2"})
        {
            c.run("add SR TICKETID=cavsr" + n);
            // The change points back to its SR through ORIGRECORDID and ORIGRECORDCLASS.
            c.run("add WOCHANGE WONUM=cavsrchg" + n + " SITEID=north ORIGRECORDID=CAVSR" + n + " ORIGRECORDCLASS=SR");
            bytes.reset();
            c.run("action CAVCHGWF SR " + one("SR", "ticketid = 'CAVSR" + n + "'").getUniqueIDValue());
            assertFalse(bytes.toString(), bytes.toString().contains("error") || bytes.toString().contains("failed"));
            // The workflow counts as started if an active WFINSTANCE exists for that change's
            // unique id on WOCHANGE.
            MboRemote instance = one("WFINSTANCE", "ownertable = 'WOCHANGE' and active = 1 and ownerid = " + one("WOCHANGE", "wonum = 'CAVSRCHG" + n + "'").getUniqueIDValue());
            assertEquals("CAVCHGWF", instance.getString("PROCESSNAME"));
        }
    }

    /** a request's decimal class attribute value goes to its change whole */
    @Test
    public void aDecimalClassAttributeValueKeepsItsFraction() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=CAV_DEC DATATYPE=NUMERIC");
        c.run("add PMCOMSR TICKETID=cavdec SITEID=north");
        c.run("add WOCHANGE WONUM=cavdecchg SITEID=north");
        long request = one("PMCOMSR", "ticketid = 'CAVDEC'").getUniqueIDValue();
        c.run("add SR " + request + " TICKETSPEC ASSETATTRID=CAV_DEC NUMVALUE=4.5");
        c.run("add WORKORDERSPEC WONUM=CAVDECCHG SITEID=NORTH ASSETATTRID=CAV_DEC");
        c.run("add RELATEDRECORD RECORDKEY=CAVDEC CLASS=SR RELATEDRECKEY=CAVDECCHG RELATEDRECCLASS=CHANGE SITEID=NORTH");
        c.run("action PMCHGRFCACCEPTCOPYCLASSATTRVALS PMCOMSR " + request);
        // A delta of 0 requires exactly 4.5, so the fraction must not be rounded away.
        assertEquals(4.5, one("WORKORDERSPEC", "wonum = 'CAVDECCHG'").getDouble("NUMVALUE"), 0);
    }

    /** a request accepted into a change: the change is related to it, takes its class and, copied, its class attribute values */
    @Test
    public void aRequestMadeIntoAChangeGivesItItsClassAndValues() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PMCFGAR CLASSIFICATIONID=PMCFGAR");
        c.run("add ASSETATTRIBUTE ASSETATTRID=RCV_TEXT DATATYPE=ALN");
        c.run("add ASSETATTRIBUTE ASSETATTRID=RCV_NUM DATATYPE=NUMERIC");
        for (String n : new String[] {"1", "2"})
        {
            c.run("add PMCOMSR TICKETID=rcv" + n + " SITEID=north CLASSSTRUCTUREID=PMCFGAR");
            long request = one("PMCOMSR", "ticketid = 'RCV" + n + "'").getUniqueIDValue();
            c.run("add SR " + request + " TICKETSPEC ASSETATTRID=RCV_TEXT ALNVALUE=text" + n);
            c.run("add SR " + request + " TICKETSPEC ASSETATTRID=RCV_NUM NUMVALUE=4" + n);
            // No RELATEDRECORD is added by hand here. The create action must make it, and the
            // check below reads it back.
            c.run("action PMCHGRFCACCEPTCREATECHG PMCOMSR " + request);
            c.run("action PMCHGRFCACCEPTCOPYCLASSATTRVALS PMCOMSR " + request);
            // The change made for the request is found through its ORIGRECORDID.
            MboRemote change = one("WOCHANGE", "origrecordid = 'RCV" + n + "'");
            assertEquals("PMCFGAR", change.getString("CLASSSTRUCTUREID"));
            assertEquals(change.getString("WONUM"), one("RELATEDRECORD", "recordkey = 'RCV" + n + "' and relatedrecclass = 'CHANGE'").getString("RELATEDRECKEY"));
            assertEquals("text" + n, one("WORKORDERSPEC", "wonum = '" + change.getString("WONUM") + "' and assetattrid = 'RCV_TEXT'").getString("ALNVALUE"));
            assertEquals(40 + Integer.parseInt(n), one("WORKORDERSPEC", "wonum = '" + change.getString("WONUM") + "' and assetattrid = 'RCV_NUM'").getInt("NUMVALUE"));
        }
        assertFalse(bytes.toString(), bytes.toString().contains("error") || bytes.toString().contains("failed"));
    }

    /**
     * Returns the first matching row read as the system user, or null when nothing matches.
     */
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
        // The expected site is the tester's insert site.
        String site = MXServer.getMXServer().getUserInfo("tester").getInsertSite();
        for (String n : new String[] {"1", "2"})
        {
            // The SR is added with no site. The create-change action is then run on it as a
            // PMCOMSR by its unique id.
            c.run("add SR \"DESCRIPTION=no site " + n + "\"");
            c.run("action PMCHGRFCACCEPTCREATECHG PMCOMSR " + one("SR", "description = 'no site " + n + "'").getUniqueIDValue());
            // SITEID is set empty so that the work-order action must pick a site itself.
            c.run("add PMCOMSR TICKETID=rfcns" + n + " CLASSSTRUCTUREID=RFCNS SITEID=");
            c.run("action PMCFGCRTWO PMCOMSR " + one("PMCOMSR", "ticketid = 'RFCNS" + n + "'").getUniqueIDValue());
            assertFalse(bytes.toString(), bytes.toString().contains("error"));
            assertEquals(site, one("WOCHANGE", "description = 'no site " + n + "'").getString("SITEID"));
            assertEquals(site, one("WORKORDER", "origrecordid = 'RFCNS" + n + "'").getString("SITEID"));
            // After PMCFGCRTWO the request's status is INPROG.
            assertEquals("INPROG", one("PMCOMSR", "ticketid = 'RFCNS" + n + "'").getString("STATUS"));
        }
    }
}
