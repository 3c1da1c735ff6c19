/*
 * Exercises the person group dialogs by typing commands into a console whose output lands in one
 * shared byte buffer. `run` sends one command and returns only that command's output. `process`
 * chains the list filter, the dialog's opening, its values and its processing event, and keeps the
 * message lines. `team` reads a group's team rows straight from the server, so each test can
 * compare both the warnings and the stored rows.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The person group application's dialogs on the groups of its list: a mass update of their values, and the
 * replacement of a person in their teams, primary or alternate. */
public class PersonGroupDialogsTest
{
    /**
     * The console prints into this buffer through an autoflushing PrintStream, so `run` can read a
     * command's output as soon as the command returns.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public PersonGroupDialogsTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String line)
    {
        // Clearing the buffer first keeps earlier commands' output out of the result; without it,
        // every call would return all output so far.
        bytes.reset();
        console.run(line);
        // Trimming drops the trailing line break, so a command that prints nothing yields an empty
        // string.
        return bytes.toString().trim();
    }

    /** typed into the start: the list filtered to the groups whose name starts with the prefix, the dialog opened by its
     *  event (placed by the registry), its values given, its event sent: the warnings */
    private List<String> process(String prefix, String dialog, String... values)
    {
        run("event PERSONGROUP:results_showlist filterrows PERSONGROUP=" + prefix);
        run("event PERSONGROUP " + dialog);
        // Values are read as name/value pairs. For example, "PERSON", "ANNE", "REPLACEMENTPERSON",
        // "BOB" gives two setvalue commands; an odd count fails at `values[i + 1]`.
        for (int i = 0; i < values.length; i += 2)
            run("event PERSONGROUP:" + dialog + " setvalue " + values[i] + "=" + values[i + 1]);
        List<String> warnings = new ArrayList<>();
        // Lines starting with "sent " are dropped, leaving the refusals and warnings. With no
        // output, the split yields one empty string, so the list then holds "".
        for (String line : run("event PERSONGROUP:" + dialog + " processPersonGroups").split("\n"))
            if (!line.startsWith("sent "))
                warnings.add(line);
        return warnings;
    }

    private static String team(String group) throws Exception
    {
        // The rows come from a set of their own, so they show what the dialog saved rather than
        // what the application holds.
        MboSetRemote rows = MXServer.getMXServer().getMboSet("PERSONGROUPTEAM", null);
        rows.setWhere("persongroup = '" + group + "'");
        rows.setOrderBy("resppartygroup, respparty");
        StringBuilder b = new StringBuilder();
        MboRemote r;
        // The loop stops at the first index with no row. Ordering by group and then party makes
        // the string deterministic, for example "ANNE/ANNE ANNE/BOB".
        for (int i = 0; (r = rows.getMbo(i)) != null; i++)
            b.append(i == 0 ? "" : " ").append(r.getString("RESPPARTYGROUP")).append('/').append(r.getString("RESPPARTY"));
        return b.toString();
    }

    /**
     * ANNE is primary of PGRA, and alternate in both PGRA and PGRB; BOB is already an alternate in
     * PGRA.
     */
    @Test
    public void aPersonIsReplacedAsPrimaryAndAsAlternate() throws Exception
    {
        run("add PERSONGROUP PERSONGROUP=PGRA");
        run("add PERSONGROUPTEAM PERSONGROUP=PGRA RESPPARTY=ANNE RESPPARTYGROUP=ANNE");
        run("add PERSONGROUPTEAM PERSONGROUP=PGRA RESPPARTY=BOB RESPPARTYGROUP=ANNE");
        run("add PERSONGROUPTEAM PERSONGROUP=PGRA RESPPARTY=CARL RESPPARTYGROUP=ANNE");
        run("add PERSONGROUP PERSONGROUP=PGRB");
        run("add PERSONGROUPTEAM PERSONGROUP=PGRB RESPPARTY=DAVE RESPPARTYGROUP=DAVE");
        run("add PERSONGROUPTEAM PERSONGROUP=PGRB RESPPARTY=ANNE RESPPARTYGROUP=DAVE");

        // without the replacement person, refused: nothing replaced
        assertEquals("[system#null [PMCOMREPLACEPERSON, REPLACEMENTPERSON]]", process("PGR", "replaceperson", "PERSON", "ANNE").toString());
        // The refused run must leave PGRA's three rows as they were.
        assertEquals("ANNE/ANNE ANNE/BOB ANNE/CARL", team("PGRA"));
        List<String> warnings = process("PGR", "replaceperson", "PERSON", "ANNE", "REPLACEMENTPERSON", "BOB");
        assertEquals("[warning pmpcommon#RemovedAlternatePerson [BOB, ANNE, PGRA], warning pmpcommon#ProcessedPersonGroups [4, 2]]", warnings.toString());
        // In PGRA, ANNE is replaced by BOB both as primary and in her own alternate row. BOB's
        // earlier alternate row is removed, so three rows become two.
        assertEquals("BOB/BOB BOB/CARL", team("PGRA"));
        // In PGRB, ANNE was only an alternate, so her row becomes DAVE/BOB. The ordering puts it
        // before DAVE/DAVE.
        assertEquals("DAVE/BOB DAVE/DAVE", team("PGRB"));
    }

    /**
     * PGUC already points to PGUA, so setting every group's NEXTGROUP to PGUC closes a loop at
     * PGUA and points PGUC at itself. Both are refused with a cycle warning each.
     */
    @Test
    public void theGivenValuesAreSetOnEachGroupUnlessRefused() throws Exception
    {
        run("add PERSONGROUP PERSONGROUP=PGUA");
        run("add PERSONGROUP PERSONGROUP=PGUB");
        run("add PERSONGROUP PERSONGROUP=PGUC NEXTGROUP=PGUA");

        List<String> warnings = process("PGU", "updatepersongroup", "NEXTGROUP", "PGUC", "ONCALLASSIGNMETHOD", "ROTATE");
        assertEquals("[warning pmpcommon#PersonGroupCycleDetected [PGUC, PGUA], warning pmpcommon#PersonGroupCycleDetected [PGUC, PGUC], "
                + "warning pmpcommon#UpdatedPersonGroups [4, 3]]", warnings.toString());
        MboSetRemote groups = MXServer.getMXServer().getMboSet("PERSONGROUP", null);
        groups.setWhere("persongroup like 'PGU%'");
        groups.setOrderBy("persongroup");
        // Rows ordered as PGUA, PGUB, PGUC. PGUA keeps an empty NEXTGROUP and PGUC keeps PGUA, yet
        // all three take ROTATE, so a refused NEXTGROUP does not stop the group's other value.
        assertEquals(":ROTATE PGUC:ROTATE PGUA:ROTATE", next(groups, 0) + " " + next(groups, 1) + " " + next(groups, 2));
    }

    /**
     * Formats row `i` as NEXTGROUP:ONCALLASSIGNMETHOD; an empty next group leaves a leading colon.
     */
    private static String next(MboSetRemote groups, int i) throws Exception
    {
        return groups.getMbo(i).getString("NEXTGROUP") + ":" + groups.getMbo(i).getString("ONCALLASSIGNMETHOD");
    }
}
