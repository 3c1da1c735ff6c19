/*
 * Each test creates a SOLUTION record, opens the SOLUTION application on a tester session and
 * narrows its bean to that record, whose unique id the WFASSIGNMENT rows take as OWNERID. The
 * control, or the bean the registry places, is then driven by a fetch or a WebClientEvent. The
 * outcome is read back from the captured JSON or from the assignment rows. The WFASGNSTATUS
 * synonym for ACTIVE is added before any assignment uses that status.
 */
package com.ibm.ism.pmgui.webclient.wfassign.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** The workflow assignment control lists the active assignments of the application's record. */
public class WorkflowAssignmentControlTest
{
    /**
     * Values arrive as Objects and are turned into text with String.valueOf, so a long owner id or
     * an int WFID passes straight in; the pairs must be even in count, and each call saves.
     */
    private static void add(String object, Object... values) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        MboRemote m = set.add();
        for (int i = 0; i < values.length; i += 2)
            m.setValue((String) values[i], String.valueOf(values[i + 1]));
        set.save();
    }

    @Test
    public void theActiveAssignmentsAreListedOncePerGroupWithTheUsersOwnToComplete() throws Exception
    {
        add("SOLUTION", "DESCRIPTION", "WFASSIGNED");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        DataBean bean = session.openApp("SOLUTION").getAppBean();
        // The where and reset leave the bean on the one record described WFASSIGNED, whose unique
        // id becomes the assignments' OWNERID.
        bean.getMboSet().setWhere("description = 'WFASSIGNED'");
        bean.reset();
        long owner = bean.getMbo().getUniqueIDValue();
        add("SYNONYMDOMAIN", "DOMAINID", "WFASGNSTATUS", "VALUE", "ACTIVE", "MAXVALUE", "ACTIVE");
        // WFID 7 holds two active rows, ANNE's and TESTER's; WFID 9 holds BOB's; WFID 8 holds a
        // COMPLETE row of TESTER's that must not be listed.
        add("WFASSIGNMENT", "OWNERTABLE", "SOLUTION", "OWNERID", owner, "ASSIGNSTATUS", "ACTIVE", "WFID", 7, "ASSIGNCODE", "ANNE", "DESCRIPTION", "Review by Anne");
        add("WFASSIGNMENT", "OWNERTABLE", "SOLUTION", "OWNERID", owner, "ASSIGNSTATUS", "ACTIVE", "WFID", 7, "ASSIGNCODE", "TESTER", "DESCRIPTION", "Review by me");
        add("WFASSIGNMENT", "OWNERTABLE", "SOLUTION", "OWNERID", owner, "ASSIGNSTATUS", "ACTIVE", "WFID", 9, "ASSIGNCODE", "BOB", "DESCRIPTION", "Approval by Bob");
        add("WFASSIGNMENT", "OWNERTABLE", "SOLUTION", "OWNERID", owner, "ASSIGNSTATUS", "COMPLETE", "WFID", 8, "ASSIGNCODE", "TESTER", "DESCRIPTION", "Done");

        final StringWriter json = new StringWriter();
        // The control writes its JSON through the response's writer; each getWriter call wraps the
        // same StringWriter, and all other calls return null.
        session.setResponse((HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class},
                (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(json) : null));
        WorkflowAssignmentControl control = new WorkflowAssignmentControl();
        control.setWebClientSession(session);
        assertEquals(1, control.fetchWorkflowAssignments());

        String items = json.toString();
        // mine, in a group with Anne's (the same workflow and no group number), which is not listed again
        assertTrue(items, items.contains("Review by me") && items.contains("completeAssignment")
                && items.contains("pmgui_assignedToGroupIncludingMe.png") && !items.contains("Review by Anne"));
        // Bob's in another workflow, and no inactive one
        assertTrue(items, items.contains("Approval by Bob") && items.contains("pmgui_assignedToOtherUser.png") && !items.contains("Done"));
    }

    /** a shared assignment's group members (WorkflowAssignmentBean.showGroupMembers): the active ones of its workflow and group */
    @Test
    public void theGroupMembersOfASharedAssignmentAreItsWorkflowsActiveOnes() throws Exception
    {
        add("SOLUTION", "DESCRIPTION", "WFGROUPED");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("SOLUTION");
        app.getAppBean().getMboSet().setWhere("description = 'WFGROUPED'");
        app.getAppBean().reset();
        long owner = app.getAppBean().getMbo().getUniqueIDValue();
        add("SYNONYMDOMAIN", "DOMAINID", "WFASGNSTATUS", "VALUE", "ACTIVE", "MAXVALUE", "ACTIVE");
        // WFID 17 has TESTER and ANNE active and CAROL complete; BOB's WFID 19 row belongs to
        // another workflow.
        add("WFASSIGNMENT", "OWNERTABLE", "SOLUTION", "OWNERID", owner, "ASSIGNSTATUS", "ACTIVE", "WFID", 17, "ASSIGNCODE", "TESTER");
        add("WFASSIGNMENT", "OWNERTABLE", "SOLUTION", "OWNERID", owner, "ASSIGNSTATUS", "ACTIVE", "WFID", 17, "ASSIGNCODE", "ANNE");
        add("WFASSIGNMENT", "OWNERTABLE", "SOLUTION", "OWNERID", owner, "ASSIGNSTATUS", "COMPLETE", "WFID", 17, "ASSIGNCODE", "CAROL");
        add("WFASSIGNMENT", "OWNERTABLE", "SOLUTION", "OWNERID", owner, "ASSIGNSTATUS", "ACTIVE", "WFID", 19, "ASSIGNCODE", "BOB");
        // TESTER's row in workflow 17 is the shared assignment whose unique id the event carries.
        MboSetRemote mine = MXServer.getMXServer().getMboSet("WFASSIGNMENT", null);
        mine.setWhere("wfid = 17 and assigncode = 'TESTER'");

        WorkflowAssignmentBean members = (WorkflowAssignmentBean) app.getDataBean("wfgroupmembers"); // placed by the registry
        session.setCurrentEvent(new WebClientEvent("showGroupMembers", "wfassign", String.valueOf(mine.getMbo(0).getUniqueIDValue()), session));
        // callMethod dispatches the event's showGroupMembers; expected are 2 rows, ANNE before
        // TESTER, with CAROL left out as COMPLETE and BOB as belonging to workflow 19.
        assertEquals(1, members.callMethod(session.getCurrentEvent()));
        assertEquals(2, members.count());
        assertEquals("ANNE", members.getMbo(0).getString("assigncode"));
        assertEquals("TESTER", members.getMbo(1).getString("assigncode"));
    }

    /** an assignment completed from the control (its completeAssignment, the row's unique id) is COMPLETE, as the engine completes it */
    @Test
    public void anAssignmentCompletedFromTheControlIsComplete() throws Exception
    {
        // The status synonym is added once; each pass then builds its own record, session,
        // workflow instance and assignment, so the second completion runs with the first already
        // done.
        add("SYNONYMDOMAIN", "DOMAINID", "WFASGNSTATUS", "VALUE", "ACTIVE", "MAXVALUE", "ACTIVE");
        for (String record : new String[] {"WFDONE1", "WFDONE2"})
        {
            add("SOLUTION", "DESCRIPTION", record);
            SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
            AppInstance app = session.openApp("SOLUTION");
            app.getAppBean().getMboSet().setWhere("description = '" + record + "'");
            app.getAppBean().reset();
            long owner = app.getAppBean().getMbo().getUniqueIDValue();
            // No WFID is set here; it is read back below by owner.
            add("WFINSTANCE", "OWNERTABLE", "SOLUTION", "OWNERID", owner, "ACTIVE", 1);
            MboSetRemote instance = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
            instance.setWhere("ownertable = 'SOLUTION' and ownerid = " + owner);
            long wfid = instance.getMbo(0).getLong("WFID");
            // The assignment takes the instance's WFID as both its WFID and its ASSIGNID.
            add("WFASSIGNMENT", "OWNERTABLE", "SOLUTION", "OWNERID", owner, "ASSIGNSTATUS", "ACTIVE", "WFID", wfid, "ASSIGNID", wfid, "ASSIGNCODE", "TESTER");
            MboSetRemote assignment = MXServer.getMXServer().getMboSet("WFASSIGNMENT", null);
            assignment.setWhere("ownertable = 'SOLUTION' and ownerid = " + owner);

            WorkflowAssignmentControl control = new WorkflowAssignmentControl();
            control.setWebClientSession(session);
            // The event's value is the assignment row's unique id, which completeAssignment uses
            // to find the row.
            session.setCurrentEvent(new WebClientEvent("completeAssignment", "wfassign", String.valueOf(assignment.getMbo(0).getUniqueIDValue()), session));
            assertEquals(1, control.completeAssignment());
            // reset re-reads the row so the status the completion saved is seen, not the value
            // fetched before it.
            assignment.reset();
            assertEquals("COMPLETE", assignment.getMbo(0).getString("ASSIGNSTATUS"));
        }
    }
}
