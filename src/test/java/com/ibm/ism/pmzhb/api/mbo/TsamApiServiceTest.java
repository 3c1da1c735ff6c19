/*
 * Each test builds its records through MXServer sets, looks up the API service by the name
 * PMZHBSTSAMAPI, calls one of its methods and checks the rows or output it leaves. Definitions and
 * instances are never passed as records but as sets narrowed by a where clause, and the service
 * reads them from the set. Start and end dates are derived from the server's clock rather than the
 * local one. Only the last test goes through the console, and it alone changes a system property,
 * restoring it in a finally block.
 */
package com.ibm.ism.pmzhb.api.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

/** The API service: a draft service instance ordered from a service definition, reserved until its end plan is done; a workflow started on a service request. */
public class TsamApiServiceTest
{
    @Test
    public void aDraftInstanceIsOrderedOnceUnderItsName() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "ordered");
        sd.setValue("SDNUM", "SDO");
        // The definition's one plan, MPEND, is named below as the end plan; its ESTDUR of 1.5 sets
        // how far the reservation's end is pushed.
        MboRemote plan = sd.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "remove");
        plan.setValue("MPNUM", "MPEND");
        plan.setValue("ESTDUR", "1.5");
        definitions.save();
        TsamApiServiceRemote api = (TsamApiServiceRemote) server.lookup("PMZHBSTSAMAPI");
        // The start is one hour (3600000 ms) past server time, and the end is 24 hours after the
        // start.
        Date start = new Date(server.getDate().getTime() + 3600000L);
        Date end = new Date(start.getTime() + 24 * 3600000L);

        // A fresh set narrowed by SDNUM is what the service orders from, not the set the
        // definition was saved through.
        MboSetRemote chosen = server.getMboSet("PMZHBSSVCD", null);
        chosen.setWhere("sdnum = 'SDO'");
        // Ordered as ordered-1 with end plan MPEND for request SR1; saving the instance's own set
        // stores the instance and its reservation.
        MboRemote si = api.createDraftServiceInstance(chosen, "ordered-1", "first", null, null, null, start, end, null, "MPEND", null, "SR1");
        si.getThisMboSet().save();
        assertEquals("DRAFT", si.getString("STATUS"));
        MboRemote reservation = si.getMboSet("INSTANCE_RESERVATION_RECORD").getMbo(0);
        assertEquals("DRAFT", reservation.getString("STATUS"));
        assertEquals(start, reservation.getDate("STARTTIME"));
        assertEquals("SR1", reservation.getString("START_RES_SERVICEREQUESTID"));
        // The reservation outlasts the requested end by the end plan's 1.5 hours, 90 × 60000 ms:
        // with start at now+1h and end at now+25h, ENDTIME must be now+26h30m.
        assertEquals(end.getTime() + 90 * 60000L, reservation.getDate("ENDTIME").getTime());
        try
        {
            // The set is reset so its query runs again before the second order under the same
            // name.
            chosen.reset();
            api.createDraftServiceInstance(chosen, "ordered-1", "again", null, null, null, start, end, null, "MPEND", null, "SR2");
            fail();
        }
        catch (MXException e)
        {
            // The repeated name is refused with an outer error key wrapping a cause that carries
            // its own key, and both keys are checked.
            assertEquals("CTJZH8500E", e.getErrorKey());
            assertEquals("CTJZH8502E", ((MXException) e.getCause()).getErrorKey());
        }
    }

    /** a saved record of the object with these values */
    private static MboRemote add(String object, Object... values) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        MboRemote record = set.add();
        // Values are name/value pairs, each value turned to text with String.valueOf, so a long id
        // is stored as its digits; an odd count fails with ArrayIndexOutOfBoundsException at
        // values[i + 1].
        for (int i = 0; i < values.length; i += 2)
            record.setValue((String) values[i], String.valueOf(values[i + 1]), 11L);
        set.save();
        return record;
    }

    @Test
    public void aNodeOfAnInstancesTopologyGetsACopyOfItsRequirementsReservation() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboRemote sd = add("PMZHBSSVCD", "NAME", "reserved", "SDNUM", "SDR");
        MboRemote plan = sd.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "remove");
        plan.setValue("MPNUM", "MPENDR");
        sd.getThisMboSet().save();
        // The template topology owned by the definition, its node, the node's allocation record
        // and a requirement naming the reservation form the chain from node to the reservation
        // whose copy is expected.
        MboRemote topology = add("PMZHBWTOPO", "OWNER_ID", sd.getUniqueIDValue(), "IS_TEMPLATE", "1");
        MboRemote node = add("PMZHBWTN", "TOPOLOGY_ID", topology.getUniqueIDValue());
        MboRemote rar = add("PMZHBWRAR", "TOPOLOGY_NODE_ID", node.getUniqueIDValue());
        MboRemote reservation = add("CIRESERVATION", "DESCRIPTION", "small servers");
        add("PMZHBWRREQ", "RARID", rar.getUniqueIDValue(), "PMRDPVSERVERTYPE", "SMALL", "RESERVATIONNUM", reservation.getString("RESERVATIONNUM"));
        TsamApiServiceRemote api = (TsamApiServiceRemote) server.lookup("PMZHBSTSAMAPI");
        Date start = new Date(server.getDate().getTime() + 3600000L);
        Date end = new Date(start.getTime() + 24 * 3600000L);
        MboSetRemote chosen = server.getMboSet("PMZHBSSVCD", null);
        chosen.setWhere("sdnum = 'SDR'");
        MboRemote si = api.createDraftServiceInstance(chosen, "reserved-1", "first", null, null, null, start, end, null, "MPENDR", null, "SR3");
        si.getThisMboSet().save();

        MboSetRemote instances = server.getMboSet("PMZHBSSVCI", null);
        // The instance is passed as a set narrowed by its id, while the node id is passed as text.
        instances.setWhere("pmzhbssvciid = " + si.getUniqueIDValue());
        MboRemote nodeReservation = api.createDraftReservationForTopologyNode(instances, Long.toString(node.getUniqueIDValue()), "small", start, end,
                null, "MPENDR", null, "SR3");
        // The node's draft reservation holds a copy of the requirement's reservation: same
        // description, a new RESERVATIONNUM, and the requested start.
        MboRemote copy = nodeReservation.getMboSet("RESERVATION").getMbo(0);
        assertEquals("DRAFT small servers", nodeReservation.getString("STATUS") + " " + copy.getString("DESCRIPTION"));
        assertNotEquals(reservation.getString("RESERVATIONNUM"), copy.getString("RESERVATIONNUM"));
        assertEquals(start, copy.getDate("STARTTIME"));
    }

    @Test
    public void aWorkflowIsStartedOnTheServiceRequestOfATicketId() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote processes = server.getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", "APISRWF");
        process.setValue("OBJECTNAME", "SR");
        processes.save();
        MboSetRemote requests = server.getMboSet("SR", null);
        MboRemote sr = requests.add();
        sr.setValue("TICKETID", "APISR1", 11L);
        requests.save();
        TsamApiServiceRemote api = (TsamApiServiceRemote) server.lookup("PMZHBSTSAMAPI");
        // The process is named by its process name and the request by its ticket id; the check
        // then expects that process to be active on the request.
        api.startWorkflowOnSR("APISRWF", "APISR1", server.getUserInfo("tester"));
        WorkFlowServiceRemote workflows = (WorkFlowServiceRemote) server.lookup("WORKFLOW");
        assertEquals("APISRWF", workflows.getActiveInstances(sr).getMbo(0).getString("PROCESSNAME"));
    }

    /** a virtual server template's data through the start's call, in the backendless mode (its provisioning server's fixed values) */
    @Test
    public void aVirtualServerTemplatesDataIsGiven() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        // The property is set only around the two calls and cleared in finally, so it is off again
        // for later tests even if a call throws.
        System.setProperty("pmzhb.backendless.mode", "Y");
        try
        {
            // The console call names the service, then the method, then its arguments; the two
            // calls differ in every argument.
            c.run("call PMZHBSTSAMAPI getVSTData vst1 stack1 VMware");
            c.run("call PMZHBSTSAMAPI getVSTData vst2 stack2 KVM");
        }
        finally
        {
            System.clearProperty("pmzhb.backendless.mode");
        }
        // Both lines must carry the same fixed values whatever the arguments; {2} demands exactly
        // two such lines and nothing else in the output, and \d+ accepts any number after the
        // method's name.
        assertEquals(true, bytes.toString().matches("(called getVSTData: \\d+  VSTDCMID=420815  CPUFACTOR=0.1000  MIN_CPU=0.20  MAX_CPU=2.00\n){2}"));
    }
}
