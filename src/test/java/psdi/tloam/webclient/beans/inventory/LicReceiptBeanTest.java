/*
 * Runs the receiving application's licence receipt dialog through console events, against purchase
 * orders for software items, then reads back receipts, PO lines, licences, licence transactions
 * and contract lines. Each test builds its own site, items, licences and POs under distinct names,
 * and sends the dialog its events: filter rows, open licreceipt, set values, select rows, create
 * defaults, execute. The values helper joins the resulting fields into one string, which is
 * compared with the expected one, using the console output as the failure message.
 */
package psdi.tloam.webclient.beans.inventory;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A purchase order's licence receipts, the receiving application's dialog (licreceipt, 07-tloam.reg): a software item's
 *  receipt without a licence number waits for it (TLOAMWLICENSE); the numbers given, each receipt, its licence-aware PO line
 *  and the PO are complete, the licences take the quantities received with a transaction each, and the line's contract line
 *  its licence. */
public class LicReceiptBeanTest
{
    @Test
    public void twoSoftwareReceiptsCompleteOnceTheirLicenceNumbersAreGiven() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add SITE SITEID=LRCVSITE ORGID=eaglena");
        c.run("add ITEM ITEMNUM=LRCVSW ITEMSETID=SET1 TLOAMISSOFTWARE=1");
        // LRCV1 starts with capacity 10 and LRCV2 with capacity 1.
        c.run("add TLOAMLICENSE LICENSENUM=LRCV1 ORGID=eaglena CAPACITY=10");
        c.run("add TLOAMLICENSE LICENSENUM=LRCV2 ORGID=eaglena CAPACITY=1");
        c.run("add SFWVIEW CONTRACTNUM=LRCVC ORGID=eaglena");
        // The buffer is never reset in this test; the greedy (?s).* leaves the last word printed,
        // which is the new contract's id.
        String contract = out.toString().trim().replaceAll("(?s).* ", "");
        c.run("add SFWVIEW " + contract + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=1 ORDERQTY=15");
        String contractLine = out.toString().replaceAll("(?s).*added SFWVIEWLINE (\\d+) .*", "$1");
        c.run("add SFWVIEW " + contract + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=2 ORDERQTY=3");
        c.run("add PO PONUM=LRCVPO SITEID=LRCVSITE ORGID=eaglena");
        c.run("add POLINE PONUM=LRCVPO SITEID=LRCVSITE POLINENUM=1 ITEMNUM=LRCVSW ITEMSETID=SET1 CONTRACTLINEID=" + contractLine);
        c.run("add POLINE PONUM=LRCVPO SITEID=LRCVSITE POLINENUM=2 ITEMNUM=LRCVSW ITEMSETID=SET1 CONTRACTLINEID="
            + out.toString().replaceAll("(?s).*added SFWVIEWLINE (\\d+) .*", "$1"));
        for (int line = 1; line <= 2; line++)
            c.run("add TLOAMMATRECTRANS PONUM=LRCVPO SITEID=LRCVSITE POLINENUM=" + line
                + " ITEMNUM=LRCVSW ITEMSETID=SET1 ISSUETYPE=RECEIPT LINETYPE=ITEM QUANTITY=" + (line == 1 ? 5 : 3) + " STATUS=COMP");
        // Before the dialog runs, each receipt's tloamwlicense is Y, which gives the expected
        // leading "Y Y | ".
        String said = values("TLOAMMATRECTRANS", "ponum = 'LRCVPO'", "tloamwlicense") + "| ";
        // Sets LRCV1 on the first dialog row, moves to the next row, sets LRCV2, then executes.
        for (String event : new String[] {" filterrows PONUM=LRCVPO", " licreceipt", ":licreceipt setvalue TLOAMLICENSENUM=LRCV1",
            ":licreceipt nextrow", ":licreceipt setvalue TLOAMLICENSENUM=LRCV2", ":licreceipt execute"})
            c.run("event RECEIPTS" + event);
        said += values("TLOAMMATRECTRANS", "ponum = 'LRCVPO'", "tloamwlicense") + values("POLINE", "ponum = 'LRCVPO'", "receiptscomplete")
            + values("PO", "ponum = 'LRCVPO'", "receipts") + values("TLOAMLICTRANS", "ponum = 'LRCVPO'", "licensenum")
            + values("TLOAMLICENSE", "licensenum like 'LRCV%'", "capacity") + values("TLOAMLICENSE", "licensenum like 'LRCV%'", "status")
            + values("TLOAMCONTSFWLIC", "contractlineid = " + contractLine, "licensenum") + "| " // the lines' licensed state from the capacities received
            + values("SFWVIEWLINE", "contractnum = 'LRCVC'", "sfwlicensed") + values("SFWVIEW", "contractnum = 'LRCVC'", "fullylic");
        assertEquals(out.toString(), "Y Y | N N Y Y COMPLETE LRCV1 LRCV2 15 4 ACTIVE ACTIVE LRCV1 | ATCAPACITY ABOVECAPACITY ABOVECAPACITY ", said);
    }

    @Test
    public void anItemTypedInTheDialogGivesItsOneLicence() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add SITE SITEID=RCSITE ORGID=eaglena");
        out.reset();
        c.run("add TLOAMSOFTWARE SWNAME=RCONE");
        // The buffer was reset just before, so its last word is the new software's id.
        String software = out.toString().trim().replaceAll("(?s).* ", "");
        // RCONE is bound to that software, which one licence (RCONE) holds; RCANY names no
        // software, and its receipt is the one sent to the dialog.
        c.run("add ITEM ITEMNUM=RCONE ITEMSETID=SET1 TLOAMISSOFTWARE=1 TLOAMSOFTWAREID=" + software);
        c.run("add ITEM ITEMNUM=RCANY ITEMSETID=SET1 TLOAMISSOFTWARE=1");
        c.run("add TLOAMLICENSE LICENSENUM=RCONE ORGID=eaglena CAPACITY=1");
        c.run("add TLOAMLICSW LICENSENUM=RCONE ORGID=eaglena TLOAMSOFTWAREID=" + software);
        c.run("add PO PONUM=ONERCPO SITEID=RCSITE ORGID=eaglena");
        c.run("add POLINE PONUM=ONERCPO SITEID=RCSITE POLINENUM=1 ITEMNUM=RCANY ITEMSETID=SET1");
        c.run("add TLOAMMATRECTRANS PONUM=ONERCPO SITEID=RCSITE POLINENUM=1 ITEMNUM=RCANY ITEMSETID=SET1 ISSUETYPE=RECEIPT"
            + " LINETYPE=ITEM QUANTITY=2 STATUS=COMP");
        out.reset();
        // NOSUCH must fail item validation; typing RCONE then gives the receipt RCONE's one
        // licence.
        for (String event : new String[] {" filterrows PONUM=ONERCPO", " licreceipt", ":licreceipt setvalue ITEMNUM=NOSUCH",
            ":licreceipt setvalue ITEMNUM=RCONE", ":licreceipt execute"})
            c.run("event RECEIPTS" + event);
        // The regex keeps the last system#notvalid message with its two following words, followed
        // by the receipt's licence number.
        assertEquals(out.toString(), "system#notvalid [NOSUCH, ITEMNUM] RCONE ",
            out.toString().replaceAll("(?s).*(system#notvalid \\S+ \\S+).*", "$1 ") + values("TLOAMMATRECTRANS", "ponum = 'ONERCPO'", "tloamlicensenum"));
    }

    /** typed into the start: of the lines selected, the one a licence number is typed on is left to execute, the others get a
     *  default licence each (licrecptcreate) */
    @Test
    public void aNumberedLineIsLeftToExecuteAndTheOthersSelectedGetDefaultLicences() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add SITE SITEID=LRNSITE ORGID=eaglena");
        c.run("add COMPANIES COMPANY=LRNV ORGID=eaglena");
        out.reset();
        c.run("add TLOAMSOFTWARE SWNAME=LRNSW");
        c.run("add ITEM ITEMNUM=LRNSW ITEMSETID=SET1 TLOAMISSOFTWARE=1 STATUS=ACTIVE TLOAMSOFTWAREID=" + out.toString().trim().replaceAll("(?s).* ", ""));
        c.run("add TLOAMLICENSE LICENSENUM=LRN1 ORGID=eaglena CAPACITY=10");
        c.run("add PO PONUM=LRNPO SITEID=LRNSITE ORGID=eaglena VENDOR=LRNV");
        for (int line = 1; line <= 2; line++)
        {
            c.run("add POLINE PONUM=LRNPO SITEID=LRNSITE POLINENUM=" + line + " ITEMNUM=LRNSW ITEMSETID=SET1");
            c.run("add TLOAMMATRECTRANS PONUM=LRNPO SITEID=LRNSITE POLINENUM=" + line + " ITEMNUM=LRNSW ITEMSETID=SET1 ISSUETYPE=RECEIPT"
                + " LINETYPE=ITEM QUANTITY=" + (line + 2) + " STATUS=COMP");
        }
        out.reset();
        // With every row selected, LRN1 is typed on the current first row, licrecptcreate gives
        // the other selected rows a default licence each, and execute writes them.
        for (String event : new String[] {" filterrows PONUM=LRNPO", " licreceipt", ":licreceipt toggleselectallrows",
            ":licreceipt setvalue TLOAMLICENSENUM=LRN1", ":licreceipt licrecptcreate", ":licreceipt execute"})
            c.run("event RECEIPTS" + event);
        assertEquals(out.toString(), "LRN1 13 4 ", values("TLOAMMATRECTRANS", "ponum = 'LRNPO' and polinenum = 1", "tloamlicensenum")
            + values("TLOAMLICENSE", "licensenum = 'LRN1'", "capacity") + values("TLOAMLICENSE", "company = 'LRNV'", "capacity"));
    }

    /** typed into the start: the dialog's table shown after licrecptcreate (which reloads it) lists every line, and execute
     *  writes each, on two POs, the second with a numbered line, and saves the PO lines' numbers with them (no SAVE typed before the next PO) */
    @Test
    public void theLinesStayOnceTheTableIsShownAfterTheLicencesAreMade() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add SITE SITEID=LRTSITE ORGID=eaglena");
        c.run("add COMPANIES COMPANY=LRTV ORGID=eaglena");
        out.reset();
        c.run("add TLOAMSOFTWARE SWNAME=LRTSW");
        c.run("add ITEM ITEMNUM=LRTSW ITEMSETID=SET1 TLOAMISSOFTWARE=1 STATUS=ACTIVE TLOAMSOFTWAREID=" + out.toString().trim().replaceAll("(?s).* ", ""));
        c.run("add TLOAMLICENSE LICENSENUM=LRT1 ORGID=eaglena CAPACITY=10");
        // Collects, for each rows command, how many lines the dialog's table lists.
        String shown = "";
        for (String po : new String[] {"LRTPA", "LRTPB"})
        {
            c.run("add PO PONUM=" + po + " SITEID=LRTSITE ORGID=eaglena VENDOR=LRTV");
            for (int line = 1; line <= 2; line++)
            {
                c.run("add POLINE PONUM=" + po + " SITEID=LRTSITE POLINENUM=" + line + " ITEMNUM=LRTSW ITEMSETID=SET1");
                c.run("add TLOAMMATRECTRANS PONUM=" + po + " SITEID=LRTSITE POLINENUM=" + line + " ITEMNUM=LRTSW ITEMSETID=SET1 ISSUETYPE=RECEIPT"
                    + " LINETYPE=ITEM QUANTITY=" + (line + 2) + " STATUS=COMP");
            }
            // LRTPA lists its rows before and after licrecptcreate, while LRTPB types LRT1 instead
            // of the first listing, so three counts are collected in all.
            for (String event : new String[] {"event RECEIPTS filterrows PONUM=" + po, "event RECEIPTS licreceipt", "event RECEIPTS:licreceipt toggleselectallrows",
                po.equals("LRTPB") ? "event RECEIPTS:licreceipt setvalue TLOAMLICENSENUM=LRT1" : "rows RECEIPTS:licreceipt",
                "event RECEIPTS:licreceipt licrecptcreate", "rows RECEIPTS:licreceipt", "event RECEIPTS:licreceipt execute", "event RECEIPTS:licreceipt dialogclose"})
            {
                out.reset();
                c.run(event);
                if (event.equals("rows RECEIPTS:licreceipt"))
                    shown += out.toString().split("POLINENUM=").length - 1 + " ";
            }
        }
        // Each receipt's licence number must equal its PO line's, both read in unique-id order.
        assertEquals(values("TLOAMMATRECTRANS", "ponum like 'LRTP%'", "tloamlicensenum"), values("POLINE", "ponum like 'LRTP%'", "tloamlicensenum"));
        assertEquals(out.toString(), "2 2 2 LRT1 13 3 4 4 ", shown + values("TLOAMMATRECTRANS", "ponum = 'LRTPB' and polinenum = 1", "tloamlicensenum")
            + values("TLOAMLICENSE", "licensenum = 'LRT1'", "capacity") + values("TLOAMLICENSE", "company = 'LRTV'", "capacity"));
    }

    /** a PO is one of a number at a site, its lines its own (another site's of the number lists none) */
    @Test
    public void aPurchaseOrderIsOneOfANumberAtASite() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // The second KPOA add repeats the number at the same site and fails on the duplicate key;
        // KPOB takes the number at another site.
        for (String site : new String[] {"KPOA", "KPOA", "KPOB"})
            c.run("add PO PONUM=KPO1 SITEID=" + site);
        // Pulls the ids from the two successful "added PO" lines, skipping the error between them.
        String[] ids = out.toString().replaceAll("(?s)added PO (\\d+)\n.*added PO (\\d+)\n", "$1 $2").split(" ");
        c.run("add PO " + ids[0] + " POLINE POLINENUM=1");
        c.run("list PO " + ids[1] + " POLINE");
        // Ids are masked as N; listing KPOB's lines prints nothing, because the line belongs to
        // KPOA's PO only.
        assertEquals("added PO N\nerror system#duplicatekey [PONUM=KPO1, SITEID=KPOA]\nadded PO N\nadded POLINE N to PO N\n",
            out.toString().replaceAll(" \\d+", " N"));
    }

    /**
     * Reads, as the system user, each record of the object that matches the where clause, ordered
     * by its unique id so that repeated reads list rows in a fixed order. The attribute values are
     * joined with a trailing space after each; getMbo returning null past the last row ends the
     * loop, and no match gives an empty string.
     */
    private static String values(String object, String where, String attribute) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        set.setWhere(where);
        set.setOrderBy(set.getMboSetInfo().getUniqueIDName());
        String said = "";
        MboRemote m;
        for (int i = 0; (m = set.getMbo(i)) != null; i++)
            said += m.getString(attribute) + " ";
        return said;
    }
}
