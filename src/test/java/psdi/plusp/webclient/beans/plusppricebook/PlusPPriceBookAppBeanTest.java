/*
 * Saves a draft book through the server's mbo set, opens it in the application and sends REVISION
 * twice. On the draft book exactly one pricebookcantrevise message is expected. After changeStatus
 * to APPR on the app bean's record, none is expected.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The price book application's revise action: offered for an approved book only. */
public class PlusPPriceBookAppBeanTest
{
    @Test
    public void onlyAnApprovedBookIsOfferedForRevision() throws Exception
    {
        // A null user info is passed. The book is saved before the session opens so that the app's
        // query can find it.
        MboSetRemote books = MXServer.getMXServer().getMboSet("PLUSPPRICEBOOK", null);
        MboRemote book = books.add();
        book.setValue("pricebook", "PB7");
        book.setValue("orgid", "EAGLE");
        books.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPPB");
        app.getAppBean().setUserWhere("pricebook = 'PB7'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("REVISION", app.getId(), null, session));
        // Exactly one message, so REVISION on a draft book raises nothing else.
        assertEquals(1, session.getMessages().size());
        assertTrue(session.getMessages().get(0), session.getMessages().get(0).contains("pricebookcantrevise"));

        // Cleared so the second REVISION's check sees only its own messages; the status change
        // below is made in memory and not saved.
        session.getMessages().clear();
        ((StatefulMboRemote) app.getAppBean().getMbo()).changeStatus("APPR", null, "ok");
        WebClientRuntime.sendEvent(new WebClientEvent("REVISION", app.getId(), null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
    }
}
