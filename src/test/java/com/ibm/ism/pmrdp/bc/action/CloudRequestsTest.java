/*
 * Runs the cloud request actions and conditions on operation workorders, with the cloud API in
 * backendless mode for the whole class. The operation helper builds what most tests need: a
 * service definition, a top workorder tied to it by a spec and optionally to a service request,
 * and an operation workorder under it whose input container holds a project id and a state. Tests
 * then either call the custom action directly or run conditions and actions through the console,
 * and check the correlation, log, spec and reservation records that result. Tests that set the
 * reservation start buffer property clear it once their console calls have run.
 */
package com.ibm.ism.pmrdp.bc.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The cloud request actions on an operation workorder, with the cloud API in its backendless mode (pmzhb.backendless.mode Y). */
public class CloudRequestsTest
{
    @BeforeClass
    public static void backendless()
    {
        // Set once before any test so that every cloud call in the class runs in backendless mode.
        System.setProperty("pmzhb.backendless.mode", "Y");
    }

    @AfterClass
    public static void backend()
    {
        // Cleared after the last test so that later classes see the property unset.
        System.clearProperty("pmzhb.backendless.mode");
    }

    /**
     * JUnit builds a new instance for each test, so each test's buffer holds only its own console
     * output.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public CloudRequestsTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** an operation workorder asking for a project's state, under a top workorder of a service request (or of none) */
    private LandscapeWorkorderMboRemote operation(String top, String ticket) throws Exception
    {
        // The definition's name and number are both the top workorder's number, so each test gets
        // its own definition.
        console.run("add PMZHBSSVCD NAME=" + top + " SDNUM=" + top);
        long definition = set("PMZHBSSVCD", "sdnum = '" + top + "'").getMbo(0).getUniqueIDValue();
        // Ties the top workorder to the definition through the PMZHB_PMZHBSSVCDID spec, added
        // before the workorder itself.
        console.run("add WORKORDERSPEC WONUM=" + top + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE=" + definition);
        // With a null ticket the top workorder gets no SRTICKETID, the case in which the action
        // fails with return code 127.
        console.run("add PMZHBWLSWO WONUM=" + top + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS" + (ticket == null ? "" : " SRTICKETID=" + ticket));
        console.run("add PMZHBWLSWO WONUM=" + top + "OP SITEID=S1 PARENT=" + top + " CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=" + top + "OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=1");
        // The cast needs the PMZHBWLSWO set to hand back the landscape workorder type, which gives
        // access to the input container.
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = '" + top + "OP'").getMbo(0);
        // Default inputs for the action; a test may overwrite them before calling it, as with the
        // empty State below.
        op.getInputContainer().setValue("ProjectId", "/cloud/rest/projects/7/");
        op.getInputContainer().setValue("State", "approved");
        // Saving the operation's set keeps the input values for the console commands that later
        // read the workorder from the database.
        op.getThisMboSet().save();
        return op;
    }

    @Test
    public void aCloudRequestIsCorrelatedWithItsWorkflowAndSucceeds() throws Exception
    {
        console.run("add WFINSTANCE PROCESSNAME=PMRDPBCREQ");
        // Picks the workflow instance with the highest id, taken to be the one just added.
        MboRemote wf = set("WFINSTANCE", "wfid = (select max(wfid) from wfinstance)").getMbo(0); // the instance added
        LandscapeWorkorderMboRemote op = operation("BCR1", "SR4731");
        // The action's parameters are an array whose second element is the workflow instance; the
        // first element is null.
        new ActionCustomClassExecuteBCRequest().applyCustomAction(op, new Object[] {null, wf});
        // Saves what the action wrote on the operation workorder and its related records.
        op.getThisMboSet().save();

        // The correlation record is keyed by the operation workorder's number, BCR1OP, and must
        // carry the workflow's id.
        MboRemote request = set("PMZHBCRQCOL", "wonum = 'BCR1OP'").getMbo(0);
        assertEquals(wf.getLong("WFID"), request.getLong("WFID"));
        assertEquals("BC", request.getString("TYPE"));
        console.run("condition ISBLUECLOUDSUCCESSFUL PMZHBWLSWO " + op.getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("ISBLUECLOUDSUCCESSFUL is true"));
    }

    @Test
    public void aCloudRequestOfAWorkorderWithoutServiceRequestFailsWithReturnCode127() throws Exception
    {
        console.run("add WFINSTANCE PROCESSNAME=PMRDPBCREQ");
        MboRemote wf = set("WFINSTANCE", "wfid = (select max(wfid) from wfinstance)").getMbo(0); // the instance added
        LandscapeWorkorderMboRemote op = operation("BCR2", null);
        new ActionCustomClassExecuteBCRequest().applyCustomAction(op, new Object[] {null, wf});
        op.getThisMboSet().save();

        // A top workorder with no service request ends with return code 127 in the operation's
        // input container.
        assertEquals("127", op.getInputContainer().getValue("RC"));
        MboRemote entry = set("PMZHBSLOG", "wonum = 'BCR2OP'").getMbo(0);
        assertEquals("CTJZH3111E", entry.getString("MESSAGE_KEY"));
        // The first log parameter names the field that was not found: TICKETID here and STATE in
        // the next test.
        assertEquals("TICKETID", entry.getMboSet("LOGPARAMS").getMbo(0).getString("PARM_STRING"));
        // A failed request leaves no correlation record.
        assertTrue(set("PMZHBCRQCOL", "wonum = 'BCR2OP'").isEmpty());
        console.run("condition ISBLUECLOUDSUCCESSFUL PMZHBWLSWO " + op.getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("ISBLUECLOUDSUCCESSFUL is false"));
    }

    @Test
    public void aCloudRequestWithoutStateFailsWithReturnCode127() throws Exception
    {
        console.run("add WFINSTANCE PROCESSNAME=PMRDPBCREQ");
        MboRemote wf = set("WFINSTANCE", "wfid = (select max(wfid) from wfinstance)").getMbo(0); // the instance added
        LandscapeWorkorderMboRemote op = operation("BCR3", "SR4733");
        // An empty State takes the place of the helper's approved.
        op.getInputContainer().setValue("State", "");
        new ActionCustomClassExecuteBCRequest().applyCustomAction(op, new Object[] {null, wf});
        op.getThisMboSet().save();

        assertEquals("127", op.getInputContainer().getValue("RC"));
        MboRemote entry = set("PMZHBSLOG", "wonum = 'BCR3OP'").getMbo(0);
        assertEquals("CTJZH3111E", entry.getString("MESSAGE_KEY"));
        assertEquals("STATE", entry.getMboSet("LOGPARAMS").getMbo(0).getString("PARM_STRING"));
        assertTrue(set("PMZHBCRQCOL", "wonum = 'BCR3OP'").isEmpty());
    }
    /** a project's sync writes what the cloud tells of its server, and keeps the user name that the cloud does not tell */
    @Test
    public void aProjectsSyncKeepsTheServersUserName() throws Exception
    {
        // The class structure that the server node and its specs are classified under.
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PMRDPCLCVS CLASSIFICATIONID=PMRDPCLCVS");
        console.run("add PMZHBSSVCD NAME=SYD SDNUM=SYD");
        console.run("add PMZHBSSVCI NAME=SYI SERVICEDEFINITIONID=" + set("PMZHBSSVCD", "sdnum = 'SYD'").getMbo(0).getUniqueIDValue());
        long instance = set("PMZHBSSVCI", "name = 'SYI'").getMbo(0).getUniqueIDValue();
        // The node goes on the instance's topology, found by owner_id; the test expects that
        // topology to exist once the instance is added.
        console.run("add PMZHBWTN TOPOLOGY_ID=" + set("PMZHBWTOPO", "owner_id = " + instance).getMbo(0).getUniqueIDValue()
                + " IS_TEMPLATE=0 NEEDS_RESOURCE_ALLOCATION=1 CLASSSTRUCTUREID=PMRDPCLCVS INSTANCE_STATE=CREATED");
        long node = set("PMZHBWTN", "topology_id in (select pmzhbwtopoid from pmzhbwtopo where owner_id = " + instance + ")").getMbo(0).getUniqueIDValue();
        // Split on commas into one spec per entry: the entries with ALNVALUE start set, including
        // the user name root, and the rest start empty for the sync to fill.
        String specs = "PMRDPCLCPR_PROJECTID ALNVALUE=/cloud/rest/projects/SY1/,PMZHB_SOURCE_TOKEN ALNVALUE=/cloud/rest/projects/SY1/servers/1/,PMRDPCLCVS_USERNAME ALNVALUE=root,"
                + "PMRDPCLCVS_NAME,PMRDPCLCVS_PASSWORD,PMZHB_NETWORK_INTERFACE_IP_ADDRESS,PMRDPCLCVS_MEMORY,PMRDPCLCVS_NUMBER_CPUS,PMRDPCLCVS_NUMBER_PCPUS,"
                + "PMRDPCLCVS_STORAGE_SIZE,PMRDPCLCVS_SWAP_SIZE,PMRDPCLCVS_TPMDCMID_VSERVER";
        for (String spec : specs.split(","))
            console.run("add PMZHBWTNSPEC REFOBJECTID=" + node + " CLASSSTRUCTUREID=PMRDPCLCVS ASSETATTRID=" + spec);
        console.run("add SR TICKETID=SYSR");
        LandscapeWorkorderMboRemote op = operation("SYP", "SYSR");
        // Points the operation workorder at the instance by setting the NUMVALUE of its
        // PMZHB_PMZHBSSVCIID spec, looked up by that spec's unique id.
        console.run("set WORKORDERSPEC " + set("WORKORDERSPEC", "wonum = 'SYPOP' and assetattrid = 'PMZHB_PMZHBSSVCIID'").getMbo(0).getUniqueIDValue() + " NUMVALUE=" + instance);
        // The project id must match the node's PMRDPCLCPR_PROJECTID, /cloud/rest/projects/SY1/,
        // instead of the helper's /7/.
        op.getInputContainer().setValue("ProjectId", "/cloud/rest/projects/SY1/");
        op.getThisMboSet().save();
        console.run("condition PMRDPSYNCPROJECT PMZHBWLSWO " + op.getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("PMRDPSYNCPROJECT is true"));
        MboSetRemote user = set("PMZHBWTNSPEC", "refobjectid = " + node + " and assetattrid = 'PMRDPCLCVS_USERNAME'");
        assertEquals("root", user.getMbo(0).getString("ALNVALUE"));
        // The memory spec, added empty, now holds 512, written by the sync.
        assertEquals(512, set("PMZHBWTNSPEC", "refobjectid = " + node + " and assetattrid = 'PMRDPCLCVS_MEMORY'").getMbo(0).getInt("NUMVALUE"));
    }

    /** a server of a project whose reservation has not started yet is not modified: the condition is false */
    @Test
    public void aServerOfAProjectNotStartedYetIsNotModified() throws Exception
    {
        // The start buffer holds only for this test and is cleared before the assertion.
        System.setProperty("pmrdp.reservation.startbuffer.time", "300");
        console.run("add PMZHBSSVCI NAME=MSI");
        long instance = set("PMZHBSSVCI", "name = 'MSI'").getMbo(0).getUniqueIDValue();
        // A reservation starting 30 days and ending 60 days after the start of today; the quotes
        // keep each date with its time as one console field.
        console.run("add PMZHBSSVCIRR SERVICEINSTANCEID=" + instance + " \"STARTTIME=" + day(30) + "\" \"SCHEDENDTIME=" + day(60) + "\"");
        console.run("add SR TICKETID=MSSR");
        console.run("add TICKETSPEC TICKETID=MSSR CLASS=SR ASSETATTRID=PMRDPCLCPR_SERVICEINSTANCEID NUMVALUE=" + instance);
        console.run("condition PMRDPBCMODIFYSERVER PMZHBWLSWO " + operation("MSP", "MSSR").getUniqueIDValue());
        System.clearProperty("pmrdp.reservation.startbuffer.time");
        assertTrue(bytes.toString(), bytes.toString().contains("PMRDPBCMODIFYSERVER is false"));
    }

    /**
     * Truncates now to the start of the UTC day: for instance 90000000 ms becomes 86400000. Every
     * day(n) therefore falls at the same clock time wherever in the day the test runs.
     */
    private static final long TODAY = System.currentTimeMillis() / 86400000L * 86400000L;

    /** a day from today, as the start reads and lists a date */
    private static String day(int days)
    {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // days is widened to long before the multiplication: 250 days is 21600000000 ms, past the
        // int range.
        return format.format(new java.util.Date(TODAY + days * 86400000L));
    }

    private static String day(MboRemote record, String attribute) throws Exception
    {
        // Formats a record's date with the same pattern, so the assertions compare strings to the
        // second.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(record.getDate(attribute));
    }

    /** a CI reservation's three dates are checked together: a server's moved earlier by its request, a project's extended by its workorder's condition */
    @Test
    public void aServersReservationIsMovedEarlierAndAProjectsLater() throws Exception
    {
        System.setProperty("pmrdp.reservation.startbuffer.time", "300");
        console.run("add PMZHBSSVCD NAME=RTD SDNUM=RTD");
        console.run("add PMZHBSSVCI NAME=RTI STATUS=OPERATION SERVICEDEFINITIONID=" + set("PMZHBSSVCD", "sdnum = 'RTD'").getMbo(0).getUniqueIDValue());
        long instance = set("PMZHBSSVCI", "name = 'RTI'").getMbo(0).getUniqueIDValue();
        // The server node on the instance's topology, found by the instance as owner.
        console.run("add PMZHBWTN IS_TEMPLATE=0 TOPOLOGY_ID=" + set("PMZHBWTOPO", "owner_id = " + instance).getMbo(0).getUniqueIDValue());
        long node = set("PMZHBWTN", "topology_id in (select pmzhbwtopoid from pmzhbwtopo where owner_id = " + instance + ")").getMbo(0).getUniqueIDValue();
        console.run("add PMZHBSMPLN MPNUM=RTEND OWNERTYPE=I SERVICEDEFINITIONORINSTANCEID=" + instance);
        // The project's reservation runs from 30 days ago to day 250 and ends with plan RTEND.
        console.run("add PMZHBSSVCIRR SERVICEINSTANCEID=" + instance + " END_MANAGEMENT_PLAN_NUM=RTEND \"STARTTIME=" + day(-30) + "\" \"SCHEDENDTIME=" + day(250) + "\" \"ENDTIME=" + day(250) + "\"");
        // The server's CI reservation RTR ends on day 200 in both its scheduled and actual end.
        console.run("add CIRESERVATION RESERVATIONNUM=RTR \"STARTTIME=" + day(-30) + "\" \"SCHEDENDTIME=" + day(200) + "\" \"ENDTIME=" + day(200) + "\"");
        // The node reservation ties node, instance and CI reservation RTR together.
        console.run("add PMZHBSSVCTNRR SERVICEINSTANCEID=" + instance + " INSTANCETOPOLOGYNODEID=" + node + " STATUS=RESERVED RESERVATIONNUM=RTR END_MANAGEMENT_PLAN_NUM=RTEND");
        // The server request's target finish, day 100, comes before RTR's end on day 200, so the
        // reservation is moved earlier.
        console.run("add SR TICKETID=RTSRV \"TARGETFINISH=" + day(100) + "\"");
        console.run("add TICKETSPEC TICKETID=RTSRV CLASS=SR ASSETATTRID=PMRDPCLCPR_SERVICEINSTANCEID NUMVALUE=" + instance);
        // PMRDPCLCVS_VSNODEID names the server by its node's unique id.
        console.run("add TICKETSPEC TICKETID=RTSRV CLASS=SR ASSETATTRID=PMRDPCLCVS_VSNODEID NUMVALUE=" + node);
        console.run("action PMRDPCHANGESERVERRESERVATIONTIMEACTION SR " + set("SR", "ticketid = 'RTSRV'").getMbo(0).getUniqueIDValue());
        MboRemote reservation = set("CIRESERVATION", "reservationnum = 'RTR'").getMbo(0);
        // Both end fields move from day 200 to day 100.
        assertEquals(bytes.toString(), day(100) + " " + day(100), day(reservation, "SCHEDENDTIME") + " " + day(reservation, "ENDTIME"));
        assertEquals("RESOLVED", set("SR", "ticketid = 'RTSRV'").getMbo(0).getString("STATUS"));

        // The project request's target finish, day 300, is past both the project's end on day 250
        // and RTR's current end.
        console.run("add SR TICKETID=RTSRP \"TARGETFINISH=" + day(300) + "\"");
        console.run("add TICKETSPEC TICKETID=RTSRP CLASS=SR ASSETATTRID=PMRDPCLCPR_SERVICEINSTANCEID NUMVALUE=" + instance);
        console.run("condition PMRDPMODIFYPROJECTRESERVATIONTIMETNOP PMZHBWLSWO " + operation("RTP", "RTSRP").getUniqueIDValue());
        System.clearProperty("pmrdp.reservation.startbuffer.time");
        assertTrue(bytes.toString(), bytes.toString().contains("PMRDPMODIFYPROJECTRESERVATIONTIMETNOP is true"));
        reservation = set("CIRESERVATION", "reservationnum = 'RTR'").getMbo(0);
        // RTR moves from day 100 to day 300, the project request's target finish.
        assertEquals(day(300) + " " + day(300), day(reservation, "SCHEDENDTIME") + " " + day(reservation, "ENDTIME"));
        // The project's own reservation end moves from day 250 to day 300.
        assertEquals(day(300), day(set("PMZHBSSVCIRR", "serviceinstanceid = " + instance).getMbo(0), "ENDTIME"));
    }

    /** a request's node id negated names the server's reservation record by its id, which no instance node has */
    @Test
    public void aServersReservationIsFoundByItsRecordsIdNegated() throws Exception
    {
        System.setProperty("pmrdp.reservation.startbuffer.time", "300");
        console.run("add PMZHBSSVCD NAME=RTN SDNUM=RTN");
        console.run("add PMZHBSSVCI NAME=RTNI STATUS=OPERATION SERVICEDEFINITIONID=" + set("PMZHBSSVCD", "sdnum = 'RTN'").getMbo(0).getUniqueIDValue());
        long instance = set("PMZHBSSVCI", "name = 'RTNI'").getMbo(0).getUniqueIDValue();
        console.run("add PMZHBSMPLN MPNUM=RTNEND OWNERTYPE=I SERVICEDEFINITIONORINSTANCEID=" + instance);
        console.run("add PMZHBSSVCIRR SERVICEINSTANCEID=" + instance + " END_MANAGEMENT_PLAN_NUM=RTNEND \"STARTTIME=" + day(-30) + "\" \"SCHEDENDTIME=" + day(250) + "\" \"ENDTIME=" + day(250) + "\"");
        console.run("add CIRESERVATION RESERVATIONNUM=RTN \"STARTTIME=" + day(-30) + "\" \"SCHEDENDTIME=" + day(200) + "\" \"ENDTIME=" + day(200) + "\"");
        // This node reservation has no INSTANCETOPOLOGYNODEID, so only its own record id can name
        // it.
        console.run("add PMZHBSSVCTNRR SERVICEINSTANCEID=" + instance + " STATUS=RESERVED RESERVATIONNUM=RTN END_MANAGEMENT_PLAN_NUM=RTNEND");
        console.run("add SR TICKETID=RTNSR \"TARGETFINISH=" + day(100) + "\"");
        console.run("add TICKETSPEC TICKETID=RTNSR CLASS=SR ASSETATTRID=PMRDPCLCPR_SERVICEINSTANCEID NUMVALUE=" + instance);
        // A minus sign pasted before the record's unique id: for a record id of 42 the spec gets
        // NUMVALUE=-42.
        console.run("add TICKETSPEC TICKETID=RTNSR CLASS=SR ASSETATTRID=PMRDPCLCVS_VSNODEID NUMVALUE=-" + set("PMZHBSSVCTNRR", "reservationnum = 'RTN'").getMbo(0).getUniqueIDValue());
        console.run("action PMRDPCHANGESERVERRESERVATIONTIMEACTION SR " + set("SR", "ticketid = 'RTNSR'").getMbo(0).getUniqueIDValue());
        System.clearProperty("pmrdp.reservation.startbuffer.time");
        // RTN's end moves from day 200 to day 100.
        assertEquals(bytes.toString(), day(100), day(set("CIRESERVATION", "reservationnum = 'RTN'").getMbo(0), "ENDTIME"));
    }
}
