/*
 * Tests the CI application's add-to-collection dialog by typing events into a console as a user,
 * then reading COLLECTDETAILS back with the system user. The first test sends the whole filtered
 * list and checks that a CI already in the collection is reported rather than added twice. The
 * second selects rows on the list and checks that only those rows join.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI application's collection dialog puts the CIs of the list into the collection chosen, but not those it has. */
public class CIAddToCollectionTest
{
    @Test
    public void theListsCIsJoinTheCollection() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add COLLECTION COLLECTIONNUM=CLCOLL");
        c.run("add CI CINUM=CLC1");
        c.run("add CI CINUM=CLC2");
        // CLC1 is already a member, so the dialog can add only CLC2: one added, and two members in
        // all.
        c.run("add COLLECTDETAILS COLLECTIONNUM=CLCOLL CINUM=CLC1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        for (String line : "event CI:results_showlist filterrows CINUM=CLC|event CI addtocoll|event CI:addtocoll setvalue COLLECTIONNUM=CLCOLL|event CI execute".split("\\|"))
            typed.run(line); // the list's CIs, all of them, to the collection placed as the dialog addtocoll
        MboSetRemote members = MXServer.getMXServer().getMboSet("COLLECTDETAILS", MXServer.getMXServer().getSystemUserInfo());
        members.setWhere("collectionnum = 'CLCOLL'");
        // The console output is the failure message, so a wrong count shows what the dialog
        // reported.
        assertEquals(out.toString(), 2, members.count());
        // The messages come in this order: the count added, then CLC1 reported as already in
        // CLCOLL, then the execute being sent.
        assertEquals(true, out.toString().contains("ccipmp#cisAddedToCollection [1, CLCOLL]\ncollection#CIRecordExists [CLC1, CLCOLL]\nsent execute"));
    }

    /** typed into the start: the rows toggled on the list alone join the collection (the list in its selection mode), one row, then two */
    @Test
    public void theRowsToggledOnTheListJoinTheCollectionAlone() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // Trace: the filter lists CLT1 to CLT4 with the first row current, and its toggle puts
        // CLT1 into CLTA. The next toggle clears CLT1. Two nextrows reach CLT3 and one more
        // reaches CLT4, and both are toggled on, so CLTB gets CLT3 and CLT4.
        for (String line : ("add COLLECTION COLLECTIONNUM=CLTA|add COLLECTION COLLECTIONNUM=CLTB|add CI CINUM=CLT1|add CI CINUM=CLT2|add CI CINUM=CLT3"
                + "|add CI CINUM=CLT4|event CI:results_showlist filterrows CINUM=CLT|event CI:results_showlist toggleselectrow|event CI addtocoll"
                + "|event CI:addtocoll setvalue COLLECTIONNUM=CLTA|event CI execute|event CI:results_showlist toggleselectrow"
                + "|event CI:results_showlist nextrow|event CI:results_showlist nextrow|event CI:results_showlist toggleselectrow"
                + "|event CI:results_showlist nextrow|event CI:results_showlist toggleselectrow|event CI addtocoll"
                + "|event CI:addtocoll setvalue COLLECTIONNUM=CLTB|event CI execute").split("\\|"))
            c.run(line);
        MboSetRemote members = MXServer.getMXServer().getMboSet("COLLECTDETAILS", MXServer.getMXServer().getSystemUserInfo());
        members.setWhere("collectionnum like 'CLT%'");
        // Ordering by collection, then by CI, keeps the joined string fixed.
        members.setOrderBy("collectionnum, cinum");
        String joined = "";
        for (int i = 0; members.getMbo(i) != null; i++)
            joined += members.getMbo(i).getString("COLLECTIONNUM") + ":" + members.getMbo(i).getString("CINUM") + " ";
        assertEquals("CLTA:CLT1 CLTB:CLT3 CLTB:CLT4 ", joined);
    }
}
