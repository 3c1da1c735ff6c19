/*
 * Drives the incident, service request, self-service request, survey and solution screens of a
 * session for the user "tester" by sending web client events through WebClientRuntime. It then
 * checks the beans, or queries the stored MBOs again. The send helper sends an event and also
 * asserts that the session holds no messages, so every step made through it must pass silently.
 * Steps that are expected to raise a message send their event directly, then count and clear the
 * messages themselves. Answers to yes/no/cancel questions are set in advance with setUserInput and
 * set back to NULL straight after the step that needs them.
 */
package com.ibm.tsd.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.ibm.tsd.pmcom.webclient.beans.PmTkChangeStatusBean;
import com.ibm.tsd.pmsrv.webclient.beans.PmSrvReqChgStatusBean;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The desk's screens through their beans: an incident and a service request made in the quick dialog, a draft survey, a solution taken over. */
public class ServiceDeskAppsTest
{
    /**
     * The user and session are made anew for each test method, since JUnit creates a new instance
     * for each.
     */
    private final UserInfo user;
    private final SessionContext session;

    public ServiceDeskAppsTest() throws Exception
    {
        user = MXServer.getMXServer().getUserInfo("tester");
        session = new SessionContext(user);
    }

    /**
     * The session's messages are the failure text, so a step that raised a message fails with what
     * it said.
     */
    private void send(AppInstance app, String event)
    {
        WebClientRuntime.sendEvent(new WebClientEvent(event, app.getId(), null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
    }

    @Test
    public void anIncidentFromTheQuickDialogIsAffectingItsReporter() throws Exception
    {
        AppInstance app = session.openApp("INCIDENT");
        DataBean incident = app.getAppBean();
        send(app, "INSERT");
        incident.setValue("DESCRIPTION", "Printer on fire");
        incident.setValue("REPORTEDBYID", "TESTER");
        // The quick dialog's own save event, not SAVE, stores the incident.
        send(app, "saveSimpleIncident");

        MboSetRemote saved = MXServer.getMXServer().getMboSet("INCIDENT", user);
        saved.setWhere("description = 'Printer on fire'");
        assertEquals(1, saved.count());
        // The reporter is copied into the affected person when no affected person was set.
        assertEquals("TESTER", saved.getMbo(0).getString("AFFECTEDPERSONID"));
        // The bean's current MBO is the one that was stored, with the same TICKETUID.
        assertEquals(saved.getMbo(0).getLong("TICKETUID"), incident.getMbo().getLong("TICKETUID"));
    }

    @Test
    public void aServiceRequestFromTheQuickDialogIsAffectingItsReporter() throws Exception
    {
        AppInstance app = session.openApp("SR");
        DataBean sr = app.getAppBean();
        send(app, "INSERT");
        sr.setValue("DESCRIPTION", "Badge refused at the door");
        sr.setValue("REPORTEDBYID", "TESTER");
        send(app, "saveSimpleSR");

        MboSetRemote saved = MXServer.getMXServer().getMboSet("SR", user);
        saved.setWhere("description = 'Badge refused at the door'");
        assertEquals(1, saved.count());
        assertEquals("TESTER", saved.getMbo(0).getString("AFFECTEDPERSONID"));
    }

    @Test
    public void aSelfServiceRequestOpenedFromTheDeskIsDeletedWhenCancelled() throws Exception
    {
        // The user is marked interactive, so a question is raised as a message for the user rather
        // than answered by default.
        user.setInteractive(true);
        // This changeapp event is current only while CREATESR opens, so the new request starts as
        // a self-service one. It is cleared so that later events are not read as coming from it.
        session.setCurrentEvent(new WebClientEvent("changeapp", "sr", "createsr", null, "SRMEVENT", 0, session));
        AppInstance app = session.openApp("CREATESR");
        session.setCurrentEvent(null);
        DataBean sr = app.getAppBean();
        assertEquals("SELFSERVICE", sr.getMbo().getString("EXTERNALSYSTEM"));
        sr.setValue("DESCRIPTION", "Chair squeaks");
        send(app, "SAVE");
        // The first cancelSR is sent directly: it must only ask its question, raising exactly one
        // message.
        WebClientRuntime.sendEvent(new WebClientEvent("cancelSR", app.getId(), null, session));
        assertEquals(1, session.getMessages().size());
        session.getMessages().clear();
        // Answering No to TSDPMP1002E makes the second cancelSR delete the saved request, so none
        // is found below.
        MXApplicationYesNoCancelException.setUserInput("TSDPMP1002E", user, MXApplicationYesNoCancelException.NO);
        send(app, "cancelSR");
        MXApplicationYesNoCancelException.setUserInput("TSDPMP1002E", user, MXApplicationYesNoCancelException.NULL); // the answer was for that event alone
        MboSetRemote saved = MXServer.getMXServer().getMboSet("SR", user);
        saved.setWhere("description = 'Chair squeaks'");
        assertEquals(0, saved.count());
    }

    @Test
    public void theStatusSummaryOfAClosedRequestLeavesItsClosedStatusWithoutTime() throws Exception
    {
        AppInstance app = session.openApp("SR");
        DataBean sr = app.getAppBean();
        send(app, "INSERT");
        sr.setValue("DESCRIPTION", "Desk lamp flickers");
        send(app, "SAVE");
        StatefulMboRemote t = (StatefulMboRemote) sr.getMbo();
        // Each status change is saved on its own, so the request passes through RESOLVED before
        // CLOSED.
        for (String status : new String[] {"RESOLVED", "CLOSED"})
        {
            t.changeStatus(status, null, null);
            t.getThisMboSet().save();
        }
        send(app, "statussummary"); // its dialog placed as statussummary
        DataBean summary = app.getDataBean("statussummary");
        assertEquals("RESOLVED", summary.getMbo(0).getString("STATUS"));
        // The RESOLVED row holds zero time, and the CLOSED row, being the last status, holds none
        // at all.
        assertEquals("00:00:00", summary.getMbo(0).getString("CUMULATIVETIME"));
        assertEquals("CLOSED", summary.getMbo(1).getString("STATUS"));
        assertTrue(summary.getMbo(1).isNull("CUMULATIVETIME"));
    }

    @Test
    public void theChangeStatusDialogOffersSlaHoldUnderAHoldingSlaAndNotOnTheListTab() throws Exception
    {
        MboRemote sla = MXServer.getMXServer().getMboSet("SLA", user).add();
        sla.setValue("SANUM", "TSDHOLDSR");
        sla.setValue("SLANUM", "TSDHOLDSR");
        sla.setValue("SLATYPE", "SLA");
        ((MaxVarService) MXServer.getMXServer().lookup("MAXVARS")).setValue("SLA_HOLD", null, "1"); // SLAs may hold (the object's field opens the hold by it)
        sla.setValue("OBJECTNAME", "INCIDENT");
        sla.setValue("SLAHOLD", true);
        sla.getThisMboSet().save();
        AppInstance app = session.openApp("INCIDENT");
        send(app, "INSERT"); // an incident under no SLA that holds
        send(app, "STATUS"); // its change status dialog, placed as STATUS
        DataBean change = app.getDataBean("STATUS");
        assertTrue(change instanceof PmTkChangeStatusBean);
        // The incident has no SLA record yet, so the status list must not offer SLAHOLD.
        assertFalse(values(change.getList(0, "STATUS")).contains("SLAHOLD"));
        send(app, "dialogclose");

        app.getAppBean().reset(); // that incident, not saved, dropped: the next new one is not asked about it
        send(app, "INSERT");
        MboRemote record = app.getAppBean().getMbo().getMboSet("SLARECORDS").add(); // the incident's SLA record
        record.setValue("SLANUM", "TSDHOLDSR");
        record.setValue("OWNERTABLE", "TICKET");
        record.setValue("OWNERID", app.getAppBean().getMbo().getLong("TICKETUID"));
        // The SLA record is saved before the incident's SAVE, naming the incident by its
        // TICKETUID.
        record.getThisMboSet().save();
        send(app, "SAVE");
        app.getAppBean().setUserWhere("ticketuid = " + record.getLong("OWNERID")); // the incident opened again
        app.getAppBean().reset();
        send(app, "STATUS");
        change = app.getDataBean("STATUS");
        // With the holding SLA recorded against the incident, SLAHOLD is now offered.
        assertTrue(values(change.getList(0, "STATUS")).contains("SLAHOLD"));
        // On the list tab SLAHOLD is left out again, while other statuses such as QUEUED stay.
        app.setOnListTab(true);
        List<String> onListTab = values(change.getList(0, "STATUS"));
        assertFalse(onListTab.contains("SLAHOLD"));
        assertTrue(onListTab.contains("QUEUED"));
    }

    /**
     * Collects the VALUE of each row of a list until getMbo returns null; an empty list gives an
     * empty result.
     */
    private static List<String> values(MboSetRemote list) throws Exception
    {
        List<String> values = new ArrayList<>();
        for (int i = 0; list.getMbo(i) != null; i++)
            values.add(list.getMbo(i).getString("VALUE"));
        return values;
    }

    @Test
    public void aCatalogRequestInWorkflowKeepsItsStatus() throws Exception
    {
        AppInstance app = session.openApp("SR");
        DataBean sr = app.getAppBean();
        send(app, "INSERT");
        sr.setValue("DESCRIPTION", "Laptop from the catalog");
        // This request has no workflow assignment, so changing it to QUEUED must go through with
        // no message.
        sr.setValue("PMSCCRID", "TSDCR1");
        send(app, "SAVE");
        send(app, "STATUS"); // its change status dialog, placed as STATUS
        DataBean change = app.getDataBean("STATUS");
        assertTrue(change instanceof PmSrvReqChgStatusBean);
        change.setValue("STATUS", "QUEUED");
        // Sent directly with the dialog's id as target; the empty message list is checked by hand.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "STATUS", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        assertEquals("QUEUED", sr.getMbo().getString("STATUS"));
        send(app, "dialogclose");

        send(app, "INSERT");
        sr.setValue("DESCRIPTION", "Phone from the catalog");
        sr.setValue("PMSCCRID", "TSDCR2");
        send(app, "SAVE");
        // An ACTIVE workflow assignment owned by the second request, so its status change is
        // refused.
        MboRemote assignment = MXServer.getMXServer().getMboSet("WFASSIGNMENT", user).add();
        assignment.setValue("OWNERTABLE", "SR");
        assignment.setValue("OWNERID", sr.getMbo().getLong("TICKETUID"));
        assignment.setValue("ASSIGNSTATUS", "ACTIVE");
        assignment.getThisMboSet().save();
        send(app, "STATUS");
        change = app.getDataBean("STATUS");
        change.setValue("STATUS", "QUEUED");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "STATUS", null, session));
        assertEquals(1, session.getMessages().size());
        // After the refusal there is exactly one message, and the request keeps its NEW status.
        assertEquals("NEW", sr.getMbo().getString("STATUS"));
        session.getMessages().clear();
    }

    @Test
    public void thePriorityDialogCancelledLeavesTheRequestAsItWas() throws Exception
    {
        AppInstance app = session.openApp("SR");
        DataBean sr = app.getAppBean();
        send(app, "INSERT");
        sr.setValue("DESCRIPTION", "Projector dim");
        sr.setValue("URGENCY", "3");
        send(app, "SAVE");
        send(app, "pricat"); // its dialog placed as pricat, over the request itself
        // The dialog edits the request itself, so URGENCY reads 1 at once.
        WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "pricat", new String[] {"URGENCY", "1"}, session));
        assertEquals(1, sr.getMbo().getInt("URGENCY"));
        WebClientRuntime.sendEvent(new WebClientEvent("cancelClicked", "pricat", null, session));
        // Cancelling puts back the earlier URGENCY of 3 and leaves the request unmodified.
        assertEquals(3, sr.getMbo().getInt("URGENCY"));
        assertFalse(sr.getMbo().isModified());
    }

    @Test
    public void aDraftSurveyTakesQuestionsButIsNotSent() throws Exception
    {
        AppInstance app = session.openApp("SURVEY");
        send(app, "INSERT");
        app.getAppBean().setValue("DESCRIPTION", "After the move");
        // SELECTQUESTIONLIST moves the screen to the questionlist page.
        send(app, "SELECTQUESTIONLIST");
        assertEquals("questionlist", app.getCurrentPageId());
        // Sent directly because the draft survey's SURVEYCOMM is refused with one message, and the
        // page does not change.
        WebClientRuntime.sendEvent(new WebClientEvent("SURVEYCOMM", app.getId(), null, session));
        assertEquals(1, session.getMessages().size());
        assertEquals("questionlist", app.getCurrentPageId());
        session.getMessages().clear();
    }

    @Test
    public void takingOwnershipOfASolutionMakesTheUserItsOwner() throws Exception
    {
        AppInstance app = session.openApp("SOLUTION");
        DataBean solution = app.getAppBean();
        send(app, "INSERT");
        solution.setValue("DESCRIPTION", "Restart the spooler");
        // OWNERSHIP is expected to store the solution, since it is found below by querying the
        // database.
        send(app, "OWNERSHIP");

        MboSetRemote saved = MXServer.getMXServer().getMboSet("SOLUTION", user);
        saved.setWhere("description = 'Restart the spooler'");
        MboRemote s = saved.getMbo(0);
        // The owner is the user's person id, not the login name.
        assertEquals(user.getPersonId(), s.getString("OWNER"));
    }
}
