/*
 * Exercises the correlation service found under PMZHBCREQSVC. createRequest stores a PMZHBCRQCOL
 * record in STARTED state. closeRequestAsync moves a known record to FINISHED and raises
 * CTJZH3114E for an unknown id. FINISHASYNCCORRELATIONREQUESTSACTION sets PROCESSED according to
 * the workflow node that the request's instance stands at. requestAt builds the WFNODE, WFINSTANCE
 * and call stack that the action reads, and then creates the request, so every such record must
 * exist before the action runs.
 */
package com.ibm.ism.pmzhb.common.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The request correlation service: a request to an outside system started for a workflow and finished when it answers. */
public class RequestCorrelationTest
{
    @Test
    public void aRequestIsStartedForItsWorkflowAndFinishedByItsId() throws Exception
    {
        RequestCorrelationServiceRemote service = (RequestCorrelationServiceRemote) MXServer.getMXServer().lookup("PMZHBCREQSVC");
        // The third argument comes back as WFID and the last as CORRELATION, and STARTED gets a
        // date.
        long id = service.createRequest("RQ1", "S1", 77, "SCRIPT", "request-0815");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMZHBCRQCOL", null);
        requests.setWhere("pmzhbcrqcolid = " + id);
        MboRemote request = requests.getMbo(0);
        assertEquals("STARTED", request.getString("STATUS"));
        assertEquals("request-0815", request.getString("CORRELATION"));
        assertEquals(77, request.getLong("WFID"));
        assertTrue(request.getDate("STARTED") != null);

        service.closeRequestAsync(id);
        // reset makes the set query storage again, so the status written by closeRequestAsync is
        // seen instead of the record loaded before it.
        requests.reset();
        request = requests.getMbo(0);
        assertEquals("FINISHED", request.getString("STATUS"));
        assertTrue(request.getDate("FINISHED") != null);
        try
        {
            // An id 1000 past the one just made is expected to match no request. Reaching fail()
            // means the call accepted it.
            service.closeRequestAsync(id + 1000);
            fail();
        }
        catch (MXApplicationException e)
        {
            assertEquals("CTJZH3114E", e.getErrorKey());
        }
    }

    /** a request of a workflow instance whose call stack is at the node of that type */
    private long requestAt(String process, String nodeType) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote nodes = server.getMboSet("WFNODE", null);
        // The node is saved before the instance and is keyed by process name, revision 1 and node
        // id 3. The call stack entry below repeats those three values, which is how the instance
        // lands on a node of the given type.
        MboRemote node = nodes.add();
        node.setValue("PROCESSNAME", process);
        node.setValue("PROCESSREV", 1);
        node.setValue("NODEID", 3);
        node.setValue("NODETYPE", nodeType);
        nodes.save();
        MboSetRemote instances = server.getMboSet("WFINSTANCE", null);
        MboRemote instance = instances.add();
        // WFID is set to the instance's own unique id, the same value later passed to
        // createRequest as the request's workflow id.
        instance.setValue("WFID", instance.getUniqueIDValue(), 11L);
        instance.setValue("PROCESSNAME", process, 11L);
        instance.setValue("ACTIVE", true, 11L);
        // A single active call stack entry with sequence 1, saved together with its instance,
        // places the instance at node 3 of revision 1.
        MboRemote stack = instance.getMboSet("CALLSTACK").add();
        stack.setValue("CALLSEQ", 1, 11L);
        stack.setValue("ACTIVE", true, 11L);
        stack.setValue("PROCESSNAME", process, 11L);
        stack.setValue("PROCESSREV", 1, 11L);
        stack.setValue("NODEID", 3, 11L);
        instances.save();
        // The process name doubles as the correlation value, so each helper call gets its own.
        return ((RequestCorrelationServiceRemote) server.lookup("PMZHBCREQSVC")).createRequest("RQ2", "S1", instance.getUniqueIDValue(), "SCRIPT", process);
    }

    @Test
    public void theFinishActionMarksARequestProcessedOnlyWhenItsWorkflowWaits() throws Exception
    {
        long waiting = requestAt("RQWAIT", "WAIT");
        long working = requestAt("RQTASK", "TASK");
        // The console runs as the system user, and its output is discarded because only the stored
        // PROCESSED flags are checked.
        Console console = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        console.run("action FINISHASYNCCORRELATIONREQUESTSACTION PMZHBCRQCOL " + waiting);
        console.run("action FINISHASYNCCORRELATIONREQUESTSACTION PMZHBCRQCOL " + working);
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMZHBCRQCOL", null);
        requests.setWhere("pmzhbcrqcolid = " + waiting);
        assertTrue(requests.getMbo(0).getBoolean("PROCESSED"));
        requests.setWhere("pmzhbcrqcolid = " + working);
        // After the where clause changes, reset is needed, or the set would keep serving the
        // record fetched for the waiting request.
        requests.reset();
        assertFalse(requests.getMbo(0).getBoolean("PROCESSED"));
    }
}
