/*
 * Builds two classification structures under the same mapped classification path through the
 * console, one used with CIs and one with assets. It then reads both back as CLASSSTRUCTURE
 * records and checks that only the CI one took an icon and a topology flag.
 */
package com.ibm.ism.pmgui.app;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The classifications' topology icons: one used with CIs or actual CIs takes the icon of the longest map entry it contains. */
public class PmComClassStructureTest
{
    @Test
    public void aClassificationOfCIsSavedTakesTheIconOfItsLongestMapEntry() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // TOPO.CS is the longer of the two map entries that TOPO.CS.TCS contains, so its cs.png
        // and SHOWINTOPO=1 are what the CI class is expected to take.
        c.run("add PMCOMCLASSTOPOMAP CLASSIFICATIONID=TOPO NAME=topo.png");
        c.run("add PMCOMCLASSTOPOMAP CLASSIFICATIONID=TOPO.CS NAME=cs.png SHOWINTOPO=1");
        for (String id : new String[] {"TCS", "TOTHER"})
        {
            bytes.reset();
            c.run("add PMCOMCLASSSTRUCTURE CLASSSTRUCTUREID=" + id + " CLASSIFICATIONID=TOPO.CS." + id);
            // After the reset the output is only this add's; its last word is taken as the uid
            // that the set below addresses.
            String uid = bytes.toString().trim().replaceAll(".* ", "");
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + id + " OBJECTNAME=" + (id.equals("TCS") ? "CI" : "ASSET"));
            c.run("set PMCOMCLASSSTRUCTURE " + uid + " DESCRIPTION=" + id);
        }
        // Ordering by classstructureid puts TCS at index 0 and TOTHER at index 1.
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        classes.setWhere("classstructureid in ('TCS', 'TOTHER') order by classstructureid");
        assertEquals(bytes.toString(), "cs.png Y, none",
                classes.getMbo(0).getString("PMCOMTOPOIMG") + " " + classes.getMbo(0).getString("SHOWINTOPO") + ", "
                        + (classes.getMbo(1).isNull("PMCOMTOPOIMG") ? "none" : classes.getMbo(1).getString("PMCOMTOPOIMG")));
    }
}
