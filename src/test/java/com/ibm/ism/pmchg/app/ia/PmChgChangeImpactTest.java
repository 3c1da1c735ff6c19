/*
 * Exercises the change screen's impact actions over small CI graphs seeded through the console. In
 * each graph, one CI depends on another, and a rule on that relation with direction SOURCE makes
 * the dependant impacted when its target changes. PMCHGCALIM stores PMCHGIMPACTED rows for the
 * targets of the change's tasks; PMCHGASSIM fills a preview table from the targets of the change
 * and of its tasks. A further action stores outage totals. Tests that add CIs first call
 * CILifecycleTest.defaultLifecycle, then check warnings, screen rows, console output or stored
 * rows.
 */
package com.ibm.ism.pmchg.app.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;


import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** Impact analysis of a change from its screen: its tasks' target CIs impact the CIs that the rules reach. */
public class PmChgChangeImpactTest
{
    @Test
    public void theChangeScreenRecordsTheCIsItsTargetsImpact() throws Exception
    {
        // The lifecycle setup runs before any CI is added, so the CIs below are created under it.
        CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=ib.db");
        c.run("add CI CINUM=ib.app \"DESCRIPTION=Billing application\"");
        c.run("add RELATION RELATIONNUM=ib.dependson");
        c.run("add CIRELATION SOURCECI=ib.app TARGETCI=ib.db RELATIONNUM=ib.dependson");
        // The rule follows ib.dependson towards its source. A change to ib.db, the relation's
        // target, is therefore expected to impact ib.app, which depends on it.
        c.run("add PMCHGIARULE RULENUM=ib1 RELATIONNUM=ib.dependson IMPACTDIRECTION=SOURCE");
        c.run("add WOCHANGE WONUM=ibchg SITEID=north");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("PMCHANGE");
        DataBean change = app.getAppBean();
        change.setAppWhere("wonum = 'IBCHG'");
        change.reset();
        WebClientRuntime.sendEvent(new WebClientEvent("PMCHGCALIM", app.getId(), null, session));
        // With no tasks yet, the calculation leaves an ImpactAssessmentNoTasks warning on the app
        // bean's set rather than a session message.
        assertEquals("ImpactAssessmentNoTasks", change.getMboSet().getWarnings()[0].getErrorKey());

        c.run("add WOACTIVITY WONUM=ibt1 PARENT=ibchg SITEID=north");
        // Task ibt1 gets ib.db as its target through a MULTIASSETLOCCI row of class ACTIVITY,
        // keyed by the task number.
        c.run("add MULTIASSETLOCCI RECORDKEY=ibt1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=ib.db");
        WebClientRuntime.sendEvent(new WebClientEvent("PMCHGCALIM", app.getId(), null, session));
        // The session's messages are passed as the assertion text, so a failure shows what was
        // raised.
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", user);
        impacted.setWhere("wonum = 'IBCHG'");
        // One row is expected: ib.app, impacted through target ib.db, recorded against the task's
        // key rather than the change's.
        assertEquals(1, impacted.count());
        assertEquals("IB.APP", impacted.getMbo(0).getString("cinum"));
        assertEquals("IB.DB", impacted.getMbo(0).getString("targetci"));
        assertEquals("IBT1", impacted.getMbo(0).getString("recordkey"));
    }

    @Test
    public void aChangesOwnTargetsPreviewTheCIsTheyImpactAndTheirOutage() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=pv.db PMCCIIMPACT=3");
        c.run("add CI CINUM=pv.app \"DESCRIPTION=Preview application\" PMCCIIMPACT=2");
        c.run("add RELATION RELATIONNUM=pv.dependson");
        c.run("add CIRELATION SOURCECI=pv.app TARGETCI=pv.db RELATIONNUM=pv.dependson");
        c.run("add PMCHGIARULE RULENUM=pv1 RELATIONNUM=pv.dependson IMPACTDIRECTION=SOURCE");
        c.run("add WOCHANGE WONUM=pvchg SITEID=north");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("PMCHANGE");
        DataBean change = app.getAppBean();
        change.setAppWhere("wonum = 'PVCHG'");
        change.reset();
        WebClientRuntime.sendEvent(new WebClientEvent("PMCHGASSIM", app.getId(), null, session)); // no targets: no preview
        // Without targets, the app stays on page main and the change set carries the
        // ImpactAssessmentPreviewNoCIs warning.
        assertEquals("main ImpactAssessmentPreviewNoCIs", app.getCurrentPageId() + " " + change.getMboSet().getWarnings()[0].getErrorKey());

        // This target belongs to the change itself (class CHANGE, keyed by the change number), not
        // to a task. The following reset re-fetches the change so the screen sees the new target.
        c.run("add MULTIASSETLOCCI RECORDKEY=pvchg RECORDCLASS=CHANGE WORKSITEID=north CINUM=pv.db");
        change.reset();
        WebClientRuntime.sendEvent(new WebClientEvent("PMCHGASSIM", app.getId(), null, session));
        // The preview's data bean is found under the same id as the event that opened it.
        DataBean preview = app.getDataBean("PMCHGASSIM");
        assertEquals(1, preview.getMboSet().count());
        assertEquals("PV.APP", preview.getMboSet().getMbo(0).getString("CINUM"));
        assertEquals("Preview application", preview.getMboSet().getMbo(0).getString("DESCRIPTION"));
        assertEquals("PV.DB", preview.getMboSet().getMbo(0).getString("TARGETCI"));

        // The outage action runs through the console on the change's unique ID. Its results are
        // read from a fresh set, so the action is expected to store them itself.
        c.run("action PMCHGPREVIEWOUTAGEIMPACT WOCHANGE " + change.getMbo().getUniqueIDValue());
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'PVCHG'");
        MboRemote saved = changes.getMbo(0);
        // Both the total outages and the outage impact are expected to be 2.
        assertEquals(2, saved.getInt("PMCHGTOTALOUTAGES"));
        assertEquals(2, saved.getInt("PMCHGOUTAGEIMPACT"));
    }

    /** the preview runs over the targets of the change and of its tasks, as the calculation */
    @Test
    public void theChangesPreviewTakesItsTasksTargets() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Change ptc1 targets pt.db itself and through task ptc1t1, and targets pt.nas through
        // task ptc1t2. Change ptc2 targets pt.nas only through task ptc2t1. pt.app depends on
        // pt.db, and pt.web depends on pt.nas.
        for (String line : new String[] {"add CI CINUM=pt.db", "add CI CINUM=pt.nas", "add CI CINUM=pt.app", "add CI CINUM=pt.web", "add RELATION RELATIONNUM=pt.dependson",
                "add CIRELATION SOURCECI=pt.app TARGETCI=pt.db RELATIONNUM=pt.dependson", "add CIRELATION SOURCECI=pt.web TARGETCI=pt.nas RELATIONNUM=pt.dependson",
                "add PMCHGIARULE RULENUM=pt1 RELATIONNUM=pt.dependson IMPACTDIRECTION=SOURCE", "add WOCHANGE WONUM=ptc1 SITEID=north",
                "add MULTIASSETLOCCI RECORDKEY=ptc1 RECORDCLASS=CHANGE WORKSITEID=north CINUM=pt.db", "add WOACTIVITY WONUM=ptc1t1 PARENT=ptc1 SITEID=north", "add MULTIASSETLOCCI RECORDKEY=ptc1t1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=pt.db",
                "add WOACTIVITY WONUM=ptc1t2 PARENT=ptc1 SITEID=north", "add MULTIASSETLOCCI RECORDKEY=ptc1t2 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=pt.nas", "add WOCHANGE WONUM=ptc2 SITEID=north",
                "add WOACTIVITY WONUM=ptc2t1 PARENT=ptc2 SITEID=north", "add MULTIASSETLOCCI RECORDKEY=ptc2t1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=pt.nas"})
            c.run(line);
        for (String chg : new String[] {"ptc1", "ptc2"})
        {
            // The buffer is cleared for each change so each check sees only that change's preview
            // output.
            bytes.reset();
            // The list is filtered to the change, the preview is opened and its rows are printed.
            // The dialog is then closed so the next change starts from the list again.
            for (String line : new String[] {"event PMCHANGE filterrows WONUM=" + chg, "event PMCHANGE PMCHGASSIM", "rows PMCHANGE:PMCHGASSIM", "event PMCHANGE dialogclose"})
                c.run(line);
            String out = bytes.toString();
            // Both changes must show pt.web through pt.nas, which only a task targets. The == ties
            // pt.app's presence to ptc1 alone, because only ptc1 targets pt.db. Neither change may
            // warn that the preview found no CIs.
            assertTrue(out, out.contains("CINUM=PT.WEB  TARGETCI=PT.NAS") && out.contains("CINUM=PT.APP") == chg.equals("ptc1") && !out.contains("PreviewNoCIs"));
        }
    }

    /** a task's targets read their own site's task, a cancelled one of its number at another site skipping none, and delete its impacted CIs alone */
    @Test
    public void aTasksTargetsReadTheirTaskAndImpactedCIsOfItsSite() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // ids receives the unique IDs printed by the last three add commands: the nashua task, the
        // bedford task and the bedford target.
        String[] ids = new String[3];
        // The change number stc and the task number stt1 each exist at both bedford and nashua,
        // but only bedford's task has a target, st.db.
        String[] lines = {"add CI CINUM=st.db", "add CI CINUM=st.app", "add RELATION RELATIONNUM=st.dependson", "add CIRELATION SOURCECI=st.app TARGETCI=st.db RELATIONNUM=st.dependson",
                "add PMCHGIARULE RULENUM=st1 RELATIONNUM=st.dependson IMPACTDIRECTION=SOURCE", "add WOCHANGE WONUM=stc SITEID=bedford \"DESCRIPTION=st bedford\"", "add WOCHANGE WONUM=stc SITEID=nashua",
                "add WOACTIVITY WONUM=stt1 PARENT=stc SITEID=nashua", "add WOACTIVITY WONUM=stt1 PARENT=stc SITEID=bedford",
                "add MULTIASSETLOCCI RECORDKEY=stt1 RECORDCLASS=ACTIVITY WORKSITEID=bedford SITEID=bedford CINUM=st.db"};
        for (int i = 0; i < lines.length; i++)
        {
            bytes.reset();
            c.run(lines[i]);
            // For commands 7 to 9, the regular expression keeps the number printed after "added
            // <object>".
            if (i >= 7)
                ids[i - 7] = bytes.toString().replaceAll("(?s)added \\w+ (\\d+).*", "$1");
        }
        // The commands do the following in order. They add an impacted row under the nashua task
        // through its PMCHGSINGIMPACTED relationship and cancel that task. They then select the
        // bedford change by its description and calculate, delete bedford's target, and finally
        // list every impacted row for STT1.
        for (String line : new String[] {"add WOACTIVITY " + ids[0] + " PMCHGSINGIMPACTED CINUM=st.app TARGETCI=st.db", "status WOACTIVITY " + ids[0] + " CAN",
                "event PMCHANGE filterrows \"DESCRIPTION=st bedford\"", "event PMCHANGE PMCHGCALIM", "delete MULTIASSETLOCCI " + ids[2], "list PMCHGIMPACTED recordkey = 'STT1'"})
            c.run(line);
        String out = bytes.toString();
        // The calculation must count one impact for bedford's task even though a cancelled task of
        // the same number exists at nashua. After bedford's target is deleted, only the nashua row
        // may remain listed.
        assertTrue(out, out.contains("ImpactsCalculated [1]") && out.contains("TARGETCI=ST.DB  SITEID=NASHUA") && !out.contains("SITEID=BEDFORD"));
    }

    /** a task deleted takes its impacted CIs with it, as it takes its conflicts */
    @Test
    public void aTaskDeletedTakesItsImpactedCIs() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=dlc SITEID=north");
        c.run("add WOACTIVITY WONUM=dlt PARENT=dlc SITEID=north");
        // The impacted row names task dlt by RECORDKEY. No CI records are needed because nothing
        // is calculated here.
        c.run("add PMCHGIMPACTED RECORDKEY=dlt RECORDCLASS=ACTIVITY WONUM=dlc SITEID=north CINUM=dl.app TARGETCI=dl.db");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        tasks.setWhere("wonum = 'DLT'");
        c.run("delete WOACTIVITY " + tasks.getMbo(0).getUniqueIDValue());
        MboSetRemote impacted = MXServer.getMXServer().getMboSet("PMCHGIMPACTED", null);
        impacted.setWhere("recordkey = 'DLT'");
        // No impacted row with the deleted task's key may remain.
        assertEquals(0, impacted.count());
    }
}
