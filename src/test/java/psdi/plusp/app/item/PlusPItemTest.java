/*
 * The tests add commodities and items through a Console whose output goes to an in-memory stream,
 * then read records back from the ITEM or PLUSPITEM sets; the helpers item() and items() do those
 * reads. They check the link between commodity group and commodity, the commodity group's lookup
 * list, the PLUSPHASCUSTOMERS query filter, and duplicate numbers within an item set. A refused
 * value shows as "error group#key [value, field]" with the value in capitals.
 */
package psdi.plusp.app.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The customer extension of items through the start: a commodity brings its group, a new commodity group clears the item's commodity. */
public class PlusPItemTest
{
    @Test
    public void aNewCommodityGroupClearsTheCommodity() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add COMMODITIES COMMODITY=grp1");
        c.run("add COMMODITIES COMMODITY=grp2");
        c.run("add COMMODITIES COMMODITY=cmd1 PARENT=grp1");
        // The item gets group grp1 and commodity cmd1, whose parent is grp1.
        c.run("add ITEM ITEMNUM=pluspi1 COMMODITYGROUP=grp1 COMMODITY=cmd1");
        String id = bytes.toString().replaceAll("(?s).*added ITEM (\\d+).*", "$1");
        assertEquals(bytes.toString(), "CMD1", item().getString("COMMODITY"));
        // cmd1 is not a child of grp2, so the change must save and leave the commodity empty.
        c.run("set ITEM " + id + " COMMODITYGROUP=grp2");
        // The "saved ITEM id" line shows the set went through and was not refused.
        assertTrue(bytes.toString(), bytes.toString().contains("saved ITEM " + id));
        assertEquals("GRP2", item().getString("COMMODITYGROUP"));
        assertTrue(item().isNull("COMMODITY"));
    }

    /** the commodity group's lookup lists the top commodities of the item's set that are bought, and an unknown group is refused */
    @Test
    public void theCommodityGroupListsTheTopCommoditiesOfTheItemSetAndRefusesAnUnknownOne() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // lgrp1 and lcmd1 are in SET1 and lgrp2 in SET2, and lcmd1 has a parent, so it is not a
        // top commodity.
        c.run("add COMMODITIES COMMODITY=lgrp1 ITEMSETID=SET1 SERVICETYPE=PROCURE");
        c.run("add COMMODITIES COMMODITY=lgrp2 ITEMSETID=SET2 SERVICETYPE=PROCURE");
        c.run("add COMMODITIES COMMODITY=lcmd1 ITEMSETID=SET1 SERVICETYPE=PROCURE PARENT=lgrp1");
        bytes.reset();
        c.run("add ITEM ITEMNUM=pluspi5 ITEMSETID=SET1 COMMODITYGROUP=nosuch");
        assertEquals("error commodity#invalidgroup [NOSUCH, COMMODITYGROUP]", bytes.toString().trim());
        // The item is only added in memory; its set is never saved.
        psdi.mbo.Mbo item = (psdi.mbo.Mbo) MXServer.getMXServer().getMboSet("ITEM", MXServer.getMXServer().getUserInfo("tester")).add();
        item.setValue("ITEMSETID", "SET1");
        // The lookup is taken from the first listener on the COMMODITYGROUP field, so the test
        // relies on that listener coming first.
        MboSetRemote list = item.getMboValue("COMMODITYGROUP").<psdi.mbo.MboValueAdapter[]>getListeners()[0].getList();
        String listed = "";
        for (int i = 0; list.getMbo(i) != null; i++)
            listed += list.getMbo(i).getString("COMMODITY").matches("L(GRP|CMD)\\d") ? list.getMbo(i).getString("COMMODITY") + " " : "";
        assertEquals("LGRP1 ", listed);
    }

    /**
     * item() queries PLUSPI1 again on each call, so every check reads the stored record and not an
     * MBO fetched before the change.
     */
    private static MboRemote item() throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("ITEM", null);
        s.setWhere("itemnum = 'PLUSPI1'");
        return s.getMbo(0);
    }

    @Test
    public void aCommodityBringsItsGroupAndAnUnknownOneIsRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add COMMODITIES COMMODITY=grp3");
        c.run("add COMMODITIES COMMODITY=cmd3 PARENT=grp3");
        // Only the commodity is given, and the group is expected to come from cmd3's parent grp3.
        c.run("add ITEM ITEMNUM=pluspi3 COMMODITY=cmd3");
        MboSetRemote s = MXServer.getMXServer().getMboSet("ITEM", null);
        s.setWhere("itemnum = 'PLUSPI3'");
        assertEquals(bytes.toString(), "GRP3", s.getMbo(0).getString("COMMODITYGROUP"));
        bytes.reset();
        c.run("add ITEM ITEMNUM=pluspi4 COMMODITY=nosuch");
        assertEquals("error commodity#invalidcode [NOSUCH, COMMODITY]", bytes.toString().trim());
    }
    @Test
    public void theServiceProvidersItemListFiltersOnCustomers() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=ppit STATUS=ACTIVE");
        c.run("add PLUSPITEM ITEMNUM=ppit1");
        // The stream is cleared so that the output starts with ppit2's "added" line.
        bytes.reset();
        c.run("add PLUSPITEM ITEMNUM=ppit2");
        // With no leading .*, the match starts at the beginning of the output, which is ppit2's
        // line, so id is ppit2's.
        String id = bytes.toString().replaceAll("(?s)added \\w+ (\\d+).*", "$1");
        c.run("add PLUSPITEM " + id + " PLUSPCUSTASSOC CUSTOMER=ppit");

        MboSetRemote list = MXServer.getMXServer().getMboSet("PLUSPITEM", null);
        // Item numbers are stored in capitals, so the helper's PPIT prefix matches ppit1 and
        // ppit2.
        list.setQbe("PLUSPHASCUSTOMERS", "Y");
        assertEquals("PPIT2 ", items(list));
        list.setQbe("PLUSPHASCUSTOMERS", "N");
        assertEquals("PPIT1 ", items(list));
        list.resetQbe();
        assertEquals("PPIT1 PPIT2 ", items(list));
    }

    private static String items(MboSetRemote s) throws Exception
    {
        // As in the bulletin test, the reset makes each new query filter apply, and only PPIT
        // items are kept in the string.
        s.reset();
        StringBuilder b = new StringBuilder();
        for (int i = 0; s.getMbo(i) != null; i++)
            if (s.getMbo(i).getString("ITEMNUM").startsWith("PPIT"))
                b.append(s.getMbo(i).getString("ITEMNUM")).append(' ');
        return b.toString();
    }

    /** a price book's item and a standard service are, as an item, one of each number in each item set */
    @Test
    public void aPriceBookItemAndAServiceItemAreOneOfANumberInEachSet() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Each object is added to PIKSETA once and to PIKSETB twice, so only the second PIKSETB
        // add of each is refused.
        for (String object : new String[] {"PLUSPITEM ITEMNUM=PIK2", "SERVICEITEMS ITEMNUM=PIKS2"})
            for (String set : new String[] {"PIKSETA", "PIKSETB", "PIKSETB"})
                c.run("add " + object + " ITEMSETID=" + set);
        // Each generated id is replaced by N, so the expected text stays fixed.
        assertEquals("added PLUSPITEM N\nadded PLUSPITEM N\nerror system#duplicatekey [ITEMNUM=PIK2, ITEMSETID=PIKSETB]\n"
                + "added SERVICEITEMS N\nadded SERVICEITEMS N\nerror system#duplicatekey [ITEMNUM=PIKS2, ITEMSETID=PIKSETB]\n",
                bytes.toString().replaceAll(" \\d+\n", " N\n"));
    }
}
