/*
 * Covers three metering paths, each driven through a Console with captured output. First, an
 * operation workorder whose input container holds a service instance id and an operation type is
 * run through METERWORKFLOWACTION and then the PMZHBMETERCSR crontask, and exactly one
 * PMZHBMMETEVT event must result. Second, GENERATERDPMETERINGDATA on a new service definition must
 * log its failure on that definition with a parameter longer than 254 characters. Third, a failed
 * first run must leave the definition's last good execution date at the day before its first
 * collection day.
 */
package com.ibm.ism.pmzhb.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;
import com.ibm.ism.pmzhb.meter.actions.MeterWorkflowAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Metering: the workflow action records an event for the service instance of a workorder; the crontask runs. */
public class MeteringTest
{
    @Test
    public void aWorkorderRecordsAMeteringEventForItsServiceInstance() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "LM1", null, null, null);
        // LM1 is created without a parent; LM2 is its child of the operation class and is the
        // record the action runs on.
        LandscapeWorkorderMboRemote operation = LandscapeWorkorders.add(workorders, "LM2", "LM1", "PMZHBCLSOPWOCLASS", null);
        workorders.save();
        // The container values are written after the first save and are stored by a second save,
        // before the console action reads them.
        operation.getInputContainer().setValue(MeterWorkflowAction.SERVICE_INSTANCE_ID_KEY, "4711");
        // The operation type is stored through the overload taking a leading 10L and is expected
        // back as EVENT_TYPE 2.
        operation.getInputContainer().setValue(10L, MeterWorkflowAction.OPERATION_TYPE_KEY, "2");
        workorders.save();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("action METERWORKFLOWACTION PMZHBWLSWO " + operation.getUniqueIDValue());
        c.run("cron PMZHBMETERCSR");
        // The output must be exactly these two "ran" lines, so neither command printed anything
        // else.
        assertEquals("ran METERWORKFLOWACTION\nran PMZHBMETERCSR\n", bytes.toString());
        MboSetRemote events = server.getMboSet("PMZHBMMETEVT", null);
        // Events are matched by the service instance id 4711 placed in the operation's input
        // container.
        events.setWhere("service_instance_id = 4711");
        assertEquals(1, events.count());
        assertEquals(2, events.getMbo(0).getInt("EVENT_TYPE"));
        assertTrue(events.getMbo(0).getDate("TIMESTAMP") != null);
    }

    @Test
    public void theMeteringDataActionLogsItsFailureOnTheServiceDefinition() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PMZHBSSVCD NAME=meterlog SDNUM=MLOG");
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        definitions.setWhere("sdnum = 'MLOG'");
        c.run("action GENERATERDPMETERINGDATA PMZHBSSVCD " + definitions.getMbo(0).getUniqueIDValue());
        MboSetRemote logs = MXServer.getMXServer().getMboSet("PMZHBSLOG", null);
        // The failure log is found by its owner, the definition's unique id, together with its
        // message key.
        logs.setWhere("owner_objectid = " + definitions.getMbo(0).getUniqueIDValue() + " and message_key = 'CTJZI4005E_MDC_TXT'");
        // The console output is the assertion message, so a wrong count shows what the action
        // printed.
        assertEquals(bytes.toString(), 1, logs.count());
        // The first log parameter must exceed 254 characters, so its stored text is not cut at
        // that length.
        assertTrue(logs.getMbo(0).getMboSet("LOGPARAMS").getMbo(0).getString("PARM_STRING").length() > 254);
    }

    @Test
    public void aFailedFirstRunOfTheMeteringDataActionLeavesItsFirstDayToTheNextRun() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PMZHBSSVCD NAME=meterfirst SDNUM=MFIRST");
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        definitions.setWhere("sdnum = 'MFIRST'");
        c.run("action GENERATERDPMETERINGDATA PMZHBSSVCD " + definitions.getMbo(0).getUniqueIDValue());
        MboSetRemote meters = MXServer.getMXServer().getMboSet("PMZHBMGM", null);
        meters.setWhere("sdnum = 'MFIRST'");
        Calendar dayBeforeFirst = Calendar.getInstance();
        dayBeforeFirst.add(Calendar.DAY_OF_MONTH, -3); // a first run collects from two days ago
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Only calendar days are compared, which keeps the time of day out of the check. For a run
        // on the 10th, a first run collects from the 8th, so the failed run must leave the 7th as
        // the last good date and the next run starts again at the 8th.
        assertEquals(day.format(dayBeforeFirst.getTime()), day.format(meters.getMbo(0).getDate("LAST_GOOD_EXCECUTION_DATE")));
    }
}
