/*
 * Drives the runbook designer's create revision end to end through a console, a web session and
 * events, then reads the saved rows back. Each test builds its process and its design with console
 * add commands. It then points the designer at that process by a where clause or filterrows, and
 * sends CREATEREV followed by SAVE. Revisions and their children are looked up only after SAVE, so
 * the checks see what was stored.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The runbook designer's create revision: the process shown gets its next revision, not active, with its nodes, saved by the save button. */
public class RBACreateRevisionTest
{
    @Test
    public void theProcessShownGetsItsNextRevisionWithItsNodes() throws Exception
    {
        // The console's output goes to a buffer that is never read; this test checks the session's
        // messages instead.
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        console.run("add WFPROCESS PROCESSNAME=RBAREV1 OBJECTNAME=SR");
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        processes.setWhere("processname = 'RBAREV1'");
        // The node is added as a child of the process found by its unique id, which is why the set
        // is narrowed to RBAREV1 first.
        console.run("add WFPROCESS " + processes.getMbo(0).getUniqueIDValue() + " NODES NODEID=1 NODETYPE=START TITLE=begin");
        // The user where clause and reset make RBAREV1 the designer's current record, the one
        // CREATEREV acts on.
        app.getAppBean().setUserWhere("processname = 'RBAREV1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("CREATEREV", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        // The whole message list is the failure text, so a failing run shows what the events
        // reported.
        assertFalse(session.getMessages().toString(), session.getMessages().toString().contains("system#event"));

        // The process was added with no revision given, and the revision made from it is expected
        // as number 2; reset rereads the set under the new where clause.
        processes.setWhere("processname = 'RBAREV1' and processrev = 2");
        processes.reset();
        assertEquals(false, processes.getMbo(0).getBoolean("ACTIVE"));
        // Joined into one string so that a single assertion checks both the node count, 1, and the
        // copied node's title, begin.
        assertEquals("1 begin", processes.getMbo(0).getMboSet("NODES").count() + " " + processes.getMbo(0).getMboSet("NODES").getMbo(0).getString("TITLE"));
    }

    /** typed into the start: revisions deleted (the console's delete, the designer's DELETE once it is deletable) take their nodes,
     *  actions and notification templates with them, so the next revision is a copy of the one it is made from (it held theirs too) */
    @Test
    public void aDeletedRevisionsDesignGoesWithIt() throws Exception
    {
        // Console output is kept here so the refused delete can be counted later.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add WFPROCESS PROCESSNAME=RBADEL OBJECTNAME=SR");
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        processes.setWhere("processname = 'RBADEL'");
        long first = processes.getMbo(0).getUniqueIDValue();
        for (String line : new String[] {"NODES NODEID=1 NODETYPE=START", "NODES NODEID=2 NODETYPE=TASK", "NODES NODEID=3 NODETYPE=STOP"})
            c.run("add WFPROCESS " + first + " " + line);
        // Lines naming RBAWFDESIGN are sent as designer events; the others get PROCESSNAME=RBADEL
        // PROCESSREV=1 appended. Action 1 (node 1 to 2), action 2 (node 2 to 3), and notifications
        // N1 and N2 on action 1 and N3 on action 2 therefore belong to revision 1. The filterrows,
        // CREATEREV and SAVE triple runs twice, each time from the first revision.
        for (String line : new String[] {"WFACTION ACTIONID=1 OWNERNODEID=1 MEMBERNODEID=2", "WFACTION ACTIONID=2 OWNERNODEID=2 MEMBERNODEID=3",
            "WFNOTIFICATION ACTIONID=1 TEMPLATEID=N1", "WFNOTIFICATION ACTIONID=1 TEMPLATEID=N2", "WFNOTIFICATION ACTIONID=2 TEMPLATEID=N3",
            "RBAWFDESIGN filterrows WFPROCESSID=" + first, "RBAWFDESIGN CREATEREV", "RBAWFDESIGN SAVE", "RBAWFDESIGN filterrows WFPROCESSID=" + first,
            "RBAWFDESIGN CREATEREV", "RBAWFDESIGN SAVE"})
            c.run(line.startsWith("RBAWFDESIGN") ? "event " + line : "add " + line + " PROCESSNAME=RBADEL PROCESSREV=1");
        // Ordered by revision, row 0 is the lower of the two new revisions and row 1 the higher.
        processes.setWhere("processname = 'RBADEL' and processrev > 1");
        processes.setOrderBy("processrev");
        processes.reset();
        c.run("delete WFPROCESS " + processes.getMbo(0).getUniqueIDValue());
        // Clearing the buffer leaves only the designer's output from here on for the count below.
        out.reset();
        // The first DELETE comes before DELETABLE and is refused with access#nodelete; the second,
        // after it, deletes the higher revision, and then a fresh revision is made from the first.
        for (String typed : new String[] {"filterrows WFPROCESSID=" + processes.getMbo(1).getUniqueIDValue(), "NODELETE", "DELETE", "DELETABLE", "DELETE",
            "filterrows WFPROCESSID=" + first, "CREATEREV", "SAVE"})
            c.run("event RBAWFDESIGN " + typed);
        // Splitting on access#nodelete gives one piece more than the matches, so exactly one
        // refusal is expected.
        assertEquals(out.toString(), 1, out.toString().split("access#nodelete").length - 1);
        MboSetRemote design = MXServer.getMXServer().getMboSet("WFNODE", null);
        StringBuilder counts = new StringBuilder();
        // Object is the outer loop and revision the inner one, so the result reads nodes of
        // revisions 2 and 3, then actions, then notifications.
        for (String object : new String[] {"WFNODE", "WFACTION", "WFNOTIFICATION"})
            for (int rev = 2; rev <= 3; rev++)
            {
                design = MXServer.getMXServer().getMboSet(object, null);
                design.setWhere("processname = 'RBADEL' and processrev = " + rev);
                counts.append(design.count()).append(' ');
            }
        // 3 0 2 0 3 0: the revision made last is expected as number 2, holding only copies of the
        // first revision's 3 nodes, 2 actions and 3 notifications; anything the deleted revisions
        // left behind would raise these counts.
        assertEquals("3 0 2 0 3 0 ", counts.toString());
    }
}
