/*
 * Checks the rules a CI's fields keep when they are set or saved. The tests create reference rows
 * through a Console as the system user, then set fields on a new unsaved CI from newCI or on saved
 * rows. Each expects either a refusal, as an MXException with a given message, or the values that
 * the CI and its linked asset take. One test reads console output instead, where an add's error is
 * printed rather than thrown. The topology test sets two registry properties and removes them in a
 * finally block.
 */
package com.ibm.ism.cci.app.ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A CI's fields: an actual CI is linked to one CI only; a CI's owner is a person or a group; its location is an operating one; its link rule one between assets and CIs; its service address its asset's, else its location's. */
public class CIFieldsTest
{
    /**
     * Adds a CI to a new set as the system user and sets only its number; the CI is not saved
     * here, so the checks act on an unsaved row.
     */
    private static final MboRemote newCI(String cinum) throws Exception
    {
        MboRemote ci = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo()).add();
        ci.setValue("CINUM", cinum);
        return ci;
    }

    @Test
    public void anActualCIOfAnotherCIIsRefused() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ACTCI ACTCINUM=FLDACT1");
        c.run("add CI CINUM=FLDCI1 ACTCINUM=FLDACT1");
        try
        {
            // FLDACT1 already belongs to FLDCI1, so this throws before the AssertionError is
            // reached; the MXException catch would not take that error.
            newCI("FLDCI2").setValue("ACTCINUM", "FLDACT1");
            throw new AssertionError("linked twice");
        }
        catch (MXException e)
        {
            assertEquals("ci#LinkActualCI [FLDACT1, FLDCI1]", e.getMessage());
        }
    }

    @Test
    public void aPersonOrAGroupOwnsTheCI() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PERSON PERSONID=FLDPERS");
        c.run("add PERSONGROUP PERSONGROUP=FLDGRP");
        MboRemote ci = newCI("FLDCI3");
        // Setting the person clears the group and setting the group clears the person, so the two
        // owners exclude each other.
        ci.setValue("CCIPERSONGROUP", "FLDGRP");
        ci.setValue("PERSONID", "FLDPERS");
        assertTrue(ci.isNull("CCIPERSONGROUP"));
        ci.setValue("CCIPERSONGROUP", "FLDGRP");
        assertTrue(ci.isNull("PERSONID"));
    }

    @Test
    public void theLocationIsAnOperatingOne() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add LOCATIONS LOCATION=FLDSTORE TYPE=STOREROOM");
        c.run("add LOCATIONS LOCATION=FLDROOM TYPE=OPERATING");
        MboRemote ci = newCI("FLDCI4");
        // Each pair holds a location and the message expected for it: first one that does not
        // exist, then a storeroom.
        for (String[] refused : new String[][] { { "FLDNONE", "ccici#LocationNotExist [FLDNONE]" }, { "FLDSTORE", "ccici#LocationTypeNotValid [FLDSTORE]" } })
        {
            try
            {
                ci.setValue("LOCATION", refused[0]);
                throw new AssertionError(refused[0]);
            }
            catch (MXException e)
            {
                assertEquals(refused[1], e.getMessage());
            }
        }
        ci.setValue("LOCATION", "FLDROOM");
        assertEquals("FLDROOM", ci.getString("LOCATION"));
        c.run("add LOCATIONS LOCATION=FLDPLAIN"); // typed without a type: an operating location, the host's default
        ci.setValue("LOCATION", "FLDPLAIN");
        assertEquals("FLDPLAIN", ci.getString("LOCATION"));
    }

    /** a CI's location and CI location are of the number at its site (ASSETLOCSITEID), another site's refused */
    @Test
    public void theLocationsAreOfTheCIsSite() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(out, true));
        // The commands are split on the bar. FLDL1 exists at both sites, as a storeroom at
        // FLDSITEA and with address FLDSAB at FLDSITEB, while FLDL2 exists only at FLDSITEA.
        for (String line : ("add ORGANIZATION ORGID=FLDORGA|add ORGANIZATION ORGID=FLDORGB|add SITE SITEID=FLDSITEA ORGID=FLDORGA|add SITE SITEID=FLDSITEB ORGID=FLDORGB"
                + "|add SERVICEADDRESS ADDRESSCODE=FLDSAB ORGID=FLDORGB|add LOCATIONS LOCATION=FLDL1 SITEID=FLDSITEA TYPE=STOREROOM|add LOCATIONS LOCATION=FLDL2 SITEID=FLDSITEA"
                + "|add LOCATIONS LOCATION=FLDL1 SITEID=FLDSITEB SERVICEADDRESSCODE=FLDSAB|add CI CINUM=FLDCIB1 ASSETLOCSITEID=FLDSITEB LOCATION=FLDL1"
                + "|add CI CINUM=FLDCIB2 ASSETLOCSITEID=FLDSITEB LOCATION=FLDL2|add CI CINUM=FLDCIB3 ASSETLOCSITEID=FLDSITEB CILOCATION=FLDL1|list CI cinum like 'FLDCIB%'").split("\\|"))
            c.run(line);
        // FLDCIB1 is saved with FLDL1, because the location is looked up at the CI's site
        // FLDSITEB, where it is not a storeroom.
        assertTrue(out.toString(), out.toString().contains("CINUM=FLDCIB1"));
        // FLDL2 is not at FLDSITEB, so FLDCIB2 is refused, and the console prints the error
        // instead of throwing.
        assertTrue(out.toString(), out.toString().contains("error ccici#LocationNotExist [FLDL2]"));
        // The listing shows the address of FLDSITEB's FLDL1 with that address's organization,
        // which FLDSITEA's FLDL1 does not have.
        assertTrue(out.toString(), out.toString().contains("SADDRESSCODE=FLDSAB  SAORGID=FLDORGB"));
    }

    @Test
    public void theLinkRulesAreThoseBetweenAssetsAndCIs() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // Of the four rules, only the LINK and LINKINT ones between ASSET and CI, in either
        // direction, are listed; the COMPARE rule and the link from ACTUAL CI are not.
        c.run("add RECONRULE RULENAME=FLDLNK1 RULETYPE=LINK COMPSET=ASSET RECONTYPE=CI");
        c.run("add RECONRULE RULENAME=FLDLNK2 RULETYPE=LINKINT COMPSET=CI RECONTYPE=ASSET");
        c.run("add RECONRULE RULENAME=FLDCMP1 RULETYPE=COMPARE COMPSET=ASSET RECONTYPE=CI");
        c.run("add RECONRULE \"RULENAME=FLDLNK3\" RULETYPE=LINK \"COMPSET=ACTUAL CI\" RECONTYPE=CI");
        MboSetRemote rules = newCI("FLDCI5").getList("CCILINKRULENAME");
        rules.setOrderBy("rulename");
        StringBuilder names = new StringBuilder();
        // getMbo returns null past the end, which ends the loop; rules not starting with FLD come
        // from other data and are skipped.
        for (int i = 0; rules.getMbo(i) != null; i++)
            if (rules.getMbo(i).getString("RULENAME").startsWith("FLD"))
                names.append(rules.getMbo(i).getString("RULENAME")).append(' ');
        assertEquals("FLDLNK1 FLDLNK2 ", names.toString());
    }

    @Test
    public void theServiceAddressIsTheAssetsElseTheLocations() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SERVICEADDRESS ADDRESSCODE=FLDSA1 ORGID=CCIORG");
        c.run("add SERVICEADDRESS ADDRESSCODE=FLDSA2 ORGID=CCIORG");
        c.run("add ASSET ASSETNUM=FLDSAA SITEID=CCISITE ORGID=CCIORG SADDRESSCODE=FLDSA1");
        c.run("add LOCATIONS LOCATION=FLDSALOC SITEID=CCISITE ORGID=CCIORG SERVICEADDRESSCODE=FLDSA2");
        MboRemote ci = newCI("FLDCI6");
        // With only the CI location set, the address is the location's FLDSA2; setting the asset
        // then switches it to the asset's FLDSA1 with its organization.
        ci.setValue("CILOCATION", "FLDSALOC");
        assertEquals("FLDSA2", ci.getString("SADDRESSCODE"));
        ci.setValue("ASSETNUM", "FLDSAA");
        assertEquals("FLDSA1", ci.getString("SADDRESSCODE"));
        assertEquals("CCIORG", ci.getString("SAORGID"));

        // read again, a saved CI shows the service address of its location as it is now
        c.run("add LOCATIONS LOCATION=FLDSALOC3 SITEID=CCISITE ORGID=CCIORG2 SERVICEADDRESSCODE=FLDSA3");
        c.run("add CI CINUM=FLDCI7 CILOCATION=FLDSALOC3");
        MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", null);
        locations.setWhere("location = 'FLDSALOC3'");
        // The location's address changes after the CI is saved; the CI read afterwards shows
        // FLDSA4 with CCIORG2, so the address comes from the location at read time.
        locations.getMbo(0).setValue("SERVICEADDRESSCODE", "FLDSA4");
        locations.save();
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
        cis.setWhere("cinum = 'FLDCI7'");
        assertEquals("FLDSA4", cis.getMbo(0).getString("SADDRESSCODE"));
        assertEquals("CCIORG2", cis.getMbo(0).getString("SAORGID"));
    }

    /** the CI's asset lookup (CCIFldCIAssetNum) lists the IT assets, not moved, that no other CI holds */
    @Test
    public void theAssetLookupListsTheFreeITAssets() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // ITASSET names IT, and LKPC sits under it, so LKFREE and LKHELD are IT assets, while
        // LKPUMP, with no class, is not.
        c.run("add MAXVARS VARNAME=ITASSET VARVALUE=IT");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=IT");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LKPC PARENT=IT");
        c.run("add ASSET ASSETNUM=LKFREE SITEID=CCISITE CLASSSTRUCTUREID=LKPC");
        c.run("add ASSET ASSETNUM=LKHELD SITEID=CCISITE CLASSSTRUCTUREID=LKPC");
        c.run("add ASSET ASSETNUM=LKPUMP SITEID=CCISITE");
        // FLDCI8 holds LKHELD, leaving LKFREE as the only free IT asset.
        c.run("add CI CINUM=FLDCI8 ASSETNUM=LKHELD ASSETLOCSITEID=CCISITE");
        MboSetRemote list = newCI("FLDCI9").getList("ASSETNUM");
        String listed = "";
        for (int i = 0; list.getMbo(i) != null; i++)
            listed += list.getMbo(i).getString("ASSETNUM") + " ";
        // The listing is the failure message; the check needs LKFREE present and neither of the
        // others.
        assertTrue(listed, listed.contains("LKFREE ") && !listed.contains("LKHELD") && !listed.contains("LKPUMP"));
    }

    /** the map's service addresses of a CI with one (CCIMULTISA): the CIs of its business topology shown in topologies that have an address */
    @Test
    public void theMultipleServiceAddressesAreTheTopologysCIsWithAnAddress() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=MSACLS CLASSIFICATIONID=MSA.CLS SHOWINTOPO=1");
        c.run("add SERVICEADDRESS ADDRESSCODE=MSA1 ORGID=CCIORG");
        // MSAA and MSAT carry address MSA1; MSA.WITHOUT has no asset and so no address.
        c.run("add ASSET ASSETNUM=MSAA SITEID=CCISITE ORGID=CCIORG SADDRESSCODE=MSA1");
        c.run("add ASSET ASSETNUM=MSAT SITEID=CCISITE ORGID=CCIORG SADDRESSCODE=MSA1");
        c.run("add CI CINUM=MSA.TOP CLASSSTRUCTUREID=MSACLS ASSETNUM=MSAT");
        c.run("add CI CINUM=MSA.WITH CLASSSTRUCTUREID=MSACLS ASSETNUM=MSAA");
        c.run("add CI CINUM=MSA.WITHOUT CLASSSTRUCTUREID=MSACLS");
        c.run("add RELATION RELATIONNUM=MSA.USES");
        c.run("add CIRELATION SOURCECI=MSA.TOP TARGETCI=MSA.WITH RELATIONNUM=MSA.USES");
        c.run("add CIRELATION SOURCECI=MSA.TOP TARGETCI=MSA.WITHOUT RELATIONNUM=MSA.USES");
        // Both topology properties are set only for this read and removed in finally, so later
        // tests start without them.
        MXServer.getMXServer().getRegistry().properties.setProperty("pmgui.citopology.init", "2");
        MXServer.getMXServer().getRegistry().properties.setProperty("pmgui.citopology.maxnodes", "50");
        try
        {
            MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
            cis.setWhere("cinum = 'MSA.TOP'");
            MboSetRemote addressed = cis.getMbo(0).getMboSet("CCIMULTISA");
            StringBuilder names = new StringBuilder();
            for (int i = 0; addressed.getMbo(i) != null; i++)
                names.append(addressed.getMbo(i).getString("CINUM")).append(' ');
            // MSA.TOP and MSA.WITH have addresses through their assets; MSA.WITHOUT, though
            // reached by a relation, is left out.
            assertEquals("MSA.TOP MSA.WITH ", names.toString());
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("pmgui.citopology.init");
            MXServer.getMXServer().getRegistry().properties.remove("pmgui.citopology.maxnodes");
        }
    }

    /**
     * Reads the first row the where clause selects and joins the named attributes' string values,
     * each followed by a space; the trailing space lets a command's fields follow an id directly.
     */
    private static String values(String object, String where, String... attributes) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        StringBuilder b = new StringBuilder();
        for (String a : attributes)
            b.append(s.getMbo(0).getString(a)).append(' ');
        return b.toString();
    }

    /** a CI linked to an asset by its number names it on both sides (the asset's CINUM): the asset's saves keep the link and the CI
     *  shows the asset's address; linked to another asset, the one before is let go */
    @Test
    public void aCILinkedByItsAssetsNumberKeepsItAtTheAssetsSaves() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SERVICEADDRESS ADDRESSCODE=LNKSA1 ORGID=CCIORG");
        c.run("add SERVICEADDRESS ADDRESSCODE=LNKSA2 ORGID=CCIORG");
        // Only LNKA1 is given an address when added.
        for (String asset : new String[] {"LNKA1 SADDRESSCODE=LNKSA1", "LNKA2", "LNKA3"})
            c.run("add ASSET SITEID=CCISITE ORGID=CCIORG ASSETNUM=" + asset);
        for (String i : new String[] {"1", "2"})
        {
            c.run("add CI CINUM=LNKCI" + i);
            // Each CI is linked after its add, through a set command addressed by its CIID.
            c.run("set CI " + values("CI", "cinum = 'LNKCI" + i + "'", "CIID") + "ASSETNUM=LNKA" + i);
        }
        // Each asset is saved once more after the link: LNKA1 with a new description, LNKA2 with a
        // new address.
        c.run("set ASSET " + values("ASSET", "assetnum = 'LNKA1'", "ASSETID") + "\"DESCRIPTION=first asset\"");
        c.run("set ASSET " + values("ASSET", "assetnum = 'LNKA2'", "ASSETID") + "SADDRESSCODE=LNKSA2");
        // Both CIs keep their assets after those saves, with site CCISITE and each asset's
        // address, LNKA2's now LNKSA2.
        assertEquals("LNKA1 CCISITE LNKSA1 ", values("CI", "cinum = 'LNKCI1'", "ASSETNUM", "ASSETLOCSITEID", "SADDRESSCODE"));
        assertEquals("LNKA2 CCISITE LNKSA2 ", values("CI", "cinum = 'LNKCI2'", "ASSETNUM", "ASSETLOCSITEID", "SADDRESSCODE"));
        assertEquals("LNKCI1 ", values("ASSET", "assetnum = 'LNKA1'", "CINUM"));

        // Relinking LNKCI1 to LNKA3 empties LNKA1's CINUM and sets LNKA3's, while LNKA2 keeps
        // LNKCI2, so the joined values start with LNKA1's lone space.
        c.run("set CI " + values("CI", "cinum = 'LNKCI1'", "CIID") + "ASSETNUM=LNKA3");
        assertEquals(" LNKCI1 LNKCI2 ", values("ASSET", "assetnum = 'LNKA1'", "CINUM") + values("ASSET", "assetnum = 'LNKA3'", "CINUM")
            + values("ASSET", "assetnum = 'LNKA2'", "CINUM"));
    }
}
