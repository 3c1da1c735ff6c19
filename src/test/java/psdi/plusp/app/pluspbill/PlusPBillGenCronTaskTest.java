package psdi.plusp.app.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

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
        c.run("add PLUSPCUSTOMER CUSTOMER=csch CURRENCYCODE=USD");
        c.run("add PLUSPAGREEMENT AGREEMENT=agrsch ORGID=eagle CUSTOMER=csch");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGRSCH'");
        PlusPAgreementRemote agreement = (PlusPAgreementRemote) agreements.getMbo(0);
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "MONTHLY");
        schedule.setValue("term", 12);
        schedule.setValue("nextbilldate", new Date(MXServer.getMXServer().getDate().getTime() - 86400000L));
        MboRemote fixed = schedule.getMboSet("PLUSPBSFIXED").add();
        fixed.setValue("description", "Monthly fee");
        fixed.setValue("amount", 100);
        agreements.save();
        agreement.changeStatus("APPR", null, "signed", 0L);
        agreements.save();

        c.run("cron PLUSPBILLGEN");
        c.run("cron PLUSPBILLGEN");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", null);
        batches.setWhere("agreement = 'AGRSCH'");
        assertEquals(bytes.toString(), 1, batches.count());
        MboRemote batch = batches.getMbo(0);
        assertEquals("INPROGRESS", batch.getString("status"));
        assertEquals("MONTHLY", batch.getString("billingschedule"));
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
}
