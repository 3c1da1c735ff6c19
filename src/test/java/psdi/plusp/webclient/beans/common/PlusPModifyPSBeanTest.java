package psdi.plusp.webclient.beans.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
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
    private static String filtered(String application) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp(application);
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("plusPAssociatePS", "modifyps", null, session));
        return app.getAppBean().getMbo().getString("PLUSPPSFILTER");
    }

    @Test
    public void associatingAPriceScheduleFiltersTheRecordsList() throws Exception
    {
        assertEquals("FILTERED", filtered("SR")); // the ticket's, as the registry places it
    }

    /** the change screen's schedule list (selectps, the dialog that its modifyps's plusPAssociatePS opens, 04-pmchg.reg), typed into
     *  the start on two changes: it lists the schedules that fit the change shown (not one of another object, nor one that starts
     *  later), its row chosen applies one with its minimum fee, a second association is refused while it has one, and removePS,
     *  answered yes, takes the schedule and its fee off */
    @Test
    public void theDialogListsTheFittingSchedulesAppliesOneAndRemovesIt() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c51ps STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr51ps ORGID=eagle CUSTOMER=c51ps");
        String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        for (String schedule : new String[] {"PSWO51 OBJECTNAME=WOCHANGE APPLYTODATE=REPORTDATE MINTOTAL=300", "PSLATE51 OBJECTNAME=WOCHANGE APPLYTODATE=REPORTDATE STARTDATE=2090-01-01 MINTOTAL=300", "PSSR51 OBJECTNAME=SR"})
            c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=" + schedule);
        c.run("status " + agreement + " APPR");
        for (String change : new String[] {"PSWO51A", "PSWO51B"})
            c.run("add WOCHANGE WONUM=" + change + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c51ps");
        String said = "";
        for (String change : new String[] {"PSWO51A", "PSWO51B"})
        {
            c.run("event PMCHANGE filterrows WONUM=" + change);
            c.run("event PMCHANGE:modifyps plusPAssociatePS");
            DataBean select = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER"))
                .getCurrentApp().getDataBean("selectps");
            said += select.count() + " " + select.getMbo(0).getString("priceschedule") + " ";
            bytes.reset();
            for (String line : new String[] {"event PMCHANGE:selectps selectrecord 0", "event PMCHANGE SAVE", "event PMCHANGE:modifyps plusPAssociatePS"})
                c.run(line);
            MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
            fees.setWhere("wonum = '" + change + "' and type = 'MINIMUM'");
            said += fees.count() + " ";
            c.run("event PMCHANGE:modifyps removePS");
            c.run("answer yes");
            MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
            changes.setWhere("wonum = '" + change + "'");
            fees.reset();
            said += bytes.toString().replaceAll("(?s)(\\w+#\\w+)|.", "$1 ").trim().replaceAll(" +", " ") + " " + fees.count() + " [" + changes.getMbo(0).getString("plusppricesched") + "]\n";
        }
        String each = "PSWO51 1 pluspservprov#psAlreadyApplied pluspservprov#changeRemovePS 0 []\n";
        assertEquals("1 " + each + "1 " + each, said);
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
        {
            c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=pstk" + object + " OBJECTNAME=" + object + " FIXEDAMOUNT=45");
            c.run("set " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " TRANSTYPE=INCLUDE");
        }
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

    /** a schedule whose fixed fee is ACTUAL, applied to two changes on their screen and removed (removePS): answered no it stays,
     *  yes it is off the change with its fee and plan fee, the change's fee totals 0, and its next SAVE saves */
    @Test
    public void aScheduleWithAnActualFixedFeeIsRemovedFromAChange() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=cact STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agract ORGID=eagle CUSTOMER=cact");
        String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=psact OBJECTNAME=WOCHANGE APPLYTODATE=REPORTDATE FIXEDAMOUNT=45");
        c.run("set " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " TRANSTYPE=ACTUAL");
        c.run("status " + agreement + " APPR");
        c.run("add WPEDITSETTING ORGID=eagle STATUS=WAPPR PLUSPEDITFEES=1");
        String said = "";
        for (String change : new String[] {"CHACT1", "CHACT2"})
        {
            c.run("add WOCHANGE WONUM=" + change + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=cact");
            for (String line : new String[] {"event PMCHANGE filterrows WONUM=" + change, "event PMCHANGE:modifyps plusPAssociatePS", "event PMCHANGE:selectps selectrecord 0", "event PMCHANGE SAVE"})
                c.run(line);
            bytes.reset();
            for (String line : new String[] {"event PMCHANGE removePS", "answer no", "event PMCHANGE removePS", "answer yes", "event PMCHANGE SAVE"})
                c.run(line);
            said += bytes.toString().replaceAll("(?s)(\\w+#\\w+)|.", "$1 ").trim().replaceAll(" +", " ");
            for (String object : new String[] {"WOCHANGE", "PLUSPGBTRANS", "PLUSPWPGENBILL", "PLUSPWOPRICETOTALS"})
            {
                MboSetRemote rows = MXServer.getMXServer().getMboSet(object, null);
                rows.setWhere("wonum = '" + change + "'");
                said += " " + (object.equals("WOCHANGE") ? "[" + rows.getMbo(0).getString("plusppricesched") + "]"
                        : object.equals("PLUSPWOPRICETOTALS") ? rows.getMbo(0).getString("actfeeprice") : rows.count());
            }
            said += "\n";
        }
        String each = "pluspservprov#changeRemovePS pluspservprov#changeRemovePS [] 0 0 0.00\n";
        assertEquals(each + each, said);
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
        c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps843 OBJECTNAME=WOCHANGE FIXEDAMOUNT=45");
        c.run("set " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " TRANSTYPE=INCLUDE");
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
