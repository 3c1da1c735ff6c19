package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Resource groups: the group number is their key, which their pool rows join by. */
public class ResourceGroupTest
{
    /** typed into the start: groups RGK1 (two pools) and RGK2 (one) on their screen, RGK2 duplicated and saved with no number typed:
     *  the copy has a number of its own, and deleting it leaves RGK2's pool; a second RGK1 is refused */
    @Test
    public void aCopyHasANumberOfItsOwnAndASecondGroupOfANumberIsRefused() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        for (String typed : new String[] {" INSERT", " setvalue PMZHBRESGRPNUM=RGK1", ":pools_table addrow", ":pools_table setvalue COLLECTIONNUM=RGKA",
            ":pools_table addrow", ":pools_table setvalue COLLECTIONNUM=RGKB", " SAVE", " INSERT", " setvalue PMZHBRESGRPNUM=RGK2",
            ":pools_table addrow", ":pools_table setvalue COLLECTIONNUM=RGKC", " SAVE", " DUPLICATE", " SAVE"})
            console.run("event PMZHBRESGRP" + typed);
        console.run("add PMZHBRESGRP PMZHBRESGRPNUM=RGK1");
        assertTrue(out.toString().contains("error system#duplicatekey [PMZHBRESGRPNUM=RGK1]"));
        MboSetRemote copy = MXServer.getMXServer().getMboSet("PMZHBRESGRP", null);
        copy.setWhere("pmzhbresgrpid in (select pmzhbresgrpid from pmzhbresgrp p, pmzhbresgrpcicrln c where c.pmzhbresgrpnum = p.pmzhbresgrpnum"
            + " and c.collectionnum = 'RGKC' and p.pmzhbresgrpnum <> 'RGK2')");
        assertEquals(1, copy.count());
        console.run("delete PMZHBRESGRP " + copy.getMbo(0).getUniqueIDValue());
        MboSetRemote pools = MXServer.getMXServer().getMboSet("PMZHBRESGRPCICRLN", null);
        pools.setWhere("pmzhbresgrpnum like 'RGK%'");
        pools.setOrderBy("collectionnum");
        assertEquals("RGK1 RGKA, RGK1 RGKB, RGK2 RGKC", pools.getMbo(0).getString("PMZHBRESGRPNUM") + " " + pools.getMbo(0).getString("COLLECTIONNUM")
            + ", " + pools.getMbo(1).getString("PMZHBRESGRPNUM") + " " + pools.getMbo(1).getString("COLLECTIONNUM") + ", "
            + pools.getMbo(2).getString("PMZHBRESGRPNUM") + " " + pools.getMbo(2).getString("COLLECTIONNUM"));
    }
}
