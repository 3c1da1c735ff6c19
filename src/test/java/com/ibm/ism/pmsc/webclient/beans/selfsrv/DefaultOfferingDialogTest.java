/*
 * Exercises the self-service center's offering dialogs end to end on one shared server. Each test
 * sets its own user's default site and organisation through registry profile properties. It then
 * adds a site, a person, a cart number autokey, a catalog, a class and offerings mapped into that
 * catalog, opens SRMSSCTR and sends dialog events. Results are read back by querying SR,
 * TICKETSPEC and PMSCCR. Each test uses its own prefix, and every query filters on it, which keeps
 * the tests' records and counts apart.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** An offering without a dialog of its own opens the default one, with attributes (its PDSPEC1) or without. */
public class DefaultOfferingDialogTest
{
    /**
     * Builds an unfetched set of the object, narrowed by a raw where clause; callers read its rows
     * with getMbo or count.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set;
    }

    /** the navigator opens the offering's dialog, a value typed into its first text field (if any), whose add to cart (opencrdr)
     *  makes its pending request the cart's; the dialog */
    private static String addToCart(String offering, String typed) throws Exception
    {
        // A fresh session and app on each call, so each offering's dialog opens from a clean
        // center and the current page is the launched dialog.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("defaultshopper"));
        AppInstance app = session.openApp("SRMSSCTR");
        WebClientRuntime.sendEvent(new WebClientEvent("launchOfferingDialog", "navigator", offering, session)); // placed by the registry
        // After the launch, the current page id is the dialog's id, which the later events target
        // and the caller compares.
        String dialog = app.getCurrentPageId();
        // Null skips typing, for an offering that has no attribute field.
        if (typed != null)
            WebClientRuntime.sendEvent(new WebClientEvent("setvalue", dialog, new String[] {"ALNVALUE1", typed}, session));
        WebClientRuntime.sendEvent(new WebClientEvent("opencrdr", dialog, null, session));
        // Any message means the add to cart was refused; the messages become the failure text.
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        return dialog;
    }

    /**
     * DEFPHONE, with one attribute, opens defaultDialogCR, and DEFDESK, with none, opens
     * defaultDialogNoAttributesCR; both requests land in carts, and the typed colour reaches the
     * phone's specification.
     */
    @Test
    public void offeringsWithoutADialogOfTheirOwnGoToTheCartWithTheirSpecification() throws Exception
    {
        Console console = new Console("defaultshopper", new PrintStream(new ByteArrayOutputStream(), true));
        // The profile keys use the upper-case user name and give the user's default site and
        // organisation, which the site and autokey below must match.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.DEFAULTSHOPPER.site", "DEFSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.DEFAULTSHOPPER.org", "DEFORG");
        console.run("add SITE SITEID=DEFSITE ORGID=DEFORG");
        console.run("add PERSON PERSONID=DEFAULTSHOPPER");
        // Numbers the PMSCCR records in DEFORG with prefix DEF.
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=DEFORG PREFIX=DEF SEED=1");
        console.run("add PMSCCATALOG ITEMNUM=DEFCAT ITEMSETID=SET1 STATUS=ACTIVE");
        console.run("add ASSETATTRIBUTE ASSETATTRID=COLOR");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=DEFCLS CLASSIFICATIONID=DEFCLS");
        // Only DEFPHONE gets a specification row, so it opens the dialog with attributes and
        // DEFDESK opens the one without.
        console.run("add ITEMSPEC ITEMNUM=DEFPHONE ITEMSETID=SET1 ASSETATTRID=COLOR CLASSSTRUCTUREID=DEFCLS ALNVALUE=red");
        String dialogs = "";
        for (String offering : new String[] {"DEFPHONE", "DEFDESK"})
        {
            console.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=SET1 DESCRIPTION=" + offering + " STATUS=ACTIVE CLASSSTRUCTUREID=DEFCLS");
            // Adds a PMSCCATALOGOFFMAP row under the offering found by its unique id, which maps
            // the offering into catalog DEFCAT.
            console.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = '" + offering + "'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=DEFCAT");
            // The typed value carries the entity &amp;, which the request's specification is
            // expected to hold as a plain ampersand.
            dialogs += addToCart(offering, offering.equals("DEFPHONE") ? "blue &amp; white" : null) + " ";
        }
        assertEquals("defaultDialogCR defaultDialogNoAttributesCR ", dialogs);
        // Both requests are DRAFT and linked to a cart through pmsccrid.
        assertEquals(2, set("SR", "pmscitemnum like 'DEF%' and status = 'DRAFT' and pmsccrid is not null").count());
        String phone = set("SR", "pmscitemnum = 'DEFPHONE'").getMbo(0).getString("TICKETID");
        // The text typed into ALNVALUE1 replaced the specification's default of red for COLOR.
        assertEquals("blue & white", set("TICKETSPEC", "ticketid = '" + phone + "' and assetattrid = 'COLOR'").getMbo(0).getString("ALNVALUE"));
    }

    /** a navigation offering (NAVOFFTYPE) opens the default dialogs of its kind, declared with their bean: defaultDialogCRSD with
     *  attributes, defaultDialogNoAttributesCRSD without; its quick order puts its request in the user's cart */
    @Test
    public void aNavigationOfferingOpensItsDefaultDialogWithItsBean() throws Exception
    {
        Console console = new Console("navshopper", new PrintStream(new ByteArrayOutputStream(), true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.NAVSHOPPER.site", "NAVSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.NAVSHOPPER.org", "NAVORG");
        console.run("add SITE SITEID=NAVSITE ORGID=NAVORG");
        console.run("add PERSON PERSONID=NAVSHOPPER");
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=NAVORG PREFIX=NAV SEED=1");
        console.run("add PMSCCATALOG ITEMNUM=NAVCAT ITEMSETID=SET1 STATUS=ACTIVE");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=NAVCLS CLASSIFICATIONID=NAVCLS");
        console.run("add ITEMSPEC ITEMNUM=NAVPHONE ITEMSETID=SET1 ASSETATTRID=COLOR CLASSSTRUCTUREID=NAVCLS ALNVALUE=red");
        // One session serves both offerings while the app is reopened for each, so each launch
        // starts from the center.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("navshopper"));
        String dialogs = "";
        for (String offering : new String[] {"NAVPHONE", "NAVDESK"})
        {
            // NAVOFFTYPE=1 makes it a navigation offering; only NAVPHONE has a specification row,
            // so NAVDESK has no attributes.
            console.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=SET1 DESCRIPTION=" + offering + " STATUS=ACTIVE CLASSSTRUCTUREID=NAVCLS NAVOFFTYPE=1");
            console.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = '" + offering + "'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=NAVCAT");
            AppInstance app = session.openApp("SRMSSCTR");
            // The launch event is sent to the app's id rather than to the navigator control.
            WebClientRuntime.sendEvent(new WebClientEvent("launchOfferingDialog", app.getId(), offering, session));
            // The dialog's data bean is looked up by its page id; a dialog without one is recorded
            // as null and fails the comparison.
            DataBean spec = app.getDataBean(app.getCurrentPageId());
            dialogs += app.getCurrentPageId() + " " + (spec == null ? null : spec.getClass().getSimpleName() + " " + spec.getString("ITEMNUM")) + " ";
            WebClientRuntime.sendEvent(new WebClientEvent("quickorder", app.getId(), null, session)); // its order: the request goes to the cart
            assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        }
        assertEquals("defaultDialogCRSD PmScInputSpecBean NAVPHONE defaultDialogNoAttributesCRSD PmScInputSpecBean NAVDESK ", dialogs);
        // Both requests reached a cart; no status is required here.
        assertEquals(2, set("SR", "pmscitemnum like 'NAV%' and pmsccrid is not null").count());
    }

    /** each attribute of an offering takes the next column of its type in the dialog, a second text one too (ALNVALUE2), and
     *  reaches its request's specification */
    @Test
    public void theSecondAttributeOfATypeReachesTheRequestsSpecification() throws Exception
    {
        Console console = new Console("specshopper", new PrintStream(new ByteArrayOutputStream(), true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SPECSHOPPER.site", "SPECSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SPECSHOPPER.org", "SPECORG");
        console.run("add SITE SITEID=SPECSITE ORGID=SPECORG");
        console.run("add PERSON PERSONID=SPECSHOPPER");
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=SPECORG PREFIX=SPC SEED=1");
        console.run("add PMSCCATALOG ITEMNUM=SPECCAT ITEMSETID=SET1 STATUS=ACTIVE");
        console.run("add ASSETATTRIBUTE ASSETATTRID=SPECCOLOR");
        console.run("add ASSETATTRIBUTE ASSETATTRID=DODOS");
        // DODRAM is numeric and the other two are text, so the three specification rows fill
        // ALNVALUE1, NUMVALUE1 and ALNVALUE2 in display sequence order.
        console.run("add ASSETATTRIBUTE ASSETATTRID=DODRAM DATATYPE=NUMERIC");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SPECCLS CLASSIFICATIONID=SPECCLS");
        console.run("add ITEMSPEC ITEMNUM=SPECPC ITEMSETID=SET1 ASSETATTRID=SPECCOLOR CLASSSTRUCTUREID=SPECCLS ALNVALUE=red DISPLAYSEQUENCE=1");
        console.run("add ITEMSPEC ITEMNUM=SPECPC ITEMSETID=SET1 ASSETATTRID=DODRAM CLASSSTRUCTUREID=SPECCLS NUMVALUE=8 DISPLAYSEQUENCE=2");
        console.run("add ITEMSPEC ITEMNUM=SPECPC ITEMSETID=SET1 ASSETATTRID=DODOS CLASSSTRUCTUREID=SPECCLS ALNVALUE=linux DISPLAYSEQUENCE=3");
        // The specification rows above carry the same ITEMNUM and class, which gives this offering
        // three attributes.
        console.run("add PMSCOFFERING ITEMNUM=SPECPC ITEMSETID=SET1 DESCRIPTION=SPECPC STATUS=ACTIVE CLASSSTRUCTUREID=SPECCLS");
        console.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = 'SPECPC'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=SPECCAT");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("specshopper"));
        AppInstance app = session.openApp("SRMSSCTR");
        WebClientRuntime.sendEvent(new WebClientEvent("launchOfferingDialog", "navigator", "SPECPC", session));
        String dialog = app.getCurrentPageId();
        // One value is typed per column: blue for SPECCOLOR, 16 for DODRAM and windows for DODOS.
        for (String[] typed : new String[][] {{"ALNVALUE1", "blue"}, {"NUMVALUE1", "16"}, {"ALNVALUE2", "windows"}})
            WebClientRuntime.sendEvent(new WebClientEvent("setvalue", dialog, typed, session));
        WebClientRuntime.sendEvent(new WebClientEvent("opencrdr", dialog, null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        String pc = set("SR", "pmscitemnum = 'SPECPC' and pmsccrid is not null").getMbo(0).getString("TICKETID");
        String values = "";
        for (String attribute : new String[] {"SPECCOLOR", "DODRAM", "DODOS"})
        {
            MboSetRemote spec = set("TICKETSPEC", "ticketid = '" + pc + "' and assetattrid = '" + attribute + "'");
            // Each row holds one of the two values and the other reads empty, so the concatenation
            // is just the filled one; the number reads back as 16.00.
            values += spec.getMbo(0).getString("ALNVALUE") + spec.getMbo(0).getString("NUMVALUE") + " ";
        }
        assertEquals("blue 16.00 windows ", values);
    }

    /** an attribute's add to cart script (its offering's PMSCOFFDIALOG row) refusing the value typed keeps the request out of the
     *  cart, the refusal naming the attribute's field and the script's message; a value it takes goes to the cart */
    @Test
    public void anAttributesAddToCartScriptRefusesTheValueWithItsMessage() throws Exception
    {
        // The Console writes into bytes, which the refusal check reads.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("scriptshopper", new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SCRIPTSHOPPER.site", "SCRSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SCRIPTSHOPPER.org", "SCRORG");
        console.run("add SITE SITEID=SCRSITE ORGID=SCRORG");
        console.run("add PERSON PERSONID=SCRIPTSHOPPER");
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=SCRORG PREFIX=SCR SEED=1");
        console.run("add PMSCCATALOG ITEMNUM=SCRCAT ITEMSETID=SET1 STATUS=ACTIVE");
        console.run("add ASSETATTRIBUTE ASSETATTRID=SCRCOLOR");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SCRCLS CLASSIFICATIONID=SCRCLS");
        console.run("add ITEMSPEC ITEMNUM=SCRPHONE ITEMSETID=SET1 ASSETATTRID=SCRCOLOR CLASSSTRUCTUREID=SCRCLS ALNVALUE=red");
        // The script prints 0 and a message to refuse and 1 to accept; the refusal expected below
        // carries the text after the 0.
        console.run("add AUTOSCRIPT AUTOSCRIPT=SCRNOPINK \"SOURCE=print '0pink is sold out' if newValue == 'pink' else '1'\"");
        console.run("add PMSCOFFERING ITEMNUM=SCRPHONE ITEMSETID=SET1 DESCRIPTION=SCRPHONE STATUS=ACTIVE CLASSSTRUCTUREID=SCRCLS");
        long phone = set("PMSCOFFERING", "itemnum = 'SCRPHONE'").getMbo(0).getUniqueIDValue();
        console.run("add PMSCOFFERING " + phone + " PMSCCATALOGOFFMAP ITEMNUM=SCRCAT");
        // Ties this offering's attribute SCRCOLOR to the script, which runs on add to cart.
        console.run("add PMSCOFFERING " + phone + " PMSCOFFDIALOG OFFERINGATTR=SCRCOLOR VALIDATIONATTR=SCRNOPINK");
        console.run("event SRMSSCTR launchOfferingDialog SCRPHONE");
        console.run("event SRMSSCTR:defaultDialogCR setvalue ALNVALUE1=pink");
        // Cleared so only the first add to cart's output is checked.
        bytes.reset();
        console.run("event SRMSSCTR opencrdr");
        assertTrue(bytes.toString(), bytes.toString().startsWith("pmscoffcat#attributeValidationScriptFailed [ALNVALUE1 - pink is sold out"));
        // The refused request is not linked to a cart; typing an accepted value and adding again
        // links exactly one.
        assertEquals(0, set("SR", "pmscitemnum = 'SCRPHONE' and pmsccrid is not null").count());
        console.run("event SRMSSCTR:defaultDialogCR setvalue ALNVALUE1=blue");
        console.run("event SRMSSCTR opencrdr");
        assertEquals(1, set("SR", "pmscitemnum = 'SCRPHONE' and pmsccrid is not null").count());
    }

    /** the dialog cancelled of an offering with custom objects, a table of no bean class among its controls: the request and its cart go */
    @Test
    public void aCancelledDialogWithATableOfNoBeanClassDeletesItsRequestAndItsCart() throws Exception
    {
        // Gives cancelshopper the site CANSITE and organisation CANORG, matching the CAN-prefixed
        // cart numbers checked at the end.
        Console console = new Console("cancelshopper", new PrintStream(new ByteArrayOutputStream(), true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.CANCELSHOPPER.site", "CANSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.CANCELSHOPPER.org", "CANORG");
        console.run("add SITE SITEID=CANSITE ORGID=CANORG");
        console.run("add PERSON PERSONID=CANCELSHOPPER");
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=CANORG PREFIX=CAN SEED=1");
        console.run("add PMSCCATALOG ITEMNUM=CANCAT ITEMSETID=SET1 STATUS=ACTIVE");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CANCLS CLASSIFICATIONID=CANCLS");
        console.run("add PMSCOFFERING ITEMNUM=CANDESK ITEMSETID=SET1 DESCRIPTION=CANDESK STATUS=ACTIVE CLASSSTRUCTUREID=CANCLS");
        long desk = set("PMSCOFFERING", "itemnum = 'CANDESK'").getMbo(0).getUniqueIDValue();
        console.run("add PMSCOFFERING " + desk + " PMSCCATALOGOFFMAP ITEMNUM=CANCAT");
        // Adds a PMSCCUSTOMMBOS row naming PMSCCOMPLEXITEM with table data, which makes this an
        // offering with custom objects.
        console.run("add PMSCOFFERING " + desk + " PMSCCUSTOMMBOS MBONAME=PMSCCOMPLEXITEM TABLEDATA=1 MAX=3");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("cancelshopper"));
        AppInstance app = session.openApp("SRMSSCTR");
        WebClientRuntime.sendEvent(new WebClientEvent("launchOfferingDialog", app.getId(), "CANDESK", session));
        String dialog = app.getCurrentPageId();
        // The dialog's control is found by its id so a child can be added to it.
        ControlInstance control = session.findControl(dialog);
        control.addChild(new ControlInstance() { public String getType() { return "table"; } }); // a table of no beanclass
        // Launching the dialog has already created one cart (PMSCCR) and one request for CANDESK.
        assertEquals("1 1", set("PMSCCR", "pmsccrnum like 'CAN%'").count() + " " + set("SR", "pmscitemnum = 'CANDESK'").count());
        WebClientRuntime.sendEvent(new WebClientEvent("cancelClicked", dialog, null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        // Cancelling removes both and raises no message, even with the table of no bean class.
        assertEquals("0 0", set("PMSCCR", "pmsccrnum like 'CAN%'").count() + " " + set("SR", "pmscitemnum = 'CANDESK'").count());
    }
}
