/*
 * Changes offerings through a console, and for the presentation test through a web client session
 * with the offering application open. It reads errors and confirmations from the console's
 * captured output and the session's messages. The run helper clears the shared buffer, so its
 * return value is one command's output only. The offering helper fetches the first offering of an
 * item number fresh from the server each time.
 */
package com.ibm.ism.pmsc.offering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** An offering's presentation (PRESENTATIONTYPE: a custom one needs its XML, going back to the default one deletes the custom
 * objects once the user agrees) and its dialog's rows (PMSCITEMDIALOG: the flags that exclude each other, the validation script). */
public class OfferingDialogDesignTest
{
    /**
     * Shared by run and each test's console; a test that reads it directly sees everything written
     * since the last run call.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private String run(Console c, String command)
    {
        bytes.reset();
        c.run(command);
        return bytes.toString();
    }

    private static MboRemote offering(String itemnum) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        s.setWhere("itemnum = '" + itemnum + "'");
        return s.getMbo(0);
    }

    @Test
    public void aCustomPresentationNeedsItsXmlAndTheDefaultOneDeletesTheCustomObjectsOnYes() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The session and the opened application send the field change through the web client,
        // where the delete question appears as a message and waits for an answer.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMSCOFFERING");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ODPCLS CLASSIFICATIONID=ODPCLS");
        // Each pair is an item number and its expected end state: ODPYES answered YES ends DEFAULT
        // with 0 custom objects, and ODPNO answered NO stays CUSTOM with 1.
        for (String[] answer : new String[][] {{"ODPYES", "DEFAULT 0"}, {"ODPNO", "CUSTOM 1"}})
        {
            c.run("add PMSCOFFERING ITEMNUM=" + answer[0] + " ITEMSETID=SET1 CLASSSTRUCTUREID=ODPCLS"); // classified: its screen needs it
            String id = Long.toString(offering(answer[0]).getUniqueIDValue());
            // Setting CUSTOM without a PRESENTATIONXML is refused with a null-field error naming
            // that field; the next command sets both at once.
            assertEquals("error system#null [PMSCOFFERING, PRESENTATIONXML]\n", run(c, "set PMSCOFFERING " + id + " PRESENTATIONTYPE=CUSTOM"));
            run(c, "set PMSCOFFERING " + id + " PRESENTATIONTYPE=CUSTOM PRESENTATIONXML=" + answer[0] + ".xml");
            // One custom object is added, so a YES answer can bring the count down to 0.
            c.run("add PMSCOFFERING " + id + " PMSCCUSTOMMBOS RELATIONSHIP=PMSCCOMPLEXITEM");

            // The app bean is pointed at this offering and reset, so the setvalue event applies to
            // it.
            app.getAppBean().setAppWhere("itemnum = '" + answer[0] + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("setvalue", app.getId(), new String[] {"PRESENTATIONTYPE", "DEFAULT"}, session));
            // The change raises exactly one message, the delete question; it is cleared before
            // answering so the next pass starts with none.
            assertEquals("[pmsccomp#deleteCustomMBOs]", session.getMessages().toString());
            session.getMessages().clear();
            session.answer(answer[0].equals("ODPYES") ? MXApplicationYesNoCancelException.YES : MXApplicationYesNoCancelException.NO);
            MboRemote shown = app.getAppBean().getMbo();
            // The type is read from the record on screen, and the count from a fresh fetch of the
            // offering's custom objects.
            assertEquals(answer[1], shown.getString("PRESENTATIONTYPE") + " " + offering(answer[0]).getMboSet("PMSCCUSTOMMBOS").count());
        }
    }

    @Test
    public void aDialogRowsFlagsExcludeEachOtherAndItsValidationIsAProductionScript() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCOFFERINGDIAL1 CLASSIFICATIONID=OCOFFERINGDIAL1");
        c.run("add PMSCOFFERING ITEMNUM=ODROWS ITEMSETID=SET1 CLASSSTRUCTUREID=OCOFFERINGDIAL1");
        String id = Long.toString(offering("ODROWS").getUniqueIDValue());
        c.run("add ASSETATTRIBUTE ASSETATTRID=ODCOLOR DATATYPE=ALN");
        c.run("add AUTOSCRIPT AUTOSCRIPT=ODPROD STATUS=Production");
        c.run("add AUTOSCRIPT AUTOSCRIPT=ODDRAFT STATUS=Draft");
        // HIDDEN, REQUIRED and MULTILINE are sent together, and the row is still added.
        assertTrue(bytes.toString(), run(c, "add PMSCOFFERING " + id + " PMSCITEMDIALOG ASSETATTRID=ODCOLOR HIDDEN=1 REQUIRED=1 MULTILINE=1")
                .startsWith("added PMSCITEMDIALOG"));
        MboRemote row = offering("ODROWS").getMboSet("PMSCITEMDIALOG").getMbo(0);
        // Of REQUIRED and HIDDEN set together, the row keeps REQUIRED as Y and turns HIDDEN to N.
        assertEquals("Y N", row.getString("REQUIRED") + " " + row.getString("HIDDEN"));
        String rowId = Long.toString(row.getUniqueIDValue());
        // While REQUIRED is set, CHECKBOX and READONLY are read-only. Once REQUIRED is cleared in
        // the same command that sets READONLY, REQUIRED becomes read-only in turn.
        assertEquals("error access#readonly [PMSCITEMDIALOG, CHECKBOX]\n", run(c, "set PMSCITEMDIALOG " + rowId + " CHECKBOX=1"));
        assertEquals("error access#readonly [PMSCITEMDIALOG, READONLY]\n", run(c, "set PMSCITEMDIALOG " + rowId + " READONLY=1"));
        run(c, "set PMSCITEMDIALOG " + rowId + " REQUIRED=0 READONLY=1");
        assertEquals("error access#readonly [PMSCITEMDIALOG, REQUIRED]\n", run(c, "set PMSCITEMDIALOG " + rowId + " REQUIRED=1"));

        // The VALIDATIONATTR list holds one script, ODPROD, the one added in Production status;
        // ODDRAFT, added in Draft, is not in it.
        MboSetRemote scripts = row.getList("VALIDATIONATTR");
        assertEquals("ODPROD 1", scripts.getMbo(0).getString("AUTOSCRIPT") + " " + scripts.count());
        // A name not in the list is refused as not valid, while the production script saves.
        assertEquals("error system#notvalid [NOSUCH, VALIDATIONATTR]\n", run(c, "set PMSCITEMDIALOG " + rowId + " VALIDATIONATTR=NOSUCH"));
        assertEquals("saved PMSCITEMDIALOG " + rowId + "\n", run(c, "set PMSCITEMDIALOG " + rowId + " VALIDATIONATTR=ODPROD"));
    }

    /** an attribute added without a data type has the default one (ALN), and its dialog row, added one at a time, takes the next
     * column of that type; read back, the offering's rows keep theirs and the next row takes the column after them (the set's init
     * knows its offering before it reads its rows) */
    @Test
    public void aDialogRowOfAnAttributeWithoutADataTypeTakesTheNextColumnOfTheDefaultType() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=ODNAME");
        c.run("add ASSETATTRIBUTE ASSETATTRID=ODSIZE");
        c.run("add ASSETATTRIBUTE ASSETATTRID=ODWEIGHT DATATYPE=NUMERIC");
        // ODSIZE was added with no DATATYPE, and its listing shows ALN.
        assertTrue(run(c, "list ASSETATTRIBUTE assetattrid = 'ODSIZE'").contains("DATATYPE=ALN"));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCOFFERINGDIAL2 CLASSIFICATIONID=OCOFFERINGDIAL2");
        // Two offerings get the same three rows, and the second expects the same columns, so
        // numbering starts again for each offering.
        for (String itemnum : new String[] {"ODTYPES", "ODTYPES2"})
        {
            c.run("add PMSCOFFERING ITEMNUM=" + itemnum + " ITEMSETID=SET1 CLASSSTRUCTUREID=OCOFFERINGDIAL2");
            String[] attributes = {"ODNAME", "ODSIZE", "ODWEIGHT"};
            // Rows are added one command at a time with DISPLAYSEQUENCE 0, 1 and 2.
            for (int i = 0; i < attributes.length; i++)
                c.run("add PMSCOFFERING " + offering(itemnum).getUniqueIDValue() + " PMSCITEMDIALOG ASSETATTRID=" + attributes[i] + " DISPLAYSEQUENCE=" + i);
            MboSetRemote rows = offering(itemnum).getMboSet("PMSCITEMDIALOG");
            StringBuilder columns = new StringBuilder();
            // The loop stops at the first null that getMbo returns past the last row.
            for (int i = 0; rows.getMbo(i) != null; i++)
                columns.append(rows.getMbo(i).getString("ASSETATTRID")).append('=').append(rows.getMbo(i).getString("PMSCCRSPECCOLUMN")).append(' ');
            MboRemote next = rows.add(); // the next row of the type takes the column after the saved ones
            next.setValue("ASSETATTRID", "ODSIZE");
            // Worked through: ODNAME and ODSIZE, both ALN, take ALNVALUE1 and ALNVALUE2; ODWEIGHT,
            // NUMERIC, takes NUMVALUE1; the new ODSIZE row then takes ALNVALUE3.
            assertEquals("ODNAME=ALNVALUE1 ODSIZE=ALNVALUE2 ODWEIGHT=NUMVALUE1 ALNVALUE3", columns + next.getString("PMSCCRSPECCOLUMN"));
        }
    }
}
