/*
 * Drives the quote crontask and the not-to-exceed quote rule against work orders created through
 * the console. Each test adds an agreement work order and a QUOTE row on it with a quoted price of
 * 500, then saves. One test runs the crontask by a console line; the other calls
 * PlusPWorkorderUtil.applyWOQuote directly. The work order is reloaded by reset before the quote's
 * bill price, the actual fee's bill price and the PLUSPWOPRICETOTALS special price are read.
 */
package psdi.plusp.app.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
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
        // The console line gives no WONUM, so the work order is found by its description, which
        // has to be unique among the work orders the tester sees.
        orders.setWhere("description = 'Quoted repair'");
        MboRemote wo = orders.getMbo(0);
        MboRemote quote = wo.getMboSet("QUOTE").add();
        quote.setValue("type", "QUOTE", 11L);
        quote.setValue("quotetype", "FIXED", 11L);
        quote.setValue("quotedprice", 500.0, 11L);
        // Saving stores the quote before the crontask is started by the console line below.
        orders.save();

        c.run("cron PLUSPQUOTECRONTASK");
        // reset drops the rows already fetched, so getMbo(0) refetches the work order with the
        // values the task wrote.
        orders.reset();
        wo = orders.getMbo(0);
        // The console output is the assertion message, so a failing run shows what the task
        // printed.
        assertEquals(bytes.toString(), 500.0, wo.getMboSet("QUOTE").getMbo(0).getDouble("billprice"), 0.0);
        assertEquals(500.0, wo.getMboSet("PLUSPWOPRICETOTALS").getMbo(0).getDouble("wospecialprice"), 0.0);
        // the task writes its last state into its own definition
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("CRONTASKDEF", null);
        definitions.setWhere("crontaskname = 'PLUSPQUOTECRONTASK'");
        assertTrue(definitions.getMbo(0).getString("description").contains("ProcessStopped"));
    }

    /** A not-to-exceed quote (the rule the crontask applies): fees over the quoted price are billed at the quote, fees under it at their own prices. */
    @Test
    public void aNotToExceedQuoteCapsTheFeesAtTheQuotedPrice() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // Each case is {fee line price, expected quote bill price and total special price,
        // expected fee bill price}. With 620 over the 500 quote, the quote bills 500 and the fee
        // 0. With 430 under it, the quote bills 0 and the fee keeps its own 430.
        double[][] cases = {{620.0, 500.0, 0.0}, {430.0, 0.0, 430.0}};
        for (int i = 0; i < cases.length; i++)
        {
            String description = "NTE repair " + i;
            // The loop index in the description keeps the two passes' work orders apart for the
            // lookup by description.
            c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPAGREEMENT=agq2 PLUSPQUOTETYPE=NTE \"DESCRIPTION=" + description + "\"");
            MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("tester"));
            orders.setWhere("description = '" + description + "'");
            MboRemote wo = orders.getMbo(0);
            MboRemote quote = wo.getMboSet("QUOTE").add();
            quote.setValue("type", "QUOTE", 11L);
            quote.setValue("quotetype", "NTE", 11L);
            quote.setValue("quotedprice", 500.0, 11L);
            orders.save();
            MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", MXServer.getMXServer().getUserInfo("tester"));
            MboRemote fee = fees.add();
            // The fee is attached to the work order by wonum and site in a set of its own, and
            // that set is saved before the quote is applied.
            fee.setValue("wonum", wo.getString("wonum"), 11L);
            fee.setValue("siteid", "BEDFORD", 11L);
            fee.setValue("type", "ACTUAL", 11L);
            fee.setValue("lineprice", cases[i][0], 11L);
            fees.save();

            orders.reset();
            wo = orders.getMbo(0);
            // applyWOQuote runs on the work order refetched after reset, so that it reads the fee
            // saved above.
            PlusPWorkorderUtil.applyWOQuote(wo);
            assertEquals(cases[i][1], wo.getMboSet("QUOTE").getMbo(0).getDouble("billprice"), 0.0);
            assertEquals(cases[i][2], wo.getMboSet("PLUSPSHOWACTUALFEECHARGE").getMbo(0).getDouble("billprice"), 0.0);
            assertEquals(cases[i][1], wo.getMboSet("PLUSPWOPRICETOTALS").getMbo(0).getDouble("wospecialprice"), 0.0);
        }
    }
}
