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
    /** typed into the start: each opening of the dialog sends what is typed in it (a send with no role none, one with a role the
     *  mail, one with no role after it none again), twice on one workorder and on two, and tells CTJZH5014I once each */
    @Test
    public void eachOpeningSendsWhatIsTypedInIt() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String typed : new String[] {"add COMMTEMPLATE TEMPLATEID=NDB2 SUBJECT=hello \"MESSAGE=ready :WONUM\" LOGFLAG=1", "add PERSON PERSONID=NDBBEN",
            "add EMAIL PERSONID=NDBBEN EMAILADDRESS=ben@example.org ISPRIMARY=1", "add MAXROLE MAXROLE=NDBOWNER2 TYPE=ATTRIBUTE VALUE=OWNER"})
            c.run(typed);
        for (String wonum : new String[] {"NDB2", "NDB3"})
        {
            c.run("add PMZHBWLSWO WONUM=" + wonum + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS OWNER=NDBBEN");
            c.run("event PMZHBWLSWA filterrows WONUM=" + wonum);
            for (String sent : new String[] {"none1", "mail", "none2", "mail2"})
                for (String typed : new String[] {" notifyuser", ":notifyuser setvalue TEMPLATEID=NDB2", ":notifyuser setvalue SUBJECT=" + wonum + sent,
                    sent.startsWith("mail") ? ":notifyuser setvalue SENDTO=NDBOWNER2" : ":notifyuser setvalue EMAILOPEN=N", sent.equals("mail2") ? " execute" : ":notifyuser execute", " dialogclose"}) // the last execute as the dialog's OK sends it, to the application
                    c.run("event PMZHBWLSWA" + typed);
        }
        MboSetRemote logs = MXServer.getMXServer().getMboSet("COMMLOG", null);
        logs.setWhere("ownertable = 'PMZHBWLSWO' and templateid = 'NDB2'");
        logs.setOrderBy("commlogid");
        String sent = "";
        for (int i = 0; logs.getMbo(i) != null; i++)
            sent += logs.getMbo(i).getString("SUBJECT") + " " + logs.getMbo(i).getString("SENDTO") + ", ";
        assertEquals(out.toString(), "NDB2mail ben@example.org, NDB2mail2 ben@example.org, NDB3mail ben@example.org, NDB3mail2 ben@example.org, ", sent);
        // the dialog's own message (a warning on its set) prints after each execute, once: not again at the dialogclose after it
        assertEquals(out.toString(), 8, out.toString().split("warning ctjzh#CTJZH5014I\\Rsent execute", -1).length - 1);
        assertEquals(out.toString(), 8, out.toString().split("CTJZH5014I", -1).length - 1);
    }
}
