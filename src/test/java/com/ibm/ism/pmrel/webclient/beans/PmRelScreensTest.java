/*
 * Tests of the release, library and software distribution screens, run in process. A
 * SessionContext for the tester user opens an application, events go through WebClientRuntime to
 * the app id or to a control or dialog id, and the messages they raise are read as group#key text,
 * where an empty string means none. Records are set up with Console add commands, and several
 * tests replay typed screen events through Console event commands instead. Registry properties
 * that a button reads are set only around that one event and removed in a finally block, so later
 * tests do not see them. Results are checked by querying the saved tables through MXServer.
 */
package com.ibm.ism.pmrel.webclient.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;


import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The dialog beans of the release screens, each through an event of its control. */
public class PmRelScreensTest
{
    /**
     * Sends one event and returns the session's messages joined by '|', then clears them, so each
     * call reports only its own messages; an event that raises nothing returns "".
     */
    private static String send(SessionContext session, String target, String event)
    {
        WebClientRuntime.sendEvent(new WebClientEvent(event, target, null, session));
        String messages = String.join("|", session.getMessages());
        session.getMessages().clear();
        return messages;
    }

    @Test
    public void aNewLibraryIsSavedBeforeItTakesCIs() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELDSL");
        send(session, app.getId(), "INSERT");
        app.getAppBean().setValue("DSLNUM", "dslsel1");
        // The library is new and unsaved, so the CI choice asks to save first instead of opening
        // its dialog.
        assertEquals("inventory#savecontinue", send(session, "selectci", "SELCCMCI"));
    }

    @Test
    public void theNewCIDialogGivesALibraryANewImageUnderTheNextCINumber() throws Exception
    {
        // An APP.SOFTWAREIMAGE class must exist; the new line is expected to take DSLIMG.
        new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true))
                .run("add CLASSSTRUCTURE CLASSSTRUCTUREID=DSLIMG CLASSIFICATIONID=APP.SOFTWAREIMAGE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELDSL");
        send(session, app.getId(), "INSERT");
        app.getAppBean().setValue("DSLNUM", "dslnew1");
        DataBean lines = app.getDataBean("pmreldsl_dslswimg_table");
        // The dialog opens with no message, and its row already holds a CI number, read before
        // execute.
        assertEquals("", send(session, app.getId(), "newci"));
        DataBean dialog = app.getDataBean("newci");
        String cinum = dialog.getMboSet().getMbo(0).getString("CINUM");
        dialog.getMboSet().getMbo(0).setValue("DESCRIPTION", "New image");
        // Execute raises nothing and adds the CI as the library's only line.
        assertEquals("", send(session, "newci", "execute"));
        assertEquals(1, lines.getMboSet().count());
        assertEquals(cinum, lines.getMboSet().getMbo(0).getString("CINUM"));
        assertEquals("New image", lines.getMboSet().getMbo(0).getString("DESCRIPTION"));
        // M is the flag the new CI's line is expected to carry.
        assertEquals("M", lines.getMboSet().getMbo(0).getString("NEWCIFLG"));
        assertEquals("DSLIMG", lines.getMboSet().getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    /** a library's OMP dialog lists the OMPs that hold software images (OMPIMRLN) and gives the library the one chosen */
    @Test
    public void theOmpDialogGivesALibraryTheOmpChosen() throws Exception
    {
        Console c = new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        // Three OMPs, each with a GUID of G- and its name.
        for (String omp : new String[] {"ompdlg1", "ompdlg2", "ompnoimg"})
            c.run("add OMP NAME=" + omp + " OMPGUID=G-" + omp);
        // Only the first two get an OMPIMRLN row, so only they may be listed.
        c.run("add OMPIMRLN OMPGUID=G-ompdlg1");
        c.run("add OMPIMRLN OMPGUID=G-ompdlg2");
        for (String omp : new String[] {"ompdlg1", "ompdlg2"})
        {
            // A fresh session for each library keeps the previous dialog's state out.
            SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
            AppInstance app = session.openApp("PMRELDSL");
            send(session, app.getId(), "INSERT");
            app.getAppBean().setValue("DSLNUM", "dsl" + omp);
            assertEquals("", send(session, app.getId(), "selectomp")); // its dialog of 04-pmchg.reg
            DataBean dialog = app.getDataBean("selectomp");
            String listed = "";
            for (int i = 0; dialog.getMboSet().getMbo(i) != null; i++)
                listed += dialog.getMboSet().getMbo(i).getString("NAME") + " ";
            assertEquals(false, listed.contains("ompnoimg"));
            // The names were gathered in row order, so the chosen OMP's position among them is its
            // row index.
            dialog.setCurrentRow(java.util.Arrays.asList(listed.split(" ")).indexOf(omp));
            assertEquals("", send(session, "selectomp", "selectomp"));
            // The choice copies both the OMP's name and its GUID onto the library.
            assertEquals(omp, app.getAppBean().getMbo().getString("OMPNAME"));
            assertEquals("G-" + omp, app.getAppBean().getMbo().getString("OMPGUID"));
        }
    }

    @Test
    public void aReleaseTakesTargetsUnlessTheSettingForbidsAndClearsThemOnYes() throws Exception
    {
        // Console output goes to standard output and is not checked.
        new Console("tester", System.out).run("add CI CINUM=reltg.ci1");
        new Console("tester", System.out).run("add WORELEASE WONUM=reltg1 SITEID=north");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELEASE");
        app.getAppBean().setAppWhere("wonum = 'RELTG1'");
        app.getAppBean().reset();
        DataBean targets = app.getDataBean("targets");
        // With the setting n, both ways of adding a target are refused and the table stays empty;
        // the finally removes the setting even when an assertion fails.
        MXServer.getMXServer().getRegistry().properties.setProperty("allowedToAddTgtPkgs", "n");
        try
        {
            assertEquals("pmrelRel#cantaddtargets", send(session, "targets", "addrow"));
            assertEquals("pmrelRel#cantaddtargets", send(session, "targets", "selectcis"));
            assertEquals(0, targets.getMboSet().count());
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("allowedToAddTgtPkgs");
        }
        // Without the setting, addrow raises nothing.
        assertEquals("", send(session, "targets", "addrow"));
        targets.getMbo().setValue("CINUM", "reltg.ci1");
        // Saving writes the target as a MULTIASSETLOCCI row keyed by the release number.
        app.getAppBean().save();
        MboSetRemote saved = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        saved.setWhere("recordkey = 'RELTG1'");
        assertEquals(1, saved.count());

        assertEquals(1, app.getDataBean("images").count()); // the images table shows the release's target
        // The first clearall only asks, with workorder#clearallmulti, and removes nothing yet.
        assertEquals("workorder#clearallmulti", send(session, "images", "clearall"));
        WebClientEvent yes = new WebClientEvent("clearall", "images", null, session);
        // The same event is sent again, carrying the answer held in yes; the saved row is gone
        // afterwards without a further save in this test.
        yes.setMessageReturn(8);
        WebClientRuntime.sendEvent(yes);
        saved.reset();
        assertEquals(0, saved.count());
    }

    /** the release's targets table's clear all asks first, and on yes the targets are gone once the release is saved */
    @Test
    public void theTargetsTableClearsAllOnYes() throws Exception
    {
        new Console("tester", System.out).run("add CI CINUM=reltg.ci2");
        new Console("tester", System.out).run("add WORELEASE WONUM=reltg2 SITEID=north");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELEASE");
        app.getAppBean().setAppWhere("wonum = 'RELTG2'");
        app.getAppBean().reset();
        DataBean targets = app.getDataBean("targets");
        send(session, "targets", "addrow");
        targets.getMbo().setValue("CINUM", "reltg.ci2");
        app.getAppBean().save();
        // Here too the first clearall only asks.
        assertEquals("workorder#clearallmulti", send(session, "targets", "clearall"));
        WebClientEvent yes = new WebClientEvent("clearall", "targets", null, session);
        yes.setMessageReturn(8);
        WebClientRuntime.sendEvent(yes);
        // This time the release is saved by a SAVE event before the table is checked.
        assertEquals("", send(session, app.getId(), "SAVE"));
        MboSetRemote saved = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        saved.setWhere("recordkey = 'RELTG2'");
        assertEquals(0, saved.count());
    }

    @Test
    public void anAcceptedRequestTakesTheReleaseAndStartsTheAcceptWorkflow() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add WORELEASE WONUM=relacc1 SITEID=north");
        c.run("add PMCOMSR TICKETID=racc1 SITEID=north");
        // The request has a PMRELACTUALRELEASE specification row, which the accept is expected to
        // fill with the release number.
        c.run("add TICKETSPEC TICKETID=RACC1 ASSETATTRID=PMRELACTUALRELEASE");
        // An active workflow on PMCOMSR; the property set below names it.
        c.run("add WFPROCESS PROCESSNAME=relaccept OBJECTNAME=PMCOMSR ACTIVE=1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELEASE");
        app.getAppBean().setAppWhere("wonum = 'RELACC1'");
        app.getAppBean().reset();
        assertEquals("", send(session, app.getId(), "acceptreqs"));
        DataBean requests = app.getDataBean("acceptreqs");
        // The dialog's set is narrowed to the one request, so select(0) picks it.
        requests.getMboSet().setWhere("ticketid = 'RACC1'");
        requests.getMboSet().reset();
        requests.select(0);
        MXServer.getMXServer().getRegistry().properties.setProperty("pmp.accept.workflow", "RELACCEPT");
        try
        {
            assertEquals("", send(session, "acceptreqs", "acceptRequest"));
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("pmp.accept.workflow");
        }
        MboSetRemote spec = MXServer.getMXServer().getMboSet("TICKETSPEC", null);
        spec.setWhere("ticketid = 'RACC1' and assetattrid = 'PMRELACTUALRELEASE'");
        // The accepted request now names RELACC1 in its specification row.
        assertEquals("RELACC1", spec.getMbo(0).getString("TABLEVALUE"));
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("active = 1 and processname = 'RELACCEPT' and ownertable = 'PMCOMSR'");
        // Exactly one active instance of that workflow, on a PMCOMSR record.
        assertEquals(1, instances.count());
    }
    @Test
    public void aChosenChangeGoesToTheChosenReleaseByANewQueuedRequest() throws Exception
    {
        Console c = new Console("tester", System.out);
        // Both releases have the same owner, typed in two cases; the request made later is found
        // by reportedby RELOWNER.
        c.run("add WORELEASE WONUM=reltr1 SITEID=north OWNER=relowner");
        c.run("add WORELEASE WONUM=reltr2 SITEID=north OWNER=RELOWNER");
        // chgtr1 belongs to RELTR1 through its PMCHGRELID and PMCHGRELSITEID.
        c.run("add WOCHANGE WONUM=chgtr1 SITEID=north PMCHGRELID=RELTR1 PMCHGRELSITEID=NORTH");
        c.run("add WFPROCESS PROCESSNAME=reltrrem OBJECTNAME=WOCHANGE ACTIVE=1");
        c.run("add WFPROCESS PROCESSNAME=reltracc OBJECTNAME=PMCOMSR ACTIVE=1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELEASE");
        app.getAppBean().setAppWhere("wonum = 'RELTR1'");
        app.getAppBean().reset();
        assertEquals("", send(session, app.getId(), "transfer")); // its dialog
        // The change to move is picked among the release's included changes.
        app.getAppBean().getMbo().getMboSet("PMRELINCLUDEDCHGS").getMbo(0).select();
        // No destination release is chosen yet, so the transfer asks for one and does nothing.
        assertEquals("pmrelrel#selectRelease", send(session, "transfer", "transfer"));
        MboSetRemote others = app.getAppBean().getMbo().getMboSet("PMRELOTHERRELEASE"); // the site's other releases: other tests' too
        // Only RELTR2 is selected as the destination.
        for (int i = 0; others.getMbo(i) != null; i++)
            if (others.getMbo(i).getString("WONUM").equals("RELTR2"))
                others.getMbo(i).select();
        // The transfer is expected to start both workflows: the remove on the change and the
        // accept on the new request.
        MXServer.getMXServer().getRegistry().properties.setProperty("pmrel.rmchange.workflow", "RELTRREM");
        MXServer.getMXServer().getRegistry().properties.setProperty("pmp.accept.workflow", "RELTRACC");
        try
        {
            assertEquals("", send(session, "transfer", "transfer"));
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("pmrel.rmchange.workflow");
            MXServer.getMXServer().getRegistry().properties.remove("pmp.accept.workflow");
        }
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        // of the first classification whose specification names the change (PMCHGADDCLASS): the registry's ADDCHGREL
        requests.setWhere("classstructureid in (select classstructureid from classspec where assetattrid = 'PMRELCHANGE') and reportedby = 'RELOWNER'");
        // The new request is queued and of type RELEASE.
        assertEquals("QUEUED/RELEASE", requests.getMbo(0).getString("STATUS") + "/" + requests.getMbo(0).getString("PMCOMTYPE"));
        // the request's classification gave it its specification, whose change attribute names the change
        MboSetRemote spec = MXServer.getMXServer().getMboSet("TICKETSPEC", null);
        spec.setWhere("ticketid = '" + requests.getMbo(0).getString("TICKETID") + "' and assetattrid = 'PMRELCHANGE'");
        assertEquals("CHGTR1", spec.getMbo(0).getString("TABLEVALUE"));
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("active = 1 and processname in ('RELTRREM', 'RELTRACC')");
        // Two active instances in all, of the two workflows named.
        assertEquals(2, instances.count());
    }
    @Test
    public void aChosenChangeIsRemovedFromTheReleaseByTheRemoveWorkflow() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add WORELEASE WONUM=relrm1 SITEID=relrm"); // a site of its own: no other release of the transfer's
        c.run("add WOCHANGE WONUM=chgrm1 SITEID=relrm PMCHGRELID=RELRM1 PMCHGRELSITEID=RELRM");
        c.run("add WFPROCESS PROCESSNAME=relrmchg OBJECTNAME=WOCHANGE ACTIVE=1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELEASE");
        app.getAppBean().setAppWhere("wonum = 'RELRM1'");
        app.getAppBean().reset();
        assertEquals("", send(session, app.getId(), "remove")); // its dialog
        // The release's one included change is picked.
        app.getAppBean().getMbo().getMboSet("PMRELINCLUDEDCHGS").getMbo(0).select();
        MXServer.getMXServer().getRegistry().properties.setProperty("pmrel.rmchange.workflow", "RELRMCHG");
        try
        {
            // With the property set, the removal raises nothing.
            assertEquals("", send(session, "remove", "remove"));
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("pmrel.rmchange.workflow");
        }
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("active = 1 and processname = 'RELRMCHG' and ownertable = 'WOCHANGE'");
        // One active RELRMCHG instance, on a WOCHANGE record.
        assertEquals(1, instances.count());
    }
    @Test
    public void theStatusDialogGivesADistributionTheChosenStatusAndOneNoLongerPendingIsReadOnly() throws Exception
    {
        new Console("tester", System.out).run("add PMRELSWDST DESCRIPTION=swdstat1 SITEID=north");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELSWDST");
        app.getAppBean().setAppWhere("description = 'swdstat1'");
        app.getAppBean().reset();
        assertEquals("", send(session, app.getId(), "swdiststatus")); // its dialog of 04-pmchg.reg
        // With no status chosen, the dialog asks for one.
        assertEquals("pmrelrel#selectstatus", send(session, "swdiststatus", "changeStatus"));
        // While the distribution is pending, INSTALLCMD is editable.
        assertEquals(false, app.getAppBean().getMbo().getMboValueData("INSTALLCMD").isReadOnly());
        // The new status goes into CHG_DISTSTATUS on the distribution itself, which the dialog
        // then applies.
        app.getAppBean().setValue("CHG_DISTSTATUS", "DEPLOYED");
        assertEquals("", send(session, "swdiststatus", "changeStatus"));
        // Once deployed, INSTALLCMD turns read-only.
        assertEquals(true, app.getAppBean().getMbo().getMboValueData("INSTALLCMD").isReadOnly());
        app.getAppBean().save();
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMRELSWDST", null);
        // The saved row must carry a status change date as well as the new status.
        saved.setWhere("description = 'swdstat1' and diststatusmoddate is not null");
        assertEquals("DEPLOYED", saved.getMbo(0).getString("DISTSTATUS"));
    }
    @Test
    public void theTargetDialogGivesADistributionTheChosenCIsWhichBecomeTargetsOfItsTask() throws Exception
    {
        Console c = new Console("tester", System.out);
        c.run("add WOACTIVITY WONUM=sdtt1 SITEID=north");
        c.run("add CI CINUM=SWDTGT1");
        // The task number is typed upper case, as the task's number is stored.
        c.run("add PMRELSWDST DESCRIPTION=swdtgt1 SITEID=north TASKWOSITEID=NORTH TASKWONUM=SDTT1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELSWDST");
        app.getAppBean().setAppWhere("description = 'swdtgt1'");
        app.getAppBean().reset();
        assertEquals("", send(session, app.getId(), "swdisttargets")); // its dialog of 04-pmchg.reg
        DataBean cis = app.getDataBean("swdisttargets");
        // The dialog's CI list is narrowed to the one CI.
        cis.getMboSet().setWhere("cinum = 'SWDTGT1'");
        cis.getMboSet().reset();
        // Execute with nothing selected asks for a target CI.
        assertEquals("pmrelrel#selecttargetci", send(session, "swdisttargets", "execute"));
        cis.select(0);
        assertEquals("", send(session, "swdisttargets", "execute"));
        // After the save the CI is both a target of task SDTT1 and a target line of the
        // distribution.
        app.getAppBean().save();
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("recordkey = 'SDTT1' and cinum = 'SWDTGT1'");
        assertEquals(1, targets.count());
        MboSetRemote lines = MXServer.getMXServer().getMboSet("PMRELSWDSTCIREL", null);
        lines.setWhere("targetci = 'SWDTGT1' and taskwonum = 'SDTT1'");
        assertEquals(1, lines.count());
    }
    /** typed into the start: the children table's new release and new activity rows (plans_children_table) are children of each
     *  release of that class; the table has no newchange */
    @Test
    public void theNewReleaseRowOfAReleasesChildrenIsAReleaseUnderIt() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        for (String release : new String[] {"NCHR", "NCHS"})
        {
            c.run("add WORELEASE WONUM=" + release + " SITEID=nchsite"); // a site of its own: no other release of the release tests
            // For each release: pick it, add a child release described Wave2, add a child activity
            // described Step, try newchange, which the table lacks, then save.
            for (String line : ("PMRELEASE filterrows WONUM=" + release + "|PMRELEASE:plans_children_table newrelease|PMRELEASE:plans_children_table setvalue DESCRIPTION=Wave2"
                    + "|PMRELEASE:plans_children_table newactivity|PMRELEASE:plans_children_table setvalue DESCRIPTION=Step|PMRELEASE:plans_children_table newchange|PMRELEASE SAVE").split("\\|"))
                c.run("event " + line);
        }
        // Splitting with limit -1 keeps trailing pieces, so pieces minus one counts the noevent
        // errors: one for each release.
        assertEquals(2, out.toString().split("error system#noevent \\[newchange, pmrelease\\]", -1).length - 1);
        for (String[] child : new String[][] {{"WORELEASE", "Wave2"}, {"WOACTIVITY", "Step"}})
        {
            MboSetRemote children = MXServer.getMXServer().getMboSet(child[0], null);
            children.setWhere("parent in ('NCHR', 'NCHS') and description = '" + child[1] + "'");
            // The object name is the assertion's message; two of each kind of child, one under
            // each release.
            assertEquals(child[0], 2, children.count());
        }
    }

    /** the distribution's buttons find their rows: the operation needs its name, a button's workflow needs its property set,
     *  the deployment's launch opens its entry; the software image dialog lists the image class's CIs a library lacks */
    @Test
    public void theDistributionsButtonsAndTheImageDialogRun() throws Exception
    {
        Console c = new Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        // DEPLOY's row names this launch entry; each button row names the registry property that
        // would hold its workflow.
        c.run("add MAXLAUNCHENTRY LAUNCHENTRYNAME=SWDEPLOY1");
        c.run("add PMRELSWDSTBTN BUTTON=DEPLOY DEPWKFLPROP=pmrel.deploy.workflow LAUNCHENTRYNAME=SWDEPLOY1");
        c.run("add PMRELSWDSTBTN BUTTON=INVOKETPMOPS DEPWKFLPROP=pmrel.invoke.workflow");
        c.run("add PMRELSWDSTBTN BUTTON=TESTCONN DEPWKFLPROP=pmrel.testconn.workflow");
        // swdbtn1 has no ACTIONNAME, swdbtn2 has install.
        c.run("add PMRELSWDST DESCRIPTION=swdbtn1 SITEID=north OMPID=omp1");
        c.run("add PMRELSWDST DESCRIPTION=swdbtn2 SITEID=north OMPID=omp1 ACTIONNAME=install");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELSWDST");
        for (String dist : new String[] {"swdbtn1", "swdbtn2"})
        {
            app.getAppBean().setAppWhere("description = '" + dist + "'");
            app.getAppBean().reset();
            // Without an operation name the invoke stops at tpmOperationNameEmpty; with one it
            // reaches the workflow check, and pmrel.invoke.workflow is not set.
            assertEquals(dist.endsWith("1") ? "pmrelrel#tpmOperationNameEmpty" : "pmrelrel#nowfconfigured", send(session, app.getId(), "PMRELINVOKEOPS"));
            assertEquals("pmrelrel#nowfconfigured", send(session, app.getId(), "TESTCONN"));
            // Only the first message of the launch is compared.
            assertEquals("pmrel#launchbrowser", send(session, app.getId(), "LAUNCHDEPLOY").replaceAll("\\|.*", ""));
        }

        // Two CIs of the image class, dslimg.a and dslimg.b.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=DSLIMG CLASSIFICATIONID=APP.SOFTWAREIMAGE");
        for (String ci : new String[] {"dslimg.a", "dslimg.b"})
            c.run("add CI CINUM=" + ci + " CLASSSTRUCTUREID=DSLIMG");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=DSLACT CLASSIFICATIONID=ACTCI.APP.SOFTWAREIMAGE");
        // dslimg1 gets no lines.
        c.run("add PMRELDSL DSLNUM=dslimg1");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // dslimg2's add output is captured on its own so that its id can be read.
        new Console("tester", new java.io.PrintStream(bytes, true)).run("add PMRELDSL DSLNUM=dslimg2");
        // The digits of that output are taken as the id; dslimg.a becomes dslimg2's line.
        c.run("add PMRELDSL " + bytes.toString().replaceAll("\\D", "") + " PMRELDSLCIRLN CINUM=dslimg.a");
        AppInstance dsl = session.openApp("PMRELDSL");
        DataBean lines = dsl.getDataBean("pmreldsl_dslswimg_table"); // placed by the registry
        for (String lib : new String[] {"DSLIMG1", "DSLIMG2"})
        {
            dsl.getAppBean().setAppWhere("dslnum = '" + lib + "'");
            dsl.getAppBean().reset();
            assertEquals("", send(session, "selectci", "SELCCMCI")); // the CI choice lets its dialog of 04-pmchg.reg open
            DataBean images = dsl.getDataBean("SELCCMCI");
            images.getMboSet().setWhere("cinum like 'DSLIMG.%'");
            images.getMboSet().reset();
            // The dialog lists only image CIs the library lacks: both for dslimg1, only DSLIMG.B
            // for dslimg2.
            assertEquals(lib.endsWith("1") ? 2 : 1, images.getMboSet().count());
            // The last row listed is chosen and is expected at the end of the library's lines as
            // DSLIMG.B.
            images.select(images.getMboSet().count() - 1);
            assertEquals("", send(session, "SELCCMCI", "execute"));
            assertEquals("DSLIMG.B", lines.getMboSet().getMbo(lines.getMboSet().count() - 1).getString("CINUM"));
        }
        psdi.mbo.MboSetRemote actual = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        actual.setWhere("classificationid = 'ACTCI.APP.SOFTWAREIMAGE'");
        actual.deleteAll(); // PmRelDslTest adds a library before the actual image class is defined
        actual.save();
    }
    /** typed into the start: the library's OMP dialog (SELOMPCI) lists the software of its OMP (the import through the provisioning
     *  server), searched by description (a second search in one opening), by source token; the images chosen become the library's lines, those without a version left out; a library
     *  without an OMP is refused; two libraries */
    @Test
    public void theOmpDialogCopiesTheChosenImagesWithAVersionToTheLibrary() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        // Setup: an OMP with an IM and endpoint, the custom IMIMPORT action on PMRELDSL, the image
        // and actual-image classes, the NAME and VERSION attributes, three software modules of
        // which db has no version, two libraries with the OMP and a third without.
        for (String line : ("add OMP OMPID=91 NAME=ompdlg OMPGUID=OMPDLG1|add IM IMNAME=IMDLG CLASSNAME=com.ibm.tivoli.tpm.im.TpmServiceInvoker"
                + "|add OMPIMRLN OMPGUID=OMPDLG1 IMNAME=IMDLG ENDPOINTNAME=IMDLGEP|add ACTION ACTION=IMIMPORT TYPE=CUSTOM VALUE=com.ibm.ism.im.ImportSoftwareAction OBJECTNAME=PMRELDSL"
                + "|add CLASSSTRUCTURE CLASSSTRUCTUREID=OMPDLGIMG CLASSIFICATIONID=APP.SOFTWAREIMAGE|add CLASSSTRUCTURE CLASSSTRUCTUREID=OMPDLGACT CLASSIFICATIONID=ACTCI.APP.SOFTWAREIMAGE"
                + "|add ASSETATTRIBUTE ASSETATTRID=NAME|add ASSETATTRIBUTE ASSETATTRID=VERSION|add TPSOFTWAREMODULE ID=91 NAME=agent VERSION=2.0 \"DESCRIPTION=Omp agent\""
                + "|add TPSOFTWAREMODULE ID=92 NAME=db \"DESCRIPTION=Omp database client\"|add TPSOFTWAREMODULE ID=93 NAME=web VERSION=9 \"DESCRIPTION=Omp web server\""
                + "|add PMRELDSL DSLNUM=OMPLIB1 OMPNAME=ompdlg|add PMRELDSL DSLNUM=OMPLIB2 OMPNAME=ompdlg|add PMRELDSL DSLNUM=OMPLIB3").split("\\|"))
            c.run(line);
        String copied = "";
        // The second element follows "setvalue"; for OMPLIB1 it holds its own '|'-separated steps,
        // so the split below turns it into a search for "omp web" followed by a new search for
        // "omp agent" in the same opening.
        for (String[] library : new String[][] {{"OMPLIB1", "SEARCHDESC=\"omp web\"|PMRELDSL:selectimagesomp search|PMRELDSL:selectimagesomp setvalue SEARCHDESC=\"omp agent\""}, {"OMPLIB2", "SOURCETOKEN=9"}})
        {
            // For each library: pick it, open SELOMPCI, set the search, search, select every row,
            // copy them, close the dialog, save.
            for (String typed : ("PMRELDSL filterrows DSLNUM=" + library[0] + "|PMRELDSL:selectci SELOMPCI|PMRELDSL:selectimagesomp setvalue " + library[1]
                    + "|PMRELDSL:selectimagesomp search|PMRELDSL:selectimagesomp toggleselectallrows|PMRELDSL:selectimagesomp execute|PMRELDSL dialogclose|PMRELDSL SAVE").split("\\|"))
                c.run("event " + typed);
            MboSetRemote lines = MXServer.getMXServer().getMboSet("PMRELDSLCIRLN", null);
            lines.setWhere("dslnum = '" + library[0] + "'");
            lines.setOrderBy("description");
            // Lines are ordered by description and each shows its source token; "; " closes each
            // library.
            for (int i = 0; lines.getMbo(i) != null; i++)
                copied += lines.getMbo(i).getString("DESCRIPTION") + ":" + lines.getMbo(i).getString("CISOURCETOKEN") + " ";
            copied += "; ";
        }
        assertEquals("Omp agent:91 ; Omp agent:91 Omp web server:93 ; ", copied); // the second's database client, without a version, left out
        // The version warning for the database client, followed on the next line by the execute's
        // sent line, is counted as pieces minus one and must appear once.
        assertEquals(out.toString(), 1, out.toString().split("warning pmreldsl#swImageVersionMissing \\[Omp database client\\]\\Rsent execute", -1).length - 1); // said once
        out.reset();
        c.run("event PMRELDSL filterrows DSLNUM=OMPLIB3");
        c.run("event PMRELDSL:selectci SELOMPCI");
        // A library without an OMP is refused as soon as the dialog is asked for.
        assertEquals(true, out.toString().contains("pmreldsl#noompname"));
        MboSetRemote actual = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        actual.setWhere("classificationid = 'ACTCI.APP.SOFTWAREIMAGE'");
        actual.deleteAll(); // PmRelDslTest adds a library before the actual image class is defined
        actual.save();
    }

    /** typed into the start: a release duplicated on its screen (PmRelWORelease.duplicate) is a copy with the original's
     *  technical and business assessments and its software images, its progress left out; two releases */
    @Test
    public void aReleaseDuplicatedKeepsItsAssessmentsAndImagesAndLeavesItsProgressOut() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        for (String release : new String[] {"RDUP1", "RDUP2"})
        {
            // A separate console for each release captures only its add output, whose digits are
            // taken as the new id.
            java.io.ByteArrayOutputStream added = new java.io.ByteArrayOutputStream();
            new Console("tester", new java.io.PrintStream(added, true)).run("add WORELEASE WONUM=" + release + " SITEID=rdupsite PMCHGPROGRESS=50");
            String id = added.toString().replaceAll("\\D", "");
            // Two image lines, one technical and one business assessment go under the release;
            // then the screen picks it, duplicates it, names the copy and saves.
            for (String line : ("add WORELEASE " + id + " PMCHGWOSWIMGRLN CINUM=IMG1|add WORELEASE " + id + " PMCHGWOSWIMGRLN CINUM=IMG2|add WORELEASE " + id
                    + " PMCHGIATECHASSESMENT RESULTS=tech|add WORELEASE " + id + " PMCHGIABUSASSESMENT RESULTS=bus|event PMRELEASE filterrows WONUM=" + release
                    + "|event PMRELEASE DUPLICATE|event PMRELEASE setvalue DESCRIPTION=copyof" + release + "|event PMRELEASE SAVE").split("\\|"))
                c.run(line);
        }
        // No output line carries group#key text, so no event raised a message.
        assertEquals(out.toString(), false, out.toString().contains("#"));
        MboSetRemote copies = MXServer.getMXServer().getMboSet("WORELEASE", null);
        copies.setWhere("description like 'copyofRDUP%'");
        copies.setOrderBy("description");
        String copied = "";
        for (int i = 0; copies.getMbo(i) != null; i++)
        {
            // The originals have progress 50; the expected empty value shows it is not copied.
            copied += copies.getMbo(i).getString("PMCHGPROGRESS") + ":";
            for (String[] rows : new String[][] {{"PMCHGWOSWIMGRLN", "CINUM"}, {"PMCHGIATECHASSESMENT", "RESULTS"}, {"PMCHGIABUSASSESMENT", "RESULTS"}})
            {
                MboSetRemote related = copies.getMbo(i).getMboSet(rows[0]);
                related.setOrderBy(rows[1]);
                for (int j = 0; related.getMbo(j) != null; j++)
                    copied += related.getMbo(j).getString(rows[1]) + " ";
            }
            copied += "; ";
        }
        // Each copy has both images and both assessments, and an empty progress.
        assertEquals(":IMG1 IMG2 tech bus ; :IMG1 IMG2 tech bus ; ", copied);
    }

    /** typed into the start: a distribution of a task with two targets, deployed, duplicated on its screen (PmRelSwDistMbo.duplicate)
     *  is a pending copy of the same task, its site and process, with the task's targets; two distributions */
    @Test
    public void aDistributionDuplicatedIsPendingWithItsTaskAndTargets() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Console c = new Console("tester", new java.io.PrintStream(out, true));
        for (String task : new String[] {"SDDUP1", "SDDUP2"})
        {
            // For each task: two CIs, a change C plus the task's number, the task under it with
            // both CIs as targets, a distribution on the task set to DEPLOYED through the status
            // dialog and saved, then duplicated and the copy saved.
            for (String line : ("add CI CINUM=" + task + ".A|add CI CINUM=" + task + ".B|add WOCHANGE WONUM=C" + task + " SITEID=north|add WOACTIVITY WONUM=" + task + " SITEID=north PARENT=C" + task
                    + "|add MULTIASSETLOCCI RECORDKEY=" + task + " RECORDCLASS=ACTIVITY SITEID=north WORKSITEID=north CINUM=" + task + ".A|add MULTIASSETLOCCI RECORDKEY=" + task
                    + " RECORDCLASS=ACTIVITY SITEID=north WORKSITEID=north CINUM=" + task + ".B"
                    + "|add PMRELSWDST DESCRIPTION=dist" + task + " SITEID=north TASKWOSITEID=north TASKWONUM=" + task + "|event PMRELSWDST filterrows DESCRIPTION=dist" + task
                    + "|event PMRELSWDST swdiststatus|event PMRELSWDST:swdiststatus setvalue CHG_DISTSTATUS=DEPLOYED|event PMRELSWDST:swdiststatus changeStatus"
                    + "|event PMRELSWDST SAVE|event PMRELSWDST DUPLICATE|event PMRELSWDST SAVE").split("\\|"))
                c.run(line);
        }
        assertEquals(out.toString(), false, out.toString().contains("#"));
        MboSetRemote copies = MXServer.getMXServer().getMboSet("PMRELSWDST", null);
        // The originals are DEPLOYED, so the PENDING filter leaves only the copies.
        copies.setWhere("description like 'distSDDUP%' and diststatus = 'PENDING'");
        copies.setOrderBy("description");
        String copied = "";
        for (int i = 0; copies.getMbo(i) != null; i++)
        {
            copied += copies.getMbo(i).getString("TASKWONUM") + " " + copies.getMbo(i).getString("TASKWOSITEID") + " " + copies.getMbo(i).getString("PROCESSWONUM") + ":";
            // A TreeSet sorts the target CIs so that the text does not depend on row order.
            java.util.Set<String> targets = new java.util.TreeSet<>();
            for (int j = 0; copies.getMbo(i).getMboSet("PMRELSWDSTCIREL").getMbo(j) != null; j++)
                targets.add(copies.getMbo(i).getMboSet("PMRELSWDSTCIREL").getMbo(j).getString("TARGETCI"));
            copied += targets + "; ";
        }
        // Each copy keeps its original's task, site NORTH and the task's change as process, and
        // lists both of the task's targets.
        assertEquals("SDDUP1 NORTH CSDDUP1:[SDDUP1.A, SDDUP1.B]; SDDUP2 NORTH CSDDUP2:[SDDUP2.A, SDDUP2.B]; ", copied);
    }
}
