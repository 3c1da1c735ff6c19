/*
 * Builds a two-level classification, a root HCROOT with its child HCLAP, and writes their
 * CLASSANCESTOR rows by hand. It then maps an offering of the child class to a catalog through the
 * console. Finally it reads the offering's CATALOGCLASSSTRUCTURE field as JSON and checks it for
 * fragments.
 */
package com.ibm.ism.pmsc.offering;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** An offering's catalogs and their classes as JSON: each catalog that maps it, with its class and the class's ancestors. */
public class CatalogClassHierarchyTest
{
    @Test
    public void theOfferingShowsItsCatalogsClassHierarchy() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=HCROOT CLASSIFICATIONID=HROOT DESCRIPTION=Hardware");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=HCLAP CLASSIFICATIONID=HLAP PARENT=HCROOT");
        // Level 0 links the class to itself and level 1 links it to its parent; these two rows are
        // the entries the JSON then lists.
        console.run("add CLASSANCESTOR CLASSSTRUCTUREID=HCLAP ANCESTOR=HCLAP HIERARCHYLEVELS=0");
        console.run("add CLASSANCESTOR CLASSSTRUCTUREID=HCLAP ANCESTOR=HCROOT HIERARCHYLEVELS=1");
        console.run("add PMSCCATALOG ITEMNUM=HCAT ITEMSETID=SET1");
        console.run("add PMSCOFFERING ITEMNUM=HOFF ITEMSETID=SET1 CLASSSTRUCTUREID=HCLAP");
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'HOFF'");
        // the map row's catalog takes the offering's class (PMSCFldCatalogNum)
        console.run("add PMSCOFFERING " + offerings.getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=HCAT");
        // reset makes the set read again, so the field reflects the map row added after the
        // offering was first fetched.
        offerings.reset();
        String json = offerings.getMbo(0).getString("CATALOGCLASSSTRUCTURE");
        // Only substrings are checked, so key order and layout don't matter. The child, added
        // without a description, shows its classification id HLAP under D.
        for (String part : new String[] {"\"ITEMNUM\":\"HCAT\"", "\"ITEMSETID\":\"SET1\"", "\"CSID\":\"HCROOT\"", "\"D\":\"Hardware\"",
                "\"CSID\":\"HCLAP\"", "\"D\":\"HLAP\"", "\"P\":\"HCROOT\"", "\"IMAGENAME\":\"getonserver\""})
            assertTrue(json, json.contains(part));
    }
}
