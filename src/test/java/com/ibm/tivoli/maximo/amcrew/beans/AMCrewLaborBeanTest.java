package com.ibm.tivoli.maximo.amcrew.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A crew's labor table (assignlabor_labor_table, 09-pmcom.reg), typed into the start: it takes a new row only once the crew's
 *  positions are saved, and a row marked for removal goes with the crew's save. */
public class AMCrewLaborBeanTest
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    private String typed(String... lines) throws Exception
    {
        if (console == null)
            console = new Console("crewclerk", new PrintStream(out, true));
        out.reset();
        for (String line : lines)
            console.run(line);
        return out.toString().replaceAll("(?m)^sent .*\n", "");
    }

    private static String labor(String crew) throws Exception
    {
        MboSetRemote left = MXServer.getMXServer().getMboSet("AMCREWLABOR", null);
        left.setWhere("amcrew = '" + crew + "'");
        left.setOrderBy("laborcode");
        String codes = "";
        for (int i = 0; left.getMbo(i) != null; i++)
            codes += left.getMbo(i).getString("LABORCODE") + " ";
        return codes;
    }

    @Test
    public void aLaborRowWaitsForThePositionsToBeSaved() throws Exception
    {
        typed("add AMCREW AMCREW=CRWL ORGID=CRWLORG STATUS=ACTIVE", "event AMCREW filterrows AMCREW=CRWL");
        assertEquals("amcrew#saveCurrentRecord\n", typed("event AMCREW:assignlabor_crafts_table addrow",
            "event AMCREW:assignlabor_crafts_table setvalue POSITION=LEAD", "event AMCREW:assignlabor_labor_table addrow"));
        assertEquals("", labor("CRWL"));
        assertEquals("", typed("event AMCREW SAVE", "event AMCREW:assignlabor_labor_table addrow",
            "event AMCREW:assignlabor_labor_table setvalue LABORCODE=LAB1", "event AMCREW SAVE"));
        assertEquals("LAB1 ", labor("CRWL"));
    }

    /** a labor row the table marks for removal (toggledeleterow) goes with the crew's save; the other stays */
    @Test
    public void aLaborRowMarkedForRemovalGoesWithTheSave() throws Exception
    {
        typed("add AMCREW AMCREW=CRWD ORGID=CRWLORG STATUS=ACTIVE", "add AMCREWLABOR AMCREW=CRWD ORGID=CRWLORG LABORCODE=LAB1",
            "add AMCREWLABOR AMCREW=CRWD ORGID=CRWLORG LABORCODE=LAB2", "event AMCREW filterrows AMCREW=CRWD");
        assertEquals("", typed("event AMCREW:assignlabor_labor_table toggledeleterow", "event AMCREW SAVE"));
        assertEquals("LAB2 ", labor("CRWD"));
    }
}
