package com.ibm.ism.srmapp.webclient.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Text replaced in a table's column: the records of the where clause that hold it, in any case unless asked, literally. */
public class ReplaceStrTest
{
    @Test
    public void theTextIsReplacedInTheRecordsThatHoldIt() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PMSCTMPL \"DESCRIPTION=rs a Co-Op list\"");
        console.run("add PMSCTMPL \"DESCRIPTION=rs a co-op plan\"");
        console.run("add PMSCTMPL \"DESCRIPTION=rs another plan\"");
        int replaced = new ReplaceStrBean().replace("co-op", "$team", false, "PMSCTMPL", "DESCRIPTION", "description like 'rs %'");
        assertEquals(2, replaced);
        MboSetRemote rows = MXServer.getMXServer().getMboSet("PMSCTMPL", null);
        rows.setWhere("description like 'rs %'");
        rows.setOrderBy("description");
        assertEquals("rs a $team list", rows.getMbo(0).getString("DESCRIPTION"));
        assertEquals("rs a $team plan", rows.getMbo(1).getString("DESCRIPTION"));
        assertEquals("rs another plan", rows.getMbo(2).getString("DESCRIPTION"));
    }

    /** With match case, only the records that hold the text in that case: the search (no special characters) finds them alone */
    @Test
    public void withMatchCaseOnlyTheTextInThatCaseIsReplaced() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PMSCTMPL \"DESCRIPTION=rsc a kit\"");
        console.run("add PMSCTMPL \"DESCRIPTION=rsc a KIT\"");
        assertEquals(1, new ReplaceStrBean().replace("KIT", "set", true, "PMSCTMPL", "DESCRIPTION", "description like 'rsc %'"));
        MboSetRemote rows = MXServer.getMXServer().getMboSet("PMSCTMPL", null);
        rows.setWhere("description like 'rsc %'");
        rows.setOrderBy("description");
        assertEquals("rsc a kit", rows.getMbo(0).getString("DESCRIPTION"));
        assertEquals("rsc a set", rows.getMbo(1).getString("DESCRIPTION"));
    }
}
