/*
 * Checks what a runbook process hands to its instance and the checks setLOD makes before it turns
 * on launch on demand. The first test saves a process with a classification, a revision and one
 * spec row, starts it on a new ACTION record through the WORKFLOW service, and compares the active
 * instance with the process. The second test calls setLOD on one unsaved process, changing ACTIVE
 * and OBJECTNAME between calls, and reads the error key of each refusal. The rba.lod.objects
 * system property lists the objects allowed, and it is cleared afterwards.
 */
package com.ibm.ism.rba.app.wfadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcess;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

/** A runbook process started on a record gives its instance the process's classification, revision and specification;
 * a process is launched on demand only where active and of an object that rba.lod.objects lists. */
public class RBAWFInstanceTest
{
    @Test
    public void theInstanceTakesTheClassificationRevisionAndSpecificationOfItsProcess() throws Exception
    {
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", "RBARESTART");
        process.setValue("PROCESSREV", 3);
        process.setValue("OBJECTNAME", "ACTION");
        process.setValue("CLASSSTRUCTUREID", "RBCLS1");
        process.setValue("ACTIVE", true);
        // One spec row under the process; the instance must get a matching WFINSTANCESPECCLASS
        // row.
        MboRemote spec = process.getMboSet("WFPROCESSSPECCLASS").add();
        spec.setValue("ASSETATTRID", "HOST");
        spec.setValue("ALNVALUE", "db01");
        // The process is saved before the record exists and before initiateWorkflow, so the
        // workflow service can find RBARESTART by name.
        processes.save();
        MboSetRemote actions = MXServer.getMXServer().getMboSet("ACTION", null);
        MboRemote action = actions.add();
        action.setValue("ACTION", "RBAWF1");
        actions.save();

        WorkFlowServiceRemote workflow = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
        workflow.initiateWorkflow("RBARESTART", action);

        // Only one instance is started on this action, so row 0 of its active instances is that
        // instance.
        MboRemote instance = workflow.getActiveInstances(action).getMbo(0);
        assertEquals("RBCLS1", instance.getString("CLASSSTRUCTUREID"));
        assertEquals(3, instance.getInt("PROCESSREV"));
        MboSetRemote specs = instance.getMboSet("WFINSTANCESPECCLASS");
        assertEquals(1, specs.count());
        assertEquals("HOST", specs.getMbo(0).getString("ASSETATTRID"));
        assertEquals("db01", specs.getMbo(0).getString("ALNVALUE"));
        // The copied spec row belongs to the new instance by its WFID, not to the process.
        assertEquals(instance.getLong("WFID"), specs.getMbo(0).getLong("WFID"));
    }

    /**
     * Returns null when setLOD succeeds; otherwise it returns the error key of the MXException it
     * throws, so each refusal compares as a short key.
     */
    private static String refusal(RBAWFProcess process)
    {
        try
        {
            process.setLOD();
            return null;
        }
        catch (Exception e)
        {
            return ((MXException) e).getErrorKey();
        }
    }

    @Test
    public void launchOnDemandNeedsAnActiveProcessOfAListedObject() throws Exception
    {
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        RBAWFProcess process = (RBAWFProcess) processes.add();
        process.setValue("PROCESSNAME", "RBALOD");
        process.setValue("OBJECTNAME", "ACTION");
        process.setValue("ACTIVE", false);
        // The list is comma separated, with a space and a lower case "action", and ACTION is still
        // accepted further down, so the match ignores case and surrounding spaces.
        System.setProperty("rba.lod.objects", "SR, action");
        try
        {
            // The checks are met in this order: an inactive process is refused first, then an
            // object missing from the list, then a process already set.
            assertEquals("setLODProcNotActive", refusal(process));
            process.setValue("ACTIVE", true);
            process.setValue("OBJECTNAME", "WORKORDER");
            assertEquals("ObjectNotSupported", refusal(process));
            process.setValue("OBJECTNAME", "ACTION");
            assertEquals(null, refusal(process));
            assertTrue(process.getBoolean("LAUNCHONDEMAND"));
            // A second setLOD on a process that already has LAUNCHONDEMAND set is refused with
            // setLODAlready.
            assertEquals("setLODAlready", refusal(process));
        }
        finally
        {
            System.clearProperty("rba.lod.objects");
        }
    }
}
