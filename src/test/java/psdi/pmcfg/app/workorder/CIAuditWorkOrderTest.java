/*
 * These tests run actions on reconciliation tasks and audit work orders through Console commands
 * and check the saved records. PMCFGCRTCHILDWO on a task with no filter makes a stand-alone audit
 * work order. On a task whose filter names a work order, it makes a child of that work order that
 * carries over the parent's request and CI link. Another test checks that the reconciliation
 * fields of PMCFGWO accept only names and ids of existing records. The last runs PMCFGCRTRECONTASK
 * on a child audit work order and checks the filter, task and crontask instance it sets up for the
 * parent.
 */
package psdi.pmcfg.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI lifecycle product's work orders: a reconciliation task with no filter gets a stand-alone audit work order, in progress. */
public class CIAuditWorkOrderTest
{
    @Test
    public void aTaskWithNoFilterGetsAStandAloneAuditWorkOrder() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add RECONTASK TASKNAME=AUDITNOFLT");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("RECONTASK", MXServer.getMXServer().getSystemUserInfo());
        tasks.setWhere("taskname = 'AUDITNOFLT'");
        MboSetRemote audits = MXServer.getMXServer().getMboSet("PMCFGWO", MXServer.getMXServer().getSystemUserInfo());
        audits.setWhere("jpnum = 'AUDITCI2'");
        // Counting first lets the test hold whatever AUDITCI2 work orders already exist. The new
        // one is then read at index "before", the end of the re-queried set.
        int before = audits.count();

        c.run("action PMCFGCRTCHILDWO RECONTASK " + tasks.getMbo(0).getUniqueIDValue());
        audits.reset();
        assertEquals(bytes.toString(), before + 1, audits.count());
        MboRemote wo = audits.getMbo(before);
        assertEquals("AUDITREQ", wo.getString("CLASSSTRUCTUREID"));
        assertEquals("INPRG", wo.getString("STATUS"));
        // With no filter there is no work order to be the parent.
        assertTrue(wo.isNull("PARENT"));
    }

    @Test
    public void aTaskWhoseFilterNamesAWorkOrderGetsAChildAuditWorkOrderOfIt() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=AUDCI2");
        c.run("add PMCFGWO WONUM=AAUDP2 SITEID=north ORIGRECORDID=RQX2"); // a number holding the filter's: not its parent
        c.run("add PMCFGWO WONUM=AUDP2 SITEID=north ORIGRECORDID=RQA2");
        c.run("add MULTIASSETLOCCI RECORDKEY=AUDP2 RECORDCLASS=PMCFGWO WORKSITEID=north CINUM=AUDCI2");
        c.run("add RECONTASKFILTER FILTERNAME=AUDFLT2");
        c.run("add RECONTASKFLTRVAL FILTERNAME=AUDFLT2 OBJECTNAME=CI ATTRIBUTE=WONUM FILTERVALUE=AUDP2");
        c.run("add RECONTASK TASKNAME=AUDITFLT2 FILTERNAME=AUDFLT2");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("RECONTASK", MXServer.getMXServer().getSystemUserInfo());
        tasks.setWhere("taskname = 'AUDITFLT2'");
        c.run("action PMCFGCRTCHILDWO RECONTASK " + tasks.getMbo(0).getUniqueIDValue());

        MboSetRemote children = MXServer.getMXServer().getMboSet("PMCFGWO", null);
        children.setWhere("parent = 'AUDP2'");
        // Exactly one child must hang under AUDP2, although AAUDP2's number also contains the
        // filter value.
        assertEquals(1, children.count());
        MboRemote child = children.getMbo(0);
        // The child takes the parent's ORIGRECORDID (RQA2) and the audit plan AUDITCI2, and its CI
        // link copies the parent's AUDCI2.
        assertEquals("RQA2 AUDITCI2", child.getString("ORIGRECORDID") + " " + child.getString("JPNUM"));
        assertEquals("AUDCI2", child.getMboSet("MULTIASSETLOCCI").getMbo(0).getString("CINUM"));
    }

    @Test
    public void anAuditWorkOrdersReconciliationFieldsTakeOnlyTheRecordsTheyName() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add RECONTASK TASKNAME=AUDFLD");
        c.run("add PMCFGWO WONUM=AUDFLD SITEID=north");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("RECONTASK", null);
        tasks.setWhere("taskname = 'AUDFLD'");
        MboSetRemote audits = MXServer.getMXServer().getMboSet("PMCFGWO", null);
        audits.setWhere("wonum = 'AUDFLD'");
        // A reusable prefix for set commands on this work order; each field setting is appended to
        // it.
        String set = "set PMCFGWO " + audits.getMbo(0).getUniqueIDValue() + " ";
        // The output is cleared so that only the crontask instance's reply remains for parsing.
        bytes.reset();
        c.run("add CRONTASKINSTANCE CRONTASKNAME=ReconciliationCronTask INSTANCENAME=AUDFLD"); // the crontask's name as the field class writes it
        // Keeps only what follows the last space of the console's reply, which is then given as
        // CRONTASKINSTANCEID.
        String instance = bytes.toString().trim().replaceAll(".* ", "");
        bytes.reset();
        // These values all name existing records, so this set produces the single "saved" line
        // expected.
        c.run(set + "RECONTASKID=" + tasks.getMbo(0).getUniqueIDValue() + " TASKNAME=AUDFLD CRONTASKINSTANCEID=" + instance + " CRONTASKINSTANCENAME=AUDFLD");
        // Each field is given a name or id that no record has. Each must be refused with a
        // notvalid error naming the value and the field, in this order.
        for (String field : new String[] {"TASKNAME=NOPE", "CRONTASKNAME=NOPE", "CRONTASKINSTANCENAME=NOPE", "RULENAME=NOPE", "RECONRESULTID=999", "RECONLINKID=999"})
            c.run(set + field);
        assertEquals("saved PMCFGWO " + audits.getMbo(0).getUniqueIDValue() + "\nerror system#notvalid [NOPE, TASKNAME]\n"
                + "error system#notvalid [NOPE, CRONTASKNAME]\nerror system#notvalid [NOPE, CRONTASKINSTANCENAME]\nerror system#notvalid [NOPE, RULENAME]\n"
                + "error system#notvalid [999, RECONRESULTID]\nerror system#notvalid [999, RECONLINKID]\n", bytes.toString());
    }

    @Test
    public void anAuditWorkOrdersReconciliationTaskFiltersOnACopyOfTheTemplatesValues() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // PMCFGAUTASKFILTER is the template filter, and the next command gives it a WONUM value
        // row with no FILTERVALUE.
        c.run("add RECONTASKFILTER FILTERNAME=PMCFGAUTASKFILTER");
        // The new filter's id is parsed from the reply, just as for the crontask instance.
        c.run("add RECONTASKFILTER " + bytes.toString().trim().replaceAll(".* ", "") + " RECONTASKFLTRVAL OBJECTNAME=CI ATTRIBUTE=WONUM"); // its tab's value
        c.run("add PMCFGWO WONUM=AUDPARENT012 SITEID=north ORIGRECORDID=RQA1234567");
        c.run("add PMCFGWO WONUM=AUDCHILD012 SITEID=north PARENT=AUDPARENT012");
        MboSetRemote audits = MXServer.getMXServer().getMboSet("PMCFGWO", null);
        audits.setWhere("wonum = 'AUDCHILD012'");
        c.run("add COMMTEMPLATE TEMPLATEID=PMCFGCRON OBJECTNAME=WORKORDER"); // the mail that tells of the new tasks
        // The action on the child makes a filter named FTR_WO_, then the parent's wonum, then
        // _RQ_, then the parent's ORIGRECORDID. It holds one copied value row whose FILTERVALUE is
        // the parent's wonum.
        c.run("action PMCFGCRTRECONTASK PMCFGWO " + audits.getMbo(0).getUniqueIDValue());

        MboSetRemote values = MXServer.getMXServer().getMboSet("RECONTASKFLTRVAL", null);
        values.setWhere("filtername = 'FTR_WO_AUDPARENT012_RQ_RQA1234567'");
        assertEquals(1, values.count());
        assertEquals("AUDPARENT012", values.getMbo(0).getString("FILTERVALUE"));
        assertEquals("WONUM", values.getMbo(0).getString("ATTRIBUTE"));
        // The template's own value row keeps a null FILTERVALUE, so the copy leaves the template
        // unchanged.
        values.setWhere("filtername = 'PMCFGAUTASKFILTER'");
        values.reset();
        assertTrue(values.getMbo(0).isNull("FILTERVALUE"));
        // The console output must end with the action's "ran" line, with nothing printed after it.
        assertTrue(bytes.toString(), bytes.toString().endsWith("ran PMCFGCRTRECONTASK\n"));
        audits.setWhere("wonum = 'AUDPARENT012'"); // the parent's inactive crontask instance runs the task
        audits.reset();
        // The parent records the crontask instance CRON_ plus its wonum and the task name built as
        // in the escalation tests.
        assertEquals("CRON_AUDPARENT012 REC_WO_AUDPARENT012_RQ_RQA1234567", audits.getMbo(0).getString("CRONTASKINSTANCENAME") + " "
                + audits.getMbo(0).getString("TASKNAME"));
        // The instance's parameter row ties ReconciliationCronTask's RECONTASKNAME parameter to
        // the new task.
        MboSetRemote parameters = MXServer.getMXServer().getMboSet("CRONTASKPARAM", null);
        parameters.setWhere("instancename = 'CRON_AUDPARENT012'");
        assertEquals("ReconciliationCronTask RECONTASKNAME REC_WO_AUDPARENT012_RQ_RQA1234567", parameters.getMbo(0).getString("CRONTASKNAME") + " "
                + parameters.getMbo(0).getString("PARAMETER") + " " + parameters.getMbo(0).getString("VALUE"));
    }
}
