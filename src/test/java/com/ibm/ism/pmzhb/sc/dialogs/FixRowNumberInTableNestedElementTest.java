package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** The nested table of a task's parameter mappings: a usage chosen in any row goes to the current mapping. */
public class FixRowNumberInTableNestedElementTest
{
    @Test
    public void aUsageIsSetOnTheCurrentMapping() throws Exception
    {
        MXServer mx = MXServer.getMXServer();
        MboSetRemote definitions = mx.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "fix row FR1");
        sd.setValue("SDNUM", "FR1");
        sd.getMboSet("SERVICETOPOLOGY").add().setValue("IS_TEMPLATE", true, 11L); // as the definition's INSERT makes it
        MboRemote operation = mx.getMboSet("PMZHBWTNOP", null).add(); // a task's operation, which its save requires
        operation.setValue("OPNUM", "FR1", 11L);
        operation.getThisMboSet().save();
        MboRemote task = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS").add();
        task.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
        task.getMboSet("PARAMETER_MAPPINGS").add();
        task.getMboSet("PARAMETER_MAPPINGS").add();
        definitions.save();

        SessionContext session = new SessionContext(mx.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'FR1'");
        app.getAppBean().reset();
        DataBean mappings = app.getDataBean("taskmapping"); // the task's mappings, as the registry places them
        mappings.setCurrentRow(1);
        mappings.setValue(0, "USAGE", "CONSTANT", 0L); // the row the nested table hands on
        assertEquals("|CONSTANT", mappings.getMbo(0).getString("USAGE") + "|" + mappings.getMbo(1).getString("USAGE"));
    }
}
