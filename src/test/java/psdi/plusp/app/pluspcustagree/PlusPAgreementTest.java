package psdi.plusp.app.pluspcustagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A customer agreement through the start: drafted with a price schedule, approved, then kept; its schedule applied to a work order makes the work order's fees. */
public class PlusPAgreementTest
{
    @Test
    public void anApprovedAgreementTakesItsSchedulesAlongAndStays() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agr1 ORGID=eagle CUSTOMER=c1");
        assertTrue(bytes.toString(), bytes.toString().contains("added PLUSPAGREEMENT"));

        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGR1'");
        PlusPAgreementRemote agreement = (PlusPAgreementRemote) agreements.getMbo(0);
        assertEquals("DRAFT", agreement.getString("status"));
        MboRemote schedule = agreement.getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PS1");
        assertEquals("AGR1", schedule.getString("agreement"));
        assertEquals("DRAFT", schedule.getString("status"));
        agreements.save();

        agreement.changeStatus("APPR", null, "signed", 0L);
        agreements.save();
        agreements.reset();
        agreement = (PlusPAgreementRemote) agreements.getMbo(0);
        assertEquals("APPR", agreement.getString("status"));
        assertEquals("APPR", agreement.getMboSet("PLUSPPRICESCHED").getMbo(0).getString("status"));
        assertEquals("APPR", agreement.getMboSet("PLUSPAGMTSTATUS").getMbo(0).getString("status"));
        try
        {
            agreement.changeStatus("DRAFT", null, "again", 0L);
            fail("an approved agreement does not go back to draft");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatuschange", e.getErrorKey());
        }
        try
        {
            ((StatefulMboRemote) agreement.getMboSet("PLUSPPRICESCHED").getMbo(0)).changeStatus("SUSPND", null, "alone", 0L);
            fail("a schedule keeps its agreement's status");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatuschange", e.getErrorKey());
        }
        try
        {
            agreement.delete();
            fail("an approved agreement is kept");
        }
        catch (MXException e)
        {
            assertEquals("cannotDeleteStatus", e.getErrorKey());
        }
    }

    @Test
    public void aScheduleAppliedToAWorkOrderMakesItsMinimumFee() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c1 STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agrfee ORGID=eagle CUSTOMER=c1");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGRFEE'");
        MboRemote schedule = agreements.getMbo(0).getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PSFEE");
        schedule.setValue("objectname", "WORKORDER");
        schedule.setValue("mintotal", 300.0);
        agreements.save();
        c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c1");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("tester"));
        wos.setWhere("workorderid = " + bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1"));
        MboRemote wo = wos.getMbo(0);

        // as the price schedule dialog applies the schedule chosen (PlusPSelectPriceSchedBean.selectrecord)
        PlusPAgreementFinder finder = new PlusPAgreementFinder();
        finder.checkConditions(wo);
        finder.applyPS(wo, schedule);
        wos.save();

        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", MXServer.getMXServer().getUserInfo("tester"));
        fees.setWhere("wonum = '" + wo.getString("wonum") + "' and type = 'MINIMUM'");
        assertEquals(bytes.toString(), 300.0, fees.getMbo(0).getDouble("billprice"), 0.001);
        assertEquals("its type's description, from the domain's cache", "MINIMUM", fees.getMbo(0).getString("description"));
    }
}
