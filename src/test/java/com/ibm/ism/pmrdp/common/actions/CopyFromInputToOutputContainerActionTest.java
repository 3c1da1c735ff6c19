/*
 * Checks that the COPYFROMINPUTTOOUTPUTCONTAINERACTION action, run through the console, copies an
 * operation workorder's input values into its output container, but only for the operation's
 * output parameters that have a value. The test builds an operation with two output parameters and
 * one input parameter, a service definition, and a top workorder with an operation workorder under
 * it. It fills and saves the input container, runs the action on the workorder's unique ID, and
 * reads the output container back through a fresh set.
 */
package com.ibm.ism.pmrdp.common.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The common action that hands an operation's output parameters on from a workorder's input container to its output container. */
public class CopyFromInputToOutputContainerActionTest
{
    /**
     * Builds a set of the named object with no user info and narrows it with the where clause;
     * each call gives a new set, which is how the test rereads saved rows.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void theOperationsOutputParametersThatHaveAValueAreCopied() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PMZHBWTNOP NAME=CPYOP1");
        // The operation's unique ID links the parameter rows to it and is later written into the
        // input container as $$OPERATION_ID.
        long operation = set("PMZHBWTNOP", "name = 'CPYOP1'").getMbo(0).getUniqueIDValue();
        console.run("add PMZHBWTNOPIF OPERATION_ID=" + operation + " PARAMETER_NAME=HostName IS_INPUT=N");
        console.run("add PMZHBWTNOPIF OPERATION_ID=" + operation + " PARAMETER_NAME=IpAddress IS_INPUT=N");
        // Memory is an input parameter (IS_INPUT=Y), so it must not be copied even though the
        // container gets a value for it; IpAddress is an output parameter that is left without a
        // value.
        console.run("add PMZHBWTNOPIF OPERATION_ID=" + operation + " PARAMETER_NAME=Memory IS_INPUT=Y");
        console.run("add PMZHBSSVCD NAME=CPY1 SDNUM=CPY1");
        console.run("add WORKORDERSPEC WONUM=CPY1 SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE=" + set("PMZHBSSVCD", "sdnum = 'CPY1'").getMbo(0).getUniqueIDValue());
        console.run("add PMZHBWLSWO WONUM=CPY1 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBWLSWO WONUM=CPY1OP SITEID=S1 PARENT=CPY1 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=CPY1OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=1");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'CPY1OP'").getMbo(0);
        // The operation ID in the input container ties this workorder to CPYOP1, whose parameter
        // rows the assertions depend on.
        op.getInputContainer().setValue("$$OPERATION_ID", Long.toString(operation));
        op.getInputContainer().setValue("HostName", "dev01");
        op.getInputContainer().setValue("Memory", "2048");
        // Saved before the action, since the console runs the action against the stored row it
        // finds by ID.
        op.getThisMboSet().save();

        console.run("action COPYFROMINPUTTOOUTPUTCONTAINERACTION PMZHBWLSWO " + op.getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("ran COPYFROMINPUTTOOUTPUTCONTAINERACTION"));
        // Read through a new set so the check sees the saved output container, not the in-memory
        // workorder.
        OutputContainer output = ((LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'CPY1OP'").getMbo(0)).getOutputContainer();
        assertEquals("dev01", output.getValue("HostName"));
        // A null IpAddress shows that an output parameter with no input value is skipped; a null
        // Memory shows that an input parameter is skipped even when it has a value.
        assertNull(output.getValue("IpAddress"));
        assertNull(output.getValue("Memory"));
    }
}
