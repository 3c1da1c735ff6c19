/*
 * Checks that running the initiate action on each of two service requests prints only its own
 * line, and that the workorder made from each request gets the request's PMRDP_HOSTNAME value in
 * its input container.
 */
package com.ibm.ism.pmrdp.action.smi;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A workorder made from a request (RDPINITIATEWORKORDERFROMSERVICEREQUESTACTION) is a landscape workorder: the request's
 *  values go to its input container. */
public class InitiateWorkorderFromServiceRequestActionTest
{
    @Test
    public void aRequestsWorkorderTakesItsValuesInItsInputContainer() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        // The attributes are defined as ALN so that the ticket specs below can hold text values.
        console.run("add ASSETATTRIBUTE ASSETATTRID=PMRDPCLCPR_OPERATION_JPNUM DATATYPE=ALN");
        console.run("add ASSETATTRIBUTE ASSETATTRID=PMRDP_HOSTNAME DATATYPE=ALN");
        console.run("add JOBPLAN JPNUM=OPJP85 STATUS=ACTIVE"); // the operation's job plan the requests name, given to their workorders
        for (String request : new String[] {"RSR851", "RSR852"})
        {
            console.run("add SR TICKETID=" + request);
            console.run("add TICKETSPEC TICKETID=" + request + " CLASS=SR ASSETATTRID=PMRDPCLCPR_OPERATION_JPNUM ALNVALUE=OPJP85");
            // Each request's host name is host followed by its ticket, e.g. hostRSR851, so the
            // check can tell the two requests' containers apart.
            console.run("add TICKETSPEC TICKETID=" + request + " CLASS=SR ASSETATTRID=PMRDP_HOSTNAME ALNVALUE=host" + request);
            MboSetRemote sr = MXServer.getMXServer().getMboSet("SR", null);
            sr.setWhere("ticketid = '" + request + "'");
            // Cleared before each action so the exact comparison below sees only this run's
            // output.
            bytes.reset();
            console.run("action RDPINITIATEWORKORDERFROMSERVICEREQUESTACTION SR " + sr.getMbo(0).getUniqueIDValue());
            assertEquals("ran RDPINITIATEWORKORDERFROMSERVICEREQUESTACTION\n", bytes.toString());
            MboSetRemote input = MXServer.getMXServer().getMboSet("PMZHBCINPUTCONTAINER", null);
            // Finds the container row through the workorder whose srticketid is this request.
            input.setWhere("name = 'PMRDP_HOSTNAME' and wonum in (select wonum from workorder where srticketid = '" + request + "')");
            // An empty result compares as none, and the ticket serves as the failure message.
            assertEquals(request, "host" + request, input.isEmpty() ? "none" : input.getMbo(0).getString("ALNVALUE"));
        }
    }
}
