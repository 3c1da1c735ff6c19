/*
 * Walks one price book through its life. The book is added as a draft of revision 0 through the
 * console and given a line, then approved and saved. A return to draft is refused, and a revision
 * is made that carries the lines. A second pending revision is refused, while the original keeps
 * APPR in its status history.
 */
package psdi.plusp.app.plusppricebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A price book through the start: drafted with its lines, approved, then revised. */
public class PlusPPriceBookTest
{
    @Test
    public void aBookIsApprovedAndRevisedWithItsLines() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // On success the console prints "added PLUSPPRICEBOOK" to the captured stream, which is
        // checked next.
        c.run("add PLUSPPRICEBOOK PRICEBOOK=pb1 ORGID=eagle TYPE=ITEM");
        String out = bytes.toString();
        assertTrue(out, out.contains("added PLUSPPRICEBOOK"));

        MboSetRemote books = MXServer.getMXServer().getMboSet("PLUSPPRICEBOOK", MXServer.getMXServer().getUserInfo("tester"));
        // The book is typed as pb1 but found as PB1, so the key is stored in upper case.
        books.setWhere("pricebook = 'PB1'");
        PlusPPriceBookRemote book = (PlusPPriceBookRemote) books.getMbo(0);
        assertEquals("DRAFT", book.getString("status"));
        assertEquals(0, book.getInt("revision"));
        MboRemote line = book.getMboSet("PLUSPPBLINE").add();
        line.setValue("itemnum", "ITEM1");
        line.setValue("listprice", 12.5);
        // A draft book is not open to revision.
        assertTrue(!book.canRevise());

        book.changeStatus("APPR", null, "approved");
        // The approval is saved before the book is revised.
        books.save();
        try
        {
            book.changeStatus("DRAFT", null, "back");
            fail("an approved book does not go back to draft");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatuschange", e.getErrorKey());
        }

        // revisePriceBook returns a new book at revision 1 in PNDREV, with its lines copied at
        // revision 1, and is saved with the set.
        MboRemote revision = book.revisePriceBook("new prices");
        books.save();
        assertEquals(1, revision.getInt("revision"));
        assertEquals("PNDREV", revision.getString("status"));
        assertEquals("ITEM1", revision.getMboSet("PLUSPPBLINE").getMbo(0).getString("itemnum"));
        assertEquals(1, revision.getMboSet("PLUSPPBLINE").getMbo(0).getInt("revision"));
        try
        {
            // While one revision is pending, another is refused with the key onlyOnePndRev.
            book.revisePriceBook("again");
            fail("one pending revision at a time");
        }
        catch (MXException e)
        {
            assertEquals("onlyOnePndRev", e.getErrorKey());
        }
        assertEquals("APPR", book.getMboSet("PLUSPPBSTATUS").getMbo(0).getString("status"));
        assertEquals("PNDREV", revision.getMboSet("PLUSPPBSTATUS").getMbo(0).getString("status"));
    }
}
