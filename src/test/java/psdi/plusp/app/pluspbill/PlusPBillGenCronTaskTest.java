package psdi.plusp.app.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Billing schedule generation from the start: a due schedule of an approved agreement, naming no status to create its batches in, gets one open bill batch, numbered, and a history row; its fixed charge a sales order at its amount. */
public class PlusPBillGenCronTaskTest
{
    @Test
    public void aDueScheduleGetsOneOpenBatch() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        dueSchedule(c, "agrsch", null, null);

        c.run("cron PLUSPBILLGEN");
        c.run("cron PLUSPBILLGEN");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", null);
        batches.setWhere("agreement = 'AGRSCH'");
        assertEquals(bytes.toString(), 1, batches.count());
        MboRemote batch = batches.getMbo(0);
        assertEquals("INPROGRESS", batch.getString("status"));
        assertEquals("MAGRSCH", batch.getString("billingschedule"));
        assertFalse(batch.isNull("billbatchnum"));
        MboSetRemote schedules = MXServer.getMXServer().getMboSet("PLUSPBILLSCHEDULE", null);
        schedules.setWhere("agreement = 'AGRSCH'");
        assertEquals(batch.getString("billbatchnum"), schedules.getMbo(0).getString("currentbillbatch"));
        assertEquals("INPROGRESS", schedules.getMbo(0).getString("billbatchstatus"));
        assertEquals(batch.getString("billbatchnum"), schedules.getMbo(0).getMboSet("PLUSPBSHIST").getMbo(0).getString("billbatch"));
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        orders.setWhere("agreement = 'AGRSCH'");
        assertEquals("Monthly fee", orders.getMbo(0).getString("description"));
        MboSetRemote transactions = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        transactions.setWhere("agreement = 'AGRSCH'");
        assertEquals(100, transactions.sum("lineprice"), 0);
    }

    /** a fixed charge at a location: the batch made in prebill has its approved line at its amount, and finds its schedule (its
     *  schedule keys), which the move marks open, so no second batch follows; billed,
     *  the next period's batch moves its own history row, not the billed one's; a cleared or cancelled batch status is refused */
    @Test
    public void aFixedChargeAtALocationIsBilledInItsLine() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add LOCATIONS LOCATION=bsloc1 SITEID=bedford ORGID=eagle PLUSPCUSTCHACCT=acct5");
        long schedule = dueSchedule(c, "agrbloc", "PREBILL", "bsloc1");
        c.run("cron PLUSPBILLGEN");
        c.run("cron PLUSPBILLGEN");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", null);
        batches.setWhere("agreement = 'AGRBLOC'");
        assertEquals(bytes.toString(), 1, batches.count());
        MboRemote batch = batches.getMbo(0);
        assertEquals("PREBILL", batch.getString("status"));
        assertEquals(100, batch.getDouble("batchtotal"), 0);
        MboRemote line = batch.getMboSet("PLUSPBILLBATCH_BILLLINE").getMbo(0);
        assertEquals("APPROVED", line.getString("status"));
        assertEquals(100, line.getDouble("billedprice"), 0);
        assertEquals("acct5", line.getString("custchargeacct"));
        MboSetRemote schedules = MXServer.getMXServer().getMboSet("PLUSPBILLSCHEDULE", null);
        schedules.setWhere("agreement = 'AGRBLOC'");
        assertEquals("PREBILL", schedules.getMbo(0).getString("billbatchstatus"));
        c.run("status PLUSPBILLBATCH " + batch.getUniqueIDValue() + " REVIEWED");
        c.run("status PLUSPBILLBATCH " + batch.getUniqueIDValue() + " BILLED");
        MboSetRemote due = MXServer.getMXServer().getMboSet("PLUSPBILLSCHEDULE", null); // a month on (its tab under the approved agreement is read-only)
        due.getMboForUniqueId(schedule).setValue("NEXTBILLDATE", new Date(System.currentTimeMillis() - 86400000L), MboConstants.NOACCESSCHECK);
        due.save();
        c.run("cron PLUSPBILLGEN");
        batches.reset();
        assertEquals(bytes.toString(), 2, batches.count());
        schedules.reset();
        assertEquals(1, schedules.getMbo(0).getMboSet("PLUSPBSHISTBILLED").count());
        assertEquals("PREBILL", schedules.getMbo(0).getMboSet("PLUSPBSHIST").getMbo(0).getString("status"));
        MboSetRemote alone = MXServer.getMXServer().getMboSet("PLUSPBILLSCHEDULE", null); // outside its read-only tab
        try { alone.getMboForUniqueId(schedule).setValue("STATUSTOCREATEBB", "CANCEL"); fail(); } // no status the run steps a batch through
        catch (psdi.util.MXException e) { assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey()); }
        alone.getMboForUniqueId(schedule).setValue("STATUSTOCREATEBB", "");
        try { alone.save(); fail(); }
        catch (psdi.util.MXException e) { assertEquals("system#null", e.getErrorGroup() + "#" + e.getErrorKey()); }
    }

    /** an asset line bills each operating asset of its classification at the customer: a sales order of the asset and a fee
     *  at the price of the line's range its asset count falls in, with the count and the class and feature prices */
    @Test
    public void anAssetLineIsBilledPerAsset() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=cagrast CURRENCYCODE=USD");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BSLAPTOP");
        for (String asset : new String[] {"bslap1", "bslap2"})
            c.run("add ASSET ASSETNUM=" + asset + " SITEID=bedford ORGID=eagle CLASSSTRUCTUREID=BSLAPTOP PLUSPCUSTOMER=cagrast STATUS=OPERATING");
        c.run("add PLUSPAGREEMENT AGREEMENT=agrast ORGID=eagle CUSTOMER=cagrast");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGRAST'");
        PlusPAgreementRemote agreement = (PlusPAgreementRemote) agreements.getMbo(0);
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "MAGRAST");
        schedule.setValue("term", 12);
        schedule.setValue("nextbilldate", new Date(MXServer.getMXServer().getDate().getTime() - 86400000L));
        schedule.setValue("finalbilldate", new Date(MXServer.getMXServer().getDate().getTime() + 300 * 86400000L));
        MboRemote line = schedule.getMboSet("PLUSPBSASSET").add();
        line.setValue("linenumber", 1, 11L);
        line.setValue("classstructureid", "BSLAPTOP", 11L);
        line.getMboSet("PLUSPBSASSETRANGE").add().setValue("unitprice", 40);
        agreements.save();
        agreement.changeStatus("APPR", null, "signed", 0L);
        agreements.save();

        c.run("cron PLUSPBILLGEN");
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        fees.setWhere("agreement = 'AGRAST'");
        assertEquals(bytes.toString(), 2, fees.count());
        for (int i = 0; i < 2; i++)
            assertEquals("2 40.0 0.0 40.0", fees.getMbo(i).getInt("totalassetcount") + " " + fees.getMbo(i).getDouble("assetclassprice") + " "
                    + fees.getMbo(i).getDouble("featureprice") + " " + fees.getMbo(i).getDouble("lineprice"));
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        orders.setWhere("agreement = 'AGRAST' and assetnum in ('BSLAP1', 'BSLAP2')");
        assertEquals(2, orders.count());
    }

    /** an approved agreement with a monthly schedule (M and its number), due since yesterday and billed for ten months more, of a fixed charge of 100 (at a location of bedford) */
    private static long dueSchedule(Console c, String agreementNum, String statusToCreateBatches, String location) throws Exception
    {
        c.run("add PLUSPCUSTOMER CUSTOMER=c" + agreementNum + " CURRENCYCODE=USD");
        c.run("add PLUSPAGREEMENT AGREEMENT=" + agreementNum + " ORGID=eagle CUSTOMER=c" + agreementNum);
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = '" + agreementNum.toUpperCase() + "'");
        PlusPAgreementRemote agreement = (PlusPAgreementRemote) agreements.getMbo(0);
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "M" + agreementNum);
        schedule.setValue("term", 12);
        if (statusToCreateBatches != null)
            schedule.setValue("statustocreatebb", statusToCreateBatches);
        schedule.setValue("nextbilldate", new Date(MXServer.getMXServer().getDate().getTime() - 86400000L));
        schedule.setValue("finalbilldate", new Date(MXServer.getMXServer().getDate().getTime() + 300 * 86400000L));
        MboRemote fixed = schedule.getMboSet("PLUSPBSFIXED").add();
        fixed.setValue("type", "ACTUAL");
        fixed.setValue("description", "Monthly fee");
        fixed.setValue("amount", 100);
        if (location != null)
        {
            fixed.setValue("siteid", "BEDFORD");
            fixed.setValue("location", location);
        }
        agreements.save();
        agreement.changeStatus("APPR", null, "signed", 0L);
        agreements.save();
        return schedule.getUniqueIDValue();
    }
}
