/*
 * Drives pattern deployment actions through a console whose output goes to an in-memory buffer,
 * then checks the records the actions change. Each test adds records with console "add" commands,
 * runs an action by name on a record's unique id, and reads the results back through the set
 * helper. The first test declines a request that a ticket spec ties to a draft instance. The
 * second runs two operations on operation workorders of one request and checks the workflow state
 * each one leaves on its top workorder. Several assertions use the buffered output as their
 * message, so a failure shows what the console printed.
 */
package com.ibm.ism.pmrdp.action.wca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Pattern deployment requests: a declined request cancels its draft service instance and the instance's reservation. */
public class PatternDeploymentRequestsTest
{
    /**
     * Opens a new set of the named object and narrows it by a raw SQL where clause pasted as
     * given, so quoted values must carry their own quotes, as in name = 'WCADECL1'.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void aDeclinedRequestCancelsItsDraftServiceInstanceAndItsReservation() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The print stream flushes on every write, so bytes.toString() holds everything the
        // console has printed by the time an assertion reads it.
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PMZHBSSVCI NAME=WCADECL1 STATUS=DRAFT");
        // The instance's unique id is read back from the saved record because the reservation
        // record and the ticket spec both refer to it by number.
        long instance = set("PMZHBSSVCI", "name = 'WCADECL1'").getMbo(0).getUniqueIDValue();
        // The instance's reservation record, also DRAFT, which the decline must cancel together
        // with the instance.
        console.run("add PMZHBSSVCIRR SERVICEINSTANCEID=" + instance + " STATUS=DRAFT");
        // The classification PMRDP_SR_WCA is registered before the request that carries it.
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=WCASR1 CLASSIFICATIONID=PMRDP_SR_WCA");
        console.run("add SR TICKETID=WCASR1 CLASSIFICATIONID=PMRDP_SR_WCA");
        // Ties the request to the instance: the spec PMRDPCLCPR_SERVICEINSTANCEID holds the
        // instance's unique id as a number.
        console.run("add TICKETSPEC TICKETID=WCASR1 CLASS=SR ASSETATTRID=PMRDPCLCPR_SERVICEINSTANCEID NUMVALUE=" + instance);
        console.run("action PMRDPDECLINEWCAREQUESTACTION SR " + set("SR", "ticketid = 'WCASR1'").getMbo(0).getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("ran PMRDPDECLINEWCAREQUESTACTION"));
        assertEquals("CANCELED", set("PMZHBSSVCI", "name = 'WCADECL1'").getMbo(0).getString("STATUS"));
        // The reservation record is found by the instance id it was added with.
        assertEquals("CANCELED", set("PMZHBSSVCIRR", "serviceinstanceid = " + instance).getMbo(0).getString("STATUS"));
    }
    /** the provisioning server's actions on an operation workorder take the data center model's connection (the stand-in's model is empty: no stack to clone or delete) */
    @Test
    public void aPatternDeploymentIsPreparedAndAnInstancesImageStackDeleted() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add SR TICKETID=WCASR2");
        // A variable parameter attached to request WCASR2 through the request's unique id in SRID.
        console.run("add PMRDPVSRPARM SRCTOKEN=7 SRCTYPE=SRT SRCATTRNAME=port SRCATTRVAL=8080 SRID=" + set("SR", "ticketid = 'WCASR2'").getMbo(0).getUniqueIDValue());
        // Each row holds the workorder number, the action to run, then the top workorder's input
        // entries as NAME=VALUE: three entries for WCAPP and one for WCADS.
        String[][] operations = {{"WCAPP", "PREPAREPATTERNDEPLOYMENT", "PMRDPCLCPR_VPARMREFID=3", "PMRDPCLCPR_COMPOSITEIMAGEID=601", "PMRDPCLCPR_CLOUDGROUPNAME=kvm"},
                {"WCADS", "DELETEINSTANCEIMAGESTACK", "PMRDPCLCPR_COMPOSITEIMAGESTACKID=501"}};
        for (String[] o : operations)
        {
            // The top workorder hangs under request WCASR2; its operation workorder's number is
            // the same with OP appended, as in WCAPPOP.
            console.run("add PMZHBWLSWO WONUM=" + o[0] + " CLASSSTRUCTUREID=PMZHBCLSWOCLASS SRTICKETID=WCASR2");
            // The sequence spec of the operation workorder is added before the operation workorder
            // itself.
            console.run("add WORKORDERSPEC WONUM=" + o[0] + "OP SITEID=MAIN ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=1");
            console.run("add PMZHBWLSWO WONUM=" + o[0] + "OP PARENT=" + o[0] + " CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
            for (int i = 2; i < o.length; i++)
                console.run("add PMZHBCINPUTCONTAINER WONUM=" + o[0] + " SITEID=MAIN SEQUENCE=1 IS_INPUT=1 NAME=" + o[i].replace("=", " ALNVALUE="));
            // The action runs on the operation workorder, found by its number with OP appended.
            console.run("action " + o[1] + " PMZHBWLSWO " + set("PMZHBWLSWO", "wonum = '" + o[0] + "OP'").getMbo(0).getUniqueIDValue());
            // The result is read from the top workorder's WorkflowState entry, which the action on
            // the operation workorder must have set to success.
            assertEquals(bytes.toString(), "success", set("PMZHBCINPUTCONTAINER", "wonum = '" + o[0] + "' and name = 'WorkflowState'").getMbo(0).getString("ALNVALUE"));
        }
        // Preparing the deployment leaves -1 as the ServerTemplateID entry of the WCAPP top
        // workorder.
        assertEquals("-1", set("PMZHBCINPUTCONTAINER", "wonum = 'WCAPP' and name = 'ServerTemplateID'").getMbo(0).getString("ALNVALUE"));
        // Checked once, after both operations, so a failure printed by either one is caught.
        assertTrue(bytes.toString(), !bytes.toString().contains("failed"));
    }
}
