package psdi.plusp.webclient.beans.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The bills application's line selection copies service orders only with its filter set (all orders, or one order, which unticks and locks "all"), and finds none of an agreement with no billable order. */
public class PlusPBillLineSelectionBeanTest
{
    @Test
    public void theFilterNamesAllOrdersOrOne() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Selected order\"");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        orders.setWhere("description = 'Selected order'");
        String order = orders.getMbo(0).getString("salesordernum");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote batch = batches.add();
        batch.setValue("billbatchnum", "BBSEL");
        batch.setValue("orgid", "EAGLE");
        batch.setValue("customer", "C1");
        batch.setValue("agreement", "AGRSEL");
        batch.setValue("billenddate", MXServer.getMXServer().getDate());
        batches.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPBILL");
        app.getAppBean().setUserWhere("billbatchnum = 'BBSEL'");
        app.getAppBean().reset();
        DataBean selection = app.addDataBean("sel", new PlusPBillLineSelectionBean(), "PLUSPBILLLNFILTER");
        if (selection.getMbo() == null)
            selection.getMboSet().add();
        Mbo filter = (Mbo) selection.getMbo();
        WebClientRuntime.sendEvent(new WebClientEvent("copySalesOrders", "sel", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("billLineOrderOptionsIsRequired"));

        filter.setValue("siteid", "BEDFORD", 11L);
        filter.setValue("salesordernum", order);
        assertFalse(filter.getBoolean("allso"));
        assertTrue(filter.getMboValue("allso").isReadOnly());
        filter.setValueNull("salesordernum");
        assertTrue(filter.isNull("siteid"));
        filter.setValue("allso", true);
        assertTrue(filter.getMboValue("salesordernum").isReadOnly());

        // a work order or ticket named must be one the batch bills; named, it unticks and locks its "all"
        try
        {
            filter.setValue("wonum", "NOSUCHWO");
            fail("a work order the batch does not bill");
        }
        catch (MXException e)
        {
            assertEquals("pluspbill#NotValidForBillBatch", e.getErrorGroup() + "#" + e.getErrorKey());
        }
        filter.setValue("wonum", "WOSEL", 1L);
        assertFalse(filter.getBoolean("allwo"));
        assertTrue(filter.getMboValue("allwo").isReadOnly());
        filter.setValue("incident", "INCSEL", 1L);
        assertTrue(filter.getMboValue("allincident").isReadOnly());
        filter.setValueNull("incident");
        assertFalse(filter.getMboValue("allincident").isReadOnly());

        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("copySalesOrders", "sel", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("billLinesNotFound"));
        assertEquals(0, app.getAppBean().getMbo().getMboSet("PLUSPBILLBATCH_BILLLINE").count());
    }
}
