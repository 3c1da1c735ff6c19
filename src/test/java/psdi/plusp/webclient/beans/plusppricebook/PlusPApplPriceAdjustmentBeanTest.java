package psdi.plusp.webclient.beans.plusppricebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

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
        assertEquals(5.0, book.getDouble("listpriceadjust"), 0.0);

        app.addDataBean("applyadjust", new PlusPApplPriceAdjustmentBean(), "PLUSPPBLINE");
        assertEquals(0.0, book.getDouble("listpriceadjust"), 0.0);

        ((PlusPPriceBookRemote) book).changeStatus("APPR", null, "approved");
        try
        {
            app.addDataBean("applyadjust", new PlusPApplPriceAdjustmentBean(), "PLUSPPBLINE");
            fail("an approved book takes no adjustment");
        }
        catch (MXException e)
        {
            assertEquals("CantApplyPriceAdjust", e.getErrorKey());
        }
    }
}
