package psdi.plusp.webclient.beans.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.webclient.beans.pluspwo.PlusPModifyPSBean;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The price schedule dialogs of a work order and a ticket: associating one filters the record's list of price schedules, which
 *  lists those that fit the record; one chosen is applied, and removed again. */
public class PlusPModifyPSBeanTest
{
    private static String filtered(String application, DataBean dialog) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp(application);
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        if (dialog != null)
            app.addDataBean("modifyps", dialog, null);
        WebClientRuntime.sendEvent(new WebClientEvent("plusPAssociatePS", "modifyps", null, session));
        return app.getAppBean().getMbo().getString("PLUSPPSFILTER");
    }

    @Test
    public void associatingAPriceScheduleFiltersTheRecordsList() throws Exception
    {
        assertEquals("FILTERED", filtered("SR", null)); // the ticket's, as the registry places it
        assertEquals("FILTERED", filtered("TECHTABLET", new PlusPModifyPSBean()));
    }

    /** the schedule dialog (PlusPSelectPriceSchedBean under the record's PlusPModifyPSBean) lists the schedules that fit the
     *  record, its row chosen applies one, and the modify dialog's remove takes it off again once answered yes */
    @Test
    public void theDialogListsTheFittingSchedulesAppliesOneAndRemovesIt() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c51ps STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr51ps ORGID=eagle CUSTOMER=c51ps");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGR51PS'");
        for (String[] s : new String[][] {{"PSWO51", "WORKORDER"}, {"PSLATE51", "WORKORDER"}, {"PSSR51", "SR"}})
        {
            MboRemote schedule = agreements.getMbo(0).getMboSet("PLUSPPRICESCHED").add();
            schedule.setValue("priceschedule", s[0]);
            schedule.setValue("objectname", s[1]);
            schedule.setValue("applytodate", "REPORTDATE");
            if (s[1].equals("WORKORDER"))
                schedule.setValue("mintotal", 300.0);
            if (s[0].startsWith("PSLATE"))
                schedule.setValue("startdate", "2090-01-01");
        }
        agreements.save();
        c.run("status PLUSPAGREEMENT " + agreements.getMbo(0).getUniqueIDValue() + " APPR");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String[] record : new String[][] {{"TECHTABLET", "WORKORDER", "WONUM=PSWO51A"}, {"TECHTABLET", "WORKORDER", "WONUM=PSWO51B"},
                {"SR", "SR", "TICKETID=PSSR51"}})
        {
            c.run("add " + record[1] + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c51ps " + record[2]);
            AppInstance app = session.openApp(record[0]);
            app.getAppBean().setAppWhere(record[2].replace("=", " = '") + "'");
            app.getAppBean().reset();
            boolean wo = record[1].equals("WORKORDER");
            DataBean modify = wo ? app.addDataBean("modifyps" + record[2], new PlusPModifyPSBean(), "PLUSPPRICESCHED") : app.getDataBean("modifyps");
            if (!wo) // the request's schedule list is its dialog, opened by the association
                WebClientRuntime.sendEvent(new WebClientEvent("plusPAssociatePS", "modifyps", null, session));
            DataBean select = wo ? app.addDataBean("selectps" + record[2], new PlusPSelectPriceSchedBean(), modify, null) : app.getDataBean("selectps");
            assertEquals(record[2], 1, select.count());
            assertEquals(record[2], wo ? "PSWO51" : "PSSR51", select.getMbo(0).getString("priceschedule"));
            if (!wo)
                continue;
            WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", select.getId(), "0", session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
            fees.setWhere("wonum = '" + record[2].substring(6) + "' and type = 'MINIMUM'");
            assertEquals(record[2], 1, fees.count());

            modify.reset();
            WebClientRuntime.sendEvent(new WebClientEvent("removePS", modify.getId(), null, session));
            assertEquals("pluspservprov#workOrderRemovePS", session.getMessages().remove(0));
            session.answer(8); // yes
            fees.reset();
            assertEquals(record[2], 0, fees.count());
            assertEquals(record[2], "", app.getAppBean().getMbo().getString("plusppricesched"));
        }
    }

    /** typed into the start on two requests, two incidents and two problems of a customer, all made before their screen opens
     *  (the ticket screens' modifyps, its dialog selectps made anew for each record, as the registry places them): the schedule
     *  chosen is applied and saved, a second is refused while it has one, and removed, answered yes, it is off the ticket with
     *  the fixed fee it added (its bill price 0) */
    @Test
    public void aTicketsScheduleIsChosenOnItsScreenAndRemoved() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=ctkps STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agtkps ORGID=eagle CUSTOMER=ctkps");
        String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        for (String object : new String[] {"SR", "INCIDENT", "PROBLEM"})
            c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=pstk" + object + " OBJECTNAME=" + object + " APPLYTODATE=REPORTDATE FIXEDAMOUNT=45 TRANSTYPE=INCLUDE");
        c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=pstkwo OBJECTNAME=WORKORDER APPLYTODATE=REPORTDATE");
        c.run("status " + agreement + " APPR");
        String said = "";
        for (String object : new String[] {"SR", "INCIDENT", "PROBLEM"})
        {
            for (String ticket : new String[] {"TKPS1", "TKPS2"})
                c.run("add " + object + " TICKETID=" + ticket + object.charAt(0) + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=ctkps");
            for (String ticket : new String[] {"TKPS1", "TKPS2"})
            {
                ticket += object.charAt(0);
                for (String line : new String[] {"event " + object + " filterrows TICKETID=" + ticket, "event " + object + ":modifyps plusPAssociatePS",
                        "event " + object + ":selectps selectrecord 0", "event " + object + " SAVE"})
                    c.run(line);
                MboSetRemote tickets = MXServer.getMXServer().getMboSet(object, null);
                tickets.setWhere("ticketid = '" + ticket + "'");
                MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
                fees.setWhere("ticketid = '" + ticket + "'");
                said += tickets.getMbo(0).getString("plusppricesched") + " " + fees.count() + " ";
                bytes.reset();
                for (String line : new String[] {"event " + object + ":modifyps plusPAssociatePS", "event " + object + ":modifyps removePS", "answer yes"})
                    c.run(line);
                tickets.reset();
                said += bytes.toString().replaceAll("(?s)(\\w+#\\w+)|.", "$1 ").trim().replaceAll(" +", " ") + " [" + tickets.getMbo(0).getString("plusppricesched") + "] ";
                fees.reset();
                said += fees.count() + " " + tickets.getMbo(0).getString("plusptotalbillpr") + "\n";
            }
        }
        String each = "1 pluspservprov#psAlreadyApplied pluspservprov#removePS [] 0 0.00\n";
        assertEquals("PSTKSR " + each + "PSTKSR " + each + "PSTKINCIDENT " + each + "PSTKINCIDENT " + each + "PSTKPROBLEM " + each + "PSTKPROBLEM " + each, said);
    }

    /** a billed change's schedule removed from the change screen's dialog (its control modifyps): answered no it is kept, yes it
     *  is taken off with the fee it added and the change's bill line is REMOVED; two changes */
    @Test
    public void aBilledChangesScheduleIsRemovedWithItsFeeAndOffItsBillLine() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c843 STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr843 ORGID=eagle CUSTOMER=c843");
        String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps843 OBJECTNAME=WOCHANGE FIXEDAMOUNT=45 TRANSTYPE=INCLUDE");
        c.run("status " + agreement + " APPR");
        c.run("add WPEDITSETTING ORGID=eagle STATUS=WAPPR PLUSPEDITFEES=1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BB843 ORGID=eagle CUSTOMER=c843 REVISIONNUM=0 AGREEMENT=agr843 BILLENDDATE=2026-01-31");
        String batch = "PLUSPBILLBATCH " + bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
        psdi.plusp.app.workorder.PlusPWorkorderUtil.setUserInputWarnAssociatedWithBillBatch(null); // the server-wide answer an earlier change's quote took
        int before = MXServer.getMXServer().getMboSet("WOCHANGE", null).count();
        for (int i = 1; i <= 2; i++)
        {
            c.run("add WOCHANGE WONUM=CHG843" + i + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c843 ISTASK=0");
            c.run("add " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=" + i + " SITEID=bedford REFWO=CHG843" + i);
        }
        for (int i = 0; i < before; i++)
            c.run("event PMCHANGE nextrow");
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        fees.setWhere("pricesched = 'PS843'");
        for (int i = 0; i < 2; i++)
        {
            if (i > 0)
                c.run("event PMCHANGE nextrow");
            c.run("event PMCHANGE APPLYPS");
            c.run("event PMCHANGE SAVE");
            c.run("answer ok");
            bytes.reset();
            c.run("event PMCHANGE removePS");
            c.run("answer no");
            fees.reset();
            assertEquals(bytes.toString(), 1, fees.count());
            c.run("event PMCHANGE removePS");
            c.run("answer yes");
            assertEquals(("pluspservprov#removePSChangeExtractedForBilling [BB843, INPROGRESS, WAPPR]\nsent removePS to pmchange\nanswered no\n"
                    + "pluspservprov#removePSChangeExtractedForBilling [BB843, INPROGRESS, WAPPR]\nsent removePS to pmchange\nanswered yes\n"),
                    bytes.toString());
        }
        fees.reset();
        assertEquals(0, fees.count());
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum like 'CHG843%' and plusppricesched is null and pluspagreement is null");
        assertEquals(2, changes.count());
        MboSetRemote lines = MXServer.getMXServer().getMboSet("PLUSPBILLLINE", null);
        lines.setWhere("refwo like 'CHG843%' and status = 'REMOVED'");
        assertEquals(2, lines.count());
    }
}
