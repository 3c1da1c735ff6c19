/*
 * Builds a service definition with one instance, one management plan and one plan task. It also
 * builds a job plan with one job task, and a landscape workorder whose specification rows point at
 * the plan and the job plan. The job task is then recorded as generated for the plan task, and two
 * parameter rows are saved for that plan task and job plan, one with the generated job task's id
 * and one with another id. With the landscape workorders' application filtered to the workorder,
 * the input_tasks table must hold only the first parameter.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The input tasks table of a workorder shows its plan's user-input parameters of the job tasks generated for its job plan. */
public class ManagementPlanInputTasksTableTest
{
    @Test
    public void theTableShowsTheParametersOfTheGeneratedJobTasksOnly() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "input tasks");
        sd.setValue("SDNUM", "MPIT");
        MboRemote plan = sd.getMboSet("SERVICEINSTANCES").add().getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "create");
        MboRemote operation = server.getMboSet("PMZHBWTNOP", null).add(); // a task's operation, which its save requires
        operation.setValue("OPNUM", "MPIT", 11L);
        operation.getThisMboSet().save();
        MboRemote task = plan.getMboSet("TASKS").add();
        task.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
        definitions.save();
        MboRemote jobPlan = server.getMboSet("JOBPLAN", null).add();
        jobPlan.setValue("JPNUM", "MPITJP", 11L);
        MboRemote jobTask = jobPlan.getMboSet("JOBTASK").add();
        jobTask.setValue("JPTASK", 10, 11L);
        jobPlan.getThisMboSet().save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        MboRemote wo = LandscapeWorkorders.add(workorders, "MPIT1", null, null, null);
        // Each pair is a specification attribute and the number it carries: the plan's unique id
        // and the job plan's. Together they link the workorder to both.
        for (String[] s : new String[][] {{"PMZHB_PMZHBSMPLNID", "" + plan.getUniqueIDValue()}, {"PMZHB_JOBPLANID", "" + jobPlan.getUniqueIDValue()}})
        {
            MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add();
            spec.setValue("WONUM", "MPIT1", 11L);
            spec.setValue("SITEID", "S1", 11L);
            spec.setValue("ASSETATTRID", s[0], 11L);
            spec.setValue("NUMVALUE", s[1], 11L);
        }
        workorders.save();
        // Records the job task as generated for this plan task under job plan MPITJP; this is the
        // link the table is expected to follow.
        MboRemote generated = task.getMboSet("GENERATED_JOBTASKS").add();
        generated.setValue("PMZHBSMPLTID", task.getUniqueIDValue(), 11L);
        generated.setValue("JPNUM", "MPITJP", 11L);
        generated.setValue("JOBTASKID", jobTask.getUniqueIDValue(), 11L);
        MboSetRemote parameters = server.getMboSet("PMZHBSMTGP", null);
        // The two parameters differ only in job task id: the real job task's, and an id with no
        // generated entry, which the table must leave out.
        for (long jobTaskId : new long[] {jobTask.getUniqueIDValue(), 9471777L})
        {
            MboRemote parameter = parameters.add();
            parameter.setValue("PMZHBSMPLTID", task.getUniqueIDValue(), 11L);
            parameter.setValue("JPNUM", "MPITJP", 11L);
            parameter.setValue("JOBTASKID", jobTaskId, 11L);
            parameter.setValue("VALUE", "task " + jobTaskId, 11L);
        }
        parameters.save();
        // The plan's set is saved last, after the generated job task was added beneath its task.
        plan.getThisMboSet().save();

        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA");
        // filterrows with WONUM and MPIT1 narrows the application to the one workorder, whose
        // tables then show that workorder's rows.
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"WONUM", "MPIT1"}, session));
        DataBean table = app.getDataBean("input_tasks"); // as the registry places it
        // One row, not two: the parameter whose job task was never generated is left out.
        assertEquals(1, table.count());
        // Each parameter's VALUE holds the job task id it was saved with, so this shows which of
        // the two rows is listed.
        assertEquals("task " + jobTask.getUniqueIDValue(), table.getMbo(0).getString("VALUE"));
    }
}
