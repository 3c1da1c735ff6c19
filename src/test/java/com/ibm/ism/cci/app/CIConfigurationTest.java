/*
 * Exercises the configuration rules of CIs through a Console that runs text commands as the system
 * user, and a set helper that opens a system-user set with a where clause so results can be
 * checked. Some rules show up as rows changed after a save. Others show up as errors printed into
 * the captured console output, or as an MXException thrown by setValue or save.
 */
package com.ibm.ism.cci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The configuration of CIs: CI types, a global attribute, the rules of CI relations and the interested parties of a CI. */
public class CIConfigurationTest
{
    /**
     * Captures console output; JUnit 4 makes a new instance for each test, so each test reads only
     * the output of its own commands.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public CIConfigurationTest() throws Exception
    {
        console = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        // Each check opens a new set, so rows saved by earlier commands are read from the database
        // again rather than from a set already in memory.
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void anActivatedCITypeIsUsedWithActualCIs() throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TYPE1 CLASSIFICATIONID=SYS.COMPUTERSYSTEM");
        console.run("add CDMCITYPES CLASSSTRUCTUREID=TYPE1 TOPLEVELCI=1");
        console.run("add ASSETATTRIBUTE ASSETATTRID=RAM");
        console.run("add CLASSSPEC CLASSSTRUCTUREID=TYPE1 ASSETATTRID=RAM PLUSPISGLOBAL=0");
        MboSetRemote types = set("CDMCITYPES", "classstructureid = 'TYPE1'");
        ((StatefulMboRemote) types.getMbo(0)).changeStatus("ACTIVE", null, null);
        // The checks run after this save: one CLASSUSEWITH row for ACTCI marked top-level, and the
        // attribute spec turned global.
        types.save();
        MboSetRemote uses = set("CLASSUSEWITH", "classstructureid = 'TYPE1'");
        assertEquals(1, uses.count());
        assertEquals("ACTCI", uses.getMbo(0).getString("OBJECTNAME"));
        assertTrue(uses.getMbo(0).getBoolean("TOPLEVEL"));
        assertTrue(set("CLASSSPEC", "classstructureid = 'TYPE1'").getMbo(0).getBoolean("PLUSPISGLOBAL"));
    }

    @Test
    public void aGlobalAttributeHasNoCustomerAndKeepsItReadOnly() throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=GLOB1 CLASSIFICATIONID=GLOB1");
        console.run("add ASSETATTRIBUTE ASSETATTRID=CPU");
        console.run("add CLASSSPEC CLASSSTRUCTUREID=GLOB1 ASSETATTRID=CPU PLUSPISGLOBAL=0 PLUSPCUSTOMER=ACME");
        // The console's set command addresses the row by this unique id.
        String id = Long.toString(set("CLASSSPEC", "classstructureid = 'GLOB1'").getMbo(0).getUniqueIDValue());
        console.run("set CLASSSPEC " + id + " PLUSPISGLOBAL=1");
        // Turning the spec global is expected to clear its customer, ACME.
        assertTrue(set("CLASSSPEC", "classstructureid = 'GLOB1'").getMbo(0).isNull("PLUSPCUSTOMER"));
        console.run("set CLASSSPEC " + id + " PLUSPCUSTOMER=ACME");
        // endsWith makes sure the last thing printed, after the second set, is the read-only error
        // for PLUSPCUSTOMER.
        assertTrue(bytes.toString(), bytes.toString().endsWith("error access#readonly [CLASSSPEC, PLUSPCUSTOMER]\n"));
    }

    @Test
    public void aRuleInUseKeepsItsClassesAndContainment() throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RULESRC CLASSIFICATIONID=SRC");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RULETGT CLASSIFICATIONID=TGT");
        console.run("add RELATIONRULES RELATIONNUM=RELATION.USES SOURCECLASS=NOSUCH TARGETCLASS=RULETGT CARDINALITY=N:N");
        // Output builds up over the whole test, so this check covers every command so far, the
        // NOSUCH rule included.
        assertTrue(bytes.toString(), bytes.toString().contains("error"));
        console.run("add RELATIONRULES RELATIONNUM=RELATION.USES SOURCECLASS=RULESRC TARGETCLASS=RULETGT CARDINALITY=N:N");
        // A CI relation that uses the rule is added before the attempts to change the rule.
        console.run("add CIRELATION RELATIONNUM=RELATION.USES SOURCECI=A TARGETCI=B");
        MboRemote rule = set("RELATIONRULES", "relationnum = 'RELATION.USES'").getMbo(0);
        for (String attribute : new String[] {"SOURCECLASS", "TARGETCLASS", "CONTAINMENT"})
        {
            try
            {
                // Each value differs from the current one: SOURCECLASS moves from RULESRC to
                // RULETGT and TARGETCLASS from RULETGT to RULESRC. fail runs only when setValue
                // did not throw.
                rule.setValue(attribute, attribute.equals("SOURCECLASS") ? "RULETGT" : "RULESRC");
                fail(attribute + " changed");
            }
            catch (MXException expected)
            {
            }
        }
    }

    @Test
    public void anInterestedPartyIsAPersonOrAGroup() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        console.run("add PERSON PERSONID=JANE");
        console.run("add PERSONGROUP PERSONGROUP=OPS");
        console.run("add CI CINUM=PARTYCI");
        MboSetRemote cis = set("CI", "cinum = 'PARTYCI'");
        // A party added through the CI's relationship is expected to take its CI number from its
        // owner.
        MboSetRemote parties = cis.getMbo(0).getMboSet("CCICIINTERESTEDPARTY");
        MboRemote party = parties.add();
        assertEquals("PARTYCI", party.getString("CINUM"));
        try
        {
            // Saving the owning set saves the new party too; with neither a person nor a group it
            // is expected to fail with ci#CIInterestedPartyMissInfo.
            cis.save();
            fail("a party with no one saved");
        }
        catch (MXException e)
        {
            assertEquals("ci#CIInterestedPartyMissInfo", e.getMessage());
        }
        party.setValue("PERSONGROUP", "OPS");
        // Setting a person after a group is expected to clear the group, so a party holds one or
        // the other.
        party.setValue("PERSONID", "JANE");
        assertTrue(party.isNull("PERSONGROUP"));
        cis.save();
        assertEquals("JANE", set("CCICIINTERESTEDPARTY", "cinum = 'PARTYCI'").getMbo(0).getString("PERSONID"));
    }
}
