package com.ibm.ism.pmzhb.sc.wf;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The workflow of a management plan's landscape workorder: the approval check, the sub-workflow and return code conditions, the service instance's internal state. */
public class PlanWorkorderWorkflowTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Console console;

    /** a workorder of an initial plan (with a pre sub-workflow) of a new service instance, and its status record */
    private LandscapeWorkorderMboRemote workorder(String name) throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "plan wf " + name);
        sd.setValue("SDNUM", name);
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", name + "-1");
        MboRemote plan = si.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "create");
        plan.setValue("IS_INITIAL", true);
        plan.setValue("PRE_SUBWORKFLOW_NAME", "PREWF");
        definitions.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorderMboRemote wo = LandscapeWorkorders.add(workorders, name, null, null, si);
        MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add();
        spec.setValue("WONUM", name, 11L);
        spec.setValue("SITEID", "S1", 11L);
        spec.setValue("ASSETATTRID", "PMZHB_PMZHBSMPLNID", 11L);
        spec.setValue("NUMVALUE", plan.getUniqueIDValue(), 11L);
        MboRemote status = wo.getMboSet("PMZHBWLSWOSTATUSREL").add();
        status.setValue("WONUM", name);
        status.setValue("SITEID", "S1");
        workorders.save();
        return wo;
    }

    private String run(String command, LandscapeWorkorderMboRemote wo) throws Exception
    {
        bytes.reset();
        console.run(command + " PMZHBWLSWO " + wo.getUniqueIDValue());
        return bytes.toString().trim();
    }

    @Test
    public void anInitialPlansWorkorderIsApprovedOnlyWithItsServiceInstance() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF1");
        assertEquals("error ctjzh#CTJZH0008E_NO_APPROVE [create, PWF1-1]", run("action APPROVALVALIDATIONACTION", wo));
        wo.changeStatus("APPR", MXServer.getMXServer().getDate(), null);
        wo.getThisMboSet().save();
        assertEquals("error ctjzh#CTJZH0014E_NO_APPROVE_INSTANCE [PWF1-1]", run("action APPROVALVALIDATIONACTION", wo));
        StatefulMboRemote si = (StatefulMboRemote) wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0);
        si.changeStatus("DESIGN", null, null);
        si.changeStatus("APPROVED", null, null);
        si.getThisMboSet().save();
        assertEquals("ran APPROVALVALIDATIONACTION", run("action APPROVALVALIDATIONACTION", wo));

        run("action SETINTSISTATEAPPROVEDACTION", wo);
        MboSetRemote states = MXServer.getMXServer().getMboSet("PMZHBWLSWOSTATUS", null);
        states.setWhere("wonum = 'PWF1'");
        assertEquals("APPROVED", states.getMbo(0).getString("SIINTSTATUS"));
    }

    @Test
    public void theConditionsReadThePlansSubWorkflowsAndTheReturnCode() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF2");
        assertEquals("VALIDATEPRESUBWORKFLOW is true", run("condition VALIDATEPRESUBWORKFLOW", wo));
        assertEquals("VALIDATEPOSTSUBWORKFLOW is false", run("condition VALIDATEPOSTSUBWORKFLOW", wo));

        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null); // an operation of the workorder
        LandscapeWorkorderMboRemote op = LandscapeWorkorders.add(workorders, "PWF2OP", "PWF2", "PMZHBCLSOPWOCLASS", null);
        MboRemote sequence = op.getMboSet("WORKORDERSPECCLASS").add();
        sequence.setValue("WONUM", "PWF2OP", 11L);
        sequence.setValue("SITEID", "S1", 11L);
        sequence.setValue("ASSETATTRID", "PMZHB_OPERATION_SEQUENCE", 11L);
        sequence.setValue("NUMVALUE", 1, 11L);
        workorders.save();
        assertEquals("ISRCZERO is false", run("condition ISRCZERO", op));
        op.getInputContainer().setValue("RC", "0");
        workorders.save();
        assertEquals("ISRCZERO is true", run("condition ISRCZERO", op));
    }
}
