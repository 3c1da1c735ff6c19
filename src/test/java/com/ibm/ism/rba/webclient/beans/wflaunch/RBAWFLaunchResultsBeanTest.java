/*
 * Scripts a console session as user tester that creates workflow data, fires designer and
 * launch-list events, and answers confirmations, then checks the outcome through the server's
 * record sets and workflow service. The rba.lod.objects system property is set only around the
 * steps that read it and is cleared in finally blocks, so later tests start without it. Console
 * output is captured in a byte buffer, which is reset before any step whose output is asserted.
 */
package com.ibm.ism.rba.webclient.beans.wflaunch;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.workflow.WorkFlowServiceRemote;

/** Launching a runbook process on demand from the launch list typed into the start: once confirmed, a new record of its object gets its classification and the process runs on it. */
public class RBAWFLaunchResultsBeanTest
{
    @Test
    public void aConfirmedLaunchStartsTheProcessOnANewRecord() throws Exception
    {
        // The print stream flushes on every write, so out.toString() holds each run's output as
        // soon as run returns.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // Both added records make the RBALCLS classification usable with PMCOMSR, so a record
        // created by a launch can carry it.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBALCLS CLASSIFICATIONID=RBALCLS");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=RBALCLS OBJECTNAME=PMCOMSR"); // a classification of requests
        System.setProperty("rba.lod.objects", "PMCOMSR"); // the start's -Drba.lod.objects=PMCOMSR
        try
        {
            // For each process, three commands are joined with | and split so that one loop runs
            // them in order: create the process active with the classification, select it in the
            // designer, and flag it for on-demand launch before saving.
            for (String p : new String[] {"RBALAUNCH1", "RBALAUNCH2"})
                for (String line : ("add WFPROCESS PROCESSNAME=" + p + " OBJECTNAME=PMCOMSR OBJCLASSID=RBALCLS ACTIVE=1|event RBAWFDESIGN filterrows PROCESSNAME=" + p
                        + "|event RBAWFDESIGN ENABLELOD|event RBAWFDESIGN SAVE").split("\\|"))
                    c.run(line); // launched on demand by the designer
            // the launch list, placed by the registry: the first process declined, then confirmed, the second confirmed
            for (String line : ("event RBAWFLAUNCH useAllRecsQuery|event RBAWFLAUNCH:results_showlist filterrows PROCESSNAME=RBALAUNCH"
                    + "|event RBAWFLAUNCH:results_showlist LAUNCH|answer no|event RBAWFLAUNCH:results_showlist LAUNCH|answer yes"
                    + "|event RBAWFLAUNCH:results_showlist nextrow|event RBAWFLAUNCH:results_showlist LAUNCH").split("\\|"))
                c.run(line);
            // The pending confirmation comes from the last LAUNCH, on the second process. Changing
            // the allowed objects before answering shows that the answer checks the object list
            // again rather than relying on the check made when LAUNCH was pressed.
            System.setProperty("rba.lod.objects", "SR");
            out.reset();
            c.run("answer yes");
            // Prompt marks are stripped and the text trimmed, so only the message key and the
            // answer echo are compared.
            assertEquals("rba#ObjectNotSupported\nanswered yes", out.toString().replace("> ", "").trim());
            // The allowed objects are restored and the second process is launched again, this time
            // to completion.
            System.setProperty("rba.lod.objects", "PMCOMSR");
            c.run("event RBAWFLAUNCH:results_showlist LAUNCH");
            c.run("answer yes");
        }
        finally
        {
            // Cleared even when an assertion fails, so no other test inherits the setting.
            System.clearProperty("rba.lod.objects");
        }
        // The declined launch and the refused answer created no record, so the filter by
        // classification finds one record per successful launch.
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("classstructureid = 'RBALCLS'");
        // Ordering by ticketuid puts the record from RBALAUNCH1, which was created first, at index
        // 0.
        requests.setOrderBy("ticketuid");
        assertEquals(2, requests.count());
        WorkFlowServiceRemote workflow = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
        assertEquals("RBALAUNCH1", workflow.getActiveInstances(requests.getMbo(0)).getMbo(0).getString("PROCESSNAME"));
        assertEquals("RBALAUNCH2", workflow.getActiveInstances(requests.getMbo(1)).getMbo(0).getString("PROCESSNAME"));
    }

    /** Show All Records on the launch list runs the list's own query: the active, enabled processes launched on demand alone, read again each time */
    @Test
    public void theListOfAllRecordsHoldsTheProcessesLaunchedOnDemand() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // None of these processes is given ACTIVE, unlike the ones in the first test.
        for (String p : new String[] {"RBALISTA", "RBALISTB", "RBALISTC"})
            c.run("add WFPROCESS PROCESSNAME=" + p + " PROCESSREV=1 OBJECTNAME=PMCOMSR");
        System.setProperty("rba.lod.objects", "PMCOMSR");
        try
        {
            // Only A and B are flagged for on-demand launch. C never is, so it must never appear
            // in the list.
            for (String p : new String[] {"RBALISTA", "RBALISTB"})
                for (String line : ("event RBAWFDESIGN filterrows PROCESSNAME=" + p + "|event RBAWFDESIGN ENABLELOD|event RBAWFDESIGN SAVE").split("\\|"))
                    c.run(line);
        }
        finally
        {
            System.clearProperty("rba.lod.objects");
        }
        // The designer still holds RBALISTB from the last filter in the loop, so this disables B.
        c.run("event RBAWFDESIGN DISABLE"); // the second disabled
        c.run("event RBAWFDESIGN SAVE");
        // The query is run again, so the list reflects the saved disable.
        c.run("event RBAWFLAUNCH useAllRecsQuery");
        out.reset();
        c.run("rows RBAWFLAUNCH:results_showlist");
        // Keeps only the output lines that name an RBALIST process and extracts each PROCESSNAME
        // value. The whole output serves as the failure message.
        assertEquals(out.toString(), "[RBALISTA]", java.util.Arrays.toString(out.toString().lines().filter(l -> l.contains("RBALIST"))
            .map(l -> l.replaceAll(".*PROCESSNAME=(\\w+).*", "$1")).toArray()));
        c.run("event RBAWFDESIGN filterrows PROCESSNAME=RBALISTA");
        c.run("event RBAWFDESIGN DISABLE");
        c.run("event RBAWFDESIGN SAVE");
        // With A disabled as well, re-running the query must drop it, which leaves no RBALIST rows
        // at all.
        c.run("event RBAWFLAUNCH useAllRecsQuery");
        out.reset();
        c.run("rows RBAWFLAUNCH:results_showlist");
        assertEquals(out.toString(), false, out.toString().contains("RBALIST"));
    }
}
