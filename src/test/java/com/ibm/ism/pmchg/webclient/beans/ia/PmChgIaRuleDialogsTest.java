/*
 * Drives the PMCHGIA screen as a user would. Records are added through a Console, and the
 * application is opened in a SessionContext filtered to one impact rule. WebClientEvents then open
 * dialogs and fire their actions. Each selection dialog follows the same order of calls: an event
 * named after the dialog and aimed at the application opens it, its DataBean is fetched by that
 * name, its set is narrowed and row 0 made current, then the action event is aimed at the dialog.
 * The first test reads the saved rule through a fresh MboSet; the second reads the test dialog's
 * result table.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The impact rule screen's dialogs give the rule the relation and the source and target conditions chosen; its test dialog keeps the impacts of the CI chosen. */
public class PmChgIaRuleDialogsTest
{
    @Test
    public void theRuleTakesTheRelationAndConditionsChosen() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add RELATION RELATIONNUM=rd.runson");
        c.run("add CIRELATION SOURCECI=rd.a TARGETCI=rd.b RELATIONNUM=rd.runson");
        c.run("add CONDITION CONDITIONNUM=rdsrc");
        c.run("add CONDITION CONDITIONNUM=rdtgt");
        // The rule starts on rd.dependson, not the relation the dialog picks, so the final check
        // can only pass if the relation dialog replaced it.
        c.run("add PMCHGIARULE RULENUM=rd1 RELATIONNUM=rd.dependson IMPACTDIRECTION=SOURCE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGIA");
        app.getAppBean().setAppWhere("rulenum = 'RD1'");
        app.getAppBean().reset();
        // Each row holds the dialog id, the object its list shows, the filter that leaves one
        // choice, and the action event. The filters use uppercase, matching the uppercase values
        // the final check reads back: rd.runson is found as RD.RUNSON.
        String[][] dialogs = {{"relation", "CIRELATION", "relationnum = 'RD.RUNSON'", "addRelationship"},
                {"source", "CONDITION", "conditionnum = 'RDSRC'", "addCondition"}, {"target", "CONDITION", "conditionnum = 'RDTGT'", "addCondition"}};
        for (int i = 0; i < dialogs.length; i++)
        {
            WebClientRuntime.sendEvent(new WebClientEvent(dialogs[i][0], app.getId(), null, session)); // its dialog, over dialogs[i][1]
            DataBean dialog = app.getDataBean(dialogs[i][0]);
            dialog.getMboSet().setWhere(dialogs[i][2]);
            dialog.getMboSet().reset();
            // Row 0 is made current so the action event works on the single row the filter left.
            dialog.setCurrentRow(0);
            WebClientRuntime.sendEvent(new WebClientEvent(dialogs[i][3], dialogs[i][0], null, session));
        }
        // The console output is the failure message, so any setup error shows if a dialog left a
        // message.
        assertEquals(bytes.toString(), "[]", session.getMessages().toString());
        // Saved before the check because the rule is read back through a new set from MXServer,
        // not through the application's bean.
        app.getAppBean().save();
        MboSetRemote rules = MXServer.getMXServer().getMboSet("PMCHGIARULE", null);
        rules.setWhere("rulenum = 'RD1'");
        assertEquals("RD.RUNSON RDSRC RDTGT", rules.getMbo(0).getString("RELATIONNUM") + " " + rules.getMbo(0).getString("SOURCECONDITION")
                + " " + rules.getMbo(0).getString("TARGETCONDITION"));
    }

    @Test
    public void theTestDialogSavesTheImpactsOfTheCiChosen() throws Exception
    {
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=tr.db");
        c.run("add CI CINUM=tr.app");
        c.run("add RELATION RELATIONNUM=tr.dependson");
        c.run("add CIRELATION SOURCECI=tr.app TARGETCI=tr.db RELATIONNUM=tr.dependson");
        // Direction SOURCE over tr.app depending on tr.db: choosing TR.DB should report TR.APP,
        // the source end of the relation, as impacted.
        c.run("add PMCHGIARULE RULENUM=tr1 RELATIONNUM=tr.dependson IMPACTDIRECTION=SOURCE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGIA");
        app.getAppBean().setAppWhere("rulenum = 'TR1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("testrules", app.getId(), null, session)); // the dialog of 04-pmchg.reg
        // Run before any CI is chosen, the test action leaves only the invalid-CI message.
        WebClientRuntime.sendEvent(new WebClientEvent("testRules", "testrules", null, session));
        assertEquals("[pmchg#pmchgIaInvalidCinum]", session.getMessages().toString());

        WebClientRuntime.sendEvent(new WebClientEvent("ciselect", app.getId(), null, session));
        DataBean choice = app.getDataBean("ciselect");
        choice.getMboSet().setWhere("cinum = 'TR.DB'");
        choice.getMboSet().reset();
        choice.setCurrentRow(0);
        // setCI is aimed at the ciselect dialog and hands its current row, TR.DB, to the test
        // dialog before the rules run again.
        WebClientRuntime.sendEvent(new WebClientEvent("setCI", "ciselect", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("testRules", "testrules", null, session));
        MboSetRemote results = app.getDataBean("pmchgresulttbl1").getMboSet();
        assertEquals(1, results.count());
        // PERSONID is the session's user, tester, read back in uppercase.
        assertEquals("TR.APP TESTER", results.getMbo(0).getString("IMPACTEDCINUM") + " " + results.getMbo(0).getString("PERSONID"));
    }
}
