package psdi.plusp.webclient.beans.pluspso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The service orders' fees table takes a fee while the order waits for approval, not once it is cancelled. */
public class PlusPFeesChargesBeanTest
{
    @Test
    public void aCancelledOrderTakesNoFee() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true))
                .run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Fee order\"");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPSO");
        app.getAppBean().setUserWhere("description = 'Fee order'");
        app.getAppBean().reset();
        DataBean fees = app.addDataBean("fees", new PlusPFeesChargesBean(), "PLUSPGBTRANS");

        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "fees", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        assertEquals(1, fees.getMboSet().count());

        ((StatefulMboRemote) app.getAppBean().getMbo()).changeStatus("CAN", null, "dropped");
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "fees", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("canOnlyAddFeesToWAPPRSo"));
        assertEquals(1, fees.getMboSet().count());
    }

    /** a fee deleted and restored in the table is priced again under its order's agreement and price schedule */
    @Test
    public void aRestoredFeeIsPricedAgain() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=agfee STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agfee ORGID=eagle CUSTOMER=agfee");
        String agreement = bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=agfee OBJECTNAME=PLUSPSALESORDER");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPSO");
        DataBean fees = app.addDataBean("fees", new PlusPFeesChargesBean(), "PLUSPGBTRANS");
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=agfee AGREEMENT=agfee PRICESCHED=agfee REVNUM=0 \"DESCRIPTION=Fee order 75\"");
        c.run("add PLUSPSALESORDER " + bytes.toString().replaceAll("(?s).*added PLUSPSALESORDER (\\d+).*", "$1") + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=75");
        app.getAppBean().setUserWhere("description = 'Fee order 75'");
        app.getAppBean().reset();
        fees.getMboSet().getMbo(0);
        WebClientRuntime.sendEvent(new WebClientEvent("toggledeleterow", "fees", null, session));
        assertTrue(fees.getMbo().toBeDeleted());
        WebClientRuntime.sendEvent(new WebClientEvent("toggledeleterow", "fees", null, session));
        assertEquals(bytes.toString() + session.getMessages(), "false AGFEE 75.00",
                fees.getMbo().toBeDeleted() + " " + fees.getMbo().getString("pricesched") + " " + fees.getMbo().getString("billprice"));
    }
}
