/*
 * These tests drive the server through a Console that runs text commands (add, set, action, cron)
 * as the system user, then read the results back through fresh MBO sets. The first test runs
 * PMCFGCRTESC on a child work order and checks the escalation named for the parent: its condition
 * on the reconciliation task name, its action, the parent's ESCALATION field and the last mail
 * sent. The second test builds two parent and child pairs, each with a filtered reconciliation
 * task. It then runs the escalation cron twice and records which audit work orders exist after
 * each run.
 */
package psdi.pmcfg.app.workorder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The audit work order's escalation (PMCFGCRTESC) watches its reconciliation task and is named on its parent; the template PMCFGESC is sent. */
public class AuditEscalationTest
{
    /**
     * Opens a new MBO set as the system user with the given where clause, so each call queries
     * afresh and sees what earlier console commands saved.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void theParentGetsAnEscalationOnItsTask() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add COMMTEMPLATE TEMPLATEID=PMCFGESC SUBJECT=PMCFGAUDITESC");
        c.run("add PMCFGWO WONUM=ESCPAR ORIGRECORDID=SR9 SITEID=CCISITE ORGID=CCIORG");
        c.run("add PMCFGWO WONUM=ESCCHILD PARENT=ESCPAR SITEID=CCISITE ORGID=CCIORG");
        // The action runs on the child by its unique id, yet the escalation it makes is named
        // after the parent, ES_ plus the parent's wonum, as the next query expects.
        c.run("action PMCFGCRTESC PMCFGWO " + set("PMCFGWO", "wonum = 'ESCCHILD'").getMbo(0).getUniqueIDValue());
        MboRemote escalation = set("ESCALATION", "escalation = 'ES_ESCPAR'").getMbo(0);
        // The task name is REC_WO_, then the parent's wonum, then _RQ_, then the parent's
        // ORIGRECORDID: ESCPAR and SR9 give REC_WO_ESCPAR_RQ_SR9.
        assertEquals("taskname='REC_WO_ESCPAR_RQ_SR9'", escalation.getString("CONDITION"));
        assertEquals("PMCFGAUACTIONGRP", escalation.getMboSet("ESCREFPOINT").getMbo(0).getString("ACTION"));
        assertEquals("ES_ESCPAR", set("PMCFGWO", "wonum = 'ESCPAR'").getMbo(0).getString("ESCALATION"));
        // The newest mail is the last outbox entry, and its element at index 2 must equal the
        // SUBJECT given to the PMCFGESC template above.
        assertEquals("PMCFGAUDITESC", MXServer.getMXServer().getOutbox().get(MXServer.getMXServer().getOutbox().size() - 1)[2]);
    }

    @Test
    public void theEscalationActsOnItsTaskCompletedSinceItsLastRun() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add COMMTEMPLATE TEMPLATEID=PMCFGESC SUBJECT=PMCFGAUDITESC");
        // Defines PMCFGAUACTIONGRP, the action the escalation's reference point names, as a custom
        // class that runs on RECONTASK.
        c.run("add ACTION ACTION=PMCFGAUACTIONGRP TYPE=CUSTOM VALUE=psdi.pmcfg.app.workorder.PmCfgCrtChildWOAction OBJECTNAME=RECONTASK");
        for (String n : new String[] {"1", "2"}) // each task's filter names its parent, whose audit work order the action makes
        {
            c.run("add PMCFGWO WONUM=AEP" + n + " ORIGRECORDID=R" + n + " SITEID=CCISITE ORGID=CCIORG");
            c.run("add PMCFGWO WONUM=AEC" + n + " PARENT=AEP" + n + " SITEID=CCISITE ORGID=CCIORG");
            c.run("add RECONTASKFILTER FILTERNAME=AEF" + n);
            c.run("add RECONTASKFLTRVAL FILTERNAME=AEF" + n + " OBJECTNAME=CI ATTRIBUTE=WONUM FILTERVALUE=AEP" + n);
            // The task name follows the pattern the escalation's condition matches, so ES_AEPn
            // watches this task.
            c.run("add RECONTASK TASKNAME=REC_WO_AEP" + n + "_RQ_R" + n + " FILTERNAME=AEF" + n);
            c.run("action PMCFGCRTESC PMCFGWO " + set("PMCFGWO", "wonum = 'AEC" + n + "'").getMbo(0).getUniqueIDValue());
            // Only an active escalation is run by the cron. Both are set inactive again after the
            // two runs.
            c.run("set ESCALATION " + set("ESCALATION", "escalation = 'ES_AEP" + n + "'").getMbo(0).getUniqueIDValue() + " ACTIVE=1");
        }
        // Audit work orders are recognised by JPNUM AUDITCI2 and a parent starting with AEP.
        // Ordering by parent keeps the recorded list in a fixed order.
        MboSetRemote audits = set("PMCFGWO", "jpnum = 'AUDITCI2' and parent like 'AEP%'");
        audits.setOrderBy("parent");
        StringBuilder made = new StringBuilder();
        // The first run comes before any completion date is set and finds nothing, so it records
        // "0; ". Task 1 is then completed after that run's time and task 2 before it. The second
        // run therefore makes an audit work order only for AEP1, giving "1 AEP1; ".
        for (int run = 0; run < 2; run++)
        {
            c.run("cron ESCALATION");
            // Reset re-runs the query so the count includes work orders made by the cron run just
            // finished.
            audits.reset();
            made.append(audits.count());
            for (int i = 0; audits.getMbo(i) != null; i++)
                made.append(" ").append(audits.getMbo(i).getString("PARENT"));
            made.append("; ");
            // the first task completes after the run, the second before it
            c.run("set RECONTASK " + set("RECONTASK", "taskname = 'REC_WO_AEP1_RQ_R1'").getMbo(0).getUniqueIDValue() + " \"COMPLETIONDATE=2039-01-01 10:00\"");
            c.run("set RECONTASK " + set("RECONTASK", "taskname = 'REC_WO_AEP2_RQ_R2'").getMbo(0).getUniqueIDValue() + " \"COMPLETIONDATE=2000-01-01 10:00\"");
        }
        for (String n : new String[] {"1", "2"})
            c.run("set ESCALATION " + set("ESCALATION", "escalation = 'ES_AEP" + n + "'").getMbo(0).getUniqueIDValue() + " ACTIVE=0");
        // The console output is the failure message, so a failed run shows what each command
        // printed.
        assertEquals(bytes.toString(), "0; 1 AEP1; ", made.toString());
    }
}
