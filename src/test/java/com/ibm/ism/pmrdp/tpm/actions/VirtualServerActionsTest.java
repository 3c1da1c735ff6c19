/*
 * Exercises four provisioning actions on an operation workorder built by the operation helper.
 * CreateVirtualServer and ModifyVirtualServer are called directly with a workflow instance, while
 * DELETESOFTWARERESOURCETEMPLATEACTION and POSTCREATEVIRTUALSERVER are run by name from the
 * console. Each test writes the workflow name and the action's inputs into the input container,
 * saves, runs the action and saves again. It then checks WorkflowState, a PMZHBCRQCOL correlation
 * row of type TPM, or, on failure, a PMZHBSLOG entry.
 */
package com.ibm.ism.pmrdp.tpm.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The provisioning server's virtual server actions on an operation workorder: a workflow submitted, a change of a server that the data center model doesn't hold. */
public class VirtualServerActionsTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public VirtualServerActionsTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * Builds a set of the named object with no user info and narrows it with the where clause;
     * each call gives a new set for rereading saved rows.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** an operation workorder under a top workorder, its workflow named in its input container */
    private LandscapeWorkorderMboRemote operation(String top, String workflow) throws Exception
    {
        // The service definition's SDNUM and the workorders' WONUMs derive from the top name, so
        // each call needs a new one.
        console.run("add PMZHBSSVCD NAME=" + top + " SDNUM=" + top);
        long definition = set("PMZHBSSVCD", "sdnum = '" + top + "'").getMbo(0).getUniqueIDValue();
        console.run("add WORKORDERSPEC WONUM=" + top + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE=" + definition);
        console.run("add PMZHBWLSWO WONUM=" + top + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        // The operation's WONUM is the top's plus OP, so TVS1 gives TVS1OP, which the tests later
        // query by.
        console.run("add PMZHBWLSWO WONUM=" + top + "OP SITEID=S1 PARENT=" + top + " CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=" + top + "OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=1");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = '" + top + "OP'").getMbo(0);
        // Left unsaved; each caller saves after adding its own inputs.
        op.getInputContainer().setValue("PMZHB_TPM_WORKFLOW_NAME", workflow);
        return op;
    }

    @Test
    public void creatingAVirtualServerSubmitsItsWorkflowAndCorrelatesTheRequest() throws Exception
    {
        // A TPWORKFLOW row with the same name that the input container will hold.
        console.run("add TPWORKFLOW WORKFLOW_NAME=PMRDP_Create_VS");
        console.run("add WFINSTANCE PROCESSNAME=PMRDPCRVS");
        MboRemote wf = set("WFINSTANCE", "wfid = (select max(wfid) from wfinstance)").getMbo(0); // the instance added
        LandscapeWorkorderMboRemote op = operation("TVS1", "PMRDP_Create_VS");
        op.getInputContainer().setValue("SWStackName", "RHEL");
        op.getThisMboSet().save();

        // The argument array carries the workflow instance as its second element; the first
        // element is null.
        new CreateVirtualServer().applyCustomAction(op, new Object[] {null, wf});
        op.getThisMboSet().save();
        // success in WorkflowState and a PMZHBCRQCOL row carrying the workflow's WFID show the
        // request was submitted and correlated.
        assertEquals("success", op.getInputContainer().getValue("WorkflowState"));
        MboRemote request = set("PMZHBCRQCOL", "wonum = 'TVS1OP'").getMbo(0);
        assertEquals(wf.getLong("WFID"), request.getLong("WFID"));
        assertEquals("TPM", request.getString("TYPE"));
    }

    @Test
    public void aTemplateIsDeletedAndANewServersCredentialsAreGivenThroughTheStart() throws Exception
    {
        // The delete operation has an empty workflow name; its input is the tgtSRTDCMObjectId
        // value.
        LandscapeWorkorderMboRemote delete = operation("TVS3", "");
        delete.getInputContainer().setValue("tgtSRTDCMObjectId", "5501");
        delete.getThisMboSet().save();
        console.run("add TPWORKFLOW WORKFLOW_NAME=PMRDP_PostCreate_VS");
        LandscapeWorkorderMboRemote post = operation("TVS4", "PMRDP_PostCreate_VS");
        post.getInputContainer().setValue("ServerTemplateID", "77");
        post.getThisMboSet().save();
        // Each pair is an action name and the ID of the workorder it runs on; the delete runs
        // first.
        for (String[] run : new String[][] {{"DELETESOFTWARERESOURCETEMPLATEACTION", "" + delete.getUniqueIDValue()}, {"POSTCREATEVIRTUALSERVER", "" + post.getUniqueIDValue()}})
        {
            // Before each action, an active PMRDPCRVS workflow instance is owned by that workorder
            // through OWNERTABLE and OWNERID.
            console.run("add WFINSTANCE PROCESSNAME=PMRDPCRVS OWNERTABLE=PMZHBWLSWO OWNERID=" + run[1] + " ACTIVE=1");
            console.run("action " + run[0] + " PMZHBWLSWO " + run[1]);
        }
        // Neither action may print failed.
        assertTrue(bytes.toString(), !bytes.toString().contains("failed"));
        assertEquals("success", ((LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'TVS3OP'").getMbo(0)).getInputContainer().getValue("WorkflowState"));
        LandscapeWorkorderMboRemote posted = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'TVS4OP'").getMbo(0);
        assertEquals("success", posted.getInputContainer().getValue("WorkflowState"));
        assertEquals("NOT SET", posted.getOutputContainer().getValue("admin.username")); // the stand-in's empty data center model
        // The post-create action also leaves a TPM correlation row for TVS4OP.
        assertEquals("TPM", set("PMZHBCRQCOL", "wonum = 'TVS4OP'").getMbo(0).getString("TYPE"));
    }

    @Test
    public void aNewMemorySizeOfAServerWithoutAMemoryAllocationFailsWithALogEntry() throws Exception
    {
        console.run("add WFINSTANCE PROCESSNAME=PMRDPMODVS");
        MboRemote wf = set("WFINSTANCE", "wfid = (select max(wfid) from wfinstance)").getMbo(0); // the instance added
        LandscapeWorkorderMboRemote op = operation("TVS2", "PMRDP_Modify_VS");
        // The device is given a new memory size; the device has no memory allocation, so the
        // change must fail.
        op.getInputContainer().setValue("DeviceID", "5120");
        op.getInputContainer().setValue("newMemValue", "2048");
        op.getThisMboSet().save();

        // Same argument shape as the create: null, then the workflow instance.
        new ModifyVirtualServer().applyCustomAction(op, new Object[] {null, wf});
        op.getThisMboSet().save();
        // The action returns instead of throwing; it records failed in WorkflowState and logs
        // CTJZH7712E_UNEXPECTED_EXCEPTION, and the save after it keeps both.
        assertEquals("failed", op.getInputContainer().getValue("WorkflowState"));
        MboRemote entry = set("PMZHBSLOG", "wonum = 'TVS2OP'").getMbo(0);
        assertEquals("CTJZH7712E_UNEXPECTED_EXCEPTION", entry.getString("MESSAGE_KEY"));
        // Nothing was submitted, so no correlation row exists.
        assertTrue(set("PMZHBCRQCOL", "wonum = 'TVS2OP'").isEmpty());
    }
}
