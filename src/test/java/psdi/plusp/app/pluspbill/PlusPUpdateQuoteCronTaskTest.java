package psdi.plusp.app.pluspbill;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The quote crontask from the start: an agreement work order with a fixed quote is billed at the quoted price. */
public class PlusPUpdateQuoteCronTaskTest
{
    @Test
    public void aFixedQuoteBillsTheQuotedPrice() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPAGREEMENT=agq1 PLUSPQUOTETYPE=FIXED \"DESCRIPTION=Quoted repair\"");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("tester"));
        orders.setWhere("description = 'Quoted repair'");
        MboRemote wo = orders.getMbo(0);
        MboRemote quote = wo.getMboSet("QUOTE").add();
        quote.setValue("type", "QUOTE", 11L);
        quote.setValue("quotetype", "FIXED", 11L);
        quote.setValue("quotedprice", 500.0, 11L);
        orders.save();

        c.run("cron PLUSPUPDATEQUOTE");
        orders.reset();
        wo = orders.getMbo(0);
        assertEquals(bytes.toString(), 500.0, wo.getMboSet("QUOTE").getMbo(0).getDouble("billprice"), 0.0);
        assertEquals(500.0, wo.getMboSet("PLUSPWOPRICETOTALS").getMbo(0).getDouble("wospecialprice"), 0.0);
    }
}
