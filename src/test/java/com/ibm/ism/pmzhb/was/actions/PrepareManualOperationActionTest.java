/*
 * Prepares a manual operation through the console and checks the parameters it gives the
 * workorder. The test defines operation PMO1 with an input parameter host and a parameter port
 * valued 80, then builds a top workorder and its operation child. It names the operation in the
 * child's input container, runs PREPAREMANUALOPERATIONACTION on the child, and reads back the
 * parameter rows tied to the child.
 */
package com.ibm.ism.pmzhb.was.actions;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A manual operation prepared from the start: the operation its input container names gives the workorder its parameters, the input ones with their values, the output ones looked up under the workorder's parents (WO_PARENT). */
public class PrepareManualOperationActionTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void anOperationsParametersGoToItsWorkorderWithTheInputValues() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PMZHBWTNOP NAME=PMO1 OPNUM=PMO1"); // of a number of its own: CopyFromInputToOutputContainerActionTest adds one of none
        long opId = set("PMZHBWTNOP", "name = 'PMO1'").getMbo(0).getUniqueIDValue();
        console.run("add PMZHBWTNOPIF OPERATION_ID=" + opId + " PARAMETER_NAME=host IS_INPUT=1");
        // port is not an input parameter and already carries the value 80 on the operation; the
        // workorder is expected to get port=80.
        console.run("add PMZHBWTNOPIF OPERATION_ID=" + opId + " PARAMETER_NAME=port IS_INPUT=0 PARAMETER_VALUE=80");
        console.run("add PMZHBWLSWO WONUM=PMO1 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBWLSWO WONUM=PMO1OP SITEID=S1 PARENT=PMO1 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=PMO1OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=1");
        LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'PMO1OP'").getMbo(0);
        InputContainer input = wo.getInputContainer();
        input.setValue("$$OPERATION_ID", "" + opId);
        input.setValue("host", "node1");
        wo.getThisMboSet().save();
        // Cleared so that the output checked next holds only the action's own line.
        bytes.reset();
        console.run("action PREPAREMANUALOPERATIONACTION PMZHBWLSWO " + wo.getUniqueIDValue());
        assertEquals("ran PREPAREMANUALOPERATIONACTION", bytes.toString().trim());
        // The workorder's parameter rows are the ones with its wonum and no operation id. Ordering
        // by name puts host before port, the order the expected string uses.
        MboSetRemote params = set("PMZHBWTNOPIF", "wonum = 'PMO1OP' and operation_id is null");
        params.setOrderBy("parameter_name");
        assertEquals("host=node1 port=80", params.getMbo(0).getString("PARAMETER_NAME") + "=" + params.getMbo(0).getString("PARAMETER_VALUE")
            + " " + params.getMbo(1).getString("PARAMETER_NAME") + "=" + params.getMbo(1).getString("PARAMETER_VALUE"));
    }
}
