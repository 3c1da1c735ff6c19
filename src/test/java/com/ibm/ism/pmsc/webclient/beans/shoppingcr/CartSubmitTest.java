package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * The self-service cart: the user gets a draft cart; submitted empty it is refused, else its prices follow the price
 * book first, then its requests become new with their totals.
 */
public class CartSubmitTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set;
    }

    /** the user opens the cart in a session of the screens and submits it */
    private static SessionContext submit() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("cartsubmitter"));
        AppInstance app = session.openApp("SRMSSSHOPCART");
        app.addDataBean("pmscreqlines_table", new DataBean(), "SR");
        app.addDataBean("pmscreqlines_tableprice", new DataBean(), "SR");
        WebClientRuntime.sendEvent(new WebClientEvent("srmssSubmit", "srmssshopcart", null, session));
        return session;
    }

    @Test
    public void anEmptyCartIsRefusedAndACartsRequestsBecomeNewWithTheirTotals() throws Exception
    {
        Console console = new Console("cartsubmitter", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=CARTSUBMITTER");
        console.run("add PMSCOFFERING ITEMNUM=SUBOFF ITEMSETID=SET1 DESCRIPTION=Phone");
        String messages = submit().getMessages().toString();
        assertTrue(messages, messages.contains("submitPMSCMRLinenoItem"));

        String cart = set("PMSCCR", "requestedby = 'CARTSUBMITTER'").getMbo(0).getString("PMSCCRNUM");
        console.run("add PLUSPPRICEBOOK PRICEBOOK=SUBPB REVISION=1 ORGID=O1 STATUS=APPR");
        console.run("add PLUSPPBLINE PRICEBOOK=SUBPB REVISION=1 ORGID=O1 ITEMNUM=SUBOFF ITEMSETID=SET1 RECURRINGPRICE=0 ONETIMEPRICE=4");
        console.run("add SR PMSCCRID=" + cart + " PMSCITEMNUM=SUBOFF PMSCITEMSETID=SET1 STATUS=DRAFT PMSCQUANTITY=3 DESCRIPTION=subsr");
        messages = submit().getMessages().toString();
        assertTrue(messages, messages.contains("pmscOfferingPriceChanged"));
        assertEquals(4, set("SR", "description = 'subsr'").getMbo(0).getDouble("PMSCONETIMEPRICE"), 0.001);

        messages = submit().getMessages().toString();
        assertTrue(messages, messages.contains("srmssCrSubmit"));
        MboRemote request = set("SR", "description = 'subsr'").getMbo(0);
        assertEquals("NEW", request.getString("STATUS"));
        assertEquals(12, request.getDouble("PMSCTOTALONETIMEPRICE"), 0.001);
        assertFalse(set("PMSCCR", "pmsccrnum = '" + cart + "'").getMbo(0).isNull("REQUESTEDDATE"));
    }
}
