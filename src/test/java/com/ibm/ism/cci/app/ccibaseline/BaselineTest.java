/*
 * Checks a baseline's activation, the protection of its CIs, and how data restrictions hide its
 * members. The first test saves a baseline with one member, reads it back and activates it. It
 * then expects the active flag, the member's activation date, the kept specification history and a
 * refused delete of the CI. The other two set up a row restriction for one user, then compare what
 * that user and others see: the HASHIDDENMEMBERS flag per baseline, and the rows the member table
 * lists after each filter.
 */
package com.ibm.ism.cci.app.ccibaseline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** CI baselines: a baseline keeps its CIs as they stood when it was activated, and its CIs stay. */
public class BaselineTest
{
    /**
     * Opens a new set of the object as the system user, narrowed by the where clause, to read rows
     * back after saves.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void anActivatedBaselineKeepsItsCIsSpecificationsAndItsCIsCannotBeDeleted() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=BLHOST");
        c.run("add ASSETATTRIBUTE ASSETATTRID=RAM");
        c.run("add CISPEC CINUM=BLHOST ASSETATTRID=RAM NUMVALUE=16");

        // A where clause of 1=0 gives an empty set used only to add the baseline and its member in
        // one save.
        MboSetRemote baselines = set("CCIBASELINE", "1=0");
        CCIBaselineRemote bl = (CCIBaselineRemote) baselines.add();
        bl.setValue("BASELINENUM", "BL1");
        bl.getMboSet("CCIBASELINEMEMBER").add().setValue("CINUM", "BLHOST");
        baselines.save();

        baselines = set("CCIBASELINE", "baselinenum = 'BL1'");
        bl = (CCIBaselineRemote) baselines.getMbo(0);
        // A new baseline starts at version 1, which the delete message below names.
        assertEquals(1, bl.getInt("VERSION"));
        // activate reports success as true; the save that follows stores it.
        assertTrue(bl.activate());
        baselines.save();
        assertTrue(set("CCIBASELINE", "baselinenum = 'BL1'").getMbo(0).getBoolean("ACTIVE"));
        assertNotNull(set("CCIBASELINEMEMBER", "baselinenum = 'BL1' and cinum = 'BLHOST'").getMbo(0).getDate("ACTIVEDATE"));
        // Activation writes the CI's specification into CISPECHIS, where RAM keeps its 16.
        MboRemote kept = set("CISPECHIS", "cinum = 'BLHOST' and assetattrid = 'RAM'").getMbo(0);
        assertEquals(16, kept.getInt("NUMVALUE"));

        MboSetRemote cis = set("CI", "cinum = 'BLHOST'");
        try
        {
            cis.getMbo(0).delete();
            fail("a CI of a baseline deleted");
        }
        catch (MXException e)
        {
            // The message names the CI, the baseline's version and the baseline's number.
            assertEquals("baseline#CantDeleteCiInBaseline [BLHOST, 1, BL1]", e.getMessage());
        }
    }

    @Test
    public void aBaselineWithACIHisDataRestrictionsHideHasHiddenMembersForThatUser() throws Exception
    {
        Console c = new Console("HIDER", new PrintStream(new ByteArrayOutputStream(), true));
        // HIDER belongs to HIDGRP, whose HIDDEN row restriction on CI uses a condition that
        // matches HIDCI only.
        for (String cmd : new String[] {"add CI CINUM=HIDCI", "add CI CINUM=SEENCI", "add CONDITION CONDITIONNUM=HIDCICOND TYPE=EXPRESSION \"EXPRESSION=cinum = 'HIDCI'\"",
                "add GROUPUSER GROUPNAME=HIDGRP USERID=HIDER", "add SECURITYRESTRICT GROUPNAME=HIDGRP OBJECTNAME=CI TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=HIDCICOND"})
            c.run(cmd);
        // The baselines are added through the system user's set, so both members are saved
        // whatever HIDER may see.
        MboSetRemote baselines = set("CCIBASELINE", "1=0");
        for (String ci : new String[] {"HIDCI", "SEENCI"})
        {
            MboRemote bl = baselines.add();
            bl.setValue("BASELINENUM", "BL" + ci);
            bl.getMboSet("CCIBASELINEMEMBER").add().setValue("CINUM", ci);
        }
        baselines.save();

        // Read as HIDER, only the baseline whose member HIDER cannot see is flagged.
        MboSetRemote mine = MXServer.getMXServer().getMboSet("CCIBASELINE", MXServer.getMXServer().getUserInfo("HIDER"));
        mine.setWhere("baselinenum like 'BL%CI' order by baselinenum");
        assertEquals("BLHIDCI true BLSEENCI false", mine.getMbo(0).getString("BASELINENUM") + " " + mine.getMbo(0).getBoolean("HASHIDDENMEMBERS") + " "
                + mine.getMbo(1).getString("BASELINENUM") + " " + mine.getMbo(1).getBoolean("HASHIDDENMEMBERS"));
        // Read as the system user, BLHIDCI has no hidden member: the flag depends on who reads.
        assertFalse(set("CCIBASELINE", "baselinenum = 'BLHIDCI'").getMbo(0).getBoolean("HASHIDDENMEMBERS"));
    }

    /** the baseline screen's member table (baseline_cis_table, HideUnauthorizedMembersBean) typed into the start never lists a member
     *  whose CI the user's data restrictions hide, on the first showing nor after a filter to that baseline alone; another user's lists it */
    @Test
    public void theMemberTableNeverListsAMemberHiddenFromItsUser() throws Exception
    {
        Console c = new Console("TBHIDER", new PrintStream(new ByteArrayOutputStream(), true));
        for (String cmd : new String[] {"add CI CINUM=TBS1", "add CI CINUM=TBS2", "add CI CINUM=TBH1", "add CONDITION CONDITIONNUM=TBHCOND TYPE=EXPRESSION \"EXPRESSION=cinum = 'TBH1'\"",
                "add GROUPUSER GROUPNAME=TBHGRP USERID=TBHIDER", "add SECURITYRESTRICT GROUPNAME=TBHGRP OBJECTNAME=CI TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=TBHCOND"})
            c.run(cmd);
        MboSetRemote baselines = set("CCIBASELINE", "1=0");
        // TBBH holds a visible CI and a restricted one, while TBBS holds two visible ones.
        for (String[] members : new String[][] {{"TBBH", "TBS1", "TBH1"}, {"TBBS", "TBS1", "TBS2"}})
        {
            MboRemote bl = baselines.add();
            bl.setValue("BASELINENUM", members[0]);
            for (int i = 1; i < members.length; i++)
                bl.getMboSet("CCIBASELINEMEMBER").add().setValue("CINUM", members[i]);
        }
        baselines.save();
        String listed = "";
        for (String user : new String[] {"TBHIDER", "TBSEER"})
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Console typed = new Console(user, new PrintStream(out, true));
            // TBB% matches both baselines and TBBH one; the table is listed after each filter.
            for (String filter : new String[] {"TBB%", "TBBH"})
            {
                typed.run("event CCIBASELINE filterrows BASELINENUM=" + filter);
                // The buffer is cleared after the filter so that only the rows command's output is
                // kept.
                out.reset();
                typed.run("rows CCIBASELINE:baseline_cis_table");
                // Each printed line is cut down to its CINUM value, the lines are joined by
                // spaces, and a bar follows each listing.
                listed += out.toString().replaceAll("(?m)^.*CINUM=(\\w+).*$", "$1").replace('\n', ' ') + "| ";
            }
        }
        // TBHIDER sees only TBS1 in both listings, while TBSEER, in no restricting group here,
        // sees TBS1 and TBH1; after either filter the table shows TBBH's members.
        assertEquals("TBS1 | TBS1 | TBS1 TBH1 | TBS1 TBH1 | ", listed);
    }
}
