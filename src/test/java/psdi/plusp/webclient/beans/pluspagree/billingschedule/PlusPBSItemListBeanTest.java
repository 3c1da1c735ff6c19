package psdi.plusp.webclient.beans.pluspagree.billingschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.controller.SessionContext;

/** The billing schedule's item list dialog of the agreements application: once the user agrees, each item line takes its item's recurring price from the schedule's approved price book; a line whose item the book lacks keeps its price. */
public class PlusPBSItemListBeanTest
{
    @Test
    public void resettingThePricesTakesThemFromThePriceBook() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPPRICEBOOK PRICEBOOK=pbreset ORGID=eagle TYPE=ITEM");
        MboSetRemote books = MXServer.getMXServer().getMboSet("PLUSPPRICEBOOK", MXServer.getMXServer().getUserInfo("tester"));
        books.setWhere("pricebook = 'PBRESET'");
        PlusPPriceBookRemote book = (PlusPPriceBookRemote) books.getMbo(0);
        MboRemote bookLine = book.getMboSet("PLUSPPBLINE").add();
        bookLine.setValue("itemnum", "PUMP7");
        bookLine.setValue("recurringprice", 40.0);
        book.changeStatus("APPR", null, "approved");
        books.save();

        c.run("add PLUSPAGREEMENT AGREEMENT=agrreset ORGID=eagle CUSTOMER=c1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPAGREE");
        app.getAppBean().setUserWhere("agreement = 'AGRRESET'");
        app.getAppBean().reset();
        MboRemote schedule = app.getAppBean().getMbo().getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "RESET");
        MboRemote items = schedule.getMboSet("PLUSPBSITEM").getMbo(0); // the item list a new schedule makes
        items.setValue("pricebook", "PBRESET");
        items.setValue("priceeffdate", "AGREEMENT_START_DATE");
        MboSetRemote lines = items.getMboSet("PLUSPBSITEMLIST");
        String[] itemnums = {"PUMP7", "VALVE9"};
        for (String itemnum : itemnums)
        {
            MboRemote line = lines.add();
            line.setValue("itemnum", itemnum, 11L);
            line.setValue("unitprice", 10.0);
        }
        app.getAppBean().getMboSet().save();

        DataBean list = app.getDataBean("bsitemlist"); // the schedule's item list the registry places

        WebClientEvent ask = new WebClientEvent("setitemunitprice", "bsitemlist", null, session);
        WebClientRuntime.sendEvent(ask);
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("resetAllItemUnitPrices"));
        session.getMessages().clear();
        WebClientEvent yes = new WebClientEvent("setitemunitprice", "bsitemlist", null, session);
        yes.setMessageReturn(MXApplicationYesNoCancelException.YES);
        WebClientRuntime.sendEvent(yes);
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        assertEquals(40.0, list.getMbo(0).getDouble("unitprice"), 0.0);
        assertEquals(10.0, list.getMbo(1).getDouble("unitprice"), 0.0);
    }
}
