package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The shop's and the catalog's screens: a catalog request's change started (startbpel), the self-service cart's next tab. */
public class ShopAndCatalogTest
{
    /** startbpel starts the process of a change's type, or of its first child's where it has none (CHILDREN); the self-service
     *  cart's nexttabvalidate reads its read-only lines table again (pmscreqlinesro_table) and moves to its next tab */
    @Test
    public void changesAreStartedAndTheCartsNextTabValidated() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add WFPROCESS PROCESSNAME=PMCOMCHGWF OBJECTNAME=WOCHANGE ACTIVE=1");
        c.run("add WOCHANGE WONUM=sbchg1 SITEID=north PMCOMTYPE=CHANGE");
        c.run("add WOCHANGE WONUM=sbchg2 SITEID=north");
        c.run("add WOCHANGE WONUM=sbchg2c PARENT=sbchg2 SITEID=north PMCOMTYPE=CHANGE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String started = "";
        for (String change : new String[] {"SBCHG1", "SBCHG2"})
        {
            AppInstance app = session.openApp("PMCHANGE");
            app.getAppBean().setUserWhere("wonum = '" + change + "'");
            app.getAppBean().reset();
            app.addDataBean("callwservice", new com.ibm.ism.pmcom.webclient.beans.pmcom.PmComCallWServiceBean(), null); // the process dialog over the change shown
            WebClientRuntime.sendEvent(new WebClientEvent("startbpel", "callwservice", null, session));
            MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
            instances.setWhere("processname = 'PMCOMCHGWF' and ownerid = " + app.getAppBean().getMbo().getUniqueIDValue());
            started += change + " " + instances.count() + " ";
        }
        assertEquals("SBCHG1 1 SBCHG2 1 []", started + session.getMessages());

        c.run("add PERSON PERSONID=TESTER");
        out.reset();
        c.run("event SRMSSSHOPCART nexttabvalidate");
        assertEquals("sent nexttabvalidate to srmssshopcart", out.toString().trim());
    }
}
