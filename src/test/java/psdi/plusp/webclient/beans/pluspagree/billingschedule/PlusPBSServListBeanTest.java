/*
 * Checks the service list under a billing schedule. Console commands seed two service items and an
 * approved price book that prices only SVCRESET1 at 40. Two agreements are then built on screen,
 * each with a schedule using that book and two lines priced 10, and saved. The reset runs on the
 * agreement current at that point, so the prices read back show which agreement changed and which
 * did not. An agreement with no schedule has its reset refused.
 */
package psdi.plusp.webclient.beans.pluspagree.billingschedule;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The billing schedule's service list of the agreements application (bsservlist, under its schedule's services, as the registry
 *  places it): its lines are saved with the agreement and read back under their schedule, and once the user agrees each takes its
 *  service's recurring price from the schedule's approved price book; an agreement with no schedule has no line to reset. */
public class PlusPBSServListBeanTest
{
    @Test
    public void serviceLinesAreSavedAndTheirPricesResetFromThePriceBook() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add ITEM ITEMNUM=SVCRESET1 ITEMSETID=SET1", "add ITEM ITEMNUM=SVCRESET2 ITEMSETID=SET1",
                "add PLUSPPRICEBOOK PRICEBOOK=pbsvreset ORGID=eagle TYPE=ITEM"})
            c.run(line);
        // This pattern keeps only the digits after "added PLUSPPRICEBOOK", across all lines of the
        // output; that is the book's id.
        String book = bytes.toString().replaceAll("(?s).*added PLUSPPRICEBOOK (\\d+).*", "$1");
        c.run("add PLUSPPRICEBOOK " + book + " PLUSPPBLINE ITEMNUM=SVCRESET1 RECURRINGPRICE=40");
        c.run("status PLUSPPRICEBOOK " + book + " APPR");
        // Each agreement gets its own schedule, named S plus the agreement, with SVCRESET1 and
        // SVCRESET2 both priced 10, and is saved.
        for (String agreement : new String[] {"AGRSV1", "AGRSV2"})
            for (String line : new String[] {"add PLUSPAGREEMENT AGREEMENT=" + agreement + " ORGID=eagle CUSTOMER=c1",
                    "event PLUSPAGREE filterrows AGREEMENT=" + agreement, "event PLUSPAGREE:billsched_table addrow",
                    "event PLUSPAGREE:billsched_table setvalue SCHEDULE=S" + agreement, "event PLUSPAGREE:bsserv setvalue PRICEBOOK=PBSVRESET",
                    "event PLUSPAGREE:bsserv setvalue PRICEEFFDATE=AGREEMENT_START_DATE", "event PLUSPAGREE:bsservlist addrow",
                    "event PLUSPAGREE:bsservlist setvalue ITEMNUM=SVCRESET1", "event PLUSPAGREE:bsservlist setvalue UNITPRICE=10",
                    "event PLUSPAGREE:bsservlist addrow", "event PLUSPAGREE:bsservlist setvalue ITEMNUM=SVCRESET2",
                    "event PLUSPAGREE:bsservlist setvalue UNITPRICE=10", "event PLUSPAGREE SAVE"})
                c.run(line);
        // The reset drops the setup output, so only the reset steps' message keys are collected.
        bytes.reset();
        // The first setserviceitemunitprice runs on AGRSV2, the last agreement filtered, and is
        // agreed to and saved. AGRSVNONE, with no schedule, then has its reset refused.
        for (String line : new String[] {"event PLUSPAGREE:bsservlist setserviceitemunitprice", "answer yes", "event PLUSPAGREE SAVE",
                "add PLUSPAGREEMENT AGREEMENT=agrsvnone ORGID=eagle CUSTOMER=c1", "event PLUSPAGREE filterrows AGREEMENT=AGRSVNONE",
                "event PLUSPAGREE:bsservlist setserviceitemunitprice"})
            c.run(line);
        String said = "";
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\w+#\\w+").matcher(bytes.toString()); m.find(); )
            said += m.group() + " ";
        // The first token is the question asked before the reset, and the second is the refusal
        // for the agreement with no schedule.
        assertEquals("pluspagree#resetAllServiceItemUnitPrices pluspagree#atLeastOneRowIsNeededToResetTheServicePr ", said);

        String prices = "";
        for (String agreement : new String[] {"AGRSV1", "AGRSV2"})
        {
            MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
            agreements.setWhere("agreement = '" + agreement + "'");
            // The path is the agreement's first schedule, then its first service, then the
            // service's lines.
            MboSetRemote lines = agreements.getMbo(0).getMboSet("PLUSPBILLSCHEDULE").getMbo(0).getMboSet("PLUSPBSSERV").getMbo(0).getMboSet("PLUSPBSSERVLIST");
            for (int i = 0; lines.getMbo(i) != null; i++)
                prices += lines.getMbo(i).getString("ITEMNUM") + " " + lines.getMbo(i).getString("UNITPRICE") + ";";
        }
        // AGRSV1's lines both keep 10, since its prices were never reset. On AGRSV2, SVCRESET1
        // took the book's 40 and SVCRESET2, absent from the book, kept 10.
        assertEquals("SVCRESET1 10.00;SVCRESET2 10.00;SVCRESET1 40.00;SVCRESET2 10.00;", prices);
    }
}
