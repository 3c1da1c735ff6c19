/*
 * Drives the labor customer extension through the Console command interpreter and captures its
 * output in a byte buffer. Regexes pull generated ids out of that output so the records can be
 * read back through MXServer. The first test saves service receipts against two work orders, one
 * with a service address and one without, and checks which customer fields each receipt copied.
 * The second adds a receipt from another thread and checks that the receipt held in
 * PlusPWorkorderUtil is still null on the test's own thread.
 */
package psdi.plusp.app.labor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.server.Console;
import psdi.server.MXServer;

/** The customer extension of labor through the start: a service receipt saved with its work order takes the work order's customer and address (one with none too); one saved in another session is not this session's receipt to price. */
public class PlusPServRecTransTest
{
    @Test
    public void aServiceReceiptTakesItsWorkOrdersCustomer() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The PrintStream autoflushes, so each command's output is already in bytes when it is
        // read right after run.
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SERVICEADDRESS ADDRESSCODE=pluspsa2 ORGID=eagle GEOCODE=geo8");
        c.run("add PLUSPCUSTOMER CUSTOMER=pluspsr1 STATUS=ACTIVE"); // the work order's customer field takes a known customer
        c.run("add WORKORDER SITEID=bedford ORGID=eagle SADDRESSCODE=pluspsa2 PLUSPCUSTPONUM=po43 PLUSPCUSTOMER=pluspsr1");
        // The leading greedy .* with (?s) spans the whole buffer, so the digits kept are those
        // after the last "added WORKORDER", which is the work order just added.
        String wo = bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", null);
        wos.setWhere("workorderid = " + wo);
        // The receipt names its work order by WONUM, which the console output does not print, so
        // it is read from the saved work order by its id.
        c.run("add SERVRECTRANS SITEID=bedford REFWO=" + wos.getMbo(0).getString("WONUM"));
        assertTrue(bytes.toString(), bytes.toString().contains("added SERVRECTRANS"));
        String id = bytes.toString().replaceAll("(?s).*added SERVRECTRANS (\\d+).*", "$1");
        MboSetRemote receipts = MXServer.getMXServer().getMboSet("SERVRECTRANS", null);
        receipts.setWhere("servrectransid = " + id);
        MboRemote receipt = receipts.getMbo(0);
        // Values entered in lowercase (geo8, po43) are expected back in uppercase, so these fields
        // are stored uppercased.
        assertEquals("GEO8", receipt.getString("PLUSPGEOCODE"));
        assertEquals("PO43", receipt.getString("PLUSPCUSTPONUM"));
        assertEquals("PLUSPSR1", receipt.getString("PLUSPCUSTOMER"));
        // a work order with no service address: the receipt is saved with its customer, no geocode
        bytes.reset();
        // Without the reset above, the id regex could still match the first work order's line left
        // in the buffer.
        c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=pluspsr1");
        wos.setWhere("workorderid = " + bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1"));
        // The reset makes the set reread under the new where clause; the earlier getMbo(0) had
        // already loaded the first work order.
        wos.reset();
        c.run("add SERVRECTRANS SITEID=bedford REFWO=" + wos.getMbo(0).getString("WONUM"));
        assertTrue(bytes.toString(), bytes.toString().contains("added SERVRECTRANS"));
        receipts.setWhere("servrectransid = " + bytes.toString().replaceAll("(?s).*added SERVRECTRANS (\\d+).*", "$1"));
        receipts.reset();
        assertEquals("PLUSPSR1", receipts.getMbo(0).getString("PLUSPCUSTOMER"));
        // The customer still comes through when the work order has no service address, but no
        // geocode is filled in.
        assertTrue(receipts.getMbo(0).isNull("PLUSPGEOCODE"));
    }

    @Test
    public void aReceiptSavedInAnotherSessionIsNotThisSessionsToPrice() throws Exception
    {
        // Clears the shared receipt first, so a value left by an earlier test cannot decide the
        // final assertion.
        PlusPWorkorderUtil.setPluspServRecTrans(null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ExecutorService other = Executors.newSingleThreadExecutor();
        // Runs a whole console session on a separate single-thread executor; get() blocks until it
        // ends and rethrows any failure as an ExecutionException.
        other.submit(() -> {
            Console c = new Console("tester", new PrintStream(bytes, true));
            c.run("add WORKORDER SITEID=bedford ORGID=eagle");
            MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", null);
            wos.setWhere("workorderid = " + bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1"));
            c.run("add SERVRECTRANS SITEID=bedford REFWO=" + wos.getMbo(0).getString("WONUM"));
            return null;
        }).get();
        other.shutdown();
        assertTrue(bytes.toString(), bytes.toString().contains("added SERVRECTRANS"));
        // The receipt saved on the other thread left nothing in the holder read from this thread.
        assertNull(PlusPWorkorderUtil.getPluspServRecTrans());
    }
}
