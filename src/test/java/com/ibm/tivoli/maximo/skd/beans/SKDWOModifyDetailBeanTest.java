package com.ibm.tivoli.maximo.skd.beans;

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

/** The scheduler's modify dialog: one work order chosen opens with its values and takes those changed; several take each
 * value given. */
public class SKDWOModifyDetailBeanTest
{
    private DataBean open(String selection, String first) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        session.setRequest((javax.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {javax.servlet.http.HttpServletRequest.class}, (p, m, a) -> !m.getName().equals("getParameter") ? null
                        : "selection".equals(a[0]) ? selection : "uniqueid".equals(a[0]) ? first : "WORKORDER"));
        AppInstance app = session.openApp("SCHEDULER");
        return app.addDataBean("skdmodify", new SKDWOModifyDetailBean(), null, "SKDWOMODIFYDETAIL");
    }

    @Test
    public void theWorkOrdersChosenTakeTheDialogsValues() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WORKORDER WONUM=skdmd1 SITEID=north WOPRIORITY=2 SUPERVISOR=ANNA LEAD=BOB");
        c.run("add WORKORDER WONUM=skdmd2 SITEID=north WOPRIORITY=3 LEAD=CARL");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", null);
        orders.setWhere("wonum in ('SKDMD1', 'SKDMD2')");
        orders.setOrderBy("wonum");
        String first = "" + orders.getMbo(0).getUniqueIDValue(), second = "" + orders.getMbo(1).getUniqueIDValue();

        DataBean dialog = open("[" + first + "]", first);
        assertEquals("ANNA", dialog.getString("SUPERVISOR"));
        assertEquals("2", dialog.getString("WOPRIORITY"));
        dialog.setValue("WOPRIORITY", "1");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "skdmodify", null, dialog.getApp().getWebClientSession()));
        orders.reset();
        assertEquals(1, orders.getMbo(0).getInt("WOPRIORITY"));
        assertEquals("BOB", orders.getMbo(0).getString("LEAD"));

        dialog = open("[" + first + ", " + second + "]", first);
        dialog.setValue("LEAD", "DORA");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "skdmodify", null, dialog.getApp().getWebClientSession()));
        orders.reset();
        assertEquals("DORA", orders.getMbo(0).getString("LEAD"));
        assertEquals("DORA", orders.getMbo(1).getString("LEAD"));
        assertEquals(3, orders.getMbo(1).getInt("WOPRIORITY"));
    }
}
