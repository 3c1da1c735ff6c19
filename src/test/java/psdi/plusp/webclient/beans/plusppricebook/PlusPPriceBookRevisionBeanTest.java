/*
 * Approves a book and saves it through the server's mbo set, then opens it in the application,
 * types the REVISION dialog's comments and executes it. The checks read the app bean's rows by
 * index. Row 0 is the original at revision 0, and row 1 the new book, expected at revision 1,
 * PNDREV and carrying the comments. No save follows the execute, so the checks are of the app's
 * set in memory.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The price books application's revision dialog: its OK makes the approved book's pending revision, with the comments typed, among the application's books. */
public class PlusPPriceBookRevisionBeanTest
{
    @Test
    public void theDialogMakesTheRevision() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPPRICEBOOK PRICEBOOK=pbrevdlg ORGID=eagle TYPE=ITEM");
        // Fetched with the tester's user info; the approval is saved so the app's query finds an
        // approved book.
        MboSetRemote books = MXServer.getMXServer().getMboSet("PLUSPPRICEBOOK", MXServer.getMXServer().getUserInfo("tester"));
        books.setWhere("pricebook = 'PBREVDLG'");
        ((PlusPPriceBookRemote) books.getMbo(0)).changeStatus("APPR", null, "approved");
        books.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPPB");
        app.getAppBean().setUserWhere("pricebook = 'PBREVDLG'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("REVISION", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("REVISION");
        // The comments are set on the dialog's own record, where the execute is expected to take
        // them from.
        dialog.getMbo().setValue("revisioncomments", "new prices");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "REVISION", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());

        // The revision is expected to be appended to the app bean's set, after the book that was
        // queried.
        MboRemote revision = app.getAppBean().getMbo(1);
        assertEquals(0, app.getAppBean().getMbo(0).getInt("revision"));
        assertEquals(1, revision.getInt("revision"));
        assertEquals("PNDREV", revision.getString("status"));
        assertEquals("new prices", revision.getString("revisioncomments"));
    }
}
