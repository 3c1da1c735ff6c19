package com.ibm.ism.pmzhb.common.actions;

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

/** The workflow actions and conditions of an operation workorder (common and pd), with the input container of its top workorder. */
public class LandscapeWorkorderActionsTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Console console;

    /** a top workorder logging to a service definition, and an operation workorder under it with its sequence */
    private LandscapeWorkorderMboRemote operation(String top, String op) throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PMZHBSSVCD NAME=" + top + " SDNUM=" + top);
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        definitions.setWhere("sdnum = '" + top + "'");
        long definition = definitions.getMbo(0).getUniqueIDValue();
        console.run("add WORKORDERSPEC WONUM=" + top + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE=" + definition);
        console.run("add PMZHBWLSWO WONUM=" + top + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBWLSWO WONUM=" + op + " SITEID=S1 PARENT=" + top + " CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=" + op + " SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=3");
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        workorders.setWhere("wonum = '" + op + "'");
        return (LandscapeWorkorderMboRemote) workorders.getMbo(0);
    }

    private static MboSetRemote logOf(String sdnum) throws Exception
    {
        MboSetRemote logs = MXServer.getMXServer().getMboSet("PMZHBSLOG", null);
        logs.setWhere("wonum is not null and servicedefinitionorinstanceid = (select pmzhbssvcdid from pmzhbssvcd where sdnum = '" + sdnum + "')");
        return logs;
    }

    @Test
    public void anOperationIsRetriedUntilItsMaximumAndEachRetryIsLogged() throws Exception
    {
        LandscapeWorkorderMboRemote op = operation("RT1", "RT1OP");
        InputContainer input = op.getInputContainer();
        input.setValue("EHWF_MAXRETRIES", "2");
        op.getThisMboSet().save();
        long id = op.getUniqueIDValue();
        for (int i = 0; i < 3; i++)
            console.run("condition DORETRYCONDITION PMZHBWLSWO " + id);
        String out = bytes.toString();
        assertTrue(out, out.matches("(?s).*DORETRYCONDITION is true\\n.*DORETRYCONDITION is true\\n.*DORETRYCONDITION is false\\n.*"));
        assertEquals("2", input.getValue(3, "EHWF_CURRETRIES"));
        MboSetRemote log = logOf("RT1");
        assertEquals(2, log.count());
        assertEquals("CTJZH0072I", log.getMbo(0).getString("MESSAGE_KEY"));
        assertEquals("RT1OP", log.getMbo(0).getString("WONUM"));
    }

    @Test
    public void aCompletedWorkflowMarksItsWorkorderReadyToComplete() throws Exception
    {
        LandscapeWorkorderMboRemote op = operation("RC1", "RC1OP");
        op.getInputContainer().setValue("WorkflowName", "INSTALLDB");
        op.getThisMboSet().save();
        console.run("action SETWORKFLOWREADYCOMPLETEACTION PMZHBWLSWO " + op.getUniqueIDValue());
        console.run("list PMZHBWLSWO wonum = 'RC1OP'");
        assertTrue(bytes.toString(), bytes.toString().contains("WFINTSTATUS=READYCOMPLETE"));
        MboRemote entry = logOf("RC1").getMbo(0);
        assertEquals("CTJZH3404I", entry.getString("MESSAGE_KEY"));
        assertEquals("INSTALLDB", entry.getMboSet("LOGPARAMS").getMbo(0).getString("PARM_STRING"));
    }

    @Test
    public void onlyATopWorkordersWaitIsSetReadyToContinueAndAnOperationIsLogged() throws Exception
    {
        LandscapeWorkorderMboRemote op = operation("RY1", "RY1OP");
        console.run("add PMZHBWLSWOSTATUS WONUM=RY1 SITEID=S1 WFINTWAITSTATUS=STARTED");
        console.run("action SETWORKFLOWREADYCONTINUETOPACTION PMZHBWLSWO " + op.getUniqueIDValue());
        MboSetRemote top = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        top.setWhere("wonum = 'RY1'");
        console.run("action SETWORKFLOWREADYCONTINUETOPACTION PMZHBWLSWO " + top.getMbo(0).getUniqueIDValue());
        String out = bytes.toString();
        assertTrue(out, out.matches("(?s).*ran SETWORKFLOWREADYCONTINUETOPACTION\\n.*ran SETWORKFLOWREADYCONTINUETOPACTION\\n.*") && !out.contains("failed"));
        MboSetRemote status = MXServer.getMXServer().getMboSet("PMZHBWLSWOSTATUS", null);
        status.setWhere("wonum like 'RY1%'");
        assertEquals(1, status.count());
        assertEquals("READYCONTINUE", status.getMbo(0).getString("WFINTWAITSTATUS"));
        assertTrue(!status.getMbo(0).isNull("WFINTWAITSTATUSDATE"));
    }

    @Test
    public void aProvisioningActionNamesTheScriptOfItsOperation() throws Exception
    {
        LandscapeWorkorderMboRemote op = operation("PD1", "PD1OP");
        console.run("action ACTIONCUSTOMCLASSPREPARECREATENODE PMZHBWLSWO " + op.getUniqueIDValue());
        assertEquals("ctjzhCreateNode.sh", op.getInputContainer().getValue(3, "ScriptName"));
    }
}
