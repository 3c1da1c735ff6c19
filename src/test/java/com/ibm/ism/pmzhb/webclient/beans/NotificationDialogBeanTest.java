package com.ibm.ism.pmzhb.webclient.beans;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The notify-user dialog of a landscape workorder: it sends the chosen communication template, once asked to send. */
public class NotificationDialogBeanTest
{
    @Test
    public void theDialogSendsTheTemplateOnlyWhenAskedTo() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote templates = server.getMboSet("COMMTEMPLATE", null);
        MboRemote template = templates.add();
        template.setValue("TEMPLATEID", "NDB1");
        template.setValue("SUBJECT", "your service");
        template.setValue("MESSAGE", "is ready");
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "NDB1", null, null, null);
        templates.save();
        workorders.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBOZAN");
        app.getAppBean().setUserWhere("wonum = 'NDB1'");
        app.getAppBean().reset();
        DataBean dialog = app.addDataBean("notifyuser", new NotificationDialogBean(), null);
        dialog.setValue("TEMPLATEID", "NDB1");
        assertEquals("your service", dialog.getString("SUBJECT"));

        List<String[]> outbox = server.getOutbox();
        outbox.clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "notifyuser", null, session));
        assertEquals("CTJZH5014I", dialog.getMboSet().getWarnings()[0].getErrorKey());
        assertEquals(0, outbox.size());

        dialog.setValue("SUBJECT", "your service NDB1");
        dialog.setValue("SENDTO", "OWNER");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "notifyuser", null, session));
        assertEquals("your service NDB1", outbox.get(0)[2]);
        assertEquals("is ready", outbox.get(0)[3]);
    }
}
