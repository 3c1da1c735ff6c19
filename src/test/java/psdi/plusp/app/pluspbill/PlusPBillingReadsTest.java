/*
 * Billing jobs are driven through a text console: each test writes add, set, status, cron, event
 * and delete commands into its own console and checks the printed output and the stored records.
 * The console's output buffer is the shared state between steps. The id helper reads the record
 * number of the last "added" line from that buffer, so it must run before the buffer is reset and
 * before another record of the same object is added. The schedule helper builds a due agreement,
 * and the where helper reads the stored results back.
 */
package psdi.plusp.app.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The billing jobs typed into the start that read a reading's location and asset, an asset's location, a scheduled use
 *  line's fields, a batch's financial period, the hand-made service orders the bills screen copies and the work order a request's material issue is issued to. */
public class PlusPBillingReadsTest
{
    /** a reading at a location and one of an asset each make a sales order with the charge account of what it is of, once */
    @Test
    public void usageReadingsAtALocationAndOfAnAssetMakeTheirSalesOrders() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The print stream flushes on every write, so the buffer already holds a command's output
        // when the next line reads it; the buffer's text also serves as each assertion's failure
        // message.
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The location and the asset carry different charge accounts (acctloc and acctast), so the
        // order check below can tell which one each sales order took.
        c.run("add LOCATIONS LOCATION=usloc1 SITEID=bedford ORGID=eagle PLUSPCUSTCHACCT=acctloc");
        c.run("add ASSET ASSETNUM=usast1 SITEID=bedford ORGID=eagle PLUSPCUSTCHACCT=acctast");
        c.run("add PLUSPUSAGEMETER USAGEMETER=uskwh ORGID=eagle UNITOFMEASURE=KWH");
        // This creates customer cagusage and agreement agusage with schedule magusage, due since
        // yesterday; only the schedule's id comes back.
        String schedule = schedule(c, bytes, "agusage");
        c.run("add PLUSPBILLSCHEDULE " + schedule + " PLUSPBSACTUSE USAGEMETER=uskwh UNITOFMEASURE=KWH UNITPRICE=2");
        // No agreement has been added since the helper ran, so the last added PLUSPAGREEMENT in
        // the buffer is agusage.
        c.run("status PLUSPAGREEMENT " + id(bytes, "PLUSPAGREEMENT") + " APPR");
        String[] readings = new String[2];
        for (int i = 0; i < 2; i++)
        {
            // Both readings are dated yesterday; the first is at usloc1 with 120 units, and the
            // second is of usast1 with 30 units.
            c.run("add PLUSPACTUALUSAGE ORGID=eagle USAGEMETER=uskwh USAGEDATE=" + LocalDate.now().minusDays(1) + " SITEID=bedford "
                    + (i == 0 ? "LOCATION=usloc1 USAGEUNITS=120" : "ASSETNUM=usast1 USAGEUNITS=30"));
            readings[i] = id(bytes, "PLUSPACTUALUSAGE");
            // The customer is set in a separate command after the add, using the id of the reading
            // just added.
            c.run("set PLUSPACTUALUSAGE " + readings[i] + " CUSTOMER=cagusage");
        }
        c.run("cron PLUSPBILLGEN");
        // A second run on the same day must not add a batch; the count of one below checks this.
        c.run("cron PLUSPBILLGEN");
        assertEquals(bytes.toString(), 1, where("PLUSPBILLBATCH", "agreement = 'AGUSAGE'").count());
        MboSetRemote orders = where("PLUSPSALESORDER", "agreement = 'AGUSAGE'");
        // The trailing ",digits,digits" is stripped from each description, leaving the meter and
        // the location or asset; each order's charge account must match what its reading is of.
        assertEquals(bytes.toString(), "USKWH,USLOC1 acctloc USKWH,USAST1 acctast", orders.getMbo(0).getString("description").replaceAll(",\\d+,\\d+$", "") + " "
                + orders.getMbo(0).getString("pluspcustchacct") + " " + orders.getMbo(1).getString("description").replaceAll(",\\d+,\\d+$", "") + " "
                + orders.getMbo(1).getString("pluspcustchacct"));
        // The price is 2 per unit: 120 × 2 + 30 × 2 = 300.
        assertEquals(300, where("PLUSPGBTRANS", "agreement = 'AGUSAGE'").sum("lineprice"), 0);
        // Both readings now carry the batch that billed them.
        assertEquals(2, where("PLUSPACTUALUSAGE", "customer = 'CAGUSAGE' and billbatch is not null").count());
        // The buffer is cleared so the check below sees only the delete's output.
        bytes.reset();
        c.run("delete PLUSPACTUALUSAGE " + readings[0]);
        // A reading that has been billed cannot be deleted.
        assertTrue(bytes.toString(), bytes.toString().contains("error access#nodelete [PLUSPACTUALUSAGE]"));
    }

    /** a reading of an asset or location its site lacks is refused as the host's asset and location fields refuse it, so the
     *  billing run bills the readings it holds */
    @Test
    public void aReadingOfAnUnknownAssetOrLocationIsRefusedAndTheRunBillsTheOthers() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Neither record has a charge account; only their existence at site bedford matters here.
        c.run("add LOCATIONS LOCATION=usloc9 SITEID=bedford ORGID=eagle");
        c.run("add ASSET ASSETNUM=usast9 SITEID=bedford ORGID=eagle");
        c.run("add PLUSPUSAGEMETER USAGEMETER=uskwh9 ORGID=eagle UNITOFMEASURE=KWH");
        String schedule = schedule(c, bytes, "agunk");
        c.run("add PLUSPBILLSCHEDULE " + schedule + " PLUSPBSACTUSE USAGEMETER=uskwh9 UNITOFMEASURE=KWH UNITPRICE=2");
        c.run("status PLUSPAGREEMENT " + id(bytes, "PLUSPAGREEMENT") + " APPR");
        // The list holds two readings of records that exist and two of records that do not.
        for (String of : new String[] {"ASSETNUM=usast9", "LOCATION=usloc9", "ASSETNUM=NOSUCH", "LOCATION=NOLOC"})
        {
            // The buffer is cleared on each pass so that the "added" check and the id lookup see
            // only this add's output.
            bytes.reset();
            c.run("add PLUSPACTUALUSAGE ORGID=eagle USAGEMETER=uskwh9 USAGEDATE=" + LocalDate.now().minusDays(1) + " SITEID=bedford USAGEUNITS=10 " + of);
            if (bytes.toString().contains("added"))
                c.run("set PLUSPACTUALUSAGE " + id(bytes, "PLUSPACTUALUSAGE") + " CUSTOMER=cagunk");
            else
                assertTrue(bytes.toString(), bytes.toString().contains("error system#notvalid [" + of.replaceAll(".*=", "") + ", " + of.replaceAll("=.*", "") + "]"));
        }
        bytes.reset();
        c.run("cron PLUSPBILLGEN");
        // The trimmed output must be exactly the run's own line, so billing the accepted readings
        // prints no error.
        assertEquals(bytes.toString(), "ran PLUSPBILLGEN", bytes.toString().trim());
        assertEquals(2, where("PLUSPACTUALUSAGE", "customer = 'CAGUNK' and billbatch is not null").count());
        // Two accepted readings of 10 units at a price of 2 each give 2 × 10 × 2 = 40.
        assertEquals(40, where("PLUSPGBTRANS", "agreement = 'AGUNK'").sum("lineprice"), 0);
    }

    /** an asset line bills each asset at its location, whose charge account the order takes; a scheduled use line bills its
     *  quantity at its price at its location, of a fee's type */
    @Test
    public void assetAndScheduledUseLinesBillAtTheirLocations() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        String schedule = schedule(c, bytes, "agasl");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BSPRINTER");
        for (int i = 1; i <= 2; i++)
        {
            // Each location gets its own charge account (acctloc1, acctloc2), while both assets
            // share acctast; the order check expects the location's account.
            c.run("add LOCATIONS LOCATION=bsloc" + i + "p SITEID=bedford ORGID=eagle PLUSPCUSTCHACCT=acctloc" + i);
            c.run("add ASSET ASSETNUM=bsprn" + i + " SITEID=bedford ORGID=eagle LOCATION=bsloc" + i + "p CLASSSTRUCTUREID=BSPRINTER PLUSPCUSTOMER=cagasl STATUS=OPERATING PLUSPCUSTCHACCT=acctast");
        }
        c.run("add PLUSPBILLSCHEDULE " + schedule + " PLUSPBSASSET LINENUMBER=1 CLASSSTRUCTUREID=BSPRINTER");
        // The asset line just added is the last PLUSPBSASSET in the buffer, and its single range
        // prices each asset at 40.
        c.run("add PLUSPBSASSET " + id(bytes, "PLUSPBSASSET") + " PLUSPBSASSETRANGE UNITPRICE=40");
        // The quotes keep "DESCRIPTION=Printer rental" together as one argument despite its space.
        c.run("add PLUSPBILLSCHEDULE " + schedule + " PLUSPBSSCHEDUSE TYPE=USAGE \"DESCRIPTION=Printer rental\" QUANTITY=2 UNITOFMEASURE=EA UNITPRICE=15 AMOUNT=30 SITEID=bedford LOCATION=bsloc1p");
        c.run("add PLUSPBILLSCHEDULE " + schedule + " PLUSPBSSCHEDUSE TYPE=SCHEDULED"); // not a fee's type
        assertTrue(bytes.toString(), bytes.toString().contains("error system#notvalid [SCHEDULED, TYPE]"));
        c.run("add PLUSPBILLSCHEDULE " + schedule + " PLUSPBSSCHEDUSE TYPE=USAGE \"DESCRIPTION=Toner refill\" QUANTITY=3 UNITOFMEASURE=EA UNITPRICE=5 AMOUNT=15 SITEID=bedford LOCATION=bsloc2p");
        c.run("status PLUSPAGREEMENT " + id(bytes, "PLUSPAGREEMENT") + " APPR");
        c.run("cron PLUSPBILLGEN");
        // Only orders with an asset number are read here, which leaves out the scheduled use
        // orders.
        MboSetRemote orders = where("PLUSPSALESORDER", "agreement = 'AGASL' and assetnum is not null");
        assertEquals(bytes.toString(), 2, orders.count());
        for (int i = 0; i < 2; i++)
            assertEquals("BSLOC" + (i + 1) + "P acctloc" + (i + 1), orders.getMbo(i).getString("location") + " " + orders.getMbo(i).getString("pluspcustchacct"));
        MboSetRemote fees = where("PLUSPGBTRANS", "agreement = 'AGASL' and description is not null");
        // Amounts print with two decimals: 2 × 15.00 = 30.00 and 3 × 5.00 = 15.00, each at site
        // BEDFORD.
        assertEquals(bytes.toString(), "Printer rental 2.00 15.00 30.00 BEDFORD Toner refill 3.00 5.00 15.00 BEDFORD", fees.getMbo(0).getString("description") + " "
                + fees.getMbo(0).getString("quantity") + " " + fees.getMbo(0).getString("unitprice") + " " + fees.getMbo(0).getString("lineprice") + " "
                + fees.getMbo(0).getString("siteid") + " " + fees.getMbo(1).getString("description") + " " + fees.getMbo(1).getString("quantity") + " "
                + fees.getMbo(1).getString("unitprice") + " " + fees.getMbo(1).getString("lineprice") + " " + fees.getMbo(1).getString("siteid"));
        assertEquals("BSLOC2P", where("PLUSPSALESORDER", "agreement = 'AGASL' and description = 'Toner refill'").getMbo(0).getString("location"));
    }

    /** a batch that selects a financial period bills a work order's labor of an earlier period and leaves a later one's (an
     *  organization of its own: its periods end before today, which other tests' organizations would then lie in none of) */
    @Test
    public void aBatchOfAFinancialPeriodBillsTheLaborOfItsPeriodsEnd() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // This builds BRP00 (2025-12-01 to 2026-01-01), BRP01 (2026-01-01 to 2026-02-01) and BRP02
        // (2026-02-01 to 2026-03-01).
        for (int month = 0; month < 3; month++)
            c.run("add FINANCIALPERIODS FINANCIALPERIOD=BRP0" + month + " ORGID=brporg PERIODSTART=" + LocalDate.of(2025, 12, 1).plusMonths(month)
                    + " PERIODEND=" + LocalDate.of(2026, 1, 1).plusMonths(month));
        c.run("add PLUSPCUSTOMER CUSTOMER=cbrp STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agbrp ORGID=brporg CUSTOMER=cbrp");
        String agreement = id(bytes, "PLUSPAGREEMENT");
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=agbrp OBJECTNAME=WORKORDER MUINTERNALLABOR=10");
        // The price schedule's id is taken from its "added PLUSPPRICESCHED" line with the same
        // pattern the id helper uses.
        c.run("set PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " BILLAPPROVEDWORK=1");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        c.run("add WORKORDER WONUM=BRP1 SITEID=bedford ORGID=brporg PLUSPCUSTOMER=cbrp PLUSPAGREEMENT=agbrp PLUSPPRICESCHED=agbrp PLUSPREVNUM=0 PLUSPBILLAPPROVED=1");
        String wo = id(bytes, "WORKORDER");
        c.run("status WORKORDER " + wo + " APPR");
        // There are two labor lines: 100 in BRP00, before the batch's period, and 50 in BRP02,
        // after it.
        c.run("add WORKORDER " + wo + " LABTRANS CRAFT=ELEC REGULARHRS=2 LINECOST=100 STARTDATE=2025-12-05 FINANCIALPERIOD=BRP00 GENAPPRSERVRECEIPT=1");
        c.run("add WORKORDER " + wo + " LABTRANS CRAFT=ELEC REGULARHRS=1 LINECOST=50 STARTDATE=2026-02-05 FINANCIALPERIOD=BRP02 GENAPPRSERVRECEIPT=1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bbrp ORGID=brporg CUSTOMER=cbrp REVISIONNUM=0 AGREEMENT=agbrp BILLENDDATE=2099-01-31 SELECTFINPERIOD=1");
        // A batch that selects a financial period but names none is refused.
        assertTrue(bytes.toString(), bytes.toString().contains("error system#null [PLUSPBILLBATCH, FINANCIALPERIOD]"));
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bbrp ORGID=brporg CUSTOMER=cbrp REVISIONNUM=0 AGREEMENT=agbrp BILLENDDATE=2099-01-31 SELECTFINPERIOD=1 FINANCIALPERIOD=BRP01");
        // In order, these steps filter the bills screen to the batch, open its line selection,
        // select all work orders, copy them and save.
        for (String line : new String[] {"event PLUSPBILL filterrows BILLBATCHNUM=BBRP", "event PLUSPBILL sel", "event PLUSPBILL:sel setvalue ALLWO=1",
                "event PLUSPBILL:sel copyWOs", "event PLUSPBILL SAVE"})
            c.run(line);
        MboSetRemote lines = where("PLUSPBILLBATCH", "billbatchnum = 'BBRP'").getMbo(0).getMboSet("PLUSPBILLBATCH_BILLLINE");
        assertEquals(bytes.toString(), 1, lines.count());
        // The result 110.00 is December's 100 raised by the schedule's 10, as in 100 + 10% = 110;
        // February's 50 is not billed.
        assertEquals("110.00", lines.getMbo(0).getString("laborbilled"));
        // The February labor stays waiting to be billed, still in BRP02.
        assertEquals("BRP02", where("PLUSPTOBEBILLEDTR", "wonum = 'BRP1'").getMbo(0).getString("financialperiod"));
    }

    /** a material issue on a request, issued to a work order under an agreement, is priced by the work order's schedule; one
     *  issued to none keeps its cost */
    @Test
    public void aRequestsMaterialIssueIsPricedByItsWorkOrder() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=cbrmu STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agbrmu ORGID=eagle CUSTOMER=cbrmu");
        String agreement = id(bytes, "PLUSPAGREEMENT");
        // The schedule's material setting of 25 is what the priced issue below reflects.
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=psbrmu OBJECTNAME=WORKORDER CALCMATERIALS=25");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        c.run("add WORKORDER WONUM=BRMU1 SITEID=bedford ORGID=eagle PLUSPCUSTOMER=cbrmu PLUSPAGREEMENT=agbrmu PLUSPPRICESCHED=psbrmu PLUSPREVNUM=0");
        c.run("add SR \"DESCRIPTION=Printer jams\" SITEID=bedford");
        c.run("add SR " + id(bytes, "SR") + " MATUSETRANS ITEMNUM=brtoner REFWO=BRMU1 TOSITEID=bedford LINECOST=10");
        c.run("add SR \"DESCRIPTION=Screen flickers\" SITEID=bedford");
        c.run("add SR " + id(bytes, "SR") + " MATUSETRANS ITEMNUM=brcable LINECOST=4");
        MboSetRemote toner = where("MATUSETRANS", "itemnum = 'BRTONER'");
        // The issue costs 10 and its line price is 12.50, matching 10 + 25%; it takes the work
        // order's agreement.
        assertEquals(bytes.toString(), "12.50 AGBRMU", toner.getMbo(0).getString("plusplineprice") + " " + toner.getMbo(0).getString("pluspagreement"));
        MboSetRemote cable = where("MATUSETRANS", "itemnum = 'BRCABLE'");
        // The issue with no work order keeps its cost of 4.00 and gets no line price.
        assertEquals(bytes.toString(), "4.00 true", cable.getMbo(0).getString("linecost") + " " + cable.getMbo(0).isNull("plusplineprice"));
    }

    /** two service orders made by hand, each with a fee and closed, get a waiting line each from the bills screen's line selection,
     *  once its filter names all orders (a hand-made order is not one a billing schedule added, ADDEDBYBILLSCHED 0) */
    @Test
    public void handMadeServiceOrdersGetTheirLines() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=cbrso STATUS=ACTIVE CURRENCYCODE=USD");
        c.run("add PLUSPAGREEMENT AGREEMENT=agbrso ORGID=eagle CUSTOMER=cbrso");
        String agreement = id(bytes, "PLUSPAGREEMENT");
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=psbrso OBJECTNAME=PLUSPSALESORDER");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        for (String fee : new String[] {"75", "40"})
        {
            // Each pass adds one order, and the id lookup below reads back the order just added.
            c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=cbrso AGREEMENT=agbrso REVNUM=0");
            String order = id(bytes, "PLUSPSALESORDER");
            c.run("add PLUSPSALESORDER " + order + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=" + fee);
            // The order moves through approved, then complete, then closed, one status command at
            // a time.
            for (String status : new String[] {"APPROVED", "COMPLETE", "CLOSE"})
                c.run("status PLUSPSALESORDER " + order + " " + status);
        }
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bbrso ORGID=eagle CUSTOMER=cbrso REVISIONNUM=0 AGREEMENT=agbrso BILLENDDATE=2099-01-31");
        for (String line : new String[] {"event PLUSPBILL filterrows BILLBATCHNUM=BBRSO", "event PLUSPBILL sel", "event PLUSPBILL:sel copySalesOrders"})
            c.run(line);
        // Copying orders with no order option chosen is refused with this message.
        assertTrue(bytes.toString(), bytes.toString().contains("pluspbill#billLineOrderOptionsIsRequired"));
        for (String line : new String[] {"event PLUSPBILL:sel setvalue ALLSO=1", "event PLUSPBILL:sel copySalesOrders", "event PLUSPBILL SAVE"})
            c.run(line);
        MboSetRemote lines = where("PLUSPBILLBATCH", "billbatchnum = 'BBRSO'").getMbo(0).getMboSet("PLUSPBILLBATCH_BILLLINE");
        // Sorting by line number fixes which line is getMbo(0), so the first line is expected to
        // carry 75 and the second 40.
        lines.setOrderBy("linenum");
        assertEquals(bytes.toString(), 2, lines.count());
        assertEquals("WAPPR 75.00 WAPPR 40.00", lines.getMbo(0).getString("status") + " " + lines.getMbo(0).getString("agreedprice") + " "
                + lines.getMbo(1).getString("status") + " " + lines.getMbo(1).getString("agreedprice"));
    }

    /** an agreement of that number (its customer c and the number) with a monthly schedule due since yesterday, typed into the start: the schedule's id */
    private static String schedule(Console c, ByteArrayOutputStream bytes, String agreement) throws Exception
    {
        c.run("add PLUSPCUSTOMER CUSTOMER=c" + agreement + " CURRENCYCODE=USD");
        c.run("add PLUSPAGREEMENT AGREEMENT=" + agreement + " ORGID=eagle CUSTOMER=c" + agreement);
        // The next bill date is yesterday, which makes the schedule due, and the final bill date
        // is 300 days out.
        c.run("add PLUSPAGREEMENT " + id(bytes, "PLUSPAGREEMENT") + " PLUSPBILLSCHEDULE SCHEDULE=m" + agreement + " TERM=12 NEXTBILLDATE="
                + LocalDate.now().minusDays(1) + " FINALBILLDATE=" + LocalDate.now().plusDays(300));
        return id(bytes, "PLUSPBILLSCHEDULE");
    }

    /** the id of the record of that object the start added last */
    private static String id(ByteArrayOutputStream bytes, String object)
    {
        // The greedy leading ".*" makes the last matching line win. If the object has no "added"
        // line, replaceAll changes nothing and the whole buffer comes back.
        return bytes.toString().replaceAll("(?s).*added " + object + " (\\d+).*", "$1");
    }

    private static MboSetRemote where(String object, String where) throws Exception
    {
        // The set is opened with no user info; the filter is applied before any count or getMbo
        // call reads it.
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set;
    }
}
