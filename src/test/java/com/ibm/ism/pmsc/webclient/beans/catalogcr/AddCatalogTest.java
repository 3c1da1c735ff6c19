package com.ibm.ism.pmsc.webclient.beans.catalogcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The offering's catalogs dialog (addcatalogs, AddCatalogBean, 06-pmsc.reg), typed into the start: it lists the catalogs that do
 *  not map the offering shown yet, and maps it in those selected; none selected is refused. */
public class AddCatalogTest
{
    @Test
    public void theOfferingShownIsMappedInTheCatalogsSelected() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("addcat", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCADDCATALOG1 CLASSIFICATIONID=OCADDCATALOG1");
        for (String offering : new String[] {"ADDCAT1", "ADDCAT2"})
            console.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=SET1 CLASSSTRUCTUREID=OCADDCATALOG1");
        for (String catalog : new String[] {"ADDCATA", "ADDCATB"})
            console.run("add PMSCCATALOG ITEMNUM=" + catalog + " ITEMSETID=SET1");
        console.run("event PMSCOFFERING filterrows ITEMNUM=ADDCAT");
        out.reset();
        for (String line : new String[] {" addcatalogs", ":addcatalogs addToCatalogs", ":addcatalogs toggleselectrow", ":addcatalogs addToCatalogs",
            " nextrow", " addcatalogs", ":addcatalogs toggleselectallrows", ":addcatalogs addToCatalogs"})
            console.run("event PMSCOFFERING" + line);
        MboSetRemote maps = MXServer.getMXServer().getMboSet("PMSCCATALOGOFFMAP", null);
        maps.setWhere("offeringnum = 'ADDCAT1'"); // the one row chosen, of the catalogs other tests left too
        String mapped = out.toString().replaceAll("(?m)^sent .*\n", "") + maps.count();
        maps.setWhere("offeringnum = 'ADDCAT2' and itemnum like 'ADDCAT%'");
        maps.reset();
        assertEquals("pmscoffering#noCatalogSelected\n1 2", mapped + " " + maps.count());
    }

    /** the dialog its OK closed is not set up again by the start's print of its warnings (its bean's read adds a
     *  map row under the offering for each catalog left): the offering saves, and saves a change after, and opened again the dialog
     *  lists the catalog it lacks once */
    @Test
    public void theClosedDialogMakesNoRowsAndTheOfferingSaves() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("addcatagain", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=AGNCL CLASSIFICATIONID=AGNCL");
        for (String offering : new String[] {"AGNCAT1", "AGNCAT2"})
            console.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=SET1 DESCRIPTION=one CLASSSTRUCTUREID=AGNCL");
        for (String catalog : new String[] {"AGNCATA", "AGNCATB"})
            console.run("add PMSCCATALOG ITEMNUM=" + catalog + " ITEMSETID=SET1");
        out.reset();
        for (String line : new String[] {" filterrows ITEMNUM=AGNCAT", " addcatalogs", ":addcatalogs toggleselectrow", ":addcatalogs addToCatalogs", " SAVE",
            " setvalue DESCRIPTION=changed", " SAVE", " addcatalogs"})
            console.run("event PMSCOFFERING" + line);
        console.run("rows PMSCOFFERING:addcatalogs");
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'AGNCAT1'");
        String printed = out.toString().replaceAll("(?m)^(sent |\\d+ ).*\\R", ""); // no other line: none refused
        long listed = out.toString().lines().filter(l -> l.contains(" ITEMNUM=AGNCAT")).count(); // of the catalogs other tests left too
        assertEquals(out.toString(), "1 changed", printed + listed + " " + offerings.getMbo(0).getString("DESCRIPTION"));
    }

    /** h1's fault 1: the dialog of an offering in every catalog says so once as it opens (its bean's records read once) */
    @Test
    public void anOfferingInEveryCatalogIsToldSoOnce() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("addcatall", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCADDCATALOG2 CLASSIFICATIONID=OCADDCATALOG2");
        console.run("add PMSCOFFERING ITEMNUM=ALLCAT1 ITEMSETID=SET1 CLASSSTRUCTUREID=OCADDCATALOG2");
        console.run("add PMSCCATALOG ITEMNUM=ALLCATA ITEMSETID=SET1");
        for (String line : new String[] {" filterrows ITEMNUM=ALLCAT", " addcatalogs", ":addcatalogs toggleselectallrows", ":addcatalogs addToCatalogs"})
            console.run("event PMSCOFFERING" + line);
        out.reset();
        console.run("event PMSCOFFERING addcatalogs");
        assertEquals("pmscoffering#inAllCatalogs\nsent addcatalogs to pmscoffering\n", out.toString());
    }

    /** h1's fault 2: a cancelled dialog takes back the map rows its opening made, so the offering's save maps it in no catalog and
     *  the dialog opened again lists each catalog once */
    @Test
    public void aCancelledDialogLeavesNoRows() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("addcatcancel", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CNCCL CLASSIFICATIONID=CNCCL");
        console.run("add PMSCOFFERING ITEMNUM=CNCCAT1 ITEMSETID=SET1 CLASSSTRUCTUREID=CNCCL");
        for (String catalog : new String[] {"CNCCATA", "CNCCATB"})
            console.run("add PMSCCATALOG ITEMNUM=" + catalog + " ITEMSETID=SET1");
        for (String line : new String[] {" filterrows ITEMNUM=CNCCAT", " addcatalogs", " dialogcancel", " setvalue DESCRIPTION=first", " SAVE"})
            console.run("event PMSCOFFERING" + line);
        out.reset();
        console.run("event PMSCOFFERING addcatalogs");
        console.run("rows PMSCOFFERING:addcatalogs");
        MboSetRemote maps = MXServer.getMXServer().getMboSet("PMSCCATALOGOFFMAP", null);
        maps.setWhere("offeringnum = 'CNCCAT1'");
        long listed = out.toString().lines().filter(l -> l.contains(" ITEMNUM=CNCCAT")).count();
        assertEquals(out.toString(), "0 2", maps.count() + " " + listed);
    }

    /** the dialog's table moves a page (rowsperpage, 20 rows) at a time, scrollnext on and scrollprev back, and
     *  select all ticks the page shown: the second page's catalogs are mapped for one offering, the first's for the other */
    @Test
    public void theDialogsTableMovesAPageAtATime() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("addcatpage", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PAGECL CLASSIFICATIONID=PAGECL");
        for (String offering : new String[] {"PAGECAT1", "PAGECAT2"})
            console.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=SET1 CLASSSTRUCTUREID=PAGECL");
        for (int i = 0; i < 22; i++)
            console.run("add PMSCCATALOG ITEMNUM=PAGECAT" + (char) ('A' + i) + " ITEMSETID=SET1");
        console.run("event PMSCOFFERING filterrows ITEMNUM=PAGECAT");
        String mapped = "", expected = "";
        for (String moves : new String[] {"scrollnext", "scrollnext scrollprev"})
        {
            console.run("event PMSCOFFERING addcatalogs");
            out.reset();
            console.run("rows PMSCOFFERING:addcatalogs");
            java.util.List<String> listed = out.toString().lines().map(l -> l.replaceAll(".* ITEMNUM=(\\S+).*", "$1")).collect(java.util.stream.Collectors.toList());
            for (String line : (moves + " toggleselectallrows addToCatalogs").split(" "))
                console.run("event PMSCOFFERING:addcatalogs " + line);
            console.run("event PMSCOFFERING SAVE");
            console.run("event PMSCOFFERING nextrow");
            expected += new java.util.TreeSet<>(moves.equals("scrollnext") ? listed.subList(20, Math.min(40, listed.size())) : listed.subList(0, 20)) + " ";
        }
        for (String offering : new String[] {"PAGECAT1", "PAGECAT2"})
        {
            MboSetRemote maps = MXServer.getMXServer().getMboSet("PMSCCATALOGOFFMAP", null);
            maps.setWhere("offeringnum = '" + offering + "'");
            java.util.Set<String> catalogs = new java.util.TreeSet<>();
            for (int i = 0; maps.getMbo(i) != null; i++)
                catalogs.add(maps.getMbo(i).getString("ITEMNUM"));
            mapped += catalogs + " ";
        }
        assertEquals(expected, mapped);
    }

    /** after the dialog reads the offerings again (refreshTable, reloadTable) the records keep the list's order,
     *  on the offering shown: prevrow reaches the first, nextrow stops at the last */
    @Test
    public void afterTheDialogTheOfferingsKeepTheListsOrder() throws Exception
    {
        Console console = new Console("addcatorder", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCADDCATALOG3 CLASSIFICATIONID=OCADDCATALOG3");
        for (String offering : new String[] {"ORDCAT1", "ORDCAT2", "ORDCAT3"})
            console.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=SET1 CLASSSTRUCTUREID=OCADDCATALOG3");
        console.run("add PMSCCATALOG ITEMNUM=ORDCATA ITEMSETID=SET1");
        console.run("event PMSCOFFERING filterrows ITEMNUM=ORDCAT");
        for (String moves : new String[] {"nextrow", "nextrow nextrow", "prevrow prevrow"})
        {
            for (String move : moves.split(" "))
                console.run("event PMSCOFFERING " + move);
            // the dialog lists every catalog, the newest last, and opens on that row, which is ticked
            for (String line : new String[] {" addcatalogs", ":addcatalogs toggleselectrow", ":addcatalogs addToCatalogs", " dialogclose"})
                console.run("event PMSCOFFERING" + line);
        }
        MboSetRemote maps = MXServer.getMXServer().getMboSet("PMSCCATALOGOFFMAP", null);
        maps.setWhere("itemnum = 'ORDCATA'");
        maps.setOrderBy("pmsccatalogoffmapid");
        String mapped = "";
        for (int i = 0; maps.getMbo(i) != null; i++)
            mapped += maps.getMbo(i).getString("OFFERINGNUM") + " ";
        assertEquals("ORDCAT2 ORDCAT3 ORDCAT1 ", mapped);
    }
}
