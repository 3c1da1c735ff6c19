package psdi.plusp.webclient.beans.pluspagree;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The customer agreements application's revise action: a draft agreement is not revised, an approved one is. */
public class PlusPAgreementBeanTest
{
    @Test
    public void onlyAnApprovedAgreementIsRevised() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrrev ORGID=eagle CUSTOMER=c1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPAGREE");
        app.getAppBean().setUserWhere("agreement = 'AGRREV'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("REVISION", app.getId(), null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("cantrevise"));

        session.getMessages().clear();
        ((StatefulMboRemote) app.getAppBean().getMbo()).changeStatus("APPR", null, "signed");
        WebClientRuntime.sendEvent(new WebClientEvent("REVISION", app.getId(), null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
    }
}
