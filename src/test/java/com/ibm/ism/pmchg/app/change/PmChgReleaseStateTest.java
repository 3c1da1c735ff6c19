package com.ibm.ism.pmchg.app.change;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A change's release state as its workflow sets it: SUCCESS, FAIL out of its release, STOP once its tasks in progress are done. */
public class PmChgReleaseStateTest
{
    private static String change(String wonum, String attribute) throws Exception
    {
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = '" + wonum + "'");
        return attribute == null ? String.valueOf(changes.getMbo(0).getUniqueIDValue()) : changes.getMbo(0).getString(attribute);
    }

    @Test
    public void theWorkflowSetsTheChangesReleaseState() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WOCHANGE WONUM=rschg1 SITEID=north PMCHGRELID=rsrel PMCHGRELSITEID=north");
        c.run("add WOCHANGE WONUM=rschg2 SITEID=north");
        c.run("add WOACTIVITY WONUM=rstk1 PARENT=rschg2 SITEID=north STATUS=INPRG");
        c.run("add WOACTIVITY WONUM=rstk2 PARENT=rschg2 SITEID=north STATUS=INPRG");

        c.run("action PMCHGRELSUCCESS WOCHANGE " + change("RSCHG1", null));
        assertEquals("SUCCESS", change("RSCHG1", "pmchgrelstate"));
        c.run("action PMCHGRELFAIL WOCHANGE " + change("RSCHG1", null));
        assertEquals("FAIL", change("RSCHG1", "pmchgrelstate"));
        assertEquals("", change("RSCHG1", "pmchgrelid"));

        c.run("action PMCHGSETWFRTASKSTATUSCOMP WOCHANGE " + change("RSCHG2", null));
        assertEquals("", bytes.toString().contains("error") || bytes.toString().contains("failed") ? bytes.toString() : "");
        assertEquals("STOP", change("RSCHG2", "pmchgrelstate"));
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        tasks.setWhere("parent = 'RSCHG2' and status = 'COMP'");
        assertEquals(2, tasks.count());
    }
}
