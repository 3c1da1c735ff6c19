package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The licence's purchase order and requisition dialogs as the registry places them, typed as README types them: each
 *  selected software line needs its quantity, and each becomes a line of the licence. */
public class LicensePurchaseTypedTest
{
    @Test
    public void aPurchaseOrderAndARequisitionTakeEachSelectedLine() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String line : new String[] {"add ORGANIZATION ORGID=tporg ITEMSETID=tpset", "add SITE SITEID=tpsite ORGID=tporg",
                "add COMPANIES COMPANY=tpvend ORGID=tporg"})
            c.run(line);
        for (String sw : new String[] {"tpa", "tpb"})
        {
            out.reset();
            c.run("add TLOAMSOFTWARE SWNAME=" + sw);
            // Only the add's reply was written since the reset, and the object name holds no
            // digits, so stripping non-digits leaves the new software's id.
            String id = out.toString().replaceAll("\\D", "");
            c.run("add ITEM ITEMNUM=" + sw + " ITEMSETID=tpset TLOAMISSOFTWARE=Y TLOAMSOFTWAREID=" + id);
            c.run("add ITEMORGINFO ITEMNUM=" + sw + " ITEMSETID=tpset ORGID=tporg STATUS=ACTIVE");
            for (String licence : new String[] {"tplic1", "tplic2"})
                c.run("add TLOAMLICSW LICENSENUM=" + licence + " ORGID=tporg TLOAMSOFTWAREID=" + id);
        }
        // Each row gives the licence, the dialog event and the document number: the PO dialog for
        // tplic1, the requisition dialog for tplic2.
        for (String[] purchase : new String[][] {{"tplic1", "createpo", "tpo1"}, {"tplic2", "createpr", "tpr1"}})
        {
            c.run("add TLOAMLICENSE LICENSENUM=" + purchase[0] + " ORGID=tporg COMPANY=tpvend CAPACITY=2");
            c.run("event TLOAMLICENSE filterrows LICENSENUM=" + purchase[0]);
            c.run("event TLOAMLICENSE " + purchase[1]);
            c.run("event TLOAMLICENSE:" + purchase[1] + " setvalue PURCHNUM=" + purchase[2]);
            c.run("event TLOAMLICENSE:" + purchase[1] + " setvalue SITEID=tpsite");
            // Only the current purchase line gets a quantity here, so the first execute must be
            // refused.
            c.run("event TLOAMLICENSE:purchlines setvalue QUANTITY=2");
            out.reset();
            c.run("event TLOAMLICENSE:" + purchase[1] + " execute");
            // The reply starts with the quantity error, so no document is made while a selected
            // line still lacks its quantity.
            assertTrue(out.toString(), out.toString().startsWith("license#errEnterQuantity"));
            // Moving to the second line and giving it 3 completes the selection, so the second
            // execute makes the document.
            c.run("event TLOAMLICENSE:purchlines nextrow");
            c.run("event TLOAMLICENSE:purchlines setvalue QUANTITY=3");
            c.run("event TLOAMLICENSE:" + purchase[1] + " execute");
            c.run("event TLOAMLICENSE dialogclose");
        }
        out.reset();
        c.run("list POLINE ponum = 'TPO1'");
        c.run("list PRLINE prnum = 'TPR1'");
        // Two software lines per document across two documents give four lines naming a TPLIC
        // licence; the split yields one piece more than the matches.
        assertEquals(out.toString(), 4, out.toString().split("TLOAMLICENSENUM=TPLIC").length - 1);
        // The second software's line on the requisition carries tplic2 and the quantity 3 typed
        // for it.
        assertTrue(out.toString(), out.toString().matches("(?s).*ITEMNUM=TPB  TLOAMLICENSENUM=TPLIC2  ORDERQTY=3.00.*"));
        // the lines are numbered under their document, so the PO made is received through the licence receipt dialog
        assertEquals(out.toString(), "1 2 1 2", out.toString().replaceAll("(?s)[^\\n]*?(?:PO|PR)LINENUM=(\\d)[^\\n]*\\n?", "$1 ").trim());
        c.run("add TLOAMMATRECTRANS PONUM=tpo1 SITEID=tpsite POLINENUM=2 ITEMNUM=tpb ITEMSETID=tpset ISSUETYPE=RECEIPT LINETYPE=ITEM QUANTITY=3 STATUS=COMP");
        c.run("event RECEIPTS filterrows PONUM=tpo1");
        c.run("event RECEIPTS licreceipt");
        c.run("event RECEIPTS:licreceipt setvalue TLOAMLICENSENUM=tplic1");
        out.reset();
        c.run("event RECEIPTS:licreceipt execute");
        c.run("list POLINE ponum = 'TPO1' and polinenum = 2");
        c.run("list TLOAMLICENSE licensenum = 'TPLIC1'");
        // After execute, the PO line's receipts are complete and tplic1 goes from its capacity of
        // 2 to 5 (2 plus the 3 received) and is ACTIVE.
        assertTrue(out.toString(), out.toString().matches("(?s)sent execute.*RECEIPTSCOMPLETE=Y.*CAPACITY=5 .*STATUS=ACTIVE.*"));
    }
}
