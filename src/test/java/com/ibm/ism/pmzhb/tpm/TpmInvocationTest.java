/*
 * Exercises the provisioning-server invocation through the business objects. operation() builds a
 * service definition, a top workorder linked to it by a spec, and an operation child workorder
 * with sequence 1. Each test then drives either GenericTpmInvocationAction or the TpmInvocation
 * from TpmInvocationFactory against that child. Results are read back from the workorder's input
 * container and from the PMZHBCRQCOL and PMZHBSLOG records. Each test uses workorder numbers of
 * its own, TPM1 or TPM2, because both add records to the same server.
 */
package com.ibm.ism.pmzhb.tpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.was.actions.GenericTpmInvocationAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The provisioning server's calls: a workflow submitted for an operation workorder, and the state and errors of a deployment request. */
public class TpmInvocationTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /**
     * Returns the child workorder numbered top plus "OP". The top workorder's spec refers to the
     * service definition by its unique id, so the definition is added first and then read back by
     * its SDNUM.
     */
    private LandscapeWorkorderMboRemote operation(Console console, String top) throws Exception
    {
        console.run("add PMZHBSSVCD NAME=" + top + " SDNUM=" + top);
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        definitions.setWhere("sdnum = '" + top + "'");
        console.run("add WORKORDERSPEC WONUM=" + top + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE=" + definitions.getMbo(0).getUniqueIDValue());
        console.run("add PMZHBWLSWO WONUM=" + top + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBWLSWO WONUM=" + top + "OP SITEID=S1 PARENT=" + top + " CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=" + top + "OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=1");
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        workorders.setWhere("wonum = '" + top + "OP'");
        return (LandscapeWorkorderMboRemote) workorders.getMbo(0);
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void aWorkflowIsSubmittedAndItsRequestCorrelatedWithTheWorkflowInstance() throws Exception
    {
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add TPWORKFLOW WORKFLOW_NAME=Deploy_App");
        console.run("add FORMALPARAMETER WORKFLOW_NAME=Deploy_App PARAMETER_NAME=Hosts IS_INPUT=Y IS_ARRAY=Y");
        console.run("add WFINSTANCE PROCESSNAME=PMZHBSIWWA");
        // The highest wfid is taken as the instance just added.
        MboRemote wf = set("WFINSTANCE", "wfid = (select max(wfid) from wfinstance)").getMbo(0); // the instance added
        LandscapeWorkorderMboRemote op = operation(console, "TPM1");
        // Hosts is declared an input array, and its elements are supplied as the numbered values
        // Hosts1 and Hosts2.
        op.getInputContainer().setValue("PMZHB_TPM_WORKFLOW_NAME", "Deploy_App");
        op.getInputContainer().setValue("Hosts1", "web1");
        op.getInputContainer().setValue("Hosts2", "web2");
        op.getThisMboSet().save();

        // The action takes the workflow instance from the second element of its parameter array;
        // the first is left null.
        new GenericTpmInvocationAction().applyCustomAction(op, new Object[] {null, wf});
        // Saved again so that what the action set on the workorder is stored before the checks
        // read it.
        op.getThisMboSet().save();
        assertEquals("success", op.getInputContainer().getValue("WorkflowState"));
        MboRemote request = set("PMZHBCRQCOL", "wonum = 'TPM1OP'").getMbo(0);
        assertEquals(wf.getLong("WFID"), request.getLong("WFID"));
        assertEquals("TPM", request.getString("TYPE"));
        assertEquals("STARTED", request.getString("STATUS"));
        assertTrue(request.getString("CORRELATION").matches("\\d+"));
    }

    @Test
    public void aDeploymentRequestsStateFollowsItsFlagsAndItsErrorsAreLogged() throws Exception
    {
        Console console = new Console("tester", new PrintStream(bytes, true));
        LandscapeWorkorderMboRemote op = operation(console, "TPM2");
        console.run("add TPDEPLOYMENTREQUEST DEPLOYMENT_REQUEST_ID=501 Y_IS_IN_PROGRESS=Y");
        console.run("add TPDEPLOYMENTREQUEST DEPLOYMENT_REQUEST_ID=502 Y_IS_SUCCESSFUL=Y");
        // This request has neither flag set, only an error message. Its status is expected as
        // Failed, and the message is expected to split into logged entries.
        console.run("add TPDEPLOYMENTREQUEST DEPLOYMENT_REQUEST_ID=503 \"ERROR_MESSAGE=COPDEX172E The workflow stopped. CTJZH101E + web1 + disk full\"");
        TpmInvocation tpm = TpmInvocationFactory.getTpmInvocation();
        MXServer server = MXServer.getMXServer();
        assertEquals("INPROGRESS", tpm.getDeploymentRequestStatus(op, "501", server, server.getSystemUserInfo()));
        assertEquals("Success", tpm.getDeploymentRequestStatus(op, "502", server, server.getSystemUserInfo()));
        assertEquals("Failed", tpm.getDeploymentRequestStatus(op, "503", server, server.getSystemUserInfo()));

        // Expected: a CTJZH7795E_TPM_ERROR_REPORT entry first, then a CTJZH101E entry whose
        // parameters are web1 and disk full in that order.
        tpm.loadWorkflowErrorMessages(op, 503, TpmInternalHelper.WorkflowState.failed);
        MboSetRemote log = set("PMZHBSLOG", "wonum = 'TPM2OP'");
        log.setOrderBy("pmzhbslogid");
        assertEquals("CTJZH7795E_TPM_ERROR_REPORT", log.getMbo(0).getString("MESSAGE_KEY"));
        assertEquals("CTJZH101E", log.getMbo(1).getString("MESSAGE_KEY"));
        MboSetRemote params = log.getMbo(1).getMboSet("LOGPARAMS");
        assertEquals("web1", params.getMbo(0).getString("PARM_STRING"));
        assertEquals("disk full", params.getMbo(1).getString("PARM_STRING"));
    }
}
