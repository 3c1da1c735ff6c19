/*
 * Checks the price books screen's price adjustment dialog on one book added with a list price
 * adjustment of 5. Opening the dialog on the new draft book sets the adjustment to 0. After
 * approval the dialog is refused with a warning that names the statuses it accepts, and the app
 * stays on its main page.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The price books application's price adjustment dialog: it opens on a draft book with its adjustments at nothing, and not on an approved one. */
public class PlusPApplPriceAdjustmentBeanTest
{
    @Test
    public void theDialogOpensOnADraftBookOnly() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPPRICEBOOK PRICEBOOK=pbadj ORGID=eagle TYPE=ITEM LISTPRICEADJUST=5");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPPB");
        app.getAppBean().setUserWhere("pricebook = 'PBADJ'");
        app.getAppBean().reset();
        MboRemote book = app.getAppBean().getMbo();
        // The 5 typed into the Console is stored before the dialog opens.
        assertEquals(5.0, book.getDouble("listpriceadjust"), 0.0);

        WebClientRuntime.sendEvent(new WebClientEvent("applyadjust", app.getId(), null, session)); // the dialog the registry places
        // Opening the dialog sets the loaded book's adjustment to 0.
        assertEquals(0.0, book.getDouble("listpriceadjust"), 0.0);

        ((PlusPPriceBookRemote) book).changeStatus("APPR", null, "approved");
        // The first dialog is closed before asking again, so the refusal comes from the approved
        // book.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("applyadjust", app.getId(), null, session));
        // DRAFT and PNDREV are the statuses named in the refusal.
        assertTrue("an approved book takes no adjustment", session.getWarnings().toString().contains("plusppbook#CantApplyPriceAdjust [DRAFT, PNDREV]"));
        assertEquals("main", app.getCurrentPageId());
    }
}
