/*
 * The tests create agreements, price schedules, work orders and requests through a Console writing
 * to an in-memory stream. added() returns the id from the last "added" line of a given object, so
 * each call reads the most recent add of that object. Labor is added as LABTRANS children and read
 * back ordered by labtransid, so the first and second rows are the labor in the order it was
 * added, and their plusplineprice values are compared. The first test instead builds a billed
 * batch with MBO calls and expects adding labor to its request to throw.
 */
package psdi.plusp.app.labor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The customer extension of labor through the start: no labor is added to a billed service request; labor on a work order or request is priced by its price schedule. */
public class PlusPLabTransTest
{
    @Test
    public void aBilledServiceRequestTakesNoMoreLabor() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SR \"DESCRIPTION=Billed printer repair\"");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getUserInfo("tester"));
        // The request is found by its description, since its id is not read from the console here.
        requests.setWhere("description = 'Billed printer repair'");
        MboRemote sr = requests.getMbo(0);
        c.run("add PLUSPAGREEMENT AGREEMENT=agrlab ORGID=eagle CUSTOMER=c1");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote batch = batches.add();
        batch.setValue("billbatchnum", "BBLAB");
        batch.setValue("orgid", "EAGLE");
        batch.setValue("customer", "C1");
        batch.setValue("revisionnum", 0);
        batch.setValue("agreement", "AGRLAB");
        batch.setValue("billenddate", MXServer.getMXServer().getDate());
        // The batch is put straight into BILLED, so the request on its line counts as billed.
        batch.setValue("status", "BILLED", 11L);
        MboRemote line = batch.getMboSet("PLUSPBILLBATCH_BILLLINE").add();
        // The bill line ties the batch to the request through its ticketid and the class SR.
        line.setValue("ticketid", sr.getString("ticketid"), 11L);
        line.setValue("ticketclass", "SR", 11L);
        // The batch is saved first, so the check made when labor is added can find it.
        batches.save();

        try
        {
            // The add alone must throw, before any labor field is set.
            sr.getMboSet("LABTRANS").add();
            fail(bytes.toString());
        }
        catch (MXException e)
        {
            assertEquals("ticketAlreadyBilled", e.getErrorKey());
        }
    }

    @Test
    public void laborOnAWorkOrderTakesTheCraftPriceElseTheMarkupOfItsSchedule() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrlabwo ORGID=eagle CUSTOMER=c1");
        c.run("add PLUSPAGREEMENT " + added(bytes, "PLUSPAGREEMENT") + " PLUSPPRICESCHED PRICESCHEDULE=pslabwo MUINTERNALLABOR=10");
        c.run("add PLUSPPRICESCHED " + added(bytes, "PLUSPPRICESCHED") + " PLUSPCRAFTPRIC CRAFT=ELEC UNITPRICE=50");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle");
        String wo = added(bytes, "WORKORDER");
        c.run("set WORKORDER " + wo + " PLUSPAGREEMENT=AGRLABWO PLUSPPRICESCHED=PSLABWO PLUSPREVNUM=0");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("tester"));
        wos.setWhere("workorderid = " + wo);
        String wonum = wos.getMbo(0).getString("wonum");
        // ELEC has a craft price of 50, so 2 regular hours give 2 × 50 = 100.
        c.run("add WORKORDER " + wo + " LABTRANS REFWO=" + wonum + " CRAFT=ELEC REGULARHRS=2 STARTDATE=2026-01-05");
        // PLUMB has no craft price, so the 80 line cost takes the schedule's internal labor markup
        // of 10: 80 × 1.10 = 88.
        c.run("add WORKORDER " + wo + " LABTRANS REFWO=" + wonum + " CRAFT=PLUMB REGULARHRS=2 LINECOST=80 STARTDATE=2026-01-05");

        MboSetRemote labor = MXServer.getMXServer().getMboSet("LABTRANS", MXServer.getMXServer().getUserInfo("tester"));
        labor.setWhere("refwo = '" + wonum + "'");
        labor.setOrderBy("labtransid");
        assertEquals(bytes.toString(), 100.0, labor.getMbo(0).getDouble("plusplineprice"), 0.001);
        assertEquals(88.0, labor.getMbo(1).getDouble("plusplineprice"), 0.001);
    }

    @Test
    public void laborOnARequestTakesItsActivitysScheduleElseTheRequests() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrlabsr ORGID=eagle CUSTOMER=c1");
        String agreement = added(bytes, "PLUSPAGREEMENT");
        // The two schedules are under the same agreement: pslabsr prices ELEC at 50 and pslabact
        // at 70.
        for (String[] ps : new String[][] {{"pslabsr", "50"}, {"pslabact", "70"}})
        {
            c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=" + ps[0]);
            c.run("add PLUSPPRICESCHED " + added(bytes, "PLUSPPRICESCHED") + " PLUSPCRAFTPRIC CRAFT=ELEC UNITPRICE=" + ps[1]);
        }
        // The work order LSRACT names pslabact and is used below as the second labor's activity.
        c.run("add WORKORDER WONUM=LSRACT SITEID=bedford ORGID=eagle PLUSPAGREEMENT=AGRLABSR PLUSPPRICESCHED=PSLABACT PLUSPREVNUM=0");
        c.run("add SR SITEID=bedford ORGID=eagle PLUSPAGREEMENT=AGRLABSR PLUSPPRICESCHED=PSLABSR PLUSPREVNUM=0");
        String sr = added(bytes, "SR");
        // With no activity the labor takes the request's schedule pslabsr: 2 × 50 = 100.
        c.run("add SR " + sr + " LABTRANS CRAFT=ELEC REGULARHRS=2 STARTDATE=2026-01-05");
        // The activity LSRACT brings its own schedule pslabact: 2 × 70 = 140.
        c.run("add SR " + sr + " LABTRANS CRAFT=ELEC REGULARHRS=2 STARTDATE=2026-01-05 ACTIVITY=LSRACT");

        MboSetRemote labor = MXServer.getMXServer().getMboSet("LABTRANS", MXServer.getMXServer().getUserInfo("tester"));
        // sr holds the request's ticketuid, and the subquery turns it into the ticketid that labor
        // records store.
        labor.setWhere("ticketid in (select ticketid from ticket where ticketuid = " + sr + ")");
        labor.setOrderBy("labtransid");
        assertEquals(bytes.toString(), 100.0, labor.getMbo(0).getDouble("plusplineprice"), 0.001);
        assertEquals(140.0, labor.getMbo(1).getDouble("plusplineprice"), 0.001);
    }

    private static String added(ByteArrayOutputStream bytes, String object)
    {
        // The greedy (?s).* makes the capture the id on the last line for that object; if no line
        // matches, the whole output is returned unchanged.
        return bytes.toString().replaceAll("(?s).*added " + object + " (\\d+).*", "$1");
    }
}
