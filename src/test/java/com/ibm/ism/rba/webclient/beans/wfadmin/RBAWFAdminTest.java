/*
 * Checks that STOPWF in the runbook workflow administration stops the instance chosen and refuses
 * one that is not running. The instance can be chosen in the application bean, on the
 * results_showlist list, or through either one's filter or row moves, and the tests cover each
 * way. The administration's VIEWWF map and its useAllRecsQuery are checked as well. Most tests
 * type lines into a Console and then read the ACTIVE flag of stored instances through active().
 * The refusal shows as rba#processNotRunning, in the session's messages or in the console output.
 */
package com.ibm.ism.rba.webclient.beans.wfadmin;

import static org.junit.Assert.assertEquals;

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

/** The runbook workflow administration stops a running instance, and refuses one that is not running. */
public class RBAWFAdminTest
{
    /**
     * Returns ACTIVE ("Y" or "N") of the instance with the lowest wfid for the process name, which
     * is the first one each test adds.
     */
    private static String active(String processname) throws Exception
    {
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("processname = '" + processname + "'");
        instances.setOrderBy("wfid");
        return instances.getMbo(0).getString("ACTIVE");
    }

    @Test
    public void aRunningInstanceIsStopped() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add WFINSTANCE PROCESSNAME=RBASTOP ACTIVE=1");
        console.run("add WFINSTANCE PROCESSNAME=RBASTOP ACTIVE=0");

        // Opens the application in a web client session for tester and sends events to it directly
        // rather than through the console.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFADMIN");
        app.getAppBean().setUserWhere("processname = 'RBASTOP'");
        app.getAppBean().setOrderBy("wfid");
        app.getAppBean().reset();
        // Row 0, by wfid, is the running instance, so STOPWF sets its ACTIVE to N.
        WebClientRuntime.sendEvent(new WebClientEvent("STOPWF", app.getId(), null, session));
        assertEquals("N", active("RBASTOP"));
        // Row 1 is the instance added inactive, so its STOPWF adds rba#processNotRunning to the
        // session messages.
        app.getAppBean().setCurrentRow(1);
        WebClientRuntime.sendEvent(new WebClientEvent("STOPWF", app.getId(), null, session));
        assertEquals("[rba#processNotRunning]", session.getMessages().toString());
    }

    /** the list's row chosen (RBAWFAdminResultsBean, placed as the list results_showlist) is stopped, and one not running refused */
    @Test
    public void theListsRowChosenIsStopped() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // The list shows the inactive instance first; nextrow moves to the active one, which is
        // stopped, and prevrow moves back to the inactive one, which is refused.
        for (String line : ("add WFINSTANCE PROCESSNAME=RBALSTOP ACTIVE=0|add WFINSTANCE PROCESSNAME=RBALSTOP ACTIVE=1|event RBAWFADMIN:results_showlist filterrows PROCESSNAME=RBALSTOP"
                + "|event RBAWFADMIN:results_showlist nextrow|event RBAWFADMIN:results_showlist STOPWF|event RBAWFADMIN:results_showlist prevrow|event RBAWFADMIN:results_showlist STOPWF").split("\\|"))
            typed.run(line);
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("processname = 'RBALSTOP' and active = 1");
        assertEquals(out.toString(), 0, instances.count());
        // The console prints the refusal before its "sent STOPWF" line, so the pair marks a STOPWF
        // that was refused.
        assertEquals(out.toString(), true, out.toString().contains("rba#processNotRunning\nsent STOPWF"));
    }
    /** typed into the start: the list's filter is the application's, whose STOPWF stops the instance filtered */
    @Test
    public void theApplicationStopsTheInstanceItsListIsFilteredTo() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // The list's filter narrows the application to RBAFB; the first STOPWF stops it, and the
        // second finds it no longer running.
        for (String line : ("add WFINSTANCE PROCESSNAME=RBAFA ACTIVE=1|add WFINSTANCE PROCESSNAME=RBAFB ACTIVE=1|event RBAWFADMIN:results_showlist filterrows PROCESSNAME=RBAFB"
                + "|event RBAWFADMIN STOPWF|event RBAWFADMIN:results_showlist filterrows PROCESSNAME=RBAFB|event RBAWFADMIN STOPWF").split("\\|"))
            typed.run(line);
        assertEquals(out.toString(), "Y N", active("RBAFA") + " " + active("RBAFB"));
        assertEquals(out.toString(), true, out.toString().contains("rba#processNotRunning\nsent STOPWF"));
    }

    /** typed into the start: the row moved to on the list is the application's, whose STOPWF stops it */
    @Test
    public void theApplicationStopsTheInstanceItsListMovedTo() throws Exception
    {
        Console typed = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // The filter PROCESSNAME=RBAMV matches both instances, and nextrow moves to the second, so
        // only RBAMVB is stopped.
        for (String line : ("add WFINSTANCE PROCESSNAME=RBAMVA ACTIVE=1|add WFINSTANCE PROCESSNAME=RBAMVB ACTIVE=1"
                + "|event RBAWFADMIN:results_showlist filterrows PROCESSNAME=RBAMV|event RBAWFADMIN:results_showlist nextrow|event RBAWFADMIN STOPWF").split("\\|"))
            typed.run(line);
        assertEquals("Y N", active("RBAMVA") + " " + active("RBAMVB"));
    }

    /** typed into the start: the workflow map (VIEWWF, RBAWorkflowMapBean, 09-pmcom.reg) of an active instance holds its owner,
     *  process, start time and id; of an ended one, none */
    @Test
    public void theMapOfAnActiveInstanceHoldsItsOwnerAndProcess() throws Exception
    {
        Console typed = new Console("wfmapper", new PrintStream(new ByteArrayOutputStream(), true));
        // Two instances with owners and start times; only the active one (SR41) should fill the
        // map.
        typed.run("add WFINSTANCE PROCESSNAME=RBAMAP ACTIVE=1 OWNERTABLE=SR OWNERID=41 \"STARTTIME=2026-03-02 08:00\"");
        typed.run("add WFINSTANCE PROCESSNAME=RBAMAP ACTIVE=0 OWNERTABLE=SR OWNERID=42 \"STARTTIME=2026-03-03 08:00\"");
        typed.run("event RBAWFADMIN filterrows PROCESSNAME=RBAMAP");
        StringBuilder maps = new StringBuilder();
        // An empty entry means the first row with no move; "nextrow" then moves to the ended
        // instance.
        for (String row : new String[] {"", "nextrow"})
        {
            if (!row.isEmpty())
                typed.run("event RBAWFADMIN " + row);
            typed.run("event RBAWFADMIN VIEWWF");
            // The console's user wfmapper is reached as the web client session named WFMAPPER, and
            // the map is read from its VIEWWF data bean.
            psdi.mbo.MboRemote map = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                .getWebClientSession("WFMAPPER")).getCurrentApp().getDataBean("VIEWWF").getMbo();
            maps.append(map.getString("OWNERTABLE")).append(map.getString("OWNERID")).append(' ').append(map.getString("PROCESSNAME"))
                .append(map.isNull("STARTTIME") ? "" : " " + new java.text.SimpleDateFormat("MM-dd").format(map.getDate("STARTTIME"))).append('|');
            // The dialog is closed before the next row so the next VIEWWF opens a new map.
            typed.run("event RBAWFADMIN dialogclose");
        }
        assertEquals("SR41 RBAMAP 03-02| |", maps.toString());
    }

    /** useAllRecsQuery lists all instances again, the application's filter or its list's dropped (both lists) */
    @Test
    public void useAllRecsQueryDropsTheFilter() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("add WFINSTANCE PROCESSNAME=RBAUAQA ACTIVE=1");
        typed.run("add WFINSTANCE PROCESSNAME=RBAUAQB ACTIVE=1");
        String listed = "";
        // The first pass filters the application, the second its list; each prints the rows once
        // filtered, then both lists after useAllRecsQuery.
        for (String filter : new String[] {"RBAWFADMIN filterrows PROCESSNAME=RBAUAQA", "RBAWFADMIN:results_showlist filterrows PROCESSNAME=RBAUAQB"})
            for (String line : new String[] {"event " + filter, "rows RBAWFADMIN", "event RBAWFADMIN useAllRecsQuery", "rows RBAWFADMIN", "rows RBAWFADMIN:results_showlist"})
            {
                out.reset();
                typed.run(line);
                // Only "rows" lines add to listed: the RBAUAQ names found in their output, each
                // followed by a space, and then "| ".
                listed += line.startsWith("rows") ? java.util.regex.Pattern.compile("RBAUAQ\\w").matcher(out.toString()).results().map(m -> m.group() + " ")
                    .collect(java.util.stream.Collectors.joining()) + "| " : "";
            }
        // The list's filter to RBAUAQB also narrows the application's rows; after useAllRecsQuery
        // both lists show both instances again.
        assertEquals("RBAUAQA | RBAUAQA RBAUAQB | RBAUAQA RBAUAQB | RBAUAQB | RBAUAQA RBAUAQB | RBAUAQA RBAUAQB | ", listed);
    }
}
