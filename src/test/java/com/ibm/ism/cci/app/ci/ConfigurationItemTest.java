/*
 * Builds trees of CIs under a containment relation through Console commands and checks that a
 * status move or a deletion of the top CI reaches the CIs below it. A CI outside the tree is left
 * unchanged. The first test moves and deletes through MBO sets opened as the system user. The
 * second runs every command as a user whose group hides a CI in the middle of the tree. The third
 * builds its own lifecycle and a baseline, sets a registry property that finally removes again,
 * and compares the console's exact output.
 */
package com.ibm.ism.cci.app.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** Configuration items: a CI carries the CIs it contains along when its status moves or it is deleted. */
public class ConfigurationItemTest
{
    /**
     * The where clause is passed on as written; callers quote literals themselves.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aCIsStatusMovesAndDeletionTakeTheCIsItContains() throws Exception
    {
        // The lifecycle is in place before any CI is added.
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CSYS CLASSIFICATIONID=SYS.COMPUTERSYSTEM");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=COS CLASSIFICATIONID=SYS.OPERATINGSYSTEM");
        c.run("add RELATION RELATIONNUM=RELATION.CITCONTAINS");
        c.run("add RELATIONRULES RELATIONNUM=RELATION.CITCONTAINS SOURCECLASS=CSYS TARGETCLASS=COS CARDINALITY=1:N CONTAINMENT=1 REVRELATIONSHIP=0");
        c.run("add CI CINUM=HOST1 CLASSSTRUCTUREID=CSYS");
        c.run("add CI CINUM=HOST1OS CLASSSTRUCTUREID=COS");
        c.run("add CI CINUM=OTHEROS CLASSSTRUCTUREID=COS");
        // Only HOST1OS is contained by HOST1; OTHEROS, of the same class, is the control that must
        // not move or be deleted.
        c.run("add CIRELATION RELATIONNUM=RELATION.CITCONTAINS SOURCECI=HOST1 TARGETCI=HOST1OS");

        // The move is made on the MBO itself and saved, not through the console.
        MboSetRemote hosts = set("CI", "cinum = 'HOST1'");
        ((StatefulMboRemote) hosts.getMbo(0)).changeStatus("OPERATING", null, "into service");
        hosts.save();
        assertEquals("OPERATING", set("CI", "cinum = 'HOST1OS'").getMbo(0).getString("STATUS"));
        // OTHEROS still has NOT READY, the status the CIs start in, so the move stayed inside the
        // containment.
        assertEquals("NOT READY", set("CI", "cinum = 'OTHEROS'").getMbo(0).getString("STATUS"));
        // A single status history row for HOST1OS at OPERATING shows the cascade recorded the move
        // once.
        assertEquals(1, set("CISTATUS", "cinum = 'HOST1OS' and status = 'OPERATING'").count());

        // The set is refetched after the save so the deletion acts on the current HOST1 row.
        hosts.reset();
        hosts.getMbo(0).delete();
        hosts.save();
        // The contained CI and HOST1's relation rows go with HOST1, and the unrelated CI stays.
        assertEquals(0, set("CI", "cinum in ('HOST1', 'HOST1OS')").count());
        assertEquals(0, set("CIRELATION", "sourceci = 'HOST1'").count());
        assertEquals(1, set("CI", "cinum = 'OTHEROS'").count());
        // Splitting with limit -1 gives one more piece than there are matches, so subtracting one
        // counts the occurrences of "error" or "failed": output with one error line gives 2 pieces
        // and a count of 1, and the assertion needs 0.
        assertEquals(bytes.toString(), 0, bytes.toString().split("error|failed", -1).length - 1);
    }

    /** the move and delete of a CI reach the CIs it contains (three levels), one its user's HIDDEN restriction hides too */
    @Test
    public void aCIsMoveAndDeletionReachTheContainedCIsHiddenFromItsUser() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Every command below runs as HCIU, not as the system user.
        Console c = new Console("HCIU", new PrintStream(bytes, true));
        // HCIG's ROW restriction hides CIs whose description starts with H, so HCI2 (Hidden) is
        // hidden from HCIU while Top and Grandchild are not. The class contains itself, so the
        // three CIs can chain.
        for (String line : new String[] {"add GROUPUSER GROUPNAME=HCIG USERID=HCIU", "add CONDITION CONDITIONNUM=HCIH TYPE=EXPRESSION \"EXPRESSION=description like 'H%'\"",
            "add SECURITYRESTRICT GROUPNAME=HCIG OBJECTNAME=CI TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=HCIH",
            "add CLASSSTRUCTURE CLASSSTRUCTUREID=HCISYS CLASSIFICATIONID=SYS.COMPUTERSYSTEM",
            "add RELATION RELATIONNUM=RELATION.HCICONTAINS", "add RELATIONRULES RELATIONNUM=RELATION.HCICONTAINS SOURCECLASS=HCISYS TARGETCLASS=HCISYS CARDINALITY=1:N CONTAINMENT=1 REVRELATIONSHIP=0",
            "add CI CINUM=HCI2 CLASSSTRUCTUREID=HCISYS DESCRIPTION=Hidden", "add CI CINUM=HCI3 CLASSSTRUCTUREID=HCISYS DESCRIPTION=Grandchild"})
            c.run(line);
        // The buffer is cleared so that the next addition's line is all it holds.
        bytes.reset();
        c.run("add CI CINUM=HCI1 CLASSSTRUCTUREID=HCISYS DESCRIPTION=Top");
        // Removes everything up to the last space, leaving the id: for example "added CI 42" gives
        // "42".
        String id = bytes.toString().trim().replaceAll(".* ", "");
        // HCI1 contains HCI2, which contains HCI3, so the hidden CI sits in the middle of the
        // chain.
        for (String line : new String[] {"add CIRELATION RELATIONNUM=RELATION.HCICONTAINS SOURCECI=HCI1 TARGETCI=HCI2",
            "add CIRELATION RELATIONNUM=RELATION.HCICONTAINS SOURCECI=HCI2 TARGETCI=HCI3"})
            c.run(line);
        bytes.reset();
        // Only HCI1 is moved; set() counts as the system user, so HCI2 is counted even though HCIU
        // cannot see it.
        c.run("status CI " + id + " OPERATING");
        assertEquals(bytes.toString(), 3, set("CI", "cinum like 'HCI_' and status = 'OPERATING'").count());
        // The deletion must likewise reach the hidden middle CI and the grandchild below it.
        c.run("delete CI " + id);
        assertEquals(bytes.toString(), 0, set("CI", "cinum like 'HCI_'").count());
    }

    /** a decommission the start's status refuses for a baseline member under the CI is warned of, and the move after
     *  the member is gone is done, as the status dialog ends each execute (the CIs skipped forgotten) */
    @Test
    public void aDecommissionRefusedForABaselineIsWarnedAndTheNextMoveIsDone() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // Runs one command on a cleared buffer and returns the id from its "added <object> <id>"
        // line. (?s) lets .* run past newlines, so anything after the id is dropped: "added
        // PMCFGLC 7\n..." gives "7". Output with no such line is returned whole.
        java.util.function.Function<String, String> added = line -> {
            bytes.reset();
            c.run(line);
            return bytes.toString().replaceAll("(?s)added \\w+ (\\d+).*", "$1");
        };
        // In force for the whole test and removed in finally, so other tests never see it.
        MXServer.getMXServer().getRegistry().properties.setProperty("cci.changestatus.decommissionCIsInBaseline", "N");
        try
        {
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BLSYS CLASSIFICATIONID=SYS.COMPUTERSYSTEM");
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=BLSYS OBJECTNAME=CI"); // a classification of CIs, which its lifecycle takes
            c.run("add RELATION RELATIONNUM=RELATION.BLCONTAINS");
            // The class is both source and target, so BL1, BL2 and BL3 can be chained.
            c.run("add RELATIONRULES RELATIONNUM=RELATION.BLCONTAINS SOURCECLASS=BLSYS TARGETCLASS=BLSYS CARDINALITY=1:N CONTAINMENT=1 REVRELATIONSHIP=0");
            // The lifecycle's id is needed to hang its states and its class assignment on it.
            String lc = added.apply("add PMCFGLC LCNAME=BLLC");
            // The state is quoted because NOT READY holds a space.
            String notReady = added.apply("add PMCFGLC " + lc + " PMCFGLC2STAT \"STATE=NOT READY\"");
            String operating = added.apply("add PMCFGLC " + lc + " PMCFGLC2STAT STATE=OPERATING");
            c.run("add PMCFGLC " + lc + " PMCFGLC2STAT STATE=DECOMMISSIONED");
            // Transitions are NOT READY to OPERATING and OPERATING to DECOMMISSIONED, so
            // DECOMMISSIONED is reached only from OPERATING.
            c.run("add PMCFGLCSTAT " + notReady + " PMCFGSTAT2TRAN TSTATE=OPERATING");
            c.run("add PMCFGLCSTAT " + operating + " PMCFGSTAT2TRAN TSTATE=DECOMMISSIONED");
            c.run("add PMCFGLC " + lc + " PMCFGLC2ASGN CLASSSTRUCTUREID=BLSYS");
            // BL1's id is kept for the status commands.
            String id = added.apply("add CI CINUM=BL1 CLASSSTRUCTUREID=BLSYS");
            // BL1 contains BL2, which contains BL3; the whole chain is moved to OPERATING before
            // baseline BLB version 1 is created.
            for (String line : new String[] {"add CI CINUM=BL2 CLASSSTRUCTUREID=BLSYS", "add CI CINUM=BL3 CLASSSTRUCTUREID=BLSYS",
                "add CIRELATION RELATIONNUM=RELATION.BLCONTAINS SOURCECI=BL1 TARGETCI=BL2", "add CIRELATION RELATIONNUM=RELATION.BLCONTAINS SOURCECI=BL2 TARGETCI=BL3",
                "status CI " + id + " OPERATING", "add CCIBASELINE BASELINENUM=BLB VERSION=1"})
                c.run(line);
            // BL3, two levels below BL1, becomes the baseline member; its id is kept for deleting
            // it.
            String member = added.apply("add CCIBASELINEMEMBER BASELINENUM=BLB VERSION=1 CINUM=BL3");
            bytes.reset();
            c.run("status CI " + id + " DECOMMISSIONED");
            // The output must be exactly these two lines: the CI ends at OPERATING, not
            // DECOMMISSIONED, and the warning names BL1, the CI moved, not the member BL3.
            assertEquals("moved CI " + id + " to OPERATING\nwarning ci#CIInBaselineNotDecommissioned [BL1]\n", bytes.toString());
            c.run("delete CCIBASELINEMEMBER " + member);
            // Once the member is deleted, the same command must take all three BL CIs to
            // DECOMMISSIONED.
            c.run("status CI " + id + " DECOMMISSIONED");
            assertEquals(bytes.toString(), 3, set("CI", "cinum like 'BL_' and status = 'DECOMMISSIONED'").count());
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("cci.changestatus.decommissionCIsInBaseline");
        }
    }
}
