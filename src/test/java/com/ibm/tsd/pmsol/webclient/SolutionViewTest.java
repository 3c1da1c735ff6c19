/*
 * Drives the SOLUTION application through SessionContext and web-client events, and reads the
 * outcome back from the database or from the session's messages. The link tests replace the HTTP
 * request with a proxy whose getParameter("uniqueid") returns the new solution's id. Opening the
 * application with that request is what counts a view and brings up the solution. The open and
 * mail helpers fire the events that open the ranking and mail dialogs. open clears the messages
 * first, so "[]" means the event raised none.
 */
package com.ibm.tsd.pmsol.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.ibm.tsd.pmsol.webclient.beans.selfsrv.PmComSolutionCreateCommBean;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A solution opened from its link (PmSolutionDataBean) or in self service (SRMSSSolutionDataBean). */
public class SolutionViewTest
{
    @Test
    public void aSolutionOpenedByItsLinkCountsAViewAndGoesIntoTheRequestMadeFromIt() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote solutions = MXServer.getMXServer().getMboSet("SOLUTION", user);
        MboRemote solution = solutions.add();
        solution.setValue("DESCRIPTION", "Clear the print queue");
        solutions.save();
        String id = solution.getString("SOLUTIONID");

        SessionContext session = new SessionContext(user);
        // The proxy answers getParameter("uniqueid") with the solution's id and every other call
        // with null, standing in for the request a solution link sends.
        session.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") && "uniqueid".equals(a[0]) ? id : null));
        AppInstance app = session.openApp("SOLUTION"); // the link's request opens the page, with its table viewedsolutions placed by the registry
        MboSetRemote hits = MXServer.getMXServer().getMboSet("NUMOFHITS", user);
        hits.setWhere("ownerid = " + id + " and ownertable = 'SOLUTION'");
        // Opening through the link counts one hit in NUMOFHITS for this solution.
        assertEquals(1, hits.getMbo(0).getInt("NUMOFHITS"));

        // createNewSR on viewedsolutions links the solution to a new SR as considered; the
        // messages go into the failure text to show why no link was made.
        WebClientRuntime.sendEvent(new WebClientEvent("createNewSR", "viewedsolutions", null, session));
        MboSetRemote considered = MXServer.getMXServer().getMboSet("PMTCOTICKETSOL", user);
        considered.setWhere("solution = '" + solution.getString("SOLUTION") + "'");
        assertEquals(session.getMessages().toString(), 1, considered.count());
        assertEquals("SR", considered.getMbo(0).getString("CLASS"));
    }

    /** the self-service request screen opened on the request a solution made (createNewSR) holds no new request of
     *  its own opening, nor, reopened after another command, of its reopening: its saves store that request alone, for each of two solutions */
    @Test
    public void theRequestScreenOpenedOnASolutionsRequestSavesItAlone() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Console commands typed into the web client; the output collected in out is the failure
        // text if the counts differ.
        psdi.server.Console typed = new psdi.server.Console("tester", new java.io.PrintStream(out, true));
        int before = MXServer.getMXServer().getMboSet("SR", null).count();
        // For each solution: add it active, filter the viewed list to it, make a request from it,
        // and save that request as "...2". Then add an unrelated SR "...X" by command, change the
        // screen's request to "...3" and save again.
        for (String s : new String[] {"SOLNEWSRA", "SOLNEWSRB"})
            for (String line : ("add SOLUTION DESCRIPTION=" + s + " STATUS=ACTIVE|event SOLUTION:viewedsolutions filterrows DESCRIPTION=" + s
                    + "|event SOLUTION:viewedsolutions createNewSR|event CREATESR setvalue DESCRIPTION=" + s + "2|event CREATESR SAVE|add SR DESCRIPTION=" + s
                    + "X|event CREATESR setvalue DESCRIPTION=" + s + "3|event CREATESR SAVE").split("\\|"))
                typed.run(line);
        MboSetRemote made = MXServer.getMXServer().getMboSet("SR", null);
        made.setWhere("description in ('SOLNEWSRA3', 'SOLNEWSRB3')");
        // Per solution, the screen holds one request saved twice (ending as "...3") plus the
        // "...X" request, so 2 solutions give 2 "...3" records and 2 * 2 = 4 new SRs in all.
        assertEquals(out.toString(), "2 4", made.count() + " " + (MXServer.getMXServer().getMboSet("SR", null).count() - before));
    }

    /** a request made from a solution (createSR, PmSolution.newSRYes) takes its specification; deleting a solution deletes it */
    @Test
    public void aRequestMadeFromASolutionTakesItsSpecification() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote solutions = MXServer.getMXServer().getMboSet("SOLUTION", user);
        MboRemote solution = solutions.add();
        solution.setValue("DESCRIPTION", "Paint it red");
        // A specification row COLOR = red on the solution, which the request made from it should
        // copy.
        solution.getMboSet("SOLUTIONSPEC").add().setValue("ASSETATTRID", "COLOR");
        solution.getMboSet("SOLUTIONSPEC").getMbo(0).setValue("ALNVALUE", "red");
        solutions.save();
        String id = solution.getString("SOLUTIONID");

        SessionContext session = new SessionContext(user);
        session.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") && "uniqueid".equals(a[0]) ? id : null));
        session.openApp("SOLUTION");
        WebClientRuntime.sendEvent(new WebClientEvent("createSR", "viewedsolutions", null, session));
        MboSetRemote specs = MXServer.getMXServer().getMboSet("TICKETSPEC", user);
        // The new ticket is found by its origrecordid being the solution's SOLUTION.
        specs.setWhere("assetattrid = 'COLOR' and alnvalue = 'red' and ticketid in (select ticketid from ticket where origrecordid = '"
                + solution.getString("SOLUTION") + "')");
        assertEquals(session.getMessages().toString(), 1, specs.count());

        // Deleting the solution must remove its SOLUTIONSPEC rows as well.
        solution.delete();
        solutions.save();
        MboSetRemote left = MXServer.getMXServer().getMboSet("SOLUTIONSPEC", user);
        left.setWhere("solution = '" + solution.getString("SOLUTION") + "'");
        assertEquals(0, left.count());
    }

    /** the ranking dialog (placed as ranksolution) opened by its event, the solution's id its value */
    private static String open(SessionContext session, AppInstance app, String value) throws Exception
    {
        // Cleared first so the returned text lists only the messages this event raises.
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("ranksolution", app.getId(), value, session));
        return session.getMessages().toString();
    }

    @Test
    public void theSelfServiceSolutionDialogOpensOnAnActiveSolutionOnly() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote solutions = MXServer.getMXServer().getMboSet("SOLUTION", user);
        MboRemote draft = solutions.add();
        draft.setValue("DESCRIPTION", "Reboot the kiosk");
        MboRemote active = solutions.add();
        active.setValue("DESCRIPTION", "Replace the kiosk cable");
        active.setValue("STATUS", "ACTIVE", 11L);
        solutions.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("SOLUTION");
        // An id with no solution gives the invalid-id message, a draft gives the not-active one,
        // and only the active solution opens with no message.
        assertTrue(open(session, app, "999999").contains("srmssInvalidSolutionID"));
        assertTrue(open(session, app, draft.getString("SOLUTIONID")).contains("srmssSolutionNotActive"));
        assertEquals("[]", open(session, app, active.getString("SOLUTIONID")));
        // The dialog's record is the active solution opened last.
        assertEquals("Replace the kiosk cable", app.getDataBean("ranksolution").getMbo().getString("DESCRIPTION"));
    }

    /** a ranking saved in the self-service solution dialog is kept, the list under it read again and the dialog closed */
    @Test
    public void theSelfServiceRankingIsSavedAndItsDialogCloses() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote solutions = MXServer.getMXServer().getMboSet("SOLUTION", user);
        MboRemote active = solutions.add();
        active.setValue("DESCRIPTION", "Reseat the badge reader");
        active.setValue("STATUS", "ACTIVE", 11L);
        solutions.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("SOLUTION");
        assertEquals("[]", open(session, app, active.getString("SOLUTIONID")));
        // Comment and ranking are set on the dialog's bean before saveCommentsRanking stores them
        // as a SOLNSURVEY row.
        app.getDataBean("ranksolution").setValue("USERCOMMENTS", "worked");
        app.getDataBean("ranksolution").setValue("USERRANKING", "4");
        WebClientRuntime.sendEvent(new WebClientEvent("saveCommentsRanking", "ranksolution", null, session));
        assertEquals("[]", session.getMessages().toString());
        // After the save the dialog is closed and the application is back on its main page.
        assertEquals("main", app.getCurrentPageId());
        MboSetRemote surveys = MXServer.getMXServer().getMboSet("SOLNSURVEY", user);
        surveys.setWhere("solutionid = '" + active.getString("SOLUTION") + "' and usercomments = 'worked'");
        assertEquals(4, surveys.getMbo(0).getInt("USERRANKING"));
    }

    /** the mail dialog (placed as solmail) opened anew by its event */
    private static psdi.webclient.system.beans.DataBean mail(AppInstance app) throws Exception
    {
        // Closes any open dialog first, so each call opens solmail again and its template is read
        // afresh.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, app.getWebClientSession()));
        WebClientRuntime.sendEvent(new WebClientEvent("solmail", app.getId(), null, app.getWebClientSession()));
        return app.getDataBean("solmail");
    }

    @Test
    public void theSolutionMailOpensOnTheTemplateOfItsProperty() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("SOLUTION");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("DESCRIPTION", "Mail the kiosk fix");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        // With the property unset the mail dialog uses the PMSOLNTFY template.
        assertEquals("PMSOLNTFY", mail(app).getMbo().getString("TEMPLATEID"));
        MXServer server = MXServer.getMXServer();
        MboRemote template = server.getMboSet("COMMTEMPLATE", null).add();
        template.setValue("TEMPLATEID", "SOLMAIL");
        template.setValue("SENDFROM", "desk@example.org");
        // :SOLUTIONID and :DESCRIPTION are filled from the solution when the message is sent.
        template.setValue("SUBJECT", "Solution :SOLUTIONID");
        template.setValue("MESSAGE", "Fixed: :DESCRIPTION");
        MboRemote to = template.getMboSet("COMMTMPLT_TO").add(); // a person, reached at their address
        to.setValue("TEMPLATEID", "SOLMAIL");
        to.setValue("TYPE", "PERSON");
        to.setValue("PERSONID", "SOLREADER");
        // SENDTO makes the person a To recipient, reached at the EMAIL address saved below.
        to.setValue("SENDTO", true);
        template.getThisMboSet().save();
        MboRemote address = server.getMboSet("EMAIL", null).add();
        address.setValue("PERSONID", "SOLREADER");
        address.setValue("EMAILADDRESS", "reader@example.org");
        address.getThisMboSet().save();
        // The property names the template the dialog should use; it is cleared in finally so later
        // tests see the default again.
        System.setProperty(PmComSolutionCreateCommBean.TEMPLATEPROP, "SOLMAIL");
        try
        {
            assertEquals("SOLMAIL", mail(app).getMbo().getString("TEMPLATEID"));
            server.getOutbox().clear();
            WebClientRuntime.sendEvent(new WebClientEvent("sendmessage", "solmail", null, session));
            String[] mail = server.getOutbox().get(0);
            // The first four fields of the sent mail are recipient, sender, subject and message,
            // here joined with spaces.
            assertEquals("reader@example.org desk@example.org Solution " + app.getAppBean().getString("SOLUTIONID") + " Fixed: Mail the kiosk fix",
                    String.join(" ", java.util.Arrays.copyOf(mail, 4)));
        }
        finally
        {
            System.clearProperty(PmComSolutionCreateCommBean.TEMPLATEPROP);
        }
    }
}
