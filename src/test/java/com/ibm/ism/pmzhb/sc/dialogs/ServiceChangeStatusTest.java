package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The change-status dialog of the service definition application: saving the definition applies the chosen status. */
public class ServiceChangeStatusTest
{
    @Test
    public void theDialogsStatusIsAppliedWhenTheDefinitionIsSaved() throws Exception
    {
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "change status SC1");
        sd.setValue("SDNUM", "SC1");
        definitions.save();
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'SC1'");
        app.getAppBean().reset();
        DataBean dialog = app.addDataBean("status", new ServiceChangeStatus(), "PMZHBSDSTC");
        dialog.setValue("STATUS", "APPROVED");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "status", null, session));
        assertEquals("[]", session.getMessages().toString());

        definitions.setWhere("sdnum = 'SC1'");
        definitions.reset();
        assertEquals("APPROVED", definitions.getMbo(0).getString("STATUS"));
    }
}
