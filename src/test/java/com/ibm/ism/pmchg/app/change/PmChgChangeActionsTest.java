/*
 * Runs change workflow actions through the console on records it adds, then reads the results back
 * with the set helper. It covers the action that copies a scheduling project's name onto a change
 * and the one that writes a change's number into its target CIs' RFC field, from a change or from
 * a task. It also covers the four report actions that print a value as a warning, and the two that
 * make a common request tied to the change. Console output is compared whole or by prefix, so the
 * buffer resets mark which commands are checked.
 */
package com.ibm.ism.pmchg.app.change;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** A change's workflow actions: its scheduling project's name, its target CIs' request for change. */
public class PmChgChangeActionsTest
{
    /**
     * Opens the object's set with null user info and applies the where clause; nothing is fetched
     * until a record is asked for.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void aChangesActionsReachItsProjectAndItsCIs() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WOCHANGE WONUM=cachg SITEID=north ORGID=eagle");
        c.run("add CI CINUM=ca.x");
        c.run("add MULTIASSETLOCCI RECORDKEY=cachg CINUM=ca.x RECORDCLASS=CHANGE WORKSITEID=north");
        c.run("add SKDPROJECT NAME=caproj");
        // The project and the change are linked by an SKDACTIVITY whose OBJECTID is the change's
        // unique id and whose REFOBJNAME is WOCHANGE.
        long project = set("SKDPROJECT", "name = 'CAPROJ'").getMbo(0).getUniqueIDValue();
        long change = set("WOCHANGE", "wonum = 'CACHG'").getMbo(0).getUniqueIDValue(); // its WORKORDERID
        c.run("add SKDACTIVITY SKDPROJECTID=" + project + " OBJECTID=" + change + " REFOBJNAME=WOCHANGE");

        c.run("action PMCHGSETPROJECTSCHEDULER WOCHANGE " + change);
        c.run("action PMCHGAUTOADDRFCTOCI WOCHANGE " + change);
        // Output before the first 'ran ' line comes from the adds and is cut off, so only the two
        // action lines are compared.
        assertEquals("ran PMCHGSETPROJECTSCHEDULER\nran PMCHGAUTOADDRFCTOCI\n",
                bytes.toString().substring(bytes.toString().indexOf("ran ")));
        assertEquals("CAPROJ", set("WOCHANGE", "wonum = 'CACHG'").getMbo(0).getString("PMCHGSKDPRG"));
        // The CI targeted through MULTIASSETLOCCI with RECORDCLASS CHANGE gets CACHG as its RFC.
        assertEquals("CACHG", set("CI", "cinum = 'CA.X'").getMbo(0).getString("RFC"));
        bytes.reset();
        c.run("set WOCHANGE " + change + " PMCHGSKDPRG=noproj"); // a project of no such name
        // The error names the value as typed, in lower case, and then the field.
        assertEquals("error pmchg#RAV_InvalidProjectSelected [noproj, PMCHGSKDPRG]\n", bytes.toString());
    }

    /** on a task, its own target CIs take its change as their request for change; its sibling's keep none */
    @Test
    public void aTasksRfcActionReachesItsOwnCIs() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WOCHANGE WONUM=rfcchg SITEID=north ORGID=eagle");
        // Task rfct1 gets CIs rfc.a and rfc.b, and task rfct2 gets rfc.c; each task is added only
        // the first time its number appears.
        for (String[] t : new String[][] {{"rfct1", "rfc.a"}, {"rfct1", "rfc.b"}, {"rfct2", "rfc.c"}})
        {
            if (set("WOACTIVITY", "wonum = '" + t[0].toUpperCase() + "'").isEmpty())
                c.run("add WOACTIVITY WONUM=" + t[0] + " PARENT=rfcchg SITEID=north ORGID=eagle");
            c.run("add CI CINUM=" + t[1]);
            c.run("add MULTIASSETLOCCI RECORDKEY=" + t[0] + " CINUM=" + t[1] + " RECORDCLASS=ACTIVITY WORKSITEID=north");
        }
        bytes.reset();
        // The action runs on rfct1 alone.
        c.run("action PMCHGAUTOADDRFCTOCI WOACTIVITY " + set("WOACTIVITY", "wonum = 'RFCT1'").getMbo(0).getUniqueIDValue());
        assertEquals("ran PMCHGAUTOADDRFCTOCI\n", bytes.toString());
        MboSetRemote cis = set("CI", "cinum like 'RFC.%' order by cinum");
        // Ordered by cinum, the three values are RFCCHG, RFCCHG and empty, joined by spaces with
        // one trailing space.
        assertEquals("RFCCHG RFCCHG ", cis.getMbo(0).getString("RFC") + " " + cis.getMbo(1).getString("RFC") + " " + cis.getMbo(2).getString("RFC"));
    }

    @Test
    public void theReportActionsTellTheChangesValuesAsWarnings() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The four values appear in the warnings below: RISK for RISK, WOPRIORITY for PRIORITY,
        // PMCOMIMPACT for IMPACT, and PMCHGOUTAGEIMPACT for VALUE, whose warning also names the
        // field.
        c.run("add WOCHANGE WONUM=rpchg SITEID=north RISK=HIGH WOPRIORITY=2 PMCOMIMPACT=3 PMCHGOUTAGEIMPACT=4");
        long change = set("WOCHANGE", "wonum = 'RPCHG'").getMbo(0).getUniqueIDValue();
        bytes.reset();
        for (String action : new String[] {"RISK", "PRIORITY", "IMPACT", "VALUE"})
            c.run("action PMCHGREPORT" + action + " WOCHANGE " + change);
        assertEquals("ran PMCHGREPORTRISK\nwarning pmchg#RiskCalculatedValue [HIGH]\nran PMCHGREPORTPRIORITY\nwarning pmchg#PriorityCalculatedValue [2]\n"
                + "ran PMCHGREPORTIMPACT\nwarning pmchg#ImpactCalculatedValue [3]\nran PMCHGREPORTVALUE\nwarning pmchg#WorkflowCalculatedValue [4, PMCHGOUTAGEIMPACT]\n",
                bytes.toString());
    }

    /** the common request that a change makes (PMCHGCOMMREQCREATOR) is kept, related to the change: saving its related records saves their transaction, with the change as its originator */
    @Test
    public void aChangesCommonRequestIsKept() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=acme STATUS=ACTIVE"); // a known customer, as the change's customer field takes one alone
        c.run("add WOCHANGE WONUM=crchg SITEID=east PLUSPCUSTOMER=ACME");
        c.run("action PMCHGCOMMREQCREATOR WOCHANGE " + set("WOCHANGE", "wonum = 'CRCHG'").getMbo(0).getUniqueIDValue());
        // The request is found by ORIGRECORDID, the change's number; it has class CHANGE, type
        // CONFIG and the change's customer.
        MboSetRemote requests = set("PMCOMSR", "origrecordid = 'CRCHG'");
        assertEquals(1, requests.count());
        assertEquals("CHANGE CONFIG ACME", requests.getMbo(0).getString("ORIGRECORDCLASS") + " " + requests.getMbo(0).getString("PMCOMTYPE")
                + " " + requests.getMbo(0).getString("PLUSPCUSTOMER"));
        // A RELATEDRECORD keyed by the request points back to the change with RELATETYPE
        // ORIGINATOR.
        MboSetRemote related = set("RELATEDRECORD", "recordkey = '" + requests.getMbo(0).getString("TICKETID") + "'");
        assertEquals(1, related.count());
        assertEquals("CRCHG CHANGE ORIGINATOR", related.getMbo(0).getString("RELATEDRECKEY") + " " + related.getMbo(0).getString("RELATEDRECCLASS")
                + " " + related.getMbo(0).getString("RELATETYPE"));
    }

    /** from a task (PMCHGCOMMREQCREATORFMACTIVITY): the request is related to the change above the task, found in WORKORDER by its ancestors */
    @Test
    public void aTasksCommonRequestIsRelatedToItsChange() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=fmchg SITEID=east ORGID=eagle");
        c.run("add WOACTIVITY WONUM=fmtask PARENT=fmchg SITEID=east ORGID=eagle");
        c.run("action PMCHGCOMMREQCREATORFMACTIVITY WOACTIVITY " + set("WOACTIVITY", "wonum = 'FMTASK'").getMbo(0).getUniqueIDValue());
        MboSetRemote requests = set("PMCOMSR", "origrecordid = 'FMTASK'");
        assertEquals(1, requests.count());
        // Here the related record is keyed the other way round: RECORDKEY is the change FMCHG and
        // RELATEDRECKEY is the request.
        MboSetRemote related = set("RELATEDRECORD", "recordkey = 'FMCHG' and relatedreckey = '" + requests.getMbo(0).getString("TICKETID") + "'");
        assertEquals("CHANGE", related.getMbo(0).getString("CLASS"));
    }
}
