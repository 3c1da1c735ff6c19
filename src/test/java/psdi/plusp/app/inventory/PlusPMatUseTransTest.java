package psdi.plusp.app.inventory;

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

/** The customer extension of inventory through the start: a work order's new material issue takes its customer, agreement and address;
 *  a receipt for a work order in a bill batch asks first. */
public class PlusPMatUseTransTest
{
    @Test
    public void aMaterialIssueTakesItsWorkOrdersCustomerAndAgreement() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SERVICEADDRESS ADDRESSCODE=pluspsa1 ORGID=eagle GEOCODE=geo7");
        c.run("add PLUSPCUSTOMER CUSTOMER=pluspmu1 STATUS=ACTIVE"); // the work order's customer field takes a known customer
        c.run("add WORKORDER SITEID=bedford ORGID=eagle SADDRESSCODE=pluspsa1 PLUSPCUSTPONUM=po42 PLUSPCUSTOMER=pluspmu1 PLUSPAGREEMENT=agmu1");
        String id = bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", null);
        wos.setWhere("workorderid = " + id);
        MboRemote issue = wos.getMbo(0).getMboSet("MATUSETRANS").add();
        assertEquals(bytes.toString(), "GEO7", issue.getString("PLUSPGEOCODE"));
        assertEquals("PO42", issue.getString("PLUSPCUSTPONUM"));
        assertEquals("PLUSPMU1", issue.getString("PLUSPCUSTOMER"));
        assertEquals("AGMU1", issue.getString("PLUSPAGREEMENT"));

        // an item issued takes its list price from the organization's approved price book
        c.run("add PLUSPPRICEBOOK PRICEBOOK=pbmat ORGID=eagle TYPE=ITEM");
        MboSetRemote books = MXServer.getMXServer().getMboSet("PLUSPPRICEBOOK", MXServer.getMXServer().getUserInfo("tester"));
        books.setWhere("pricebook = 'PBMAT'");
        PlusPPriceBookRemote book = (PlusPPriceBookRemote) books.getMbo(0);
        MboRemote bookLine = book.getMboSet("PLUSPPBLINE").add();
        bookLine.setValue("itemnum", "GASKET3");
        bookLine.setValue("listprice", 7.25);
        book.changeStatus("APPR", null, "approved");
        books.save();
        issue.setValue("orgid", "EAGLE");
        issue.setValue("linetype", "ITEM");
        issue.setValue("itemnum", "GASKET3");
        assertEquals(7.25, issue.getDouble("PLUSPLISTPRICE"), 0.0);
    }

    /** a purchase order's receipt for a work order in a bill batch asks first, as the work order's other transactions do */
    @Test
    public void aReceiptForAWorkOrderInABillBatchAsksFirst() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrrec ORGID=eagle CUSTOMER=c1");
        bytes.reset();
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BBREC ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrrec BILLENDDATE=2026-01-31");
        c.run("add PLUSPBILLBATCH " + bytes.toString().trim().substring("added PLUSPBILLBATCH ".length())
                + " PLUSPBILLBATCH_BILLLINE LINENUM=1 SITEID=bedford REFWO=WOREC");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=WOREC");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=WONOBILL");
        bytes.reset();
        c.run("add PO PONUM=porec SITEID=bedford");
        String po = bytes.toString().trim().substring("added PO ".length());
        bytes.reset();
        c.run("add PO " + po + " MATRECTRANS REFWO=WONOBILL");
        c.run("add PO " + po + " MATRECTRANS REFWO=WOREC");
        assertTrue(bytes.toString(), bytes.toString().startsWith("added MATRECTRANS"));
        assertTrue(bytes.toString(), bytes.toString().contains("error pluspservprov#workOrderAssociateWithBillBatch [BBREC, INPROGRESS, WAPPR]"));
    }

    /** material issued on two work orders is saved, under the work order or issued to it, with its agreement */
    @Test
    public void aMaterialIssueIsSavedOnItsWorkOrder() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=agmat STATUS=ACTIVE");
        c.run("add WORKORDER WONUM=MATSAVE1 SITEID=bedford ORGID=eagle PLUSPCUSTOMER=agmat PLUSPAGREEMENT=agmatMATSAVE1");
        c.run("add WORKORDER " + bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1") + " MATUSETRANS ITEMNUM=bolt UNITCOST=5");
        c.run("add MATUSETRANS REFWO=MATSAVE1 SITEID=bedford TOSITEID=bedford ITEMNUM=nut UNITCOST=2");
        MboSetRemote issues = MXServer.getMXServer().getMboSet("MATUSETRANS", null);
        issues.setWhere("refwo = 'MATSAVE1' and pluspagreement = 'AGMATMATSAVE1'");
        assertEquals(bytes.toString(), 2, issues.count());
    }
}
