/*
 * Checks three states of the line table through addrow events. A book added with no TYPE refuses
 * the row with fieldTypeRequired. With TYPE set on the draft book it takes one line and its type
 * turns read-only. Once approved it refuses with cantAddItemInThisPBStatus and the count stays at
 * one. The book is changed on the app bean's own record, so the table sees each change without a
 * reset.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The price books' line table takes a line only while the book of a type is drafted, and its type is then kept. */
public class PlusPPriceBkLineTableBeanTest
{
    @Test
    public void aDraftBookOfATypeTakesLines() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPPRICEBOOK PRICEBOOK=pbtbl ORGID=eagle");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPPB");
        app.getAppBean().setUserWhere("pricebook = 'PBTBL'");
        app.getAppBean().reset();
        DataBean lines = app.getDataBean("main_item_table"); // the lines the registry places
        MboRemote book = app.getAppBean().getMbo();

        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "main_item_table", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("fieldTypeRequired"));
        book.setValue("type", "TOOL");
        // Cleared so the emptiness check below sees only the second addrow's output.
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "main_item_table", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        assertEquals(1, lines.getMboSet().count());
        // Cast to the concrete Mbo to reach getMboValue; the line just added is what is expected
        // to lock the type.
        assertTrue(((psdi.mbo.Mbo) book).getMboValue("type").isReadOnly());

        ((StatefulMboRemote) book).changeStatus("APPR", null, "approved");
        // The status change was not saved, so the table must judge from the record in memory.
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "main_item_table", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("cantAddItemInThisPBStatus"));
        // Still 1: the refused addrow left no new row behind.
        assertEquals(1, lines.getMboSet().count());
    }
}
