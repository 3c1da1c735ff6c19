package com.ibm.ism.pmzhb.webclient.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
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
        template.setValue("MESSAGE", "is ready: :WONUM");
        template.setValue("LOGFLAG", true);
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "NDB1", null, null, null).setValue("OWNER", "NDBANN", 11L);
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=NDBANN");
        console.run("add EMAIL PERSONID=NDBANN EMAILADDRESS=ann@example.org ISPRIMARY=1");
        console.run("add MAXROLE MAXROLE=NDBOWNER TYPE=ATTRIBUTE VALUE=OWNER"); // the owner of the record notified about
        templates.save();
        workorders.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA"); // the landscape workorders' screen, its dialog as the registry places it
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"WONUM", "NDB1"}, session));
        WebClientRuntime.sendEvent(new WebClientEvent("notifyuser", app.getId(), null, session));
        DataBean dialog = app.getDataBean("notifyuser");
        dialog.setValue("TEMPLATEID", "NDB1");
        assertEquals("your service", dialog.getString("SUBJECT"));

        List<String[]> outbox = server.getOutbox();
        outbox.clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "notifyuser", null, session));
        assertEquals("CTJZH5014I", dialog.getMboSet().getWarnings()[0].getErrorKey());
        assertEquals(0, outbox.size());

        dialog.setValue("SUBJECT", "your service NDB1");
        dialog.setValue("SENDTO", "NDBOWNER");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "notifyuser", null, session));
        assertEquals("ann@example.org", outbox.get(0)[0]);
        assertEquals("your service NDB1", outbox.get(0)[2]);
        assertEquals("is ready: NDB1", outbox.get(0)[3]);
        MboSetRemote logs = server.getMboSet("COMMLOG", null);
        logs.setWhere("ownertable = 'PMZHBWLSWO' and templateid = 'NDB1'");
        assertEquals("ann@example.org is ready: NDB1", logs.getMbo(0).getString("SENDTO") + " " + logs.getMbo(0).getString("MESSAGE"));
    }
}
