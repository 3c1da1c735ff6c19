/*
 * Covers an offering's custom object rows: their defaults, the MIN and MAX bounds, the object
 * structure COPYSOME requires, the relationship that names the object, and the offerings screen
 * refusing new table rows on an ACTIVE offering. Each test adds its own classification and
 * offering on the console. It then works the related set of the fetched offering or, in the last
 * test, replays screen events through the console and counts the saved rows.
 */
package com.ibm.ism.pmsc.custommbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An offering's custom objects: they take the offering, copy all by default, and keep their bounds and object structure. */
public class CustomObjectsTest
{

    @Test
    public void anOfferingsCustomObjectTakesItsItemAndKeepsItsBoundsAndStructure() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCUSTOMOBJECT1 CLASSIFICATIONID=OCCUSTOMOBJECT1");
        new Console("tester", new PrintStream(bytes, true)).run("add PMSCOFFERING ITEMNUM=SERVERCM ITEMSETID=SET1 CLASSSTRUCTUREID=OCCUSTOMOBJECT1");
        assertTrue(bytes.toString(), bytes.toString().startsWith("added PMSCOFFERING"));
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'SERVERCM'");
        // A new row takes the offering's ITEMNUM and defaults TEMPLATEBEHAVE to COPYALL.
        MboRemote custom = offerings.getMbo(0).getMboSet("PMSCCUSTOMMBOS").add();
        assertEquals("SERVERCM", custom.getString("ITEMNUM"));
        assertEquals("COPYALL", custom.getString("TEMPLATEBEHAVE"));

        custom.setValue("TABLEDATA", true);
        custom.setValue("MAX", 3);
        try
        {
            // MIN 4 above MAX 3 is refused at setValue, not at save.
            custom.setValue("MIN", 4);
            fail("the least above the most");
        }
        catch (MXException e)
        {
            assertEquals("minLargerThanMax", e.getErrorKey());
        }
        custom.setValue("TEMPLATEBEHAVE", "COPYSOME");
        try
        {
            // COPYSOME without a structure passes setValue but is caught at save as a required
            // OBJECTSTRUCTURE.
            offerings.save();
            fail("copying some needs an object structure");
        }
        catch (MXException e)
        {
            assertEquals("system#null[PMSCCUSTOMMBOS, OBJECTSTRUCTURE]", e.getErrorGroup() + "#" + e.getErrorKey() + java.util.Arrays.toString(e.getParameters()));
        }
        try
        {
            custom.setValue("OBJECTSTRUCTURE", "NOSUCHSTRUCTURE");
            fail("no object structure of that name");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
        custom.setValue("OBJECTSTRUCTURE", "MXSR"); // an object structure the registry names
        // Leaving COPYSOME clears the structure just set, so the final save passes without one.
        custom.setValue("TEMPLATEBEHAVE", "COPYNONE");
        assertTrue("leaving COPYSOME clears the structure", custom.isNull("OBJECTSTRUCTURE"));
        offerings.save();
    }

    /** a custom object's relationship is one of the requests' to an object of complex items: it names the object and makes its
     * object structure, which the structure's list then offers; an object of another set class is refused */
    @Test
    public void aCustomObjectsRelationshipNamesItsObjectAndMakesItsStructure() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCUSTOMOBJECT2 CLASSIFICATIONID=OCCUSTOMOBJECT2");
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PMSCOFFERING ITEMNUM=CMREL ITEMSETID=SET1 CLASSSTRUCTUREID=OCCUSTOMOBJECT2");
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'CMREL'");
        MboRemote custom = offerings.getMbo(0).getMboSet("PMSCCUSTOMMBOS").add();
        // Setting RELATIONSHIP fills MBONAME with the object it reaches, and after the save the
        // structure list's first member is built on PMSCCOMPLEXITEM.
        custom.setValue("RELATIONSHIP", "PMSCCOMPLEXITEM");
        assertEquals("PMSCCOMPLEXITEM", custom.getString("MBONAME"));
        offerings.save();
        MboSetRemote structures = custom.getList("OBJECTSTRUCTURE");
        assertEquals("PMSCCOMPLEXITEM", structures.getMbo(0).getString("INTOBJECTNAME"));
        try
        {
            custom.setValue("MBONAME", "SR");
            fail("an object of another set class");
        }
        catch (MXException e)
        {
            assertEquals("classInCorrect", e.getErrorKey());
        }
        try
        {
            // An unknown name gets the same key, classInCorrect, as an object of another set
            // class.
            custom.setValue("MBONAME", "NOSUCHOBJECT");
            fail("a name of no object");
        }
        catch (MXException e)
        {
            assertEquals("classInCorrect", e.getErrorKey());
        }
    }

    /** the offerings' screen typed into the start: its specification and custom objects tables (itemspec_table, custommbos_table,
     *  06-pmsc.reg) take rows on a pending offering, none on an active one (pmscsrvoff#offeringInPlanPend) */
    @Test
    public void anActiveOfferingsTablesTakeNoNewRow() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("specclerk", new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SPECOFFCL CLASSIFICATIONID=SPECOFFCL");
        c.run("add PMSCOFFERING ITEMNUM=SPECOFF1 ITEMSETID=SET1 CLASSSTRUCTUREID=SPECOFFCL");
        c.run("add PMSCOFFERING ITEMNUM=SPECOFF2 ITEMSETID=SET1 CLASSSTRUCTUREID=SPECOFFCL");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SPECCOLOR");
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'SPECOFF2'");
        // Only SPECOFF2 is made ACTIVE; SPECOFF1 stays as added.
        c.run("status PMSCOFFERING " + offerings.getMbo(0).getUniqueIDValue() + " ACTIVE");
        // The loop expects the filtered list to start on SPECOFF1 and nextrow to reach SPECOFF2.
        c.run("event PMSCOFFERING filterrows ITEMNUM=SPECOFF");
        // Cleared so that only the replayed events' output is compared below.
        out.reset();
        for (String offering : new String[] {"SPECOFF1", "SPECOFF2"})
        {
            if (offering.equals("SPECOFF2"))
                c.run("event PMSCOFFERING nextrow");
            // Table events go as "PMSCOFFERING:<table> <event>" and SAVE as "PMSCOFFERING SAVE";
            // each offering is given one spec row and one custom object row.
            for (String line : new String[] {"itemspec_table addrow", "itemspec_table setvalue ASSETATTRID=SPECCOLOR", "custommbos_table addrow",
                "custommbos_table setvalue MBONAME=PMSCCOMPLEXITEM", "SAVE"})
                c.run("event PMSCOFFERING" + (line.equals("SAVE") ? " " : ":") + line);
        }
        MboSetRemote specs = MXServer.getMXServer().getMboSet("ITEMSPEC", null), custom = MXServer.getMXServer().getMboSet("PMSCCUSTOMMBOS", null);
        specs.setWhere("itemnum like 'SPECOFF%'");
        custom.setWhere("itemnum like 'SPECOFF%'");
        // Lines starting "sent " or "system#norecord" are stripped, leaving two offeringInPlanPend
        // refusals, and each table must hold one row, on SPECOFF1 only.
        assertEquals("pmscsrvoff#offeringInPlanPend\npmscsrvoff#offeringInPlanPend\n1 SPECOFF1 1 SPECOFF1",
            out.toString().replaceAll("(?m)^(sent |system#norecord).*\n", "") + specs.count() + " " + specs.getMbo(0).getString("ITEMNUM") + " "
            + custom.count() + " " + custom.getMbo(0).getString("ITEMNUM"));
    }
}
