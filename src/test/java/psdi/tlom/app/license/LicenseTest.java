/*
 * Drives licences through the server console and through mbo sets read back from MXServer, and
 * checks their status, defaults, capacity, status history and refusals by error key. Console
 * replies are captured in a byte stream and compared as text, so the wording of "added", "saved",
 * "moved" and "error" lines is part of what is checked. Each test adds its licences under its own
 * numbers. All tests share the server, the "tester" user and software id 42.
 */
package psdi.tlom.app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A software licence through the start: DRAFT, its software and allocations, then ACTIVE with its history. */
public class LicenseTest
{
    @Test
    public void aLicenceIsActivatedOnceItNamesItsSoftware() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // On success the console's reply starts with "added TLOAMLICENSE". The captured text is
        // also the assertion message, so a failure shows what the console wrote instead.
        new Console("tester", new PrintStream(bytes, true)).run("add TLOAMLICENSE LICENSENUM=lic1 ORGID=eaglena CAPACITY=10");
        assertTrue(bytes.toString(), bytes.toString().startsWith("added TLOAMLICENSE"));

        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        // The number is typed as lic1 but queried as 'LIC1', because the licence number comes back
        // upper case, as the software row's licensenum shows below.
        licences.setWhere("licensenum = 'LIC1'");
        LicenseRemote licence = (LicenseRemote) licences.getMbo(0);
        // A new licence starts as DRAFT, with compperiod DAILY and createby set to the upper-cased
        // user name.
        assertEquals("DRAFT", licence.getString("status"));
        assertEquals("DAILY", licence.getString("compperiod"));
        assertEquals("TESTER", licence.getString("createby"));
        try
        {
            // With no TLOAMLICSW row, activation throws licActiveOneSwRequired. The fail call is
            // reached only if no exception comes.
            licence.changeStatus("ACTIVE", null, "no software");
            fail("a licence without software stays a draft");
        }
        catch (MXException e)
        {
            assertEquals("licActiveOneSwRequired", e.getErrorKey());
        }

        // A row added through the licence's own relation takes the licence number from it.
        MboRemote software = licence.getMboSet("TLOAMLICSW").add();
        software.setValue("tloamsoftwareid", 42L);
        assertEquals("LIC1", software.getString("licensenum"));
        MboRemote allocation = licence.getMboSet("TLOAMLICINTDISTASSET").add();
        assertEquals("ASSET", allocation.getString("targetobject"));
        allocation.setValue("capacity", 3);
        // calculateCapacity sums the allocations against the licence capacity: 10 with one
        // allocation of 3 gives allocated 3.0 and available 7.0, compared within 0.001 because
        // they are doubles.
        licence.calculateCapacity();
        assertEquals(3.0, licence.getDouble("allocatedcapacity"), 0.001);
        assertEquals(7.0, licence.getDouble("availablecapacity"), 0.001);

        // The status is changed before the save, so the ACTIVE status and its history row are
        // written by the same save.
        licence.changeStatus("ACTIVE", null, "go");
        licences.save();
        // reset rereads the set from the database, so the checks below see stored values, not the
        // in-memory licence.
        licences.reset();
        licence = (LicenseRemote) licences.getMbo(0);
        assertEquals("ACTIVE", licence.getString("status"));
        assertEquals(7.0, licence.getDouble("availablecapacity"), 0.001);
        assertEquals("ACTIVE", licence.getMboSet("TLOAMLICSTATUS").getMbo(0).getString("status"));
        try
        {
            // Once the licence is active, deleting its software throws
            // cantDeleteAssociatedProduct.
            licence.getMboSet("TLOAMLICSW").getMbo(0).delete();
            fail("the software of an active licence stays");
        }
        catch (MXException e)
        {
            assertEquals("cantDeleteAssociatedProduct", e.getErrorKey());
        }
    }

    /** an active licence's terms are read-only as its field flags are first read (License.initFieldFlagsOnMbo); a draft's are not */
    @Test
    public void anActiveLicencesTermsAreRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        StringBuilder out = new StringBuilder();
        // ACTIVE runs first, while out is still empty, so its number is terms0. The DRAFT pass
        // takes terms plus the length of the first reply, so the two numbers differ.
        for (String status : new String[] {"ACTIVE", "DRAFT"})
        {
            bytes.reset();
            c.run("add TLOAMLICENSE LICENSENUM=terms" + out.length() + " ORGID=eaglena CAPACITY=10");
            // The id is the last word of the reply, because the greedy ".* " removes everything up
            // to the last space.
            String id = bytes.toString().trim().replaceAll(".* ", "");
            // The software row is added so that the ACTIVE pass can be activated at all.
            c.run("add TLOAMLICENSE " + id + " TLOAMLICSW TLOAMSOFTWAREID=42");
            if (status.equals("ACTIVE"))
                c.run("status TLOAMLICENSE " + id + " ACTIVE");
            bytes.reset();
            c.run("set TLOAMLICENSE " + id + " CAPACITY=20");
            // The generated id is replaced by "ID" so the expected text does not depend on keys.
            out.append(bytes.toString().replace(id, "ID"));
        }
        // The active licence's CAPACITY change is refused as read-only, while the draft's change
        // is saved.
        assertEquals("error access#readonly [TLOAMLICENSE, CAPACITY]\nsaved TLOAMLICENSE ID\n", out.toString());
    }

    /** typed into the start: a licence moved to no status is refused as the status dialog's required field refuses it, before
     *  the licence's own check translates it (License.validateActiveLicense); another licence still moves */
    @Test
    public void aLicenceMovedToNoStatusIsRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add TLOAMLICENSE LICENSENUM=licnost1 ORGID=eaglena CAPACITY=10");
        c.run("add TLOAMLICENSE LICENSENUM=licnost2 ORGID=eaglena CAPACITY=10");
        // Ordering by licensenum makes row 0 licnost1 and row 1 licnost2.
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", null);
        licences.setWhere("licensenum like 'LICNOST%'");
        licences.setOrderBy("licensenum");
        long id1 = licences.getMbo(0).getUniqueIDValue(), id2 = licences.getMbo(1).getUniqueIDValue();
        bytes.reset();
        // The empty quoted value asks for no status at all.
        c.run("status TLOAMLICENSE " + id1 + " \"\"");
        c.run("status TLOAMLICENSE " + id2 + " CANCELLED");
        // The empty status is refused on the STATUS field with system#null, and the next command
        // still moves the second licence.
        assertEquals("error system#null [TLOAMLICENSE, STATUS]\nmoved TLOAMLICENSE " + id2 + " to CANCELLED", bytes.toString().trim());
        licences.reset();
        assertEquals("DRAFT", licences.getMbo(0).getString("status"));
        assertEquals("CANCELLED", licences.getMbo(1).getString("status"));
    }

    /** typed into the start: a licence related by its number is kept as the licence picked (FldLicRelLicenseNum's key map,
     *  CHILDLICID), of the owner's organisation where the number is held in two; one already related is refused */
    @Test
    public void aLicenceRelatedByItsNumberIsKept() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // RELB is added in two organisations so that the lookup has to choose by the owner's
        // organisation.
        for (String licence : new String[] {"RELP eaglena", "RELA eaglena", "RELB eagleuk", "RELB eaglena"})
            c.run("add TLOAMLICENSE LICENSENUM=" + licence.split(" ")[0] + " ORGID=" + licence.split(" ")[1] + " CAPACITY=10");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", null);
        licences.setWhere("licensenum like 'REL%'");
        // Ordered by number then organisation, the rows are RELA/eaglena, RELB/eaglena,
        // RELB/eagleuk and RELP/eaglena, so row 3 is the parent RELP.
        licences.setOrderBy("licensenum, orgid");
        String parent = licences.getMbo(3).getString("tloamlicenseid");
        bytes.reset();
        // RELA is related twice, and only the second attempt should be refused.
        for (String number : new String[] {"RELA", "RELB", "RELA"})
            c.run("add TLOAMLICENSE " + parent + " TLOAMLICREL LICENSENUM=" + number);
        assertTrue(bytes.toString(), bytes.toString().endsWith("error LICENSE#licRelalreadyExisted [RELA]\n"));
        MboSetRemote related = licences.getMbo(3).getMboSet("TLOAMLICREL");
        related.setOrderBy("tloamlicrelid");
        // Row 0 must point to RELA and row 1 to RELB of eaglena (row 1), not eagleuk. getMbo(2)
        // must be null, concatenated as "null", so the refused RELA left no row.
        assertEquals(licences.getMbo(0).getString("tloamlicenseid") + " RELA " + licences.getMbo(1).getString("tloamlicenseid") + " RELB "
                + null, related.getMbo(0).getString("childlicid") + " " + related.getMbo(0).getString("licensenum") + " "
                + related.getMbo(1).getString("childlicid") + " " + related.getMbo(1).getString("licensenum") + " " + related.getMbo(2));
    }

    /** a licence deleted and undeleted keeps, once saved, the rows its delete took along (License.undelete) */
    @Test
    public void anUndeletedLicenceKeepsItsSoftware() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add TLOAMLICENSE LICENSENUM=licund ORGID=eaglena CAPACITY=10");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", MXServer.getMXServer().getUserInfo("tester"));
        licences.setWhere("licensenum = 'LICUND'");
        // The licence gets a software row and is saved, so the delete below has a stored row to
        // take along.
        licences.getMbo(0).getMboSet("TLOAMLICSW").add().setValue("tloamsoftwareid", 42L);
        licences.save();
        licences.reset();
        licences.getMbo(0).delete();
        // The undelete comes before any save, so the single save afterwards must keep both the
        // licence and its software.
        licences.getMbo(0).undelete();
        licences.save();
        licences.reset();
        assertEquals(1, licences.getMbo(0).getMboSet("TLOAMLICSW").count());
    }
}
