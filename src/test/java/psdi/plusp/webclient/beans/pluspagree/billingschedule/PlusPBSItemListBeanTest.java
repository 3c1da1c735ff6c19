/*
 * Checks the reset of item prices on a billing schedule's item list. Console commands seed two
 * items and a price book that prices only PUMP7, and the book is approved. An agreement is then
 * built on screen with a schedule using that book and two item lines priced 10. After the reset is
 * agreed to and saved, PUMP7 takes the book's price while VALVE9 keeps its own. An agreement with
 * no schedule saves, and its reset is refused.
 */
package psdi.plusp.webclient.beans.pluspagree.billingschedule;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The billing schedule's item list of the agreements application (bsitemlist, under its schedule's items, as the registry places
 *  it): once the user agrees, each item line takes its item's recurring price from the schedule's approved price book, a line whose
 *  item the book lacks keeps its price; an agreement with no schedule saves, and has no line to reset. */
public class PlusPBSItemListBeanTest
{
    @Test
    public void resettingThePricesTakesThemFromThePriceBook() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add ITEM ITEMNUM=PUMP7 ITEMSETID=SET1", "add ITEM ITEMNUM=VALVE9 ITEMSETID=SET1",
                "add PLUSPPRICEBOOK PRICEBOOK=pbreset ORGID=eagle TYPE=ITEM"})
            c.run(line);
        // With (?s) the pattern spans every line and keeps only the digits after "added
        // PLUSPPRICEBOOK", which is the book's id for the commands that follow.
        String book = bytes.toString().replaceAll("(?s).*added PLUSPPRICEBOOK (\\d+).*", "$1");
        // The book line gives PUMP7 a recurring price of 40, and the book is approved before the
        // agreement's schedule refers to it. Both item lines start at 10, so a changed price can
        // only have come from the book.
        for (String line : new String[] {"add PLUSPPRICEBOOK " + book + " PLUSPPBLINE ITEMNUM=PUMP7 RECURRINGPRICE=40", "status PLUSPPRICEBOOK " + book + " APPR",
                "add PLUSPAGREEMENT AGREEMENT=agrreset ORGID=eagle CUSTOMER=c1", "add PLUSPAGREEMENT AGREEMENT=agrnone ORGID=eagle CUSTOMER=c1",
                "event PLUSPAGREE filterrows AGREEMENT=AGRRESET", "event PLUSPAGREE:billsched_table addrow", "event PLUSPAGREE:billsched_table setvalue SCHEDULE=RESET",
                "event PLUSPAGREE:bsitem setvalue PRICEBOOK=PBRESET", "event PLUSPAGREE:bsitem setvalue PRICEEFFDATE=AGREEMENT_START_DATE",
                "event PLUSPAGREE:bsitemlist addrow", "event PLUSPAGREE:bsitemlist setvalue ITEMNUM=PUMP7", "event PLUSPAGREE:bsitemlist setvalue UNITPRICE=10",
                "event PLUSPAGREE:bsitemlist addrow", "event PLUSPAGREE:bsitemlist setvalue ITEMNUM=VALVE9", "event PLUSPAGREE:bsitemlist setvalue UNITPRICE=10",
                "event PLUSPAGREE SAVE"})
            c.run(line);
        // The reset drops the setup output, so the tokens collected below come only from the reset
        // steps.
        bytes.reset();
        // setitemunitprice asks first and "answer yes" agrees. The save keeps the new prices.
        // AGRNONE is then changed and saved without a schedule, and its reset is refused.
        for (String line : new String[] {"event PLUSPAGREE:bsitemlist setitemunitprice", "answer yes", "event PLUSPAGREE SAVE",
                "event PLUSPAGREE filterrows AGREEMENT=AGRNONE", "event PLUSPAGREE setvalue \"DESCRIPTION=no schedule\"", "event PLUSPAGREE SAVE",
                "event PLUSPAGREE:bsitemlist setitemunitprice"})
            c.run(line);
        String said = "";
        // Every word#word token in the output is collected in order: the question asked, then the
        // refusal.
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\w+#\\w+").matcher(bytes.toString()); m.find(); )
            said += m.group() + " ";
        assertEquals("pluspagree#resetAllItemUnitPrices pluspagree#atLeastOneRowIsNeededToResetTheItemPrice ", said);

        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGRRESET'");
        // The path is the agreement's first schedule, then that schedule's first item, then the
        // item's lines.
        MboSetRemote lines = agreements.getMbo(0).getMboSet("PLUSPBILLSCHEDULE").getMbo(0).getMboSet("PLUSPBSITEM").getMbo(0).getMboSet("PLUSPBSITEMLIST");
        String prices = "";
        for (int i = 0; lines.getMbo(i) != null; i++)
            prices += lines.getMbo(i).getString("ITEMNUM") + " " + lines.getMbo(i).getString("UNITPRICE") + ";";
        // PUMP7 took the book's 40; VALVE9, which has no book line, kept 10.
        assertEquals("PUMP7 40.00;VALVE9 10.00;", prices);
    }
}
