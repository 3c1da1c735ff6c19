/*
 * Exercises common rules through a Console whose output is captured in one buffer. The rules
 * covered are person group chains, the owner and owner group pair on templates and requests, a
 * request's resolution as its status moves, built customer conditions and a licence condition. run
 * clears the buffer before each line and returns that line's trimmed output, and id takes the
 * record id from the end of an add message. Most checks therefore read the text a single command
 * printed.
 */
package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.plusp.app.pluspsecgr.PlusPConditionSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The common rules through the start: person groups, ticket owners, a request's resolution, the licensed option. */
public class PmComRulesTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public PmComRulesTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    /**
     * Takes the text after the last space; a message with no space returns the whole string.
     */
    private static String id(String added)
    {
        return added.substring(added.lastIndexOf(' ') + 1);
    }

    @Test
    public void personGroupsChainWithoutCycles() throws Exception
    {
        String a = id(run("add PERSONGROUP PERSONGROUP=PGA DESCRIPTION=first"));
        run("add PERSONGROUP PERSONGROUP=PGB DESCRIPTION=second NEXTGROUP=PGA");
        // The check reads the untrimmed buffer, which still holds this command's output, while
        // run's trimmed text serves as the failure message.
        assertTrue(run("set PERSONGROUP " + a + " NEXTGROUP=nogroup"), bytes.toString().startsWith("error system#notvalid"));
        // PGB already points at PGA, so pointing PGA at PGB would close a loop; the error names
        // the groups in it.
        assertEquals("error pmpcommon#PersonGroupCycleDetected [PGB, PGA]", run("set PERSONGROUP " + a + " NEXTGROUP=PGB"));

        MboSetRemote groups = MXServer.getMXServer().getMboSet("PERSONGROUP", null);
        groups.setWhere("persongroup = 'PGB'");
        NonPersistentMboSetRemote chain = (NonPersistentMboSetRemote) groups.getMbo(0).getMboSet("PMCOMPERSONGROUPS");
        // setup fills the non-persistent chain set before it is counted.
        chain.setup();
        assertEquals(2, chain.count());
        assertEquals("PGA", chain.getMbo(1).getString("persongroup"));
        // The chain read from PGB has two rows, with PGA second at sequence 20.
        assertEquals(20, chain.getMbo(1).getInt("persongroupseq"));
    }

    @Test
    public void ownerAndOwnerGroupExcludeEachOtherUnlessAllowed() throws Exception
    {
        String t = id(run("add TKTEMPLATE TEMPLATEID=T1 CLASS=SR OWNERGROUP=G1"));
        run("set TKTEMPLATE " + t + " OWNER=ANNE");
        String listed = run("list TKTEMPLATE templateid = 'T1'");
        // With the property unset, giving the template an owner leaves OWNER last in the listing,
        // so no OWNERGROUP follows it.
        assertTrue(listed, listed.endsWith("OWNER=ANNE"));

        // The property allows both fields together. It is cleared in finally because system
        // properties are shared by the whole JVM and would reach other tests.
        System.setProperty("pmcom.ticket.simultaneous.ownerandownergroup", "1");
        try
        {
            run("set TKTEMPLATE " + t + " OWNERGROUP=G2");
            listed = run("list TKTEMPLATE templateid = 'T1'");
            assertTrue(listed, listed.endsWith("OWNER=ANNE  OWNERGROUP=G2"));
        }
        finally
        {
            System.clearProperty("pmcom.ticket.simultaneous.ownerandownergroup");
        }
    }

    /** a chain whose next group is gone ends there: a group is still chained to it and lists the chain up to it */
    @Test
    public void aChainEndsAtAGroupThatIsGone() throws Exception
    {
        String gone = id(run("add PERSONGROUP PERSONGROUP=PGY"));
        run("add PERSONGROUP PERSONGROUP=PGC NEXTGROUP=PGY");
        String d = id(run("add PERSONGROUP PERSONGROUP=PGD"));
        // PGY is deleted after PGC points at it, leaving PGC's next group gone.
        run("delete PERSONGROUP " + gone);
        assertEquals("saved PERSONGROUP " + d, run("set PERSONGROUP " + d + " NEXTGROUP=PGC"));
        String chain = run("list PERSONGROUP " + d + " PMCOMPERSONGROUPS");
        // The chain from PGD stops at PGC, second at sequence 20, and does not reach the deleted
        // PGY.
        assertTrue(chain, chain.endsWith("PERSONGROUP=PGC  PERSONGROUPSEQ=20"));
    }

    @Test
    public void serviceRequestMovesOnWithItsResolution() throws Exception
    {
        String sr = id(run("add PMCOMSR DESCRIPTION=printer OWNERGROUP=G1"));
        // bytes still holds the add output, so this confirms the add before its id is used.
        assertTrue(bytes.toString(), bytes.toString().startsWith("added"));
        run("set PMCOMSR " + sr + " OWNER=ANNE");
        assertEquals("ran PMCOMSRACCEPT", run("action PMCOMSRACCEPT PMCOMSR " + sr));
        String listed = run("list PMCOMSR ticketuid = " + sr);
        assertTrue(listed, listed.contains("STATUS=INPROG") && listed.contains("PMCOMRESOLUTION=ACCEPT"));
        // Setting the owner cleared the owner group, as the simultaneous property is unset here.
        assertTrue(listed, listed.contains("OWNER=ANNE") && !listed.contains("OWNERGROUP"));
    }

    /** a status move the request's rules refuse is the action's error: a closed request keeps its resolution */
    @Test
    public void aRefusedAcceptIsAnErrorAndKeepsTheResolution() throws Exception
    {
        String sr = id(run("add PMCOMSR DESCRIPTION=accclosed"));
        run("status PMCOMSR " + sr + " CLOSED");
        String accepted = run("action PMCOMSRACCEPT PMCOMSR " + sr);
        // The status rules refuse the move to in progress, and the action reports that error
        // instead of ran.
        assertTrue(accepted, accepted.startsWith("error ticket#inprog"));
        String listed = run("list PMCOMSR ticketuid = " + sr);
        // The resolution stays COMPLETE rather than becoming ACCEPT.
        assertTrue(listed, listed.contains("STATUS=CLOSED") && listed.contains("PMCOMRESOLUTION=COMPLETE"));
    }

    @Test
    public void aTypedRequestsSavedStatusMoveGivesItsResolution() throws Exception
    {
        String sr = id(run("add PMCOMSR DESCRIPTION=srsubmit PMCOMTYPE=CHANGE"));
        // The move is saved, and the typed request's resolution becomes SUBMIT.
        assertEquals("moved PMCOMSR " + sr + " to QUEUED", run("status PMCOMSR " + sr + " QUEUED"));
        String listed = run("list PMCOMSR ticketuid = " + sr);
        assertTrue(listed, listed.contains("PMCOMRESOLUTION=SUBMIT"));
    }

    @Test
    public void customerConditionsAreBuiltForTheServiceRequest() throws Exception
    {
        ((PlusPConditionSetRemote) MXServer.getMXServer().getMboSet("CONDITION", MXServer.getMXServer().getUserInfo("tester"))).buildAllConditions(true);
        // A fresh set without user info reads the rows the build stored; the first match holds the
        // expression.
        MboSetRemote conditions = MXServer.getMXServer().getMboSet("CONDITION", null);
        conditions.setWhere("pluspcustobject = 'PMCOMSR' and plusprestroption = 'NONCUST' and plusprestrtype = 'HIDDEN'");
        assertEquals("(('' is null and :pluspcustomer is not null) or :pluspcustomer <> '')", conditions.getMbo(0).getString("expression"));
    }

    @Test
    public void advancedLicenceStaysInForce() throws Exception
    {
        String g = id(run("add PERSONGROUP PERSONGROUP=PGL"));
        // Evaluated on a new person group, the condition answers false.
        assertEquals("PMCOMISADVANCEDLICENSE is false", run("condition PMCOMISADVANCEDLICENSE PERSONGROUP " + g));
    }
}
