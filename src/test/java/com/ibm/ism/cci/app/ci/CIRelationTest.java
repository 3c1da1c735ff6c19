/*
 * Drives the server through a Console whose output goes to a byte buffer, adding classifications,
 * relation types with their rules, CIs and CI relations as text commands. Results are then read
 * back through MBO sets that set() opens as the system user. The first test moves and saves the
 * parent before the relation exists, so the child's status can only change when the relation is
 * added. The second reads refusals from the console's output text, not from exceptions.
 */
package com.ibm.ism.cci.app.ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** CI relations: a CI newly contained, still in the default status, takes its parent's status; a relation type a CI relation
 *  names is not deleted, one deleted takes its rules; a CI relation of no relation type is refused. */
public class CIRelationTest
{
    /**
     * The where clause is passed on as written, so callers put the quotes around literal values
     * themselves.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aNewlyContainedCIWithTheDefaultStatusTakesItsParentsStatus() throws Exception
    {
        // The lifecycle is put in place before any CI is added or moved.
        CILifecycleTest.defaultLifecycle();
        // Output is discarded here; only the stored rows are checked.
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RCSYS CLASSIFICATIONID=REL.COMPUTERSYSTEM");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RCOS CLASSIFICATIONID=REL.OPERATINGSYSTEM");
        c.run("add RELATION RELATIONNUM=RELATION.RCCONTAINS");
        // CONTAINMENT=1 with 1:N cardinality makes RCSYS CIs contain RCOS CIs, which is the
        // relation the status inheritance rests on.
        c.run("add RELATIONRULES RELATIONNUM=RELATION.RCCONTAINS SOURCECLASS=RCSYS TARGETCLASS=RCOS CARDINALITY=1:N CONTAINMENT=1 REVRELATIONSHIP=0");
        c.run("add CI CINUM=RELHOST CLASSSTRUCTUREID=RCSYS");
        c.run("add CI CINUM=RELOS CLASSSTRUCTUREID=RCOS");
        // RELHOST is moved to OPERATING and saved while RELOS is still unrelated, so RELOS keeps
        // its default status until the relation below is added.
        MboSetRemote cis = set("CI", "cinum = 'RELHOST'");
        ((StatefulMboRemote) cis.getMbo(0)).changeStatus("OPERATING", null, "set");
        cis.save();

        // Adding this relation is the only step between RELOS's creation and the read, so an
        // OPERATING status there came through it.
        c.run("add CIRELATION RELATIONNUM=RELATION.RCCONTAINS SOURCECI=RELHOST TARGETCI=RELOS");
        assertEquals("OPERATING", set("CI", "cinum = 'RELOS'").getMbo(0).getString("STATUS"));
    }

    @Test
    public void aRelationACIRelationNamesIsKeptAndOneDeletedTakesItsRules() throws Exception
    {
        // Output is kept because the refusals checked below appear as lines of text.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RDSYS");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RDOS");
        // Both relation types get the same rules, but only RD.HOSTS gets a CI relation, so the two
        // deletions differ only in whether the type is in use.
        for (String num : new String[] {"RD.HOSTS", "RD.HOLDS"})
        {
            c.run("add RELATION RELATIONNUM=" + num);
            c.run("add RELATIONRULES RELATIONNUM=" + num + " SOURCECLASS=RDSYS TARGETCLASS=RDOS CARDINALITY=1:N");
        }
        c.run("add CI CINUM=RDHOST CLASSSTRUCTUREID=RDSYS");
        c.run("add CI CINUM=RDOS CLASSSTRUCTUREID=RDOS");
        c.run("add CIRELATION RELATIONNUM=RD.HOSTS SOURCECI=RDHOST TARGETCI=RDOS");
        // Each relation type is deleted by its unique id, looked up by its number.
        for (String num : new String[] {"RD.HOSTS", "RD.HOLDS"})
            c.run("delete RELATION " + set("RELATION", "relationnum = '" + num + "'").getMbo(0).getUniqueIDValue());
        for (String num : new String[] {"RD.HOLDS", "RD.NONE"}) // a CI relation of a relation type deleted, or of none, is refused
            c.run("add CIRELATION RELATIONNUM=" + num + " SOURCECI=RDHOST TARGETCI=RDOS");

        // The in-use refusal may appear anywhere in the output.
        assertTrue(out.toString(), out.toString().contains("error relation#relationInUse [RD.HOSTS]"));
        // endsWith fixes the last two lines: both additions are refused on RELATIONNUM, in loop
        // order, and nothing follows them.
        assertTrue(out.toString(), out.toString().endsWith("error system#notvalid [RD.HOLDS, RELATIONNUM]\nerror system#notvalid [RD.NONE, RELATIONNUM]\n"));
        // Only the RD.HOSTS CI relation exists, so neither refused addition left a row.
        assertEquals(1, set("CIRELATION", "relationnum like 'RD.%'").count());
        MboSetRemote relations = set("RELATION", "relationnum like 'RD.%'"), rules = set("RELATIONRULES", "relationnum like 'RD.%'");
        // Count, number, rules count and rules' number are joined so one assertion shows that only
        // RD.HOSTS and its single rule survive; with RD.HOLDS's rules left behind the string would
        // read "1 RD.HOSTS 2 ...".
        assertEquals("1 RD.HOSTS 1 RD.HOSTS", relations.count() + " " + relations.getMbo(0).getString("RELATIONNUM") + " " + rules.count() + " "
                + rules.getMbo(0).getString("RELATIONNUM"));
    }
}
