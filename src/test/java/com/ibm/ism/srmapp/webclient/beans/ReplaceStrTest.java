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
    /** typed into the start on the replacement screen (REPLACESTR, 06-pmsc.reg): its execute asks first, and answered no
     *  replaces nothing, yes replaces the text in the records of the where clause and says how many */
    @Test
    public void theTextIsReplacedInTheRecordsThatHoldIt() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add PMSCTMPL \"DESCRIPTION=rs a Co-Op list\"");
        console.run("add PMSCTMPL \"DESCRIPTION=rs a co-op plan\"");
        console.run("add PMSCTMPL \"DESCRIPTION=rs another plan\"");
        for (String typed : new String[] {"OLDSTRING=co-op", "NEWSTRING=$team", "TABLENAME=PMSCTMPL", "COLUMNNAME=DESCRIPTION", "WHERECLAUSE=description like 'rs %'"})
            console.run("event REPLACESTR setvalue \"" + typed + "\"");
        out.reset();
        String replaced = "";
        for (String answer : new String[] {"no", "yes"})
        {
            console.run("event REPLACESTR execute");
            console.run("answer " + answer);
            MboSetRemote rows = MXServer.getMXServer().getMboSet("PMSCTMPL", null);
            rows.setWhere("description like 'rs %'");
            rows.setOrderBy("description");
            for (int i = 0; rows.getMbo(i) != null; i++)
                replaced += rows.getMbo(i).getString("DESCRIPTION") + "; ";
        }
        String asked = "tfmsda#confirmReplaceStr [co-op, $team]\nsent execute to replacestr\n";
        assertEquals(asked + "answered no\n" + asked + "tfmsda#successReplace [2]\nanswered yes\n"
            + "rs a Co-Op list; rs a co-op plan; rs another plan; rs a $team list; rs a $team plan; rs another plan; ", out.toString() + replaced);
    }

    /** typed into the start, with match case: only the records that hold the text in that case; the search (no special
     *  characters) finds them alone */
    @Test
    public void withMatchCaseOnlyTheTextInThatCaseIsReplaced() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add PMSCTMPL \"DESCRIPTION=rsc a kit\"");
        console.run("add PMSCTMPL \"DESCRIPTION=rsc a KIT\"");
        for (String typed : new String[] {"OLDSTRING=KIT", "NEWSTRING=set", "MATCHCASE=Y", "TABLENAME=PMSCTMPL", "COLUMNNAME=DESCRIPTION", "WHERECLAUSE=description like 'rsc %'"})
            console.run("event REPLACESTR setvalue \"" + typed + "\"");
        console.run("event REPLACESTR execute");
        out.reset();
        console.run("answer yes");
        assertEquals("tfmsda#successReplace [1]\nanswered yes\n", out.toString());
        MboSetRemote rows = MXServer.getMXServer().getMboSet("PMSCTMPL", null);
        rows.setWhere("description like 'rsc %'");
        rows.setOrderBy("description");
        assertEquals("rsc a kit", rows.getMbo(0).getString("DESCRIPTION"));
        assertEquals("rsc a set", rows.getMbo(1).getString("DESCRIPTION"));
    }
}
