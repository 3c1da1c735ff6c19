/*
 * Seeds a server through a console with an organization, four items and an ITEM book, then drives
 * the price book application in a session. It opens the book, runs the item dialog's execute twice
 * and the tool dialog once, and reads the line table's rows in order. The expected list is BOLT1
 * then SAW1. old1 is obsolete and nut1 sits in another item set, so neither is expected, and the
 * second execute must not add bolt1 a second time.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The price books' item and tool dialogs give the book a line for each item, or tool, of its organization's item set that it lacks. */
public class PlusPPriceBkItemBeanTest
{
    @Test
    public void theDialogsAddTheMissingItemsAndTools() throws Exception
    {
        // Console output goes to a discarded byte stream, because only the records the console
        // adds matter here.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ORGANIZATION ORGID=pborg ITEMSETID=pbset");
        c.run("add ITEM ITEMNUM=bolt1 ITEMSETID=pbset ITEMTYPE=ITEM STATUS=ACTIVE");
        c.run("add ITEM ITEMNUM=old1 ITEMSETID=pbset ITEMTYPE=ITEM STATUS=OBSOLETE");
        c.run("add ITEM ITEMNUM=saw1 ITEMSETID=pbset ITEMTYPE=TOOL STATUS=ACTIVE");
        c.run("add ITEM ITEMNUM=nut1 ITEMSETID=other ITEMTYPE=ITEM STATUS=ACTIVE");
        c.run("add PLUSPPRICEBOOK PRICEBOOK=pbit ORGID=pborg TYPE=ITEM");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPPB");
        // The where is typed against the upper-cased key 'PBIT', since bolt1 comes back as BOLT1.
        // reset runs the query so the app bean's current record is that book.
        app.getAppBean().setUserWhere("pricebook = 'PBIT'");
        app.getAppBean().reset();
        DataBean lines = app.getDataBean("main_item_table"); // the lines and dialogs the registry places
        WebClientRuntime.sendEvent(new WebClientEvent("pluspselectitems", "main_item_table", null, session)); // the dialog of the book's type
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "plusppbselecttypeitem", null, session));
        // A second execute on the same dialog tests duplicates: bolt1 is already a line, so the
        // expected list still holds it once.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "plusppbselecttypeitem", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        // The tool dialog is reached by its own event on the app even though the book's TYPE is
        // ITEM, and saw1 is still expected among the lines.
        WebClientRuntime.sendEvent(new WebClientEvent("plusppbselecttypetool", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "plusppbselecttypetool", null, session));
        List<String> items = new ArrayList<>();
        MboSetRemote set = lines.getMboSet();
        for (MboRemote m = set.moveFirst(); m != null; m = set.moveNext())
            items.add(m.getString("itemnum"));
        // The session's messages are the failure text, so a refused dialog shows its key. The
        // order expected is bolt1's line before saw1's.
        assertEquals(session.getMessages().toString(), List.of("BOLT1", "SAW1"), items);
    }
}
