/*
 * Types applies-to conditions through Console events into the conditions table of two kinds of
 * owner: price schedules under an agreement, and SLAs. The first test runs one fixed event
 * sequence on each of four records. It collects three results: the table state flag, the refusal
 * messages printed, and the condition rows saved under each owner. Because every record gets the
 * same sequence, each expected string is one record's result repeated four times. The second test
 * checks that a new group on an empty table starts the first row.
 */
package psdi.plusp.webclient.beans.pluspagree;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.session.WebClientSessionManager;

/** A record's applies-to conditions typed into the start in its screen's conditions table (an agreement's price schedule's, an SLA's own):
 *  the table's state toggled, the first row added plainly, a next row in the group needs the last row's AND/OR, a new group follows a row
 *  without one, then a subgroup. */
public class PlusPApplyConditionsBeanTest
{
    @Test
    public void conditionsAreTypedInGroupsOnTheirRecordsScreen() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrcond ORGID=eagle CUSTOMER=c1");
        // The add command prints a line ending in the new record's id. Keeping only the last word
        // leaves that id, which the next adds use to place schedules under the agreement.
        String agreement = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=pscond1");
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=pscond2");
        c.run("add SLA SLANUM=slacond1 SANUM=slacond1 SLATYPE=INTERNAL ORGID=eagle");
        c.run("add SLA SLANUM=slacond2 SANUM=slacond2 SLATYPE=INTERNAL ORGID=eagle");
        String toggled = "";
        // The reset drops the add output, so only event output is collected below.
        bytes.reset();
        // the agreement's price schedules, the second chosen in its table, then two SLAs
        for (String[] record : new String[][] {{"PLUSPAGREE", " filterrows AGREEMENT=AGRCOND"}, {"PLUSPAGREE", ":pricesched_table nextrow"},
            {"SLA", " filterrows SLANUM=SLACOND1"}, {"SLA", " filterrows SLANUM=SLACOND2"}})
        {
            // The first record filters to the agreement, whose first schedule is current. The
            // second moves the schedule table to the next row. The two SLA records are each
            // reached by filtering.
            c.run("event " + record[0] + record[1]);
            // Trace: the first pluspaddrow adds row 1 and the second is refused (useNewRowButton).
            // The first newRow is refused because row 1 has no AND/OR yet
            // (condInGroupShouldNotBlank [1]). Row 1 then gets AND and EQUALS, newRow adds 2.1.0,
            // newGroup adds 3.2.0, and newSubGroup adds 4.2.1.
            for (String event : new String[] {"toggletablestate", "pluspaddrow", "pluspaddrow", "newRow", "setvalue INGROUPANDOR=AND", "setvalue EVALUATION=EQUALS", "newRow",
                    "setvalue EVALUATION=EQUALS", "newGroup", "setvalue EVALUATION=EQUALS", "newSubGroup", "setvalue EVALUATION=EQUALS"})
                c.run("event " + record[0] + ":conditions_table " + event);
            // Flag 1 reads true, false, true, false because the table state stays with each
            // application's bean across records. The second toggle in the same application turns
            // it back off.
            toggled += WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp().getDataBean("conditions_table").getTableStateFlags().isFlagSet(1L) + " ";
            c.run("event " + record[0] + " SAVE");
        }
        String refused = "", conditions = "";
        // Lines beginning with "sent" are skipped; every other line is a message, and is joined
        // with spaces.
        for (String line : bytes.toString().split("\\R"))
            refused += line.startsWith("sent") ? "" : line + " ";
        // Each pair is an owner table and the where clause that selects the two records typed
        // into.
        for (String[] owners : new String[][] {{"PLUSPPRICESCHED", "priceschedule in ('PSCOND1', 'PSCOND2')"}, {"SLA", "slanum in ('SLACOND1', 'SLACOND2')"}})
        {
            MboSetRemote set = MXServer.getMXServer().getMboSet(owners[0], MXServer.getMXServer().getUserInfo("tester"));
            set.setWhere(owners[1]);
            set.setOrderBy("sanum");
            for (MboRemote owner = set.moveFirst(); owner != null; owner = set.moveNext())
            {
                MboSetRemote rows = owner.getMboSet("PLUSPAPPLCOND");
                for (MboRemote row = rows.moveFirst(); row != null; row = rows.moveNext())
                    conditions += row.getInt("linenum") + "." + row.getInt("groupnum") + "." + row.getInt("subgroupnum") + row.getString("ingroupandor") + " ";
                conditions += "| ";
            }
        }
        assertEquals("true false true false", toggled.trim());
        assertEquals("pluspservprov#useNewRowButton pluspservprov#condInGroupShouldNotBlank [1] ".repeat(4), refused);
        assertEquals("1.1.0AND 2.1.0 3.2.0 4.2.1 | ".repeat(4), conditions);
    }

    /** a new group pressed on a conditions table with no row yet adds the first row */
    @Test
    public void aNewGroupOnAnEmptyTableAddsTheFirstRow() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SLANUM=slagrp1 SANUM=slagrp1 SLATYPE=INTERNAL ORGID=eagle");
        for (String event : new String[] {" filterrows SLANUM=SLAGRP1", ":conditions_table toggletablestate", ":conditions_table newGroup",
                ":conditions_table setvalue EVALUATION=EQUALS", " SAVE"})
            c.run("event SLA" + event);
        MboSetRemote rows = MXServer.getMXServer().getMboSet("PLUSPAPPLCOND", MXServer.getMXServer().getUserInfo("tester"));
        rows.setWhere("ownertable = 'SLA' and ownerid = 'SLAGRP1'");
        assertEquals(bytes.toString(), "1.1", rows.getMbo(0).getInt("linenum") + "." + rows.getMbo(0).getInt("groupnum"));
    }
}
