/*
 * Runs the script action three times on one operation workorder and checks each outcome. Without
 * TargetHostName, RC is set to 127 and CTJZH3111E is logged. With a target but no workflow
 * instance, the console reports the action failing. With an active instance owned by the
 * workorder, RC is 0, a SCRIPT request is recorded with that instance's WFID, and CTJZH3003I is
 * logged after the earlier error.
 */
package com.ibm.ism.pmzhb.was.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The script action of an operation workorder from the start, without a back end: its request is correlated with the workorder's workflow instance, a missing parameter ends it. */
public class ScriptActionTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void aScriptRunWithoutBackEndIsCorrelatedAndAMissingTargetEndsIt() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PMZHBSSVCD NAME=scripts SDNUM=SCR1");
        console.run("add WORKORDERSPEC WONUM=SCR1 SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE="
            + set("PMZHBSSVCD", "sdnum = 'SCR1'").getMbo(0).getUniqueIDValue());
        console.run("add PMZHBWLSWO WONUM=SCR1 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBWLSWO WONUM=SCR1OP SITEID=S1 PARENT=SCR1 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=SCR1OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=2");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'SCR1OP'").getMbo(0);
        InputContainer input = op.getInputContainer();
        input.setValue("ScriptName", "ctjzhViewNode.sh");
        input.setValue("PMZHB_BACKENDLESS_MODE", "Y");
        input.setValue("PMZHB_BACKENDLESS_TYPE", "without");
        op.getThisMboSet().save();
        // The same console command is reused for all three runs.
        String action = "action ACTIONCUSTOMCLASSINVOKESCRIPT PMZHBWLSWO " + op.getUniqueIDValue();

        console.run(action);
        // The workorder is read from a new set each time, so the check sees the stored container
        // rather than the op object held here.
        assertEquals("127", ((LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'SCR1OP'").getMbo(0)).getInputContainer().getValue("RC"));
        MboSetRemote log = set("PMZHBSLOG", "wonum = 'SCR1OP'");
        assertEquals("CTJZH3111E", log.getMbo(0).getString("MESSAGE_KEY"));

        // Reloaded before editing, so the new value is added to the container as the first run
        // left it.
        op = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'SCR1OP'").getMbo(0);
        op.getInputContainer().setValue("TargetHostName", "node1");
        op.getThisMboSet().save();
        bytes.reset();
        console.run(action); // no workflow instance on the workorder: an error of the action, not of the command
        assertTrue(bytes.toString(), bytes.toString().contains("failed java.lang.ArrayIndexOutOfBoundsException"));
        // The instance is owned by this workorder through OWNERTABLE and OWNERID and is marked
        // active.
        console.run("add WFINSTANCE PROCESSNAME=PMZHBSIWWA OWNERTABLE=PMZHBWLSWO ACTIVE=1 OWNERID=" + op.getUniqueIDValue());
        long wf = set("WFINSTANCE", "wfid = (select max(wfid) from wfinstance)").getMbo(0).getLong("WFID"); // the instance added
        console.run(action);
        assertEquals("0", ((LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'SCR1OP'").getMbo(0)).getInputContainer().getValue("RC"));
        MboRemote request = set("PMZHBCRQCOL", "wonum = 'SCR1OP'").getMbo(0);
        assertEquals("SCRIPT", request.getString("TYPE"));
        assertEquals(wf, request.getLong("WFID"));
        assertTrue(request.getString("CORRELATION").matches("[0-9a-f]{24}"));
        // Reset so the earlier set is read again; ordered by id, the second entry is the one
        // written by the successful run, after CTJZH3111E.
        log.reset();
        log.setOrderBy("pmzhbslogid");
        assertEquals("CTJZH3003I", log.getMbo(1).getString("MESSAGE_KEY"));
    }
}
