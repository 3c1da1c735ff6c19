package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The change-status dialog of the service definition application: saving the definition applies the chosen status, which the application's record then has. */
public class ServiceChangeStatusTest
{
    @Test
    public void theDialogsStatusIsAppliedWhenTheDefinitionIsSaved() throws Exception
    {
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "change status SC1");
        app.getAppBean().setValue("SDNUM", "SC1");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("status", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("status");
        dialog.setValue("STATUS", "APPROVED");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "status", null, session));
        assertEquals("[]", session.getMessages().toString());

        definitions.setWhere("sdnum = 'SC1'");
        definitions.reset();
        assertEquals("APPROVED", definitions.getMbo(0).getString("STATUS"));

        // the application's record is the one the dialog moved: a new revision of it is made in the same session
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("createrevision", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "createrevision", null, session));
        assertEquals("[]", session.getMessages().toString());
        definitions.reset();
        assertEquals(2, definitions.count());
    }
}
