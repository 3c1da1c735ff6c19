package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The resource groups' new CI dialog: a CI of class NET.FQDN with its FQDN joins the collection of the pool chosen in the
 * pools table; an empty number or FQDN is refused. An existing CI added (addexici) joins the pool shown. */
public class ResourceGroupHelperTest
{
    /** typed into the start: the new CI dialog (newfqdnci) on the pool chosen in the pools table, without its FQDN refused, then the
     *  second pool's CI; the first pool chosen (prevrow), its own */
    @Test
    public void aNewFqdnCiJoinsThePoolChosen() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        for (String c : new String[] {"RGHA", "RGHB"})
            console.run("add COLLECTION COLLECTIONNUM=" + c);
        for (String typed : new String[] {" INSERT", " setvalue PMZHBRESGRPNUM=RGH", ":pools_table addrow", ":pools_table setvalue COLLECTIONNUM=RGHA",
            ":pools_table addrow", ":pools_table setvalue COLLECTIONNUM=RGHB", " SAVE", " newfqdnci", ":newfqdnci setvalue NEWCINUM=RGHCI1",
            ":newfqdnci execute", ":newfqdnci setvalue NEWFQDNSPECVALUE=host1.example.org", ":newfqdnci execute", " dialogclose",
            ":pools_table prevrow", " newfqdnci", ":newfqdnci setvalue NEWCINUM=RGHCI2", ":newfqdnci setvalue NEWFQDNSPECVALUE=host2.example.org",
            ":newfqdnci execute"})
            console.run("event PMZHBRESGRP" + typed);
        assertEquals(1, out.toString().split("ctjzh#CTJZH0035E", -1).length - 1);
        MboSetRemote ci = MXServer.getMXServer().getMboSet("CI", null);
        ci.setWhere("cinum = 'RGHCI1'");
        assertEquals("NET.FQDN", ci.getMbo(0).getString("CLASSSTRUCTUREID"));
        assertEquals("host1.example.org", ci.getMbo(0).getMboSet("CISPECCLASS").getMbo(0).getString("ALNVALUE"));
        MboSetRemote details = MXServer.getMXServer().getMboSet("COLLECTDETAILS", null);
        details.setWhere("cinum like 'RGHCI%'");
        details.setOrderBy("cinum");
        assertEquals("RGHB RGHA", details.getMbo(0).getString("COLLECTIONNUM") + " " + details.getMbo(1).getString("COLLECTIONNUM"));
    }

    /** typed into the start: addexici on the table of the pool's CIs (ResourceGroupBean, cis_in_pool_table) adds a row of the
     *  collection of the pool shown, whose CI is typed: the second pool's, then the first's */
    @Test
    public void anExistingCiAddedJoinsThePoolShown() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String c : new String[] {"RGBA", "RGBB"})
            console.run("add COLLECTION COLLECTIONNUM=" + c);
        for (String typed : new String[] {" INSERT", " setvalue PMZHBRESGRPNUM=RGB", ":pools_table addrow", ":pools_table setvalue COLLECTIONNUM=RGBA",
            ":pools_table addrow", ":pools_table setvalue COLLECTIONNUM=RGBB", " SAVE", ":cis_in_pool_table addexici",
            ":cis_in_pool_table setvalue CINUM=RGBCI1", " SAVE", ":pools_table prevrow", ":cis_in_pool_table addexici",
            ":cis_in_pool_table setvalue CINUM=RGBCI2", " SAVE"})
            console.run("event PMZHBRESGRP" + typed);
        MboSetRemote details = MXServer.getMXServer().getMboSet("COLLECTDETAILS", null);
        details.setWhere("collectionnum like 'RGB%'");
        details.setOrderBy("cinum");
        assertEquals("RGBB RGBCI1, RGBA RGBCI2", details.getMbo(0).getString("COLLECTIONNUM") + " " + details.getMbo(0).getString("CINUM") + ", "
            + details.getMbo(1).getString("COLLECTIONNUM") + " " + details.getMbo(1).getString("CINUM"));
        assertEquals(2, details.count());
    }
}
