/*
 * Checks that the cleanup action run on a service instance resolves each service request that the
 * instance's node reservations point to, and leaves other requests alone. Each test drives the
 * server through a Console whose output collects in a byte buffer. That buffer is passed as the
 * assertion message, so a failure shows what the console printed. The helpers status and id find
 * records by a where clause and read the first match.
 */
package com.ibm.ism.pmrdp.action;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The cleanup of a service instance resolves the requests that reserved its nodes (each node reservation's START_RES_SERVICEREQUEST). */
public class NodeReservationCleanupTest
{
    /**
     * Reads the status of the first SR whose ticket id matches, with the id put into the where
     * clause as a quoted literal.
     */
    private static String status(String ticketid) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("SR", null);
        s.setWhere("ticketid = '" + ticketid + "'");
        return s.getMbo(0).getString("STATUS");
    }

    private static long id(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0).getUniqueIDValue();
    }

    @Test
    public void theCleanupResolvesTheRequestsThatReservedTheNodes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PMZHBSSVCD NAME=NRC SDNUM=NRC");
        long sd = id("PMZHBSSVCD", "sdnum = 'NRC'");
        c.run("add SR TICKETID=NRCOTHER");
        // Each row is an instance name followed by the tickets of its two node reservations. NRC1
        // names NRC1A twice, so its cleanup reaches one request through two reservations, while
        // NRC2 has two distinct requests.
        String[][] instances = {{"NRC1", "NRC1A", "NRC1A"}, {"NRC2", "NRC2A", "NRC2B"}};
        for (String[] i : instances)
        {
            c.run("add PMZHBSSVCI NAME=" + i[0] + " SERVICEDEFINITIONID=" + sd);
            long si = id("PMZHBSSVCI", "name = '" + i[0] + "'");
            c.run("add PMZHBSSVCIRR SERVICEINSTANCEID=" + si + " STATUS=RESERVED");
            for (int n = 1; n < i.length; n++)
            {
                c.run("add SR TICKETID=" + i[n]);
                // The reservation number joins the instance name and the slot, e.g. NRC1 with n =
                // 2 gives NRC12, so each node reservation has its own number.
                c.run("add CIRESERVATION RESERVATIONNUM=" + i[0] + n);
                c.run("add PMZHBSSVCTNRR SERVICEINSTANCEID=" + si + " START_RES_SERVICEREQUESTID=" + i[n] + " STATUS=RESERVED RESERVATIONNUM=" + i[0] + n);
            }
            c.run("action RDPVSCUSTOMCLEANUPACTION PMZHBSSVCI " + si);
        }
        String out = bytes.toString();
        assertEquals(out, "RESOLVED RESOLVED RESOLVED", status("NRC1A") + " " + status("NRC2A") + " " + status("NRC2B"));
        // NRCOTHER is reserved by no node, so the cleanups must leave it NEW.
        assertEquals("NEW", status("NRCOTHER"));
    }

    @Test
    public void aClosedRequestIsSkippedAndTheNextStillResolved() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PMZHBSSVCD NAME=NRX SDNUM=NRX");
        c.run("add PMZHBSSVCI NAME=NRX1 SERVICEDEFINITIONID=" + id("PMZHBSSVCD", "sdnum = 'NRX'"));
        long si = id("PMZHBSSVCI", "name = 'NRX1'");
        c.run("add PMZHBSSVCIRR SERVICEINSTANCEID=" + si + " STATUS=RESERVED");
        for (String sr : new String[] {"NRXCLOSED", "NRXOPEN"})
        {
            c.run("add SR TICKETID=" + sr);
            c.run("add CIRESERVATION RESERVATIONNUM=" + sr);
            c.run("add PMZHBSSVCTNRR SERVICEINSTANCEID=" + si + " START_RES_SERVICEREQUESTID=" + sr + " STATUS=RESERVED RESERVATIONNUM=" + sr);
        }
        // NRXCLOSED is closed before the cleanup runs. The test expects it to stay CLOSED while
        // NRXOPEN, reserved after it, still becomes RESOLVED.
        c.run("status SR " + id("SR", "ticketid = 'NRXCLOSED'") + " CLOSED");
        c.run("action RDPVSCUSTOMCLEANUPACTION PMZHBSSVCI " + si);
        assertEquals(bytes.toString(), "CLOSED RESOLVED", status("NRXCLOSED") + " " + status("NRXOPEN"));
    }
}
