/*
 * Runs the whole flow as console commands and captures their output. Three STDSERVICE books are
 * filtered into the list, and the app moves to the second and then the third. Each of those gets
 * the standard service dialog, and a save follows. The captured output gives the third book's
 * number for a move to APPR, after which the dialog must be refused. Lines are then read straight
 * from PLUSPPBLINE, so the check covers what was saved.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The price books' standard service dialog (plusppbselecttypestdservice, which the line table's pluspselectitems opens on a
 *  STDSERVICE book, as the registry places it) gives the book shown, not the list's first, a line for each standard service of its
 *  organization's item set; an approved book takes none. */
public class PlusPPriceBkServiceBeanTest
{
    @Test
    public void theDialogAddsTheStandardServicesToTheBookShown() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // nextrow comes before each dialog, so STDSV1, listed first, gets no lines. svcC is in
        // another item set and boltA is an ITEM, so only svcA and svcB are expected on STDSV2 and
        // STDSV3.
        for (String line : new String[] {"add ORGANIZATION ORGID=pbsvorg ITEMSETID=pbsvset",
                "add ITEM ITEMNUM=svcA ITEMSETID=pbsvset ITEMTYPE=STDSERVICE STATUS=ACTIVE",
                "add ITEM ITEMNUM=svcB ITEMSETID=pbsvset ITEMTYPE=STDSERVICE STATUS=ACTIVE",
                "add ITEM ITEMNUM=boltA ITEMSETID=pbsvset ITEMTYPE=ITEM STATUS=ACTIVE", "add ITEM ITEMNUM=svcC ITEMSETID=other ITEMTYPE=STDSERVICE STATUS=ACTIVE",
                "add PLUSPPRICEBOOK PRICEBOOK=stdsv1 ORGID=pbsvorg TYPE=STDSERVICE", "add PLUSPPRICEBOOK PRICEBOOK=stdsv2 ORGID=pbsvorg TYPE=STDSERVICE",
                "add PLUSPPRICEBOOK PRICEBOOK=stdsv3 ORGID=pbsvorg TYPE=STDSERVICE", "event PLUSPPB filterrows PRICEBOOK=STDSV",
                "event PLUSPPB nextrow", "event PLUSPPB:main_item_table pluspselectitems", "event PLUSPPB:plusppbselecttypestdservice execute",
                "event PLUSPPB dialogclose", "event PLUSPPB nextrow", "event PLUSPPB:main_item_table pluspselectitems",
                "event PLUSPPB:plusppbselecttypestdservice execute", "event PLUSPPB dialogclose", "event PLUSPPB SAVE"})
            c.run(line);
        // The greedy leading .* makes the capture the number after the last 'added PLUSPPRICEBOOK'
        // line, that of stdsv3.
        String book = bytes.toString().replaceAll("(?s).*added PLUSPPRICEBOOK (\\d+).*", "$1"); // the third
        // Cleared so the regex below sees only the status change's and the dialog's output.
        bytes.reset();
        c.run("status PLUSPPRICEBOOK " + book + " APPR");
        c.run("event PLUSPPB:main_item_table pluspselectitems");
        // The lazy .*? takes the first word#word token in the output, the refusal's message key.
        assertEquals("plusppbook#cantAddItemInThisPBStatus", bytes.toString().replaceAll("(?s).*?(\\w+#\\w+).*", "$1"));

        MboSetRemote lines = MXServer.getMXServer().getMboSet("PLUSPPBLINE", MXServer.getMXServer().getUserInfo("tester"));
        lines.setWhere("pricebook like 'STDSV%'");
        // Ordered by book, then item, so the concatenated string has a fixed order.
        lines.setOrderBy("pricebook, itemnum");
        String added = "";
        // getMbo returns null past the last row, which ends the loop.
        for (int i = 0; lines.getMbo(i) != null; i++)
            added += lines.getMbo(i).getString("PRICEBOOK") + " " + lines.getMbo(i).getString("ITEMNUM") + ";";
        assertEquals("STDSV2 SVCA;STDSV2 SVCB;STDSV3 SVCA;STDSV3 SVCB;", added);
    }
}
