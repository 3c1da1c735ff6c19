package psdi.plusp.app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A service provider's asset without a description takes its item's only where the item's classification is used with its assets. */
public class PlusPAssetItemnumTest
{
    @Test
    public void anAssetTakesNoDescriptionWhereItsItemsClassIsNotUsedWithIt() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PIPC");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PILAP");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=PIPC OBJECTNAME=PLUSPASSET");
        c.run("add ITEM ITEMSETID=PISET ITEMNUM=PIPC1 \"DESCRIPTION=Desktop PC\" CLASSSTRUCTUREID=PIPC");
        c.run("add ITEM ITEMSETID=PISET ITEMNUM=PILAP1 DESCRIPTION=Laptop CLASSSTRUCTUREID=PILAP");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("PLUSPASSET", null);
        String[] items = {"PIPC1", "PILAP1", "NOPE"};
        for (int i = 0; i < 2; i++)
        {
            c.run("add PLUSPASSET ITEMSETID=PISET ASSETNUM=PIA" + i);
            assets.setWhere("assetnum = 'PIA" + i + "'");
            assets.reset();
            c.run("set PLUSPASSET " + assets.getMbo(0).getUniqueIDValue() + " ITEMNUM=" + items[i]);
            assets.reset();
            items[i] = assets.getMbo(0).getString("DESCRIPTION") + " " + assets.getMbo(0).getString("CLASSSTRUCTUREID");
        }
        bytes.reset();
        c.run("set PLUSPASSET " + assets.getMbo(0).getUniqueIDValue() + " ITEMNUM=NOPE");
        assertEquals("Desktop PC PIPC,  PILAP, error system#notvalid [NOPE, ITEMNUM]\n", items[0] + ", " + items[1] + ", " + bytes);
    }

    /** where the asset's organization has no item set an asset takes the item of its number in the item set
     *  its organization's new items take, the user's insert item set (SET1), and keeps that set, not another item set's item added
     *  first; an item only another item set has is refused */
    @Test
    public void anAssetOfNoItemSetTakesTheItemOfItsNumber() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add ITEM ITEMSETID=PIOTHER ITEMNUM=PINOSET1 DESCRIPTION=Phone");
        c.run("add ITEM ITEMSETID=PIOTHER ITEMNUM=PINOSET2 DESCRIPTION=Watch");
        c.run("add ITEM ITEMNUM=PINOSET1 DESCRIPTION=Tablet");
        bytes.reset();
        c.run("add PLUSPASSET ASSETNUM=PINA1 SITEID=PINOSITE ITEMNUM=PINOSET1");
        c.run("add ASSET ASSETNUM=PINA2 SITEID=PINOSITE ITEMNUM=PINOSET1");
        c.run("add ASSET ASSETNUM=PINA3 SITEID=PINOSITE ITEMNUM=PINOSET2");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", null);
        assets.setWhere("assetnum like 'PINA%' order by assetnum");
        for (int i = 0; assets.getMbo(i) != null; i++)
            bytes.write((assets.getMbo(i).getString("DESCRIPTION") + " " + assets.getMbo(i).getString("ITEMSETID") + "\n").getBytes());
        assertTrue(bytes.toString(), bytes.toString().matches("added PLUSPASSET \\d+\nadded ASSET \\d+\nerror system#notvalid \\[PINOSET2, ITEMNUM\\]\n"
                + "Tablet SET1\nTablet SET1\n"));
    }
}
