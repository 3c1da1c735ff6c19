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
}
