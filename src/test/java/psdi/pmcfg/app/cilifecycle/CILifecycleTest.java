/*
 * Tests CI lifecycles: their ordered states, a default state, a default lifecycle, transitions
 * between states, and the lookup that picks a transition's target. Two static builders are also
 * used by the bulletin board test. lifecycle saves a two-state lifecycle with one transition, and
 * defaultLifecycle makes one the default only if no default exists yet. The tests work both
 * through the Mbo API and through a Console with captured output, reading ids and results back
 * from that text. They cover the status rules on CIs, the default flags, a refused delete and the
 * target lookup.
 */
package psdi.pmcfg.app.cilifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** CI lifecycles: the states and transitions of a classification's lifecycle govern its CIs' status moves. */
public class CILifecycleTest
{
    /** a saved lifecycle named name with the states NOT READY (default) and OPERATING, and a move from the first to the second */
    public static PmCfgLifecycleRemote lifecycle(String name) throws Exception
    {
        MboSetRemote lcs = MXServer.getMXServer().getMboSet("PMCFGLC", MXServer.getMXServer().getSystemUserInfo());
        PmCfgLifecycleRemote lc = (PmCfgLifecycleRemote) lcs.add();
        lc.setLCName(name);
        MboSetRemote states = lc.getMboSet("PMCFGLC2STAT");
        // The first state gets no STATE value; the test relies on it reading back as NOT READY and
        // as the default, as getDefaultLifecycleState and the names assert in the first test show.
        states.add();
        states.add().setValue("STATE", "OPERATING");
        // Saves the lifecycle and its states before the transition is made, then re-queries by
        // name so the states are read as saved.
        lcs.save();
        lcs.reset();
        lcs.setWhere("lcname = '" + name + "'");
        lc = (PmCfgLifecycleRemote) lcs.getMbo(0);
        PmCfgLifecycleStateRemote notReady = lc.getDefaultLifecycleState();
        PmCfgLifecycleStateRemote operating = null;
        MboSetRemote all = lc.getLifecycleStates();
        // Scans the states for the one named OPERATING; notReady comes from the lifecycle's
        // default.
        for (int i = 0; all.getMbo(i) != null; i++)
            if (all.getMbo(i).getString("STATE").equals("OPERATING"))
                operating = (PmCfgLifecycleStateRemote) all.getMbo(i);
        // The transition NOT READY to OPERATING is set through the origin state's PMCFGSTAT2TRAN
        // set and saved on that set.
        PmCfgLifecycleStateTransitionSetRemote moves = (PmCfgLifecycleStateTransitionSetRemote) notReady.getMboSet("PMCFGSTAT2TRAN");
        moves.setTransition(notReady, operating);
        moves.save();
        return lc;
    }

    /** a default lifecycle, which the CIs of classifications without one follow */
    public static void defaultLifecycle() throws Exception
    {
        // Builds DEFAULTLC only when no default lifecycle is found, so calling this from several
        // tests on one database adds it once.
        if (psdi.pmcfg.util.PmCfgUtil.getDefaultCILifecycle(MXServer.getMXServer().getSystemUserInfo()) == null)
        {
            PmCfgLifecycleRemote lc = lifecycle("DEFAULTLC");
            // lifecycle() has already saved everything else; only the default flag is saved here,
            // through the lifecycle's own set.
            lc.setDefault(true);
            lc.getThisMboSet().save();
        }
    }

    @Test
    public void lifecycleOfTheClassificationGovernsTheStatusOfItsCIs() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // Creates a CI classification LCSERVER and assigns the SERVERS lifecycle to it, so WEB01
        // follows that lifecycle.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LCSERVER CLASSIFICATIONID=SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=LCSERVER OBJECTNAME=CI"); // a classification of CIs
        PmCfgLifecycleRemote lc = lifecycle("SERVERS");
        assertEquals("[NOT READY, OPERATING]", lc.getLifecycleStateNames().toString());
        MboSetRemote asgn = lc.getMboSet("PMCFGLC2ASGN");
        asgn.add().setValue("CLASSSTRUCTUREID", "LCSERVER");
        asgn.save();

        c.run("add CI CINUM=WEB01 CLASSSTRUCTUREID=LCSERVER");
        c.run("list CI cinum = 'WEB01'");
        // The listing prints fields as NAME=value; the pattern finds WEB01's line with status NOT
        // READY, the lifecycle's default state.
        assertTrue(bytes.toString(), bytes.toString().matches("(?s).*CINUM=WEB01 [^\\n]* STATUS=NOT READY .*"));

        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("cinum = 'WEB01'");
        StatefulMboRemote ci = (StatefulMboRemote) cis.getMbo(0);
        try
        {
            // DECOMMISSIONED is no state of the SERVERS lifecycle, so no transition reaches it and
            // changeStatus throws with the key ci#InvalidStatus.
            ci.changeStatus("DECOMMISSIONED", null, null);
            fail("no move from NOT READY to DECOMMISSIONED");
        }
        catch (MXException e)
        {
            assertEquals("ci#InvalidStatus", e.getMessage());
        }
        // NOT READY to OPERATING is the one transition lifecycle() made; saving and re-querying
        // shows that the status was stored.
        ci.changeStatus("OPERATING", null, null);
        cis.save();
        cis.reset();
        assertEquals("OPERATING", cis.getMbo(0).getString("STATUS"));
    }

    /** the states a lifecycle's tab adds one by one: the first stays its default */
    @Test
    public void theFirstStateAddedStaysTheDefault() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // Adds the states one Console command at a time, as the tab would, then lists only the
        // states flagged default: NOT READY must appear and OPERATING must not.
        c.run("add PMCFGLC LCNAME=TABSTATES");
        // The add output ends with the new record's id, and the greedy '.* ' drops everything up
        // to the last space; for example, 'added PMCFGLC 42' becomes '42'.
        String lc = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add PMCFGLC " + lc + " PMCFGLC2STAT \"STATE=NOT READY\"");
        c.run("add PMCFGLC " + lc + " PMCFGLC2STAT STATE=OPERATING");
        // Clears the captured add output so the check sees only the listing.
        bytes.reset();
        c.run("list PMCFGLCSTAT lcname = 'TABSTATES' and is_default = 1");
        assertTrue(bytes.toString(), bytes.toString().contains("STATE=NOT READY") && !bytes.toString().contains("OPERATING"));
    }

    @Test
    public void oneLifecycleIsTheDefaultAndCannotBeDeleted() throws Exception
    {
        // FIRSTDEFAULT is saved as the default, then SECONDDEFAULT is made default too; the loop
        // below checks that this clears the flag on every other record in PMCFGLC2DEFLT.
        PmCfgLifecycleRemote first = lifecycle("FIRSTDEFAULT");
        first.setDefault(true);
        first.getThisMboSet().save();
        PmCfgLifecycleRemote second = lifecycle("SECONDDEFAULT");
        second.setDefault(true);
        MboSetRemote defaults = second.getMboSet("PMCFGLC2DEFLT");
        // IS_DEFAULT must be true only for SECONDDEFAULT; the record's name serves as the assert
        // message.
        for (int i = 0; defaults.getMbo(i) != null; i++)
            assertEquals(defaults.getMbo(i).getString("LCNAME"), defaults.getMbo(i).getString("LCNAME").equals("SECONDDEFAULT"), defaults.getMbo(i).getBoolean("IS_DEFAULT"));
        // The cleared flags are saved through the related set, then the second lifecycle is saved
        // through its own set.
        defaults.save();
        second.getThisMboSet().save();
        try
        {
            // The current default lifecycle refuses deletion with PMCFG#LCCannotDeleteDefault.
            second.delete();
            fail("the default lifecycle was deleted");
        }
        catch (MXException e)
        {
            assertEquals("PMCFG#LCCannotDeleteDefault", e.getMessage());
        }
        MboSetRemote lcs = MXServer.getMXServer().getMboSet("PMCFGLC", MXServer.getMXServer().getSystemUserInfo());
        lcs.setWhere("lcname = 'FIRSTDEFAULT'");
        // Re-reading FIRSTDEFAULT from the database shows that its flag was saved as false.
        assertFalse(lcs.getMbo(0).getBoolean("IS_DEFAULT"));
    }

    /** a transition's target state is picked from the lifecycle's other states, or typed into the start: the transition's target
     *  is that state (its default, the first other state, replaced); a state the lifecycle lacks leaves it none, refused */
    @Test
    public void aTransitionsTargetIsOneOfTheLifecyclesOtherStates() throws Exception
    {
        // Adds DECOMMISSIONED as a third state. For each state a transition is then added two
        // ways: by typing TSTATE in the Console, and by picking from TSTATE's lookup on an Mbo.
        PmCfgLifecycleRemote lc = lifecycle("TSTATES");
        lc.getMboSet("PMCFGLC2STAT").add().setValue("STATE", "DECOMMISSIONED");
        lc.getThisMboSet().save();
        MboSetRemote states = lc.getLifecycleStates();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // Each row holds the origin state, the sorted names the lookup should offer (every state
        // except the origin), and the state picked; for example, from DECOMMISSIONED the list is
        // 'NOT READY, OPERATING' and OPERATING is picked.
        String[][] picks = {{"NOT READY", "DECOMMISSIONED, OPERATING", "DECOMMISSIONED"}, {"OPERATING", "DECOMMISSIONED, NOT READY", "DECOMMISSIONED"},
            {"DECOMMISSIONED", "NOT READY, OPERATING", "OPERATING"}};
        for (String[] pick : picks)
        {
            MboRemote origin = null, target = null;
            // Finds the origin and target records by name; each ternary keeps the last match.
            for (int i = 0; states.getMbo(i) != null; i++)
            {
                origin = states.getMbo(i).getString("STATE").equals(pick[0]) ? states.getMbo(i) : origin;
                target = states.getMbo(i).getString("STATE").equals(pick[2]) ? states.getMbo(i) : target;
            }
            bytes.reset();
            // Typing only TSTATE must set TARGET to that state's id; the new transition's id is
            // cut from the 'added PMCFGLCTRAN <id> ...' output and then listed.
            c.run("add PMCFGLCSTAT " + origin.getUniqueIDValue() + " PMCFGSTAT2TRAN \"TSTATE=" + pick[2] + "\"");
            c.run("list PMCFGLCTRAN pmcfglctranid = " + bytes.toString().replaceAll("(?s)added PMCFGLCTRAN (\\d+) .*", "$1"));
            // The listing separates fields with two spaces, so ORIGIN and TARGET must appear next
            // to each other with these ids.
            assertTrue(bytes.toString(), bytes.toString().contains("  ORIGIN=" + origin.getUniqueIDValue() + "  TARGET=" + target.getUniqueIDValue() + "  "));
            psdi.mbo.Mbo move = (psdi.mbo.Mbo) origin.getMboSet("PMCFGSTAT2TRAN").add();
            MboSetRemote list = move.getList("TSTATE");
            // A TreeSet sorts the offered values, so the order in which the list set returns them
            // does not matter.
            java.util.TreeSet<String> listed = new java.util.TreeSet<>();
            MboRemote picked = null;
            for (int i = 0; list.getMbo(i) != null; i++)
            {
                listed.add(list.getMbo(i).getString("VALUE"));
                picked = list.getMbo(i).getString("VALUE").equals(pick[2]) ? list.getMbo(i) : picked;
            }
            assertEquals(pick[1], String.join(", ", listed));
            // Simulates a lookup pick: TSTATE's first listener, a MAXTableDomain, takes the chosen
            // row, and the asserts below expect both TSTATE and TARGET to be set from it.
            move.getMboValue("TSTATE").<psdi.mbo.MAXTableDomain[]>getListeners()[0].setValueFromLookup(picked);
            assertEquals(pick[2], move.getString("TSTATE"));
            assertEquals(target.getUniqueIDValue(), move.getLong("TARGET"));
            try
            {
                // A name that is no state of the lifecycle is refused with error key notvalid.
                move.setValue("TSTATE", "BOGUS");
                fail("no such state");
            }
            catch (MXException e)
            {
                assertEquals("notvalid", e.getErrorKey());
            }
        }
        bytes.reset();
        // UNINITIALIZED is no state of this lifecycle, so the typed transition gets no target; the
        // only output line is an error naming PMCFGLCTRAN's TARGET.
        c.run("add PMCFGLCSTAT " + states.getMbo(0).getUniqueIDValue() + " PMCFGSTAT2TRAN TSTATE=UNINITIALIZED");
        assertEquals("error system#null [PMCFGLCTRAN, TARGET]", bytes.toString().trim());
    }
}
