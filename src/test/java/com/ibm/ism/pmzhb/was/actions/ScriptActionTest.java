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

/** The script action of an operation workorder, without a back end: its request is correlated, a missing parameter ends it. */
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
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PMZHBSSVCD NAME=scripts SDNUM=SCR1");
        console.run("add PMZHBWLSWO WONUM=SCR1 SITEID=S1");
        console.run("add WORKORDERSPEC WONUM=SCR1 SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE="
            + set("PMZHBSSVCD", "sdnum = 'SCR1'").getMbo(0).getUniqueIDValue());
        console.run("add PMZHBWLSWO WONUM=SCR1OP SITEID=S1 PARENT=SCR1 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=SCR1OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=2");
        console.run("add WFINSTANCE WFID=4712 PROCESSNAME=PMZHBSIWWA");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'SCR1OP'").getMbo(0);
        InputContainer input = op.getInputContainer();
        input.setValue("ScriptName", "ctjzhViewNode.sh");
        input.setValue("PMZHB_BACKENDLESS_MODE", "Y");
        input.setValue("PMZHB_BACKENDLESS_TYPE", "without");
        Object[] params = {null, set("WFINSTANCE", "wfid = 4712").getMbo(0)};

        new ActionCustomClassInvokeScript().applyCustomAction(op, params);
        assertEquals("127", input.getValue("RC"));
        MboSetRemote log = set("PMZHBSLOG", "wonum = 'SCR1OP'");
        assertEquals("CTJZH3111E", log.getMbo(0).getString("MESSAGE_KEY"));

        input.setValue("TargetHostName", "node1");
        new ActionCustomClassInvokeScript().applyCustomAction(op, params);
        op.getThisMboSet().save();
        assertEquals("0", input.getValue("RC"));
        MboRemote request = set("PMZHBCRQCOL", "wonum = 'SCR1OP'").getMbo(0);
        assertEquals("SCRIPT", request.getString("TYPE"));
        assertEquals(4712, request.getLong("WFID"));
        assertTrue(request.getString("CORRELATION").matches("[0-9a-f]{24}"));
        log.reset();
        log.setOrderBy("pmzhbslogid");
        assertEquals("CTJZH3003I", log.getMbo(1).getString("MESSAGE_KEY"));
    }
}
