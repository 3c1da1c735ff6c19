/*
 * Sets up an approved price book, an agreement whose price schedule carries markups, and a
 * customer through the console. It then adds a work order and gives it that agreement, schedule
 * and revision. Planned material, tool and service lines are then added on the order and their
 * prices read back before any save. The list price comes from the book line, and the line price is
 * the line cost raised by the schedule's markup for that line kind.
 */
package psdi.plusp.app.workorder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A work order's planned material, tool and service take their item's list price from the approved price book and their line price from the work order's price schedule; a material's line cost is its unit cost times its quantity, whichever is set last. */
public class PlusPWPMaterialTest
{
    @Test
    public void plannedLinesArePricedByTheWorkOrderSchedule() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPPRICEBOOK PRICEBOOK=pbwp ORGID=eagle TYPE=ITEM");
        MboSetRemote books = MXServer.getMXServer().getMboSet("PLUSPPRICEBOOK", MXServer.getMXServer().getUserInfo("tester"));
        books.setWhere("pricebook = 'PBWP'");
        MboRemote bookLine = books.getMbo(0).getMboSet("PLUSPPBLINE").add();
        bookLine.setValue("itemnum", "PAINT5");
        // The book line is added before approval, and the status change and save follow.
        bookLine.setValue("listprice", 12.0);
        ((StatefulMboRemote) books.getMbo(0)).changeStatus("APPR", null, "approved");
        books.save();

        c.run("add PLUSPAGREEMENT AGREEMENT=agrwp ORGID=eagle CUSTOMER=c1");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGRWP'");
        MboRemote agreement = agreements.getMbo(0);
        MboRemote schedule = agreement.getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PSWP");
        // Markups of 10 for materials and 50 for tools: a cost of 40 becomes 44 as material and 60
        // as tool.
        schedule.setValue("calcmaterials", 10.0);
        schedule.setValue("calctools", 50.0);
        agreements.save();

        c.run("add PLUSPCUSTOMER CUSTOMER=c1 STATUS=ACTIVE"); // the work order's customer field takes a known customer

        c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c1");
        // The id is taken from anywhere in the output, since other console lines came before it.
        String id = bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("tester"));
        wos.setWhere("workorderid = " + id);
        MboRemote wo = wos.getMbo(0);
        wo.setValue("pluspagreement", "AGRWP", 11L);
        wo.setValue("plusppricesched", "PSWP", 11L);
        // The revision is read from the agreement loaded earlier, so the order names the same
        // revision its schedule belongs to.
        wo.setValue("plusprevnum", agreement.getInt("revisionnum"), 11L);

        MboRemote material = wo.getMboSet("WPMATERIAL").add();
        material.setValue("orgid", "EAGLE", 11L);
        material.setValue("itemnum", "PAINT5");
        // 12 is the PAINT5 list price from the approved book.
        assertEquals(12.0, material.getDouble("plusplistprice"), 0.001);
        material.setValue("linecost", 40.0);
        // 40 × 1.10 = 44.
        assertEquals(44.0, material.getDouble("plusplineprice"), 0.001);
        MboRemote planned = wo.getMboSet("WPMATERIAL").add();
        planned.setValue("unitcost", 40.0);
        planned.setValue("itemqty", 2.0);
        // Unit cost 40 × quantity 2 = 80 as line cost, and 80 × 1.10 = 88 as line price.
        assertEquals("the unit cost times the quantity", 80.0, planned.getDouble("linecost"), 0.001);
        assertEquals(88.0, planned.getDouble("plusplineprice"), 0.001);
        // The unit cost changes after the quantity, so the line cost must be worked out again: 50
        // × 2 = 100, priced at 110.
        planned.setValue("unitcost", 50.0);
        assertEquals("the unit cost set after the quantity", 100.0, planned.getDouble("linecost"), 0.001);
        assertEquals(110.0, planned.getDouble("plusplineprice"), 0.001);

        MboRemote tool = wo.getMboSet("WPTOOL").add();
        tool.setValue("orgid", "EAGLE", 11L);
        // An ITEM tool line takes the item's list price, like material does.
        tool.setValue("linetype", "ITEM", 11L);
        tool.setValue("itemnum", "PAINT5");
        assertEquals(12.0, tool.getDouble("plusplistprice"), 0.001);
        tool.setValue("linecost", 40.0);
        // The tools markup gives 40 × 1.50 = 60.
        assertEquals(60.0, tool.getDouble("plusplineprice"), 0.001);

        MboRemote service = wo.getMboSet("WPSERVICE").add();
        service.setValue("orgid", "EAGLE", 11L);
        service.setValue("linetype", "STDSERVICE");
        service.setValue("itemnum", "PAINT5");
        // A STDSERVICE line naming the same item gets no list price; as an ITEM line it gets 12.
        assertEquals("a standard service has no list price of an item", 0.0, service.getDouble("plusplistprice"), 0.001);
        service = wo.getMboSet("WPSERVICE").add();
        service.setValue("orgid", "EAGLE", 11L);
        service.setValue("linetype", "ITEM");
        service.setValue("itemnum", "PAINT5");
        assertEquals(12.0, service.getDouble("plusplistprice"), 0.001);
    }

    /** a planned tool, of no line type or of type TOOL, takes its tool's list price from the approved price book, as a tool line does */
    @Test
    public void aPlannedToolTakesItsToolsListPrice() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPPRICEBOOK PRICEBOOK=pbwptool ORGID=eagle TYPE=TOOL");
        String book = bytes.toString().replaceAll("(?s).*added PLUSPPRICEBOOK (\\d+).*", "$1");
        // The book's id from the add is used to add its line and approve it.
        c.run("add PLUSPPRICEBOOK " + book + " PLUSPPBLINE ITEMNUM=WPDRILL1 LISTPRICE=15");
        c.run("status PLUSPPRICEBOOK " + book + " APPR");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle");
        String wo = bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1");
        c.run("add WORKORDER " + wo + " WPTOOL ITEMNUM=WPDRILL1");
        // One tool line has no line type and the other has TOOL; both must show 15.
        c.run("add WORKORDER " + wo + " WPTOOL ITEMNUM=WPDRILL1 LINETYPE=TOOL");
        bytes.reset();
        c.run("list WORKORDER " + wo + " WPTOOL");
        // Splitting with limit -1 keeps a trailing empty piece, so the piece count minus one is
        // the number of matches, and both listed lines must match.
        assertEquals(bytes.toString(), 2, bytes.toString().split("ITEMNUM=WPDRILL1  PLUSPLISTPRICE=15.00", -1).length - 1);
    }
}
