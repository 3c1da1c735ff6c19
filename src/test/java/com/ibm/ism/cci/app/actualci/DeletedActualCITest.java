/*
 * Checks the ACTUALCI service's deleteActualCIs, looked up from MXServer, against CCIDELETEDACTCI
 * records added through a Console. Each record is expected to be dated in DELETEDINCCMDB and its
 * actual CI removed. Its CINUM and CINAME are expected to be filled from the CI that the actual CI
 * was linked to. The second test repeats the run with the registry's fetch limit set to -1.
 */
package com.ibm.ism.cci.app.actualci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** Deleted actual CIs: the discovery's deletions delete the actual CIs and are dated, with the CI each was linked to. */
public class DeletedActualCITest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void theDeletionsDeleteTheActualCIsAndAreDated() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // The CI and the actual CI name each other: CI DELCI1 carries ACTCINUM DELACT1, and the
        // actual CI carries CINUM DELCI1.
        c.run("add CI CINUM=DELCI1 CINAME=mailhost ACTCINUM=DELACT1");
        c.run("add ACTCI ACTCINUM=DELACT1 CINUM=DELCI1");
        c.run("add CCIDELETEDACTCI ACTCINUM=DELACT1");
        // DELGONE has no actual CI, so it covers a deletion whose actual CI is already absent.
        c.run("add CCIDELETEDACTCI ACTCINUM=DELGONE");

        // The service takes a record as its argument, and the test passes the CI.
        MboRemote any = set("CI", "cinum = 'DELCI1'").getMbo(0);
        ((CCIActualCIServiceRemote) MXServer.getMXServer().lookup("ACTUALCI")).deleteActualCIs(any);

        assertEquals(0, set("ACTCI", "actcinum = 'DELACT1'").count());
        MboRemote deleted = set("CCIDELETEDACTCI", "actcinum = 'DELACT1'").getMbo(0);
        assertFalse(deleted.isNull("DELETEDINCCMDB"));
        assertEquals("DELCI1", deleted.getString("CINUM"));
        assertEquals("mailhost", deleted.getString("CINAME"));
        assertFalse(set("CCIDELETEDACTCI", "actcinum = 'DELGONE'").getMbo(0).isNull("DELETEDINCCMDB"));
        // No record in the whole table may remain undated after the run, including any added by
        // other tests.
        assertEquals(0, set("CCIDELETEDACTCI", "deletedinccmdb is null").count());
    }

    /** a fetch limit of -1, no limit: the pending deletion is handled and dated */
    @Test(timeout = 60000)
    public void noFetchLimitHandlesThePendingDeletions() throws Exception
    {
        // The property is changed on the live registry properties and put back in finally, so
        // other tests see the original limit.
        java.util.Properties props = MXServer.getMXServer().getRegistry().properties;
        String limit = props.getProperty("mxe.db.fetchResultStopLimit");
        // With -1 the run has no fetch limit, and only the 60-second timeout turns a hang into a
        // failure.
        props.setProperty("mxe.db.fetchResultStopLimit", "-1");
        try
        {
            Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
            c.run("add CCIDELETEDACTCI ACTCINUM=NOLIMITGONE");
            ((CCIActualCIServiceRemote) MXServer.getMXServer().lookup("ACTUALCI")).deleteActualCIs(set("CCIDELETEDACTCI", "1=1").getMbo(0));
            assertFalse(set("CCIDELETEDACTCI", "actcinum = 'NOLIMITGONE'").getMbo(0).isNull("DELETEDINCCMDB"));
        }
        finally
        {
            props.setProperty("mxe.db.fetchResultStopLimit", limit);
        }
    }
}
