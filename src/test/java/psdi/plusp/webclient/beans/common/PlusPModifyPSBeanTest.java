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
        app.addDataBean("modifyps", dialog, null);
        WebClientRuntime.sendEvent(new WebClientEvent("plusPAssociatePS", "modifyps", null, session));
        return app.getAppBean().getMbo().getString("PLUSPPSFILTER");
    }

    @Test
    public void associatingAPriceScheduleFiltersTheRecordsList() throws Exception
    {
        assertEquals("FILTERED", filtered("SR", new PlusPTicketModifyPSBean()));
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
            DataBean modify = app.addDataBean("modifyps" + record[2], wo ? new PlusPModifyPSBean() : new PlusPTicketModifyPSBean(), "PLUSPPRICESCHED");
            DataBean select = app.addDataBean("selectps" + record[2], new PlusPSelectPriceSchedBean(), modify, null);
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
}
