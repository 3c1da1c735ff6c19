/*
 * Seeds an offering, a catalog and a price book with child rows through one console whose output
 * goes to a shared buffer. Each parent is then deleted by a different console route: events on a
 * filtered set, a delete by id, or events followed by a save. New records of the same numbers are
 * added and their children listed, to show that none came back. The run helper clears the buffer
 * before each command, so the id it returns comes only from that command's output.
 */
package com.ibm.ism.pmsc.offering;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** An offering, a catalog and a price book deleted take their own rows: a new record of the number has none. */
public class CatalogRecordsDeleteTest
{
    /**
     * The buffer is shared by run and the console, which must be built over it before run is first
     * called.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Console console;

    /** runs a command and answers the id the last word of its output names */
    private String run(String command) throws Exception
    {
        bytes.reset();
        console.run(command);
        String out = bytes.toString().trim();
        // Takes the text after the last space: an output of "added PMSCOFFERING 42" gives "42",
        // and output with no space is returned whole.
        return out.substring(out.lastIndexOf(' ') + 1);
    }

    @Test
    public void deletedRecordsLeaveNoRowsToTheNextOfTheirNumber() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=DCL CLASSIFICATIONID=DCL");
        run("add ASSETATTRIBUTE ASSETATTRID=DCOLOR");
        run("add PMSCCATALOG ITEMNUM=DCAT1 ITEMSETID=SET1");
        String cat = run("add PMSCCATALOG ITEMNUM=DCAT2 ITEMSETID=SET1");
        String off = run("add PMSCOFFERING ITEMNUM=DOFF1 ITEMSETID=SET1 CLASSSTRUCTUREID=DCL");
        run("add PMSCOFFERING ITEMNUM=DOFF2 ITEMSETID=SET1 CLASSSTRUCTUREID=DCL");
        run("add PMSCOFFERING " + off + " ITEMSPECCLASS ASSETATTRID=DCOLOR");
        run("add PMSCOFFERING " + off + " PMSCCUSTOMMBOS RELATIONSHIP=ASSET");
        run("add PMSCOFFERING " + off + " PMSCCATALOGOFFMAP ITEMNUM=DCAT1");
        run("add PMSCCATALOG " + cat + " PMSCCATALOGOFFMAP OFFERINGNUM=DOFF2");
        String book = run("add PLUSPPRICEBOOK PRICEBOOK=DPB1 ORGID=EAGLE TYPE=ITEM");
        run("add PLUSPPRICEBOOK " + book + " PLUSPPBLINE ITEMNUM=DOFF2 ITEMSETID=SET1 RECURRINGPRICE=5");

        // The offering is deleted by filtering the console's set to DOFF1 and sending DELETE. The
        // catalog is deleted by its id, and the price book by filter, DELETE and an explicit SAVE.
        run("event PMSCOFFERING filterrows ITEMNUM=DOFF1");
        run("event PMSCOFFERING DELETE");
        run("delete PMSCCATALOG " + cat);
        run("event PLUSPPB filterrows PRICEBOOK=DPB1");
        run("event PLUSPPB DELETE");
        run("event PLUSPPB SAVE");

        off = run("add PMSCOFFERING ITEMNUM=DOFF1 ITEMSETID=SET1 CLASSSTRUCTUREID=DCL");
        cat = run("add PMSCCATALOG ITEMNUM=DCAT2 ITEMSETID=SET1");
        book = run("add PLUSPPRICEBOOK PRICEBOOK=DPB1 ORGID=EAGLE TYPE=ITEM");
        // The buffer is cleared once here, not per command, so it collects all five list outputs
        // for a single check.
        bytes.reset();
        for (String rows : new String[] {"PMSCOFFERING " + off + " ITEMSPECCLASS", "PMSCOFFERING " + off + " PMSCCUSTOMMBOS",
                "PMSCOFFERING " + off + " PMSCCATALOGOFFMAP", "PMSCCATALOG " + cat + " PMSCCATALOGOFFMAP", "PLUSPPRICEBOOK " + book + " PLUSPPBLINE"})
            console.run("list " + rows);
        String out = bytes.toString();
        // None of the attribute, relationship, offering or catalog names may appear among the new
        // records' children.
        assertFalse(out, out.contains("DCOLOR") || out.contains("ASSET") || out.contains("DOFF") || out.contains("DCAT"));
        // the catalog maps the offering again once; a second map of it is refused
        run("add PMSCCATALOG " + cat + " PMSCCATALOGOFFMAP OFFERINGNUM=DOFF2");
        // This call goes straight to the console, not through run, so the buffer keeps the first
        // add's output. The text must start with that successful add and contain the duplicate key
        // error of the second.
        console.run("add PMSCCATALOG " + cat + " PMSCCATALOGOFFMAP OFFERINGNUM=DOFF2");
        out = bytes.toString();
        assertTrue(out, out.startsWith("added PMSCCATALOGOFFMAP") && out.contains("error system#duplicatekey"));
    }
}
