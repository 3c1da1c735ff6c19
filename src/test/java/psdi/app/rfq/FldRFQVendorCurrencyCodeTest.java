/*
 * Uses a Console to set up organization RFQORG with base currency EUR, a USD to EUR rate, and
 * quotation vendors with one line each. It then changes each vendor's CURRENCYCODE and reads that
 * RFQ's quotation line through MXServer to check the base amounts. run returns only the trimmed
 * output of a single command.
 */
package psdi.app.rfq;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A quotation vendor's currency from the start: its quotation lines take base costs and taxes at the rate of the exchange date. */
public class FldRFQVendorCurrencyCodeTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public FldRFQVendorCurrencyCodeTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    /**
     * Returns the first quotation line of the RFQ number, or null if there is none; each RFQ here
     * has a single line.
     */
    private static MboRemote line(String rfq) throws Exception
    {
        MboSetRemote lines = MXServer.getMXServer().getMboSet("QUOTATIONLINE", null);
        lines.setWhere("rfqnum = '" + rfq + "'");
        return lines.getMbo(0);
    }

    @Test
    public void theLinesTakeTheRateOfTheExchangeDateOrTheBaseCurrencyToday() throws Exception
    {
        run("add ORGANIZATION ORGID=RFQORG BASECURRENCY1=EUR");
        // The 0.5 rate is active from 2020-01-01, so it is in force on the first vendor's exchange
        // date of 2024-03-01.
        run("add EXCHANGE CURRENCYCODE=USD CURRENCYCODETO=EUR ORGID=RFQORG EXCHANGERATE=0.5 \"ACTIVEDATE=2020-01-01 00:00:00\"");
        String vendor = run("add RFQVENDOR RFQNUM=TSDQ1 VENDOR=ACME SITEID=TSDSITE ORGID=RFQORG EXCHANGEDATE=2024-03-01");
        run("add QUOTATIONLINE RFQNUM=TSDQ1 VENDOR=ACME SITEID=TSDSITE UNITCOST=10 LINECOST=30 TAX1=3");
        // The vendor's id is the last token of its add reply; the set must answer "saved
        // RFQVENDOR" followed by an id.
        assertEquals("saved RFQVENDOR", run("set RFQVENDOR " + vendor.substring(vendor.lastIndexOf(' ') + 1) + " CURRENCYCODE=USD").replaceAll(" \\d+$", ""));
        MboRemote line = line("TSDQ1");
        // Base amounts are the line's amounts times 0.5: unit cost 10 gives 5, line cost 30 gives
        // 15, and tax 3 gives 1.5.
        assertEquals(5, line.getDouble("BASEUNITCOST"), 0);
        assertEquals(15, line.getDouble("BASELINECOST"), 0);
        assertEquals(1.5, line.getDouble("BASETAX1"), 0);
        assertEquals("USD", line.getString("CURRENCYCODE"));

        // The second vendor is given no exchange date.
        vendor = run("add RFQVENDOR RFQNUM=TSDQ2 VENDOR=ACME SITEID=TSDSITE ORGID=RFQORG");
        run("add QUOTATIONLINE RFQNUM=TSDQ2 VENDOR=ACME SITEID=TSDSITE UNITCOST=10 LINECOST=30 BASEUNITCOST=9");
        run("set RFQVENDOR " + vendor.substring(vendor.lastIndexOf(' ') + 1) + " CURRENCYCODE=EUR");
        line = line("TSDQ2");
        // With the vendor in the base currency itself, the given BASEUNITCOST of 9 is replaced by
        // the unit cost of 10, and the line cost of 30 carries over unchanged.
        assertEquals(10, line.getDouble("BASEUNITCOST"), 0);
        assertEquals(30, line.getDouble("BASELINECOST"), 0);
    }
}
