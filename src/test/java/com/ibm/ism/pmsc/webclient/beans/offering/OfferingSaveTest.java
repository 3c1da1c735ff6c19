/*
 * Tests open the offering application on a chosen item and fire SAVE, through the save helper,
 * through a SessionContext with WebClientRuntime.sendEvent, or through typed console events. They
 * then read PMSCOFFERING and related rows back to check NUMOFATTRS, refusals and copied child
 * rows. The save helper returns the session's messages joined by spaces, so an empty string means
 * the save raised none. The duplicate test builds an offering with rows in several related
 * objects, duplicates it twice, and counts the rows in each object.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The offering screen's save button (event SAVE) runs the bean's SAVE rule: each specification row needs its attribute, the offering counts them. */
public class OfferingSaveTest
{
    @Test
    public void theSaveButtonChecksTheSpecificationAndCountsIt() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SAVECL CLASSIFICATIONID=SAVECL");
        console.run("add PMSCOFFERING ITEMNUM=SAVE1 ITEMSETID=SET1 DESCRIPTION=Tablet CLASSSTRUCTUREID=SAVECL");
        console.run("add ITEMSPEC ITEMNUM=SAVE1 ITEMSETID=SET1 ASSETATTRID=COLOR");
        console.run("add ITEMSPEC ITEMNUM=SAVE1 ITEMSETID=SET1 ASSETATTRID=SIZE");
        console.run("add PMSCOFFERING ITEMNUM=SAVE2 ITEMSETID=SET1 DESCRIPTION=Phone CLASSSTRUCTUREID=SAVECL");
        // SAVE2's specification row has no ASSETATTRID, which is what the later save must refuse
        // with system#null naming Attribute.
        console.run("add ITEMSPEC ITEMNUM=SAVE2 ITEMSETID=SET1");
        // Both of SAVE1's rows carry an attribute, so the save gives no messages and sets
        // NUMOFATTRS to 2.
        assertEquals("", save("SAVE1"));
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'SAVE1'");
        assertEquals(2, offerings.getMbo(0).getInt("NUMOFATTRS"));
        assertEquals("system#null [Attribute]", save("SAVE2"));
    }

    /** the screen as the registry lays it out has its specification table: an offering with a row is saved and counts it */
    @Test
    public void theScreensOwnSpecificationTableIsSaved() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SAVE3CL CLASSIFICATIONID=SAVE3CL");
        console.run("add PMSCOFFERING ITEMNUM=SAVE3 ITEMSETID=SET1 DESCRIPTION=Laptop CLASSSTRUCTUREID=SAVE3CL");
        console.run("add ITEMSPEC ITEMNUM=SAVE3 ITEMSETID=SET1 ASSETATTRID=COLOR");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMSCOFFERING");
        app.getAppBean().setUserWhere("itemnum = 'SAVE3'");
        // Unlike the save helper, this path does not call setOnListTab(false) before the save.
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'SAVE3'");
        // The joined messages serve as the failure message, and NUMOFATTRS is compared as the
        // string "1" for the single COLOR row.
        assertEquals(String.join(" ", session.getMessages()), "1", offerings.getMbo(0).getString("NUMOFATTRS"));
    }

    /** an offering duplicated on its screen (DUPLICATE, a new number, SAVE): the copy has its specification rows with their dialog
     *  settings, custom object, catalog map and dialog script row, under its own number; saved under the same number it is refused */
    @Test
    public void aDuplicatedOfferingKeepsItsRows() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        // The setup creates a catalog, two attributes, a classification that lists both as class
        // specs, an automation script and offering DUP1 of that classification.
        for (String line : new String[] {"add PMSCCATALOG ITEMNUM=DUPCAT ITEMSETID=SET1 STATUS=ACTIVE", "add ASSETATTRIBUTE ASSETATTRID=DUPCOLOR",
                "add ASSETATTRIBUTE ASSETATTRID=DUPSIZE", "add CLASSSTRUCTURE CLASSSTRUCTUREID=DUPCLS CLASSIFICATIONID=DUPCLS",
                "add CLASSSPEC CLASSSTRUCTUREID=DUPCLS ASSETATTRID=DUPCOLOR", "add CLASSSPEC CLASSSTRUCTUREID=DUPCLS ASSETATTRID=DUPSIZE",
                "add AUTOSCRIPT AUTOSCRIPT=DUPSCRIPT STATUS=Production SOURCE=print", "add PMSCOFFERING ITEMNUM=DUP1 ITEMSETID=SET1 CLASSSTRUCTUREID=DUPCLS"})
            console.run(line);
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'DUP1'");
        // DUP1's unique id addresses its child rows in the "add PMSCOFFERING <id> <relationship>"
        // commands below.
        long id = offerings.getMbo(0).getUniqueIDValue();
        MboSetRemote specs = MXServer.getMXServer().getMboSet("PMSCITEMDIALOG", null);
        // The test relies on a PMSCITEMDIALOG row for DUP1's DUPCOLOR already existing after DUP1
        // was added; its unique id is used to mark it READONLY.
        specs.setWhere("itemnum = 'DUP1' and assetattrid = 'DUPCOLOR'");
        // The first DUPLICATE is renumbered DUP2 and saved; the second DUPLICATE gives a copy that
        // the next SAVE must refuse, as the expected duplicatekey message for DUP2 shows.
        for (String line : new String[] {"add PMSCOFFERING " + id + " PMSCCATALOGOFFMAP ITEMNUM=DUPCAT",
                "add PMSCOFFERING " + id + " PMSCOFFDIALOG OFFERINGATTR=DUPCOLOR VALIDATIONATTR=DUPSCRIPT",
                "add PMSCOFFERING " + id + " PMSCCUSTOMMBOS MBONAME=PMSCCOMPLEXITEM", "set PMSCITEMDIALOG " + specs.getMbo(0).getUniqueIDValue() + " READONLY=1",
                "event PMSCOFFERING filterrows ITEMNUM=DUP1", "event PMSCOFFERING DUPLICATE", "event PMSCOFFERING setvalue ITEMNUM=DUP2",
                "event PMSCOFFERING SAVE", "event PMSCOFFERING DUPLICATE"})
            console.run(line);
        // Only the output of the refused save is compared.
        bytes.reset();
        console.run("event PMSCOFFERING SAVE");
        assertEquals("system#duplicatekey [ITEMNUM=DUP2, ITEMSETID=SET1]\nsent SAVE to pmscoffering\n", bytes.toString());
        String rows = "";
        // Each query expects one row: DUP2's dialog settings row with READONLY kept, its catalog
        // map, dialog script row and custom object, DUP1's own dialog row still in place, and DUP2
        // counting both class attributes.
        for (String[] related : new String[][] {{"PMSCITEMDIALOG", "itemnum = 'DUP2' and itemnum2 = 'DUP2' and readonly = 1"},
                {"PMSCCATALOGOFFMAP", "offeringnum = 'DUP2'"}, {"PMSCOFFDIALOG", "itemnum = 'DUP2'"}, {"PMSCCUSTOMMBOS", "itemnum = 'DUP2'"},
                {"PMSCOFFDIALOG", "itemnum = 'DUP1'"}, {"PMSCOFFERING", "itemnum = 'DUP2' and numofattrs = 2"}})
        {
            MboSetRemote set = MXServer.getMXServer().getMboSet(related[0], null);
            set.setWhere(related[1]);
            // Counts are joined in query order, so all copies present reads "1 1 1 1 1 1 ".
            rows += set.count() + " ";
        }
        assertEquals("1 1 1 1 1 1 ", rows);
    }

    /** the offering shown with its specification table (the registry's itemspec_table), saved by the button; what the screen showed */
    private static String save(String itemnum) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMSCOFFERING");
        // Leaving the list tab before the where clause is set makes SAVE act on the offering
        // shown.
        app.setOnListTab(false);
        app.getAppBean().setUserWhere("itemnum = '" + itemnum + "'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        // Messages are joined with single spaces, so one message such as "system#null [Attribute]"
        // comes back unchanged and none gives "".
        return String.join(" ", session.getMessages());
    }
}
