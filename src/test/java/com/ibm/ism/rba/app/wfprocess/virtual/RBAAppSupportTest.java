/*
 * Checks the application support that RBAAppSupportSet, a process's WFAPPSUPPORT set, adds for the
 * process's object. setup builds one row for each application whose main table is the object,
 * leaving self-service ones out. Each row shows which of SPECWF and LOGWF the application has and
 * whether it is chosen (ADDSUPPORT). execute adds the missing signature options, menu entries
 * under a workflow header, and grants for each group that has READ; it also adds the workflow
 * relationships the object lacks, and the process save stores them. The results are read back from
 * the stored tables.
 */
package com.ibm.ism.rba.app.wfprocess.virtual;

import static com.ibm.ism.pmgui.app.PmComFlowSeqTest.add;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.workflow.WFProcessRemote;

/** A runbook process's application support adds the workflow relationships its object lacks, each once. */
public class RBAAppSupportTest
{
    /**
     * Lists every relationship whose parent is ACTION as "NAME -> CHILD: WHERECLAUSE" lines
     * ordered by name, so repeats or changes show in a single string.
     */
    private static String relationships() throws Exception
    {
        MboSetRemote rels = MXServer.getMXServer().getMboSet("MAXRELATIONSHIP", null);
        rels.setWhere("parent = 'ACTION'");
        rels.setOrderBy("name");
        StringBuilder b = new StringBuilder();
        MboRemote r;
        for (int i = 0; (r = rels.getMbo(i)) != null; i++)
            b.append(r.getString("NAME")).append(" -> ").append(r.getString("CHILD")).append(": ").append(r.getString("WHERECLAUSE")).append('\n');
        return b.toString();
    }

    /**
     * Runs execute with no setup call first, on a new ACTION process; the relationships are added
     * even so, and the save stores them.
     */
    private static void support(String processName) throws Exception
    {
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", processName);
        process.setValue("OBJECTNAME", "ACTION");
        ((RBAAppSupportSet) process.getMboSet("WFAPPSUPPORT")).execute();
        processes.save();
    }

    /**
     * Orders by the first three attributes, so a call must pass at least three; a row's values are
     * joined by spaces, with a newline after the last, and an empty value leaves two spaces.
     */
    private static String rows(String object, String where, String... attributes) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        set.setOrderBy(attributes[0] + ", " + attributes[1] + ", " + attributes[2]);
        StringBuilder b = new StringBuilder();
        MboRemote r;
        for (int i = 0; (r = set.getMbo(i)) != null; i++)
            for (String a : attributes)
                b.append(r.getString(a)).append(a.equals(attributes[attributes.length - 1]) ? "\n" : " ");
        return b.toString();
    }

    @Test
    public void theChosenApplicationsGetTheRunbookOptionsUnderAWorkflowHeader() throws Exception
    {
        // two applications of the object: the one's menu starts at 1 (moved down by 10 for the header), the other's at 5
        add("MAXAPPS", "APP", "RBAJP1", "MAINTBNAME", "JOBPLAN");
        add("MAXAPPS", "APP", "RBAJP2", "MAINTBNAME", "JOBPLAN");
        add("MAXMENU", "MENUTYPE", "APPMENU", "MODULEAPP", "RBAJP1", "POSITION", "1", "SUBPOSITION", "0", "ELEMENTTYPE", "OPTION", "KEYVALUE", "SAVE");
        add("MAXMENU", "MENUTYPE", "APPMENU", "MODULEAPP", "RBAJP2", "POSITION", "5", "SUBPOSITION", "0", "ELEMENTTYPE", "OPTION", "KEYVALUE", "SAVE");
        add("APPLICATIONAUTH", "APP", "RBAJP1", "OPTIONNAME", "READ", "GROUPNAME", "PLANNERS");
        add("APPLICATIONAUTH", "APP", "RBAJP2", "OPTIONNAME", "READ", "GROUPNAME", "PLANNERS");
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", "RBAJPPROC");
        process.setValue("OBJECTNAME", "JOBPLAN");
        RBAAppSupportSet support = (RBAAppSupportSet) process.getMboSet("WFAPPSUPPORT");
        // Neither application has a workflow option, so setup marks both rows chosen and execute
        // covers both without a value being set.
        support.setup();
        support.execute();
        processes.save();
        String apps = "app in ('RBAJP1', 'RBAJP2') and optionname in ('READ', 'LOGWF', 'SPECWF')";
        // Each application gets LOGWF and SPECWF, with e-signature off and visible, described by
        // the workflow message keys.
        assertEquals("RBAJP1 LOGWF N Y workflow#SigOptionLogWF\nRBAJP1 SPECWF N Y workflow#SigOptionSpecWF\n"
                + "RBAJP2 LOGWF N Y workflow#SigOptionLogWF\nRBAJP2 SPECWF N Y workflow#SigOptionSpecWF\n",
                rows("SIGOPTION", apps, "APP", "OPTIONNAME", "ESIGENABLED", "VISIBLE", "DESCRIPTION"));
        // RBAJP1's SAVE at 1 moves to 11 and its header AM10 takes position 10; RBAJP2's SAVE
        // stays at 5 and its header AM4 takes 4; LOGWF and SPECWF sit at subpositions 70 and 80
        // under the header.
        assertEquals("RBAJP1 10 0 HEADER AM10 workflow#MaxMenuHeader !MAIN!\nRBAJP1 10 70 OPTION LOGWF  !MAIN!\n"
                + "RBAJP1 10 80 OPTION SPECWF  !MAIN!\nRBAJP1 11 0 OPTION SAVE  \n"
                + "RBAJP2 4 0 HEADER AM4 workflow#MaxMenuHeader !MAIN!\nRBAJP2 4 70 OPTION LOGWF  !MAIN!\n"
                + "RBAJP2 4 80 OPTION SPECWF  !MAIN!\nRBAJP2 5 0 OPTION SAVE  \n",
                rows("MAXMENU", "moduleapp in ('RBAJP1', 'RBAJP2')", "MODULEAPP", "POSITION", "SUBPOSITION", "ELEMENTTYPE", "KEYVALUE", "HEADERDESCRIPTION", "TABDISPLAY"));
        // The group that had READ on each application is granted LOGWF and SPECWF as well.
        assertEquals("RBAJP1 LOGWF PLANNERS\nRBAJP1 READ PLANNERS\nRBAJP1 SPECWF PLANNERS\n"
                + "RBAJP2 LOGWF PLANNERS\nRBAJP2 READ PLANNERS\nRBAJP2 SPECWF PLANNERS\n",
                rows("APPLICATIONAUTH", apps, "APP", "OPTIONNAME", "GROUPNAME"));
    }

    @Test
    public void anApplicationWithNoneOfTheOptionsHasFullSupportOnceItsSupportIsExecuted() throws Exception
    {
        add("MAXAPPS", "APP", "RBAAST", "MAINTBNAME", "ASSET");
        String[] expected = {"workflow#SupportNone Y", "workflow#SupportFull N"};
        // The first process sees an application with no options, chosen (SupportNone Y); after its
        // execute and save, the second process sees full support, not chosen (SupportFull N).
        for (int i = 0; i < expected.length; i++)
        {
            MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
            MboRemote process = processes.add();
            process.setValue("PROCESSNAME", "RBAAST" + i);
            process.setValue("OBJECTNAME", "ASSET");
            RBAAppSupportSet support = (RBAAppSupportSet) process.getMboSet("WFAPPSUPPORT");
            MboRemote row = support.setup();
            assertEquals(expected[i], row.getString("CURRENTSUPPORT") + " " + row.getString("ADDSUPPORT"));
            support.execute();
            processes.save();
        }
    }

    @Test
    public void aProcessNeedsSupportUntilItsObjectsApplicationHasTheWorkflowOptions() throws Exception
    {
        add("MAXAPPS", "APP", "RBALOC", "MAINTBNAME", "LOCATIONS");
        // The application has SPECWF but not LOGWF, so needAppSupport is true until LOGWF is
        // added.
        add("SIGOPTION", "APP", "RBALOC", "OPTIONNAME", "SPECWF");
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", "RBALOCPROC");
        process.setValue("OBJECTNAME", "LOCATIONS");
        assertEquals(true, ((WFProcessRemote) process).needAppSupport());
        RBAAppSupportSet support = (RBAAppSupportSet) process.getMboSet("WFAPPSUPPORT");
        // This row starts unchosen, as the explicit set shows, so it is chosen here the way the
        // dialog would choose it.
        support.setup().setValue("ADDSUPPORT", true); // the application's row chosen in the support dialog
        support.execute();
        processes.save();
        // The save stores the added option, and needAppSupport then finds both options.
        assertEquals(false, ((WFProcessRemote) process).needAppSupport());
    }

    @Test
    public void anOptionTheApplicationHasIsNotAddedAgain() throws Exception
    {
        add("MAXAPPS", "APP", "RBASD1", "MAINTBNAME", "SOLUTION");
        add("MAXAPPS", "APP", "RBASD2", "MAINTBNAME", "SOLUTION");
        add("SIGOPTION", "APP", "RBASD1", "OPTIONNAME", "SPECWF");
        add("SIGOPTION", "APP", "RBASD2", "OPTIONNAME", "LOGWF");
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", "RBASDPROC");
        process.setValue("OBJECTNAME", "SOLUTION");
        RBAAppSupportSet support = (RBAAppSupportSet) process.getMboSet("WFAPPSUPPORT");
        support.setup();
        String read = "";
        // Other applications on SOLUTION may have rows too; only the two made here are read and
        // chosen.
        for (int i = 0; support.getMbo(i) != null; i++)
            if (support.getMbo(i).getString("APP").startsWith("RBASD")) // both rows chosen in the support dialog
            {
                read += support.getMbo(i).getString("APP") + " " + support.getMbo(i).getBoolean("SPECWF") + " " + support.getMbo(i).getBoolean("LOGWF") + "\n";
                support.getMbo(i).setValue("ADDSUPPORT", true);
            }
        // Each row reports the one option its application already had: SPECWF for RBASD1, LOGWF
        // for RBASD2.
        assertEquals("RBASD1 true false\nRBASD2 false true\n", read);
        support.execute();
        processes.save();
        // Each application ends with both options listed once, so the option it already had was
        // not added a second time.
        assertEquals("RBASD1 LOGWF Y\nRBASD1 SPECWF Y\nRBASD2 LOGWF Y\nRBASD2 SPECWF Y\n",
                rows("SIGOPTION", "app in ('RBASD1', 'RBASD2') and optionname in ('LOGWF', 'SPECWF')", "APP", "OPTIONNAME", "VISIBLE"));
    }

    /** typed into the start: the designer's ACTIVATE opens the support dialog; closed without its OK it leaves nothing, its OK
     *  (execute), then its close (dialogclose, as the host's OK sends it) leaves the menu entries its rows made to the SAVE */
    @Test
    public void theMenuEntriesTheDialogsOkMadeAreSavedOnceItCloses() throws Exception
    {
        psdi.server.Console c = new psdi.server.Console(MXServer.SYSTEM_USER, new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        c.run("add MAXAPPS APP=RBAJT1 MAINTBNAME=PERSONGROUP");
        c.run("add MAXMENU MENUTYPE=APPMENU MODULEAPP=RBAJT1 POSITION=5 SUBPOSITION=0 ELEMENTTYPE=OPTION KEYVALUE=SAVE");
        String stored = "";
        // RBAJTP1 opens the dialog and closes it without OK, and its save leaves the menu as it
        // was; RBAJTP2 runs the dialog's execute before closing, and its save stores the header
        // and the two options.
        for (String p : new String[] {"RBAJTP1", "RBAJTP2"})
        {
            c.run("add WFPROCESS PROCESSNAME=" + p + " OBJECTNAME=PERSONGROUP");
            c.run("event RBAWFDESIGN filterrows PROCESSNAME=" + p);
            c.run("event RBAWFDESIGN ACTIVATE");
            if (p.equals("RBAJTP2"))
                c.run("event RBAWFDESIGN:APPSUPPORT execute");
            c.run("event RBAWFDESIGN dialogclose");
            c.run("event RBAWFDESIGN SAVE");
            stored += rows("MAXMENU", "moduleapp = 'RBAJT1'", "POSITION", "SUBPOSITION", "KEYVALUE") + ";";
        }
        // After the second process the header AM4 takes position 4, before SAVE at 5, with LOGWF
        // and SPECWF at subpositions 70 and 80.
        assertEquals("5 0 SAVE\n;4 0 AM4\n4 70 LOGWF\n4 80 SPECWF\n5 0 SAVE\n;", stored);
    }

    @Test
    public void theSupportRowsAreTheObjectsApplicationsLessTheSelfServiceOnes() throws Exception
    {
        MboSetRemote apps = MXServer.getMXServer().getMboSet("MAXAPPS", null);
        // Both applications have PROBLEM as main table; CREATESR is a self-service application,
        // and setup leaves it out.
        for (String app : new String[] {"RBASSAPP", "CREATESR"})
        {
            MboRemote a = apps.add();
            a.setValue("APP", app);
            a.setValue("MAINTBNAME", "PROBLEM");
        }
        apps.save();
        MboRemote process = MXServer.getMXServer().getMboSet("WFPROCESS", null).add();
        process.setValue("PROCESSNAME", "RBASSPROC");
        process.setValue("OBJECTNAME", "PROBLEM");
        MboSetRemote support = process.getMboSet("WFAPPSUPPORT");
        ((RBAAppSupportSet) support).setup();
        assertEquals(1, support.count());
        assertEquals("RBASSAPP", support.getMbo(0).getString("APP"));
    }

    @Test
    public void theWorkflowRelationshipsOfTheObjectAreAdded() throws Exception
    {
        MboSetRemote rels = MXServer.getMXServer().getMboSet("MAXRELATIONSHIP", null);
        // A WORKFLOWMAP relationship made beforehand with its own where clause must survive the
        // support unchanged.
        MboRemote own = rels.add();
        own.setValue("NAME", "WORKFLOWMAP");
        own.setValue("PARENT", "ACTION");
        own.setValue("CHILD", "WORKFLOWMAP");
        own.setValue("WHERECLAUSE", "1=1");
        rels.save();
        // The support runs for two processes on ACTION; each relationship still appears once, so
        // the second run adds none.
        support("RBASUP1");
        support("RBASUP2");
        // The added relationships tie workflow rows to the action by owner table and id, or reach
        // the spec through the action's instances.
        String owner = "ownertable = 'ACTION' and ownerid = :actionid";
        String instances = "wfid in (select wfid from wfinstance where " + owner + ")";
        // the registry's relationship ACTION.ACTIONLOG is in the data dictionary already: the support leaves it
        assertEquals("ACTIONLOG -> ACTIONLOG: action = :action\n"
                + "WFASSIGNMENT -> WFASSIGNMENT: " + owner
                + " and assignstatus in (select value from synonymdomain where domainid='WFASGNSTATUS' and maxvalue='ACTIVE')\n"
                + "WFINSTANCESPEC -> WFINSTANCESPEC: " + instances + "\n"
                + "WFTOOLBAR -> WFTOOLBAR: \n"
                + "WFTRANSACTION -> WFTRANSACTION: " + owner + "\n"
                + "WORKFLOWMAP -> WORKFLOWMAP: 1=1\n", relationships());
    }
}
