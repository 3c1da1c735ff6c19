/*
 * Opens the agreements application on one new agreement through a SessionContext and sends addrow
 * to its terms table twice. The first time the agreement is a draft, and the row is added with no
 * message. The second time the agreement has just been approved in memory, and addrow must be
 * refused with invalidStatusTo while the count stays at one.
 */
package psdi.plusp.webclient.beans.pluspagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The agreements application's terms table: a draft agreement takes a new term, an approved one takes none. */
public class PlusPTermsBeanTest
{
    @Test
    public void onlyAnAgreementInTheMakingTakesTerms() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPAGREEMENT AGREEMENT=agrtbl ORGID=eagle CUSTOMER=c1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPAGREE");
        app.getAppBean().setUserWhere("agreement = 'AGRTBL'");
        app.getAppBean().reset();
        DataBean terms = app.getDataBean("terms"); // the table the registry places

        // The new agreement is not approved, so this addrow must add one term with no message.
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "terms", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        assertEquals(1, terms.getMboSet().count());

        ((StatefulMboRemote) app.getAppBean().getMbo()).changeStatus("APPR", null, "signed");
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "terms", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("invalidStatusTo"));
        // The count stays 1: the refused addrow added nothing.
        assertEquals(1, terms.getMboSet().count());
    }
}
