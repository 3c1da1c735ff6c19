/*
 * Tests the PMCHGTIMEWINDOWS scheduling action. Each test registers constraint plug-in classes as
 * PMGUIRESOURCECONSTRAINT rows for WOACTIVITY, each with a category id and a sequence. It then
 * builds the tasks, CIs, calendars and blackouts the plug-ins read and puts chosen tasks into a
 * new SKDPROJECT as SKDACTIVITY rows. The action is run twice: once through the Console, whose
 * output gives the model count, and once directly as a PmChgWOTimeWindowSkdAction with an
 * SKDDefaultActionContext carrying the project id and user. The direct run lets the tests walk the
 * model trees it returns. The first model in the list is a category-only one with an empty id,
 * followed by one model per project task. The second and third tests delete their constraint rows
 * in a finally block, whether their assertions pass or fail.
 */
package com.ibm.ism.pmchg.app.raplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

import com.ibm.tivoli.maximo.skd.model.pmgui.raplugin.TimeWindowActionReturnObject;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowModel;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowSet;
import com.ibm.tivoli.maximo.skd.skdaction.SKDDefaultActionContext;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** The scheduling plug-in: a project's implementation task gets its target CI's change windows, blackouts and other tasks not ended. */
public class PmChgTimeWindowSkdActionTest
{
    /** a task added by the start: its unique id (WORKORDERID) */
    private static String task(Console c, ByteArrayOutputStream bytes, String values)
    {
        // Clearing the buffer first means the returned text is only this add's output: everything
        // after its last space, which is the new task's unique id.
        bytes.reset();
        c.run("add WOACTIVITY " + values);
        return bytes.toString().trim().replaceAll(".* ", "");
    }

    @Test
    public void aProjectsTaskGetsItsCIsChangeWindowsBlackoutsAndOtherTasks() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // WOACTIVITY is added as an object so the constraint rows below can name it.
        c.run("add MAXOBJECT OBJECTNAME=WOACTIVITY");
        // The sequences 10, 20 and 30 order the categories. The assertions below find change
        // windows at index 0, blackouts at 1 and CI tasks at 2.
        c.run("add PMGUIRESOURCECONSTRAINT CATEGORYID=ID_CHANGE_WINDOW SEQUENCE=10 OBJECTNAME=WOACTIVITY CLASSNAME=" + PmChgChangeWindowConstraintPlugin.class.getName());
        c.run("add PMGUIRESOURCECONSTRAINT CATEGORYID=ID_BLACKOUT_PERIOD SEQUENCE=20 OBJECTNAME=WOACTIVITY CLASSNAME=" + PmChgBlackoutPeriodConstraintPlugin.class.getName());
        c.run("add PMGUIRESOURCECONSTRAINT CATEGORYID=ID_CI_TASK SEQUENCE=30 OBJECTNAME=WOACTIVITY CLASSNAME=" + PmChgCITaskConstraintPlugin.class.getName());
        c.run("add CI CINUM=rav.x PMCHGCWNUM=ravcw PMCHGCWORG=MAINORG"); // the calendar of the user's organization
        // ravo1 is scheduled in 2040 and ravo2 in 2020. Both target rav.x, but only ravo1 is
        // expected among the other tasks, because ravo2 has already ended.
        c.run("add WOACTIVITY WONUM=ravo1 SITEID=north STATUS=WAPPR \"SCHEDSTART=2040-06-03 01:00\" \"SCHEDFINISH=2040-06-03 02:00\"");
        c.run("add WOACTIVITY WONUM=ravo2 SITEID=north STATUS=WAPPR \"SCHEDSTART=2020-06-03 01:00\" \"SCHEDFINISH=2020-06-03 02:00\"");
        c.run("add MULTIASSETLOCCI RECORDKEY=ravo1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=rav.x");
        c.run("add MULTIASSETLOCCI RECORDKEY=ravo2 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=rav.x");
        // Of these two change windows, only the 2040 one is expected in the model.
        c.run("add PMCHGCCW CALNUM=ravcw ORGID=MAINORG \"STARTTIME=2020-06-06 00:00\" \"ENDTIME=2020-06-06 06:00\"");
        c.run("add PMCHGCCW CALNUM=ravcw ORGID=MAINORG \"STARTTIME=2040-06-02 00:00\" \"ENDTIME=2040-06-02 06:00\"");
        String t1 = task(c, bytes, "WONUM=ravt1 SITEID=north STATUS=WAPPR");
        // PMCHGISIMPTASK=0 makes t2 a plain task. Its change-window category must come back
        // unavailable and empty.
        String t2 = task(c, bytes, "WONUM=ravt2 SITEID=north STATUS=WAPPR PMCHGISIMPTASK=0");
        // Only t1 is given rav.x as its target CI.
        c.run("add MULTIASSETLOCCI RECORDKEY=ravt1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=rav.x");
        c.run("add PMCHGBLACKOUT BLACKOUTNUM=ravbo TYPE=LOCKDOWN \"STARTTIME=2040-06-02 01:00\" \"ENDTIME=2040-06-02 02:00\"");
        c.run("add PMCHGCWCAL CALNUM=ravcw STARTDATE=2020-01-01 ENDDATE=2041-01-01");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote blackouts = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", user);
        blackouts.setWhere("blackoutnum = 'RAVBO'");
        MboRemote blackout = blackouts.getMbo(0);
        // The blackout gets rav.x as its CI and is activated through its status before it is
        // saved.
        blackout.getMboSet("PMCHGBOCI").add().setValue("CINUM", "rav.x");
        ((StatefulMboRemote) blackout).changeStatus("ACTIVE", null, "");
        blackouts.save();
        MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", user);
        long project = projects.add().getUniqueIDValue();
        projects.save();
        c.run("add SKDACTIVITY SKDPROJECTID=" + project + " OBJECTID=" + t1 + " REFOBJNAME=WOACTIVITY");
        c.run("add SKDACTIVITY SKDPROJECTID=" + project + " OBJECTID=" + t2 + " REFOBJNAME=WOACTIVITY");

        bytes.reset();
        c.run("action PMCHGTIMEWINDOWS SKDPROJECT " + project);
        // Three models: the category-only model plus one for each of the project's two tasks.
        assertEquals("ran PMCHGTIMEWINDOWS: 3 models\n", bytes.toString());

        PmChgWOTimeWindowSkdAction action = new PmChgWOTimeWindowSkdAction();
        SKDDefaultActionContext context = new SKDDefaultActionContext();
        context.setProjectId(Long.toString(project));
        context.setUserInfo(user);
        action.setSKDActionContext(context);
        // The action takes no argument here. It reads the project and the user from the context
        // set above.
        TimeWindowActionReturnObject result = (TimeWindowActionReturnObject) action.executeAction(null);
        assertFalse(result.fetchError);
        TimeWindowModel empty = (TimeWindowModel) result.modelList.get(0);
        assertEquals("", empty.getId());
        // The category-only model has one child per registered constraint category, which is three
        // here.
        assertEquals(3, empty.getRoot().getChildren().size());

        TimeWindowModel implTask = (TimeWindowModel) result.modelList.get(1);
        assertTrue(implTask.getId().startsWith("WOACTIVITY_"));
        List<TimeWindowSet> categories = implTask.getRoot().getChildren();
        assertEquals("ID_CHANGE_WINDOW", categories.get(0).getId());
        assertFalse(categories.get(0).isUnavailable());
        TimeWindowSet ci = categories.get(0).getChildren().get(0);
        assertEquals("RAV.X", ci.getName());
        TimeWindowSet windows = ci.getChildren().get(0);
        assertEquals("RAVCW", windows.getName());
        assertEquals(1, windows.getTimeWindows().size());
        // Date.getYear counts from 1900, so 2040 appears as 140.
        assertEquals(2040 - 1900, windows.getTimeWindows().get(0).getStartTime().getYear());
        TimeWindowSet blackoutCI = null;
        // The blackout category is searched by name instead of by position. If several children
        // are named RAV.X, the last one wins.
        for (TimeWindowSet child : categories.get(1).getChildren())
            if ("RAV.X".equals(child.getName()))
                blackoutCI = child;
        assertEquals("RAVBO", blackoutCI.getChildren().get(0).getName());
        TimeWindowSet otherTasks = categories.get(2).getChildren().get(0);
        assertEquals("RAV.X", otherTasks.getName());
        // t1 is not listed among its own CI's other tasks. ravo2, which finished in 2020, is left
        // out too, so only RAVO1 remains.
        assertEquals(1, otherTasks.getChildren().size());
        assertEquals("RAVO1", otherTasks.getChildren().get(0).getName());

        TimeWindowModel plainTask = (TimeWindowModel) result.modelList.get(2);
        // The plain task still gets the change-window category, but it is marked unavailable and
        // has no children.
        assertTrue(plainTask.getRoot().getChildren().get(0).isUnavailable());
        assertTrue(plainTask.getRoot().getChildren().get(0).getChildren().isEmpty());
    }

    /**
     * Returns the root child whose id matches, or null if there is none. A caller that uses the
     * result directly would then fail with a NullPointerException.
     */
    private static TimeWindowSet category(TimeWindowModel model, String id)
    {
        for (TimeWindowSet child : model.getRoot().getChildren())
            if (id.equals(child.getId()))
                return child;
        return null;
    }

    @Test
    public void anOwnersTaskGetsTheOwnersShiftAndOtherOpenTasks() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add MAXOBJECT OBJECTNAME=WOACTIVITY");
        // Only the owner-task plug-in is registered, with sequence 40.
        c.run("add PMGUIRESOURCECONSTRAINT CATEGORYID=ID_OWNER_TASK SEQUENCE=40 OBJECTNAME=WOACTIVITY CLASSNAME=" + PmChgOwnerTaskConstraintPlugin.class.getName());
        c.run("add PERSON PERSONID=ravown");
        c.run("add PERSONGROUP PERSONGROUP=ravgrp");
        // ravown is made a member of ravgrp, so the group's model can list ravown under it.
        c.run("add PERSONGROUPTEAM PERSONGROUP=ravgrp RESPPARTY=ravown");
        c.run("add CALENDAR CALNUM=ravcal ORGID=eagle");
        // ravown's primary calendar and shift give the work periods below.
        c.run("add PERSONCAL PERSONID=ravown CALNUM=ravcal SHIFTNUM=day ORGID=eagle ISPRIMARY=1");
        // Of the three work periods, only the 2040-07-02 one with eight hours appears in the
        // owner's shift. The zero-hour day and the 2020 day do not.
        c.run("add WORKPERIOD CALNUM=ravcal SHIFTNUM=day ORGID=eagle WORKDATE=2040-07-02 STARTTIME=08:00 WORKHOURS=8");
        c.run("add WORKPERIOD CALNUM=ravcal SHIFTNUM=day ORGID=eagle WORKDATE=2040-07-03 STARTTIME=08:00 WORKHOURS=0");
        c.run("add WORKPERIOD CALNUM=ravcal SHIFTNUM=day ORGID=eagle WORKDATE=2020-07-02 STARTTIME=08:00 WORKHOURS=8");
        // t1 is owned by the person and t2 by the group. Both tasks go into the project.
        String t1 = task(c, bytes, "WONUM=ravow1 SITEID=north STATUS=WAPPR OWNER=ravown");
        String t2 = task(c, bytes, "WONUM=ravow2 SITEID=north STATUS=WAPPR OWNERGROUP=ravgrp");
        // ravow3 is open and owned by ravown, so it is listed. ravow4 is COMP, so it is not, which
        // leaves the owner with two children: the shift and RAVOW3.
        c.run("add WOACTIVITY WONUM=ravow3 SITEID=north STATUS=WAPPR OWNER=ravown \"SCHEDSTART=2040-07-02 09:00\" \"SCHEDFINISH=2040-07-02 10:00\"");
        c.run("add WOACTIVITY WONUM=ravow4 SITEID=north STATUS=COMP OWNER=ravown \"SCHEDSTART=2040-07-02 11:00\" \"SCHEDFINISH=2040-07-02 12:00\"");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", user);
        long project = projects.add().getUniqueIDValue();
        projects.save();
        c.run("add SKDACTIVITY SKDPROJECTID=" + project + " OBJECTID=" + t1 + " REFOBJNAME=WOACTIVITY");
        c.run("add SKDACTIVITY SKDPROJECTID=" + project + " OBJECTID=" + t2 + " REFOBJNAME=WOACTIVITY");
        try
        {
            bytes.reset();
            c.run("action PMCHGTIMEWINDOWS SKDPROJECT " + project);
            assertEquals("ran PMCHGTIMEWINDOWS: 3 models\n", bytes.toString());
            PmChgWOTimeWindowSkdAction action = new PmChgWOTimeWindowSkdAction();
            SKDDefaultActionContext context = new SKDDefaultActionContext();
            context.setProjectId(Long.toString(project));
            context.setUserInfo(user);
            action.setSKDActionContext(context);
            TimeWindowActionReturnObject result = (TimeWindowActionReturnObject) action.executeAction(null);
            assertFalse(result.fetchError);

            TimeWindowSet owner = category((TimeWindowModel) result.modelList.get(1), "ID_OWNER_TASK");
            assertEquals("RAVOWN", owner.getName());
            TimeWindowSet shift = owner.getChildren().get(0);
            assertEquals("ID_WORK_SHIFT", shift.getId());
            assertEquals(1, shift.getTimeWindows().size());
            // The one shift window spans 8 hours: 8 × 60 × 60 × 1000 = 28,800,000 ms.
            assertEquals(8L * 60 * 60 * 1000, shift.getTimeWindows().get(0).getEndTime().getTime() - shift.getTimeWindows().get(0).getStartTime().getTime());
            assertEquals(2, owner.getChildren().size());
            assertEquals("RAVOW3", owner.getChildren().get(1).getName());

            // The group-owned task's model names the group, then its member, then the member's
            // work shift.
            TimeWindowSet group = category((TimeWindowModel) result.modelList.get(2), "ID_OWNER_TASK");
            assertEquals("RAVGRP", group.getName());
            assertEquals("RAVOWN", group.getChildren().get(0).getName());
            assertEquals("ID_WORK_SHIFT", group.getChildren().get(0).getChildren().get(0).getId());
        }
        finally
        {
            // Removing the owner-task constraint row keeps its category out of runs made after
            // this test.
            MboSetRemote constraints = MXServer.getMXServer().getMboSet("PMGUIRESOURCECONSTRAINT", user);
            constraints.setWhere("categoryid = 'ID_OWNER_TASK'");
            constraints.deleteAll();
            constraints.save();
        }
    }

    @Test
    public void theTaskPredecessorPluginGivesItsCategoryLeftEmpty() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add MAXOBJECT OBJECTNAME=WOACTIVITY");
        // Only the task-predecessor plug-in is registered, with sequence 50.
        c.run("add PMGUIRESOURCECONSTRAINT CATEGORYID=ID_TASK_PREDECESSOR SEQUENCE=50 OBJECTNAME=WOACTIVITY CLASSNAME=" + PmChgTaskPredecessorConstraintPlugin.class.getName());
        c.run("add WOACTIVITY WONUM=ravpr1 SITEID=north STATUS=WAPPR");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        tasks.setWhere("wonum = 'RAVPR1'");
        MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", user);
        long project = projects.add().getUniqueIDValue();
        projects.save();
        // Here the task's unique id is read from the MboSet rather than from console output.
        c.run("add SKDACTIVITY SKDPROJECTID=" + project + " OBJECTID=" + tasks.getMbo(0).getUniqueIDValue() + " REFOBJNAME=WOACTIVITY");
        try
        {
            bytes.reset();
            c.run("action PMCHGTIMEWINDOWS SKDPROJECT " + project);
            // Two models: the category-only one plus the project's single task.
            assertEquals("ran PMCHGTIMEWINDOWS: 2 models\n", bytes.toString());
            PmChgWOTimeWindowSkdAction action = new PmChgWOTimeWindowSkdAction();
            SKDDefaultActionContext context = new SKDDefaultActionContext();
            context.setProjectId(Long.toString(project));
            context.setUserInfo(user);
            action.setSKDActionContext(context);
            TimeWindowActionReturnObject result = (TimeWindowActionReturnObject) action.executeAction(null);
            TimeWindowSet predecessors = category((TimeWindowModel) result.modelList.get(1), "ID_TASK_PREDECESSOR");
            // The predecessor category is present in the task's model but has no children.
            assertTrue(predecessors.getChildren().isEmpty());
        }
        finally
        {
            MboSetRemote constraints = MXServer.getMXServer().getMboSet("PMGUIRESOURCECONSTRAINT", user);
            constraints.setWhere("categoryid = 'ID_TASK_PREDECESSOR'");
            constraints.deleteAll();
            constraints.save();
        }
    }
}
