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

/** The impact rule screen's dialogs give the rule the relation and the source and target conditions chosen. */
public class PmChgIaRuleDialogsTest
{
    @Test
    public void theRuleTakesTheRelationAndConditionsChosen() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CIRELATION SOURCECI=rd.a TARGETCI=rd.b RELATIONNUM=rd.runson");
        c.run("add CONDITION CONDITIONNUM=rdsrc");
        c.run("add CONDITION CONDITIONNUM=rdtgt");
        c.run("add PMCHGIARULE RULENUM=rd1 RELATIONNUM=rd.dependson IMPACTDIRECTION=SOURCE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHGIA");
        app.getAppBean().setAppWhere("rulenum = 'RD1'");
        app.getAppBean().reset();
        String[][] dialogs = {{"relation", "CIRELATION", "relationnum = 'RD.RUNSON'", "addRelationship"},
                {"source", "CONDITION", "conditionnum = 'RDSRC'", "addCondition"}, {"target", "CONDITION", "conditionnum = 'RDTGT'", "addCondition"}};
        DataBean[] beans = {new PmChgIaSelectRelationBean(), new PmChgIaSelectSourceConditionBean(), new PmChgIaSelectTargetConditionBean()};
        for (int i = 0; i < dialogs.length; i++)
        {
            DataBean dialog = app.addDataBean(dialogs[i][0], beans[i], dialogs[i][1]);
            dialog.getMboSet().setWhere(dialogs[i][2]);
            dialog.getMboSet().reset();
            dialog.setCurrentRow(0);
            WebClientRuntime.sendEvent(new WebClientEvent(dialogs[i][3], dialogs[i][0], null, session));
        }
        assertEquals(bytes.toString(), "[]", session.getMessages().toString());
        app.getAppBean().save();
        MboSetRemote rules = MXServer.getMXServer().getMboSet("PMCHGIARULE", null);
        rules.setWhere("rulenum = 'RD1'");
        assertEquals("RD.RUNSON RDSRC RDTGT", rules.getMbo(0).getString("RELATIONNUM") + " " + rules.getMbo(0).getString("SOURCECONDITION")
                + " " + rules.getMbo(0).getString("TARGETCONDITION"));
    }
}
