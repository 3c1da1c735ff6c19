package psdi.plusp.webclient.beans.pluspagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The customer agreements application's revise action: a draft agreement is not revised, an approved one is, its pending revision
 *  with a copy of its price schedule and of its billing schedule. */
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
        c.run("add PLUSPAGREEMENT " + app.getAppBean().getMbo().getUniqueIDValue() + " PLUSPPRICESCHED PRICESCHEDULE=psrev");
        c.run("add PLUSPAGREEMENT " + app.getAppBean().getMbo().getUniqueIDValue() + " PLUSPBILLSCHEDULE SCHEDULE=bsrev");
        app.getAppBean().reset();
        ((StatefulMboRemote) app.getAppBean().getMbo()).changeStatus("APPR", null, "signed");
        app.getAppBean().save();
        WebClientRuntime.sendEvent(new WebClientEvent("REVISION", app.getId(), null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());

        // the revise dialog's revision: a pending revision with its comments and a copy of the price schedule
        ((PlusPAgreementRemote) app.getAppBean().getMbo()).reviseAgreement("new rates", "the rates of next year");
        app.getAppBean().save();
        MboSetRemote revisions = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", null);
        revisions.setWhere("agreement = 'AGRREV' and revisionnum = 1");
        MboRemote revision = revisions.getMbo(0);
        assertEquals("PNDREV", revision.getString("status"));
        assertEquals("the rates of next year", revision.getString("revisioncomments_longdescription"));
        assertEquals("PSREV", revision.getMboSet("PLUSPPRICESCHED").getMbo(0).getString("priceschedule"));
        // and of the billing schedule with its item line, under the revision's agreement and number
        MboRemote schedule = revision.getMboSet("PLUSPBILLSCHEDULE").getMbo(0);
        assertEquals("BSREV", schedule.getString("schedule"));
        assertEquals(1, schedule.getMboSet("PLUSPBSITEM").count());
    }
}
