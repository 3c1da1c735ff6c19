package com.ibm.ism.pmsc.webclient.beans.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The cart's address dialog: it opens on the cart's ship-to address and writes a chosen one back; an unknown code is refused. */
public class CartAddressTest
{
    @Test
    public void theDialogShowsTheCartsAddressAndSavesTheChosenOne() throws Exception
    {
        Console console = new Console("aduser", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=ADUSER");
        console.run("add ADDRESS ADDRESSCODE=ADHOME ORGID=ADORG \"ADDRESS1=1 Home Road\"");
        console.run("add ADDRESS ADDRESSCODE=ADDESK ORGID=ADORG \"ADDRESS1=2 Desk Lane\"");
        console.run("add PMSCCR DESCRIPTION=adcart ORGID=ADORG SHIPTO=ADHOME");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("aduser"));
        AppInstance app = session.openApp("PMSCCRCART");
        app.getAppBean().getMboSet().setWhere("description = 'adcart'");
        app.getAppBean().reset();
        console.run("add SR DESCRIPTION=adline PMSCCRID=" + app.getAppBean().getMbo().getString("PMSCCRNUM"));
        DataBean dialog = app.addDataBean("addressfrompmsccr", new AddressFromPMSCCRBean(), "ADDRESSFROMPMSCCR");
        assertEquals("1 Home Road", dialog.getMbo().getString("ADDRESS1"));

        try
        {
            dialog.getMbo().setValue("ADDRESSCODE", "ADNOWHERE");
            assertTrue("an unknown address code was taken", false);
        }
        catch (MXException e)
        {
        }
        dialog.getMbo().setValue("ADDRESSCODE", "ADDESK");
        dialog.getMbo().setValue("DROPPOINT", "room 4");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "addressfrompmsccr", null, null, null, 0, session));
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("description = 'adcart'");
        assertEquals("ADDESK", carts.getMbo(0).getString("SHIPTO"));
        assertEquals("room 4", carts.getMbo(0).getString("DROPPOINT"));
    }
}
