/*
 * Drives the service-catalog offerings through the server's Console command interpreter and direct
 * MboSet calls, then checks saved records and the console's captured text. Each test first builds
 * what its offering refers to (classifications, workflow processes, signature options, price
 * books), because a field naming a missing record is refused. The console writes into a byte
 * buffer that start() binds again before each test. Tests call bytes.reset() just before the
 * command whose output they check, so earlier lines cannot reach the assertion.
 */
package com.ibm.ism.pmsc.offering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

import com.ibm.ism.srmapp.webclient.beans.srm.SDAConfigAppBean;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The service catalog's jobs: offerings, their catalog map, status, price and display, and the configuration log. */
public class OfferingTest
{
    /**
     * Collects everything the console prints; its text only counts from the latest reset().
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Console console;

    @Before
    public void start() throws Exception
    {
        // A fresh console for each test, acting as user tester, with autoflush so printed lines
        // reach the buffer without an explicit flush.
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * Returns a set of the object narrowed by a raw SQL where clause. Callers read getMbo(0), so
     * at least one row must match.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /**
     * Adds and saves one record from alternating field and value arguments, so values must come in
     * pairs. For example, add("FAVITEM", "ITEMNUM", "OFF2", "PERSONID", "P1") sets ITEMNUM to OFF2
     * and then PERSONID to P1.
     */
    private static MboRemote add(String object, String... values) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        MboRemote m = s.add();
        for (int i = 0; i < values.length; i += 2)
            m.setValue(values[i], values[i + 1]);
        s.save();
        return m;
    }

    @Test
    public void anOfferingAddedFromTheStartIsAnOfferingItemAndItsWorkflowTypeResetsItsSettings() throws Exception
    {
        // The classification must exist first, since an offering naming an unknown class is
        // refused.
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCOFFERING1 CLASSIFICATIONID=OCOFFERING1");
        // Drops the classification's output so the check below sees only the offering's line.
        bytes.reset();
        console.run("add PMSCOFFERING ITEMNUM=off1 ITEMSETID=set1 CLASSSTRUCTUREID=OCOFFERING1 DESCRIPTION=Laptop APPLM=1 CREATEWO=1 WORKFLOWTYPE=RESPPLAN");
        assertTrue(bytes.toString(), bytes.toString().startsWith("added PMSCOFFERING"));
        // Queried as OFF1 although the command gave off1, so the stored item number is upper case.
        MboRemote off = set("PMSCOFFERING", "itemnum = 'OFF1'").getMbo(0);
        assertTrue(off instanceof Offering);
        assertEquals("PMSCOFFERING", off.getString("ITEMTYPE"));
        assertEquals("PENDING", off.getString("STATUS"));
        // APPLM and CREATEWO were given as 1 but read back false, because the RESPPLAN workflow
        // type resets them. COPYSRATTRTOWO comes back filled in.
        assertFalse(off.getBoolean("APPLM"));
        assertFalse(off.getBoolean("CREATEWO"));
        assertFalse(off.isNull("COPYSRATTRTOWO"));

        off.setValue("APPFM", true);
        // Turning APPLYRP on clears APPFM and makes it read-only, so the second attempt below
        // throws with key readonly.
        off.setValue("APPLYRP", true);
        assertFalse("response plans take over the approvals", off.getBoolean("APPFM"));
        try
        {
            off.setValue("APPFM", true);
            fail("an approval beside response plans");
        }
        catch (MXException e)
        {
            assertEquals("readonly", e.getErrorKey());
        }

        // Created with DEFAULTFMWF on, to show that a refused process name leaves the flag as it
        // was.
        console.run("add PMSCOFFERING ITEMNUM=off1fm ITEMSETID=set1 CLASSSTRUCTUREID=OCOFFERING1 DEFAULTFMWF=1");
        off = set("PMSCOFFERING", "itemnum = 'OFF1FM'").getMbo(0);
        try
        {
            off.setValue("SRAPPRPROCESS", "NOSUCHPROC");
            fail("a fulfilment process that does not exist");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
            assertTrue(off.getBoolean("DEFAULTFMWF"));
        }
        // Once an active SR process of that name exists, the same field accepts it and the default
        // flag goes off.
        console.run("add WFPROCESS PROCESSNAME=FMPROC OBJECTNAME=SR ACTIVE=1");
        off.setValue("SRAPPRPROCESS", "FMPROC");
        assertFalse("a fulfilment process of its own", off.getBoolean("DEFAULTFMWF"));
    }

    @Test
    public void theLineManagersProcessEndsTheDefaultOneAndTheWorkOrdersProcessMustExist() throws Exception
    {
        console.run("add WFPROCESS PROCESSNAME=LMPROC OBJECTNAME=SR ACTIVE=1");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCOFFERING2 CLASSIFICATIONID=OCOFFERING2");
        // Naming a line manager's process at creation clears DEFAULTLMWF, and nulling the field
        // sets it again.
        console.run("add PMSCOFFERING ITEMNUM=OFFLM ITEMSETID=SET1 CLASSSTRUCTUREID=OCOFFERING2 MGRAPPRPROCESS=LMPROC");
        MboRemote off = set("PMSCOFFERING", "itemnum = 'OFFLM'").getMbo(0);
        assertFalse("a line manager's process of its own", off.getBoolean("DEFAULTLMWF"));
        off.setValueNull("MGRAPPRPROCESS");
        assertTrue("the default process again", off.getBoolean("DEFAULTLMWF"));
        try
        {
            // WOWFLPROCESS is checked against existing processes just as SRAPPRPROCESS is.
            off.setValue("WOWFLPROCESS", "NOSUCHWOPROC");
            fail("a work order process that does not exist");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
    }

    @Test
    public void anOfferingsLaunchActionIsASignatureOptionFlaggedLaunchEntry() throws Exception
    {
        console.run("add SIGOPTION OPTIONNAME=LAUNCHME APP=PMSCOFFER");
        console.run("add SIGOPTION OPTIONNAME=PLAINOPT APP=PMSCOFFER");
        // Of the two options on the offering application, only LAUNCHME is flagged LAUNCHENTRY.
        // That is why the LICACTION list counts 1 and leaves PLAINOPT out.
        console.run("add SIGOPTFLAG OPTIONNAME=LAUNCHME FLAGNAME=LAUNCHENTRY");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCOFFERING3 CLASSIFICATIONID=OCOFFERING3");
        console.run("add PMSCOFFERING ITEMNUM=OFFLIC ITEMSETID=SET1 CLASSSTRUCTUREID=OCOFFERING3 LICACTION=LAUNCHME");
        MboRemote off = set("PMSCOFFERING", "itemnum = 'OFFLIC'").getMbo(0);
        MboSetRemote list = off.getList("LICACTION");
        assertEquals(1, list.count());
        assertEquals("LAUNCHME", list.getMbo(0).getString("OPTIONNAME"));
        try
        {
            off.setValue("LICACTION", "NOSUCHOPT");
            fail("a launch action that is no signature option");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
    }

    @Test
    public void makingAnOfferingObsoleteRemovesItFromFavouritesAndItsClassificationReachesItsCatalogs() throws Exception
    {
        for (String cls : new String[] {"C1", "C2"}) // the classes it is given
            new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cls + " CLASSIFICATIONID=" + cls);
        add("PMSCOFFERING", "ITEMNUM", "OFF2", "ITEMSETID", "SET1", "CLASSSTRUCTUREID", "C1");
        add("PMSCCATALOG", "ITEMNUM", "CAT1", "ITEMSETID", "SET1");
        // Two favourites of the same person: one for this offering and one for another item, to
        // show that only the offering's favourite goes.
        add("FAVITEM", "ITEMNUM", "OFF2", "ITEMSETID", "SET1", "PERSONID", "P1");
        add("FAVITEM", "ITEMNUM", "OTHER", "ITEMSETID", "SET1", "PERSONID", "P1");
        MboSetRemote offs = set("PMSCOFFERING", "itemnum = 'OFF2'");
        Offering off = (Offering) offs.getMbo(0);
        // A catalog map row added through the offering's relationship takes OFFERINGNUM from the
        // offering.
        MboRemote map = off.getMboSet("PMSCCATALOGOFFMAP").add();
        assertEquals("OFF2", map.getString("OFFERINGNUM"));
        map.setValue("ITEMNUM", "CAT1");
        // The class change and setCopyAttrOnSave come before the status change. The single save
        // below then writes OBSOLETE, deletes OFF2's favourite and copies C2 onto the map row.
        off.setValue("CLASSSTRUCTUREID", "C2");
        off.setCopyAttrOnSave();
        off.changeStatus("OBSOLETE", null, "retired");
        offs.save();

        assertEquals("OBSOLETE", set("PMSCOFFERING", "itemnum = 'OFF2'").getMbo(0).getString("STATUS"));
        assertEquals(0, set("FAVITEM", "itemnum = 'OFF2'").count());
        assertEquals(1, set("FAVITEM", "itemnum = 'OTHER'").count());
        assertEquals("C2", set("PMSCCATALOGOFFMAP", "offeringnum = 'OFF2'").getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    @Test
    public void anOfferingsClassificationGivesItsSpecificationsTheirOfferingAttributeAndStaysRequired() throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OFFCLSRAM CLASSIFICATIONID=OFFCLSRAM");
        console.run("add ASSETATTRIBUTE ASSETATTRID=OFFRAM");
        console.run("add CLASSSPEC CLASSSTRUCTUREID=OFFCLSRAM ASSETATTRID=OFFRAM");
        console.run("add PMSCOFFERING ITEMNUM=OFFCLS ITEMSETID=SET1 CLASSSTRUCTUREID=OFFCLSRAM");
        // Adding the offering copies the class's one specification into ITEMSPEC, with
        // OFFERINGATTR set to the attribute's id.
        assertEquals("OFFRAM", set("ITEMSPEC", "itemnum = 'OFFCLS'").getMbo(0).getString("OFFERINGATTR"));
        bytes.reset();
        // An empty class is refused as a required field, giving the first expected error line.
        console.run("set PMSCOFFERING " + set("PMSCOFFERING", "itemnum = 'OFFCLS'").getMbo(0).getUniqueIDValue() + " CLASSSTRUCTUREID=");
        // a class no classification holds is refused, the offering keeps its class and specification
        console.run("set PMSCOFFERING " + set("PMSCOFFERING", "itemnum = 'OFFCLS'").getMbo(0).getUniqueIDValue() + " CLASSSTRUCTUREID=NOCLASS");
        console.run("add WORKORDER WONUM=WOCLS SITEID=BEDFORD CLASSSTRUCTUREID=NOCLASS"); // a work order's class likewise
        console.run("add WOACTIVITY WONUM=ACTCLS SITEID=BEDFORD CLASSSTRUCTUREID=NOCLASS"); // and a task's
        // Four errors in order: the empty value, then NOCLASS for the offering, the work order and
        // the task.
        assertEquals("error system#null [PMSCOFFERING, CLASSSTRUCTUREID]\nerror system#notvalid [NOCLASS, CLASSSTRUCTUREID]\n"
                + "error system#notvalid [NOCLASS, CLASSSTRUCTUREID]\nerror system#notvalid [NOCLASS, CLASSSTRUCTUREID]", bytes.toString().trim());
        // Both refused changes leave the class at OFFCLSRAM and its one ITEMSPEC row in place.
        assertEquals("OFFCLSRAM 1", set("PMSCOFFERING", "itemnum = 'OFFCLS'").getMbo(0).getString("CLASSSTRUCTUREID") + " " + set("ITEMSPEC", "itemnum = 'OFFCLS'").count());
    }

    @Test
    public void anOfferingIsPricedFromTheApprovedPriceBookAndShownWhenTheSettingSays() throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCOFFERING5 CLASSIFICATIONID=OCOFFERING5");
        MboRemote off = add("PMSCOFFERING", "ITEMNUM", "OFF3", "ITEMSETID", "SET1", "CLASSSTRUCTUREID", "OCOFFERING5");
        String org = MXServer.getMXServer().getProperty("profile.default.org"); // the user's organisation's books
        // A draft book at revision 0 with prices 1 and 2, and an approved book at revision 1 with
        // 10.5, 99 and EUR, both for OFF3. The approved book's values are expected.
        add("PLUSPPRICEBOOK", "PRICEBOOK", "OLD", "REVISION", "0", "ORGID", org, "STATUS", "DRAFT");
        add("PLUSPPBLINE", "PRICEBOOK", "OLD", "REVISION", "0", "ORGID", org, "ITEMNUM", "OFF3", "ITEMSETID", "SET1", "RECURRINGPRICE", "1", "ONETIMEPRICE", "2");
        add("PLUSPPRICEBOOK", "PRICEBOOK", "PB", "REVISION", "1", "ORGID", org, "STATUS", "APPR");
        add("PLUSPPBLINE", "PRICEBOOK", "PB", "REVISION", "1", "ORGID", org, "ITEMNUM", "OFF3", "ITEMSETID", "SET1", "RECURRINGPRICE", "10.5", "ONETIMEPRICE", "99", "CURRENCYCODE", "EUR");
        OfferingPrice price = ((OfferingRemote) set("PMSCOFFERING", "itemnum = 'OFF3'").getMbo(0)).getOfferingPriceFromPriceBook();
        assertEquals(10.5, price.getRecurringPrice(), 0.001);
        assertEquals(99, price.getOneTimePrice(), 0.001);
        assertEquals("EUR", price.getCurrency());

        // Evaluates the display condition against the offering by unique id. The buffer was not
        // reset in this test, hence contains rather than equals.
        console.run("condition PMSCDISPLAYPRICE PMSCOFFERING " + off.getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("PMSCDISPLAYPRICE is true"));
    }

    @Test
    public void theDefaultDialogFollowsTheOfferingTypeAndItsAttributes() throws Exception
    {
        Offering off = (Offering) MXServer.getMXServer().getMboSet("PMSCOFFERING", null).add();
        // Traces the dialog choice step by step. No attributes gives the no-attributes dialog.
        // Three attributes with NAVOFFTYPE gives defaultDialogCRSD. The DESC offering type then
        // gives descriptiveDialogCR. A CUSTOM presentation type gives null.
        off.setNumOfAttrs(0);
        assertEquals("defaultDialogNoAttributesCR", off.setDefaultDialogPresentationID());
        off.setNumOfAttrs(3);
        off.setValue("NAVOFFTYPE", true);
        assertEquals("defaultDialogCRSD", off.setDefaultDialogPresentationID());
        off.setValue("OFFERING_TYPE", "DESC");
        assertEquals("descriptiveDialogCR", off.setDefaultDialogPresentationID());
        off.setValue("PRESENTATIONTYPE", "CUSTOM");
        assertEquals(null, off.setDefaultDialogPresentationID());
    }

    @Test
    public void theConfigurationRunsStillRunningAreMarkedCompleteWhenTheDatabaseConfigurationEnds() throws Exception
    {
        // One running SC run and one failed MSAD run. Only the RUNNING row becomes COMPLETE; ERROR
        // stays.
        add("SDACONFIGLOG", "TYPE", "SC", "STATUS", "RUNNING");
        add("SDACONFIGLOG", "TYPE", "MSAD", "STATUS", "ERROR");
        SDAConfigAppBean.updateRunningSiteConfigLog();
        assertEquals(0, set("SDACONFIGLOG", "status = 'RUNNING'").count());
        assertEquals("COMPLETE", set("SDACONFIGLOG", "type = 'SC'").getMbo(0).getString("STATUS"));
        assertEquals("ERROR", set("SDACONFIGLOG", "type = 'MSAD'").getMbo(0).getString("STATUS"));
    }

    @Test
    public void aRequestOutsideACartTakesNoOfferingsClassificationWhereTheSettingFiltersThem() throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OFFCLS CLASSIFICATIONID=OFF.CLS");
        console.run("add CLASSUSEWITH CLASSSTRUCTUREID=OFFCLS OBJECTNAME=PMSCOFFERING OBJECTVALUE=PMSCOFFERING");
        // The class is usable with both offerings and requests, so only the setting can refuse it
        // on a request.
        console.run("add CLASSUSEWITH CLASSSTRUCTUREID=OFFCLS OBJECTNAME=SR OBJECTVALUE=SR");
        MboRemote request = add("SR", "DESCRIPTION", "filtered");
        // The setting goes straight into the registry's properties. It is removed in finally so
        // later tests see it unset even when an assertion fails.
        MXServer.getMXServer().getRegistry().properties.setProperty("mxe.app.sr.filterServiceCatalogClassifications", "true");
        try
        {
            request.setValue("CLASSSTRUCTUREID", "OFFCLS");
            fail("an offering's classification taken by a request outside a cart");
        }
        catch (MXException e)
        {
            assertEquals("assetcatalog#cannotBeUsed", e.getErrorGroup() + "#" + e.getErrorKey());
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("mxe.app.sr.filterServiceCatalogClassifications");
        }
    }

    /** an offering's dialog rows are its own item set's, not those of its number in another set */
    @Test
    public void anOfferingsDialogRowsAreItsOwnSets() throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OFDCLS");
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++)
        {
            bytes.reset();
            // The same item number OFD1 in two item sets. The console answers an add with "added
            // <object> <id>", so dropping every non-digit keeps the id.
            console.run("add PMSCOFFERING ITEMNUM=OFD1 ITEMSETID=OFDSET" + i + " CLASSSTRUCTUREID=OFDCLS");
            ids[i] = bytes.toString().replaceAll("\\D", "");
            // Adds a dialog row through the offering's PMSCOFFDIALOG relationship: OFDATTR0 under
            // the first set and OFDATTR1 under the second.
            console.run("add PMSCOFFERING " + ids[i] + " PMSCOFFDIALOG OFFERINGATTR=OFDATTR" + i);
        }
        bytes.reset();
        console.run("list PMSCOFFERING " + ids[1] + " PMSCOFFDIALOG");
        // The pattern allows a single line, so OFDSET0's row listed beside OFDSET1's would fail
        // the check.
        assertTrue(bytes.toString(), bytes.toString().matches("\\d+  ITEMNUM=OFD1  ITEMSETID=OFDSET1  OFFERINGATTR=OFDATTR1 [^\n]*\n"));
    }
}
