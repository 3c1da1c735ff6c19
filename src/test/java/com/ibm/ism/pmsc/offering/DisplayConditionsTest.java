/*
 * Evaluates named display conditions in two ways. The console's condition command prints one "NAME
 * is true" or "NAME is false" line per call into a captured buffer; evaluateCondition runs on a
 * fetched record. The one helper supplies the unique ids the commands need. The second test runs
 * two consoles of different users over one buffer, so order in the output tells their results
 * apart.
 */
package com.ibm.ism.pmsc.offering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The catalog's display conditions, with prices shown (pmsc.catalog.displayprice 1 in 06-pmsc.reg). */
public class DisplayConditionsTest
{
    /**
     * Returns the first match, or null when none matches; callers call getUniqueIDValue on it
     * directly, so the row must have been seeded.
     */
    private static MboRemote one(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.getMbo(0);
    }

    @Test
    public void pricesCustomDialogsStatusAndLaunchDecideWhatIsShown() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCDISPLAYCONDI1 CLASSIFICATIONID=OCDISPLAYCONDI1");
        // The offering gets a custom presentation with its XML and SHOWPRICE 0; with these,
        // PMSCHIDEPRICE comes out false and PMSCCUSTOMDISPCONDITION true.
        console.run("add PMSCOFFERING ITEMNUM=DCOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCDISPLAYCONDI1 PRESENTATIONTYPE=CUSTOM PRESENTATIONXML=dcoff.xml SHOWPRICE=0");
        console.run("add PMSCCATALOG ITEMNUM=DCCAT ITEMSETID=SET1");
        console.run("add PMSCOFFERING " + one("PMSCOFFERING", "itemnum = 'DCOFF'").getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=DCCAT");
        console.run("add SR DESCRIPTION=dcnocart");
        // The two requests differ only in PMSCCRID: one has no cart and the other is in cart
        // DCCART.
        console.run("add SR DESCRIPTION=dcincart PMSCCRID=DCCART");
        console.run("add PMSCCRSPEC ITEMNUM=DCOFF PMSCITEMSETID=SET1");
        MboRemote offering = one("PMSCOFFERING", "itemnum = 'DCOFF'");
        long off = offering.getUniqueIDValue();
        console.run("condition PMSCHIDEPRICE PMSCOFFERING " + off);
        console.run("condition PMSCCUSTOMDISPCONDITION PMSCOFFERING " + off);
        console.run("condition PMSCDISPLAYPRICESR SR " + one("SR", "description = 'dcnocart'").getUniqueIDValue());
        console.run("condition PMSCDISPLAYPRICESR SR " + one("SR", "description = 'dcincart'").getUniqueIDValue());
        console.run("condition PMSCDIALOGDISPLAYPRICE PMSCCRSPEC " + one("PMSCCRSPEC", "itemnum = 'DCOFF'").getUniqueIDValue());
        console.run("condition BTNDSPCONDTN PMSCCATALOG " + one("PMSCCATALOG", "itemnum = 'DCCAT'").getUniqueIDValue());
        String out = bytes.toString();
        assertTrue(out, out.contains("PMSCHIDEPRICE is false"));
        assertTrue(out, out.contains("PMSCCUSTOMDISPCONDITION is true"));
        // The two requests must give different results: one line ends in false and another reads
        // true, without fixing which request gives which.
        assertTrue(out, out.contains("PMSCDISPLAYPRICESR is false\n") && out.contains("PMSCDISPLAYPRICESR is true"));
        assertTrue(out, out.contains("PMSCDIALOGDISPLAYPRICE is false"));
        assertTrue(out, out.contains("BTNDSPCONDTN is false"));

        MboRemote map = offering.getMboSet("PMSCCATALOGOFFMAP").getMbo(0);
        // The offering is still pending, so its map row's status condition is false. The row was
        // fetched through this offering object, and setting it ACTIVE without saving turns the
        // condition true.
        assertFalse("a pending offering's map row", map.evaluateCondition("PMSCSTATUSCONDITION"));
        offering.setValue("STATUS", "ACTIVE");
        assertTrue(map.evaluateCondition("PMSCSTATUSCONDITION"));
    }

    @Test
    public void theTakeActionButtonShowsToTheUserOfTheRequestsActiveApprovalAssignment() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Both consoles write to one buffer, the approver's result first and the bystander's after
        // it.
        Console approver = new Console("taapprover", new PrintStream(bytes, true));
        approver.run("add PERSON PERSONID=TAAPPROVER");
        approver.run("add WFPROCESS PROCESSNAME=TAPROC OBJECTNAME=SR ACTIVE=1");
        approver.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCDISPLAYCONDI2 CLASSIFICATIONID=OCDISPLAYCONDI2");
        approver.run("add PMSCOFFERING ITEMNUM=TAOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCDISPLAYCONDI2 MGRAPPRPROCESS=TAPROC");
        approver.run("add SR DESCRIPTION=tasr PMSCITEMNUM=TAOFF PMSCITEMSETID=SET1");
        long sr = one("SR", "description = 'tasr'").getUniqueIDValue();
        // The workflow instance and the active assignment to TAAPPROVER are added by hand, making
        // the approver the assignee of the request's active approval.
        approver.run("add WFINSTANCE PROCESSNAME=TAPROC OWNERTABLE=SR OWNERID=" + sr + " ACTIVE=1");
        approver.run("add WFASSIGNMENT WFID=" + one("WFINSTANCE", "processname = 'TAPROC'").getUniqueIDValue() + " ASSIGNSTATUS=ACTIVE ASSIGNCODE=TAAPPROVER");
        approver.run("condition HIDEAPPRSRBUTTONCONDITION SR " + sr);
        new Console("tabystander", new PrintStream(bytes, true)).run("condition HIDEAPPRSRBUTTONCONDITION SR " + sr);
        String out = bytes.toString();
        // first marks where the approver's result starts; the bystander's false must come after
        // it.
        int first = out.indexOf("HIDEAPPRSRBUTTONCONDITION is ");
        assertTrue(out, out.startsWith("HIDEAPPRSRBUTTONCONDITION is true", first));
        assertTrue(out, out.indexOf("HIDEAPPRSRBUTTONCONDITION is false", first) > first);

        approver.run("add SR DESCRIPTION=tanooffering"); // a request of no offering: the default process, here none
        // Clearing the buffer makes the next result the only output, checked from its start.
        bytes.reset();
        approver.run("condition HIDEAPPRSRBUTTONCONDITION SR " + one("SR", "description = 'tanooffering'").getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().startsWith("HIDEAPPRSRBUTTONCONDITION is false"));
    }

    /** a request and a cart's line of no offering: the conditions that read the offering answer without it */
    @Test
    public void theOfferingsConditionsOfARequestOfNoOffering() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add SR DESCRIPTION=dcnooffering");
        // The cart line names item DCNOOFF, but no offering of that number is ever created.
        console.run("add PMSCCRSPEC ITEMNUM=DCNOOFF PMSCITEMSETID=SET1");
        long sr = one("SR", "description = 'dcnooffering'").getUniqueIDValue();
        // Clearing the buffer after seeding leaves only the three results, compared as one exact
        // string.
        bytes.reset();
        console.run("condition PMSCASSET SR " + sr);
        console.run("condition PMSCQUANTITY SR " + sr);
        console.run("condition PMSCDIALOGDISPLAYPRICE PMSCCRSPEC " + one("PMSCCRSPEC", "itemnum = 'DCNOOFF'").getUniqueIDValue());
        // The exact string also fixes the order of the three results and the newline after each.
        assertEquals("PMSCASSET is false\nPMSCQUANTITY is false\nPMSCDIALOGDISPLAYPRICE is true\n", bytes.toString());
    }
}
