/*
 * Drives the request workflow actions on one server through text consoles: applying an offering's
 * ticket template, creating work orders and changes, copying specifications, launching approval
 * processes, moving requests through approval statuses and auto-accepting an assignment. Each test
 * adds its own people, classifications, offerings and carts under distinct ids, then adds SRs
 * pointing at a cart's number and an offering, runs actions by SR id and reads the results back
 * through object sets. Every console prints into one shared buffer, which run clears before each
 * command.
 */
package com.ibm.ism.pmsc.content;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The request workflow's actions: a request of a cart takes its offering's ticket template and gets a work order with its job plan. */
public class RequestWorkflowActionsTest
{
    /**
     * Shared by all consoles of a test, so it must be cleared per command, which run does.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /**
     * Clears the buffer, runs the command and returns its trimmed output, so a reply of "added SR
     * 42" plus newline comes back as "added SR 42".
     */
    private String run(Console console, String command)
    {
        bytes.reset();
        console.run(command);
        return bytes.toString().trim();
    }

    /**
     * Same lookup as elsewhere: a set of the object with a null user info and the given where
     * clause.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void aRequestTakesItsOfferingsTemplateAndGetsAWorkOrderWithItsJobPlan() throws Exception
    {
        Console console = new Console("requester", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=REQUESTER");
        run(console, "add JOBPLAN JPNUM=JPLAPTOP");
        run(console, "add TKTEMPLATE TEMPLATEID=TTLAPTOP CLASS=SR");
        // An offering naming a job plan or ticket template that does not exist is refused with
        // system#notvalid, with the bad value and the field as parameters.
        assertEquals("error system#notvalid [JPNONE, JPNUM]", run(console, "add PMSCOFFERING ITEMNUM=LAPTOPNO ITEMSETID=SET1 JPNUM=JPNONE"));
        assertEquals("error system#notvalid [TTNONE, TEMPLATEID]", run(console, "add PMSCOFFERING ITEMNUM=LAPTOPNO ITEMSETID=SET1 TEMPLATEID=TTNONE"));
        run(console, "add CLASSSTRUCTURE CLASSSTRUCTUREID=OCREQUESTWORKF1 CLASSIFICATIONID=OCREQUESTWORKF1");
        run(console, "add PMSCOFFERING ITEMNUM=LAPTOPWO ITEMSETID=SET1 CLASSSTRUCTUREID=OCREQUESTWORKF1 TEMPLATEID=TTLAPTOP JPNUM=JPLAPTOP");
        // Cutting "added PMSCCR " leaves the cart's unique id, which is used to read PMSCCRNUM,
        // the value SRs store in PMSCCRID.
        String cart = run(console, "add PMSCCR DESCRIPTION=cart").substring("added PMSCCR ".length());
        String num = set("PMSCCR", "pmsccrid = " + cart).getMbo(0).getString("PMSCCRNUM");
        String id = run(console, "add SR PMSCCRID=" + num + " PMSCITEMNUM=LAPTOPWO PMSCITEMSETID=SET1 \"DESCRIPTION=a laptop\"")
                .substring("added SR ".length());

        // The template applied is the one on the SR's offering LAPTOPWO, TTLAPTOP.
        assertEquals("ran SCAPPLYTICKETTEMPLATE", run(console, "action SCAPPLYTICKETTEMPLATE SR " + id));
        MboRemote sr = set("SR", "ticketuid = " + id).getMbo(0);
        assertEquals("TTLAPTOP", sr.getString("TEMPLATEID"));

        assertEquals("ran SCCREATEWO", run(console, "action SCCREATEWO SR " + id));
        // The work order is found by ORIGRECORDID holding the SR's TICKETID, not its unique id.
        MboRemote wo = set("WORKORDER", "origrecordid = '" + sr.getString("TICKETID") + "'").getMbo(0);
        assertEquals("JPLAPTOP", wo.getString("JPNUM"));
        assertEquals("a laptop", wo.getString("DESCRIPTION"));
        // The work order's first RELATEDORIGINATOR row must point back to the SR ticket with
        // relation type ORIGINATOR.
        MboRemote originator = wo.getMboSet("RELATEDORIGINATOR").getMbo(0);
        assertEquals(sr.getString("TICKETID"), originator.getString("RELATEDRECKEY"));
        assertEquals("ORIGINATOR", originator.getString("RELATETYPE"));
    }

    /** a change made from a request through WORKORDER takes its table's release state (PENDING), so it is edited and approved as a change */
    @Test
    public void aChangeMadeFromARequestIsEditedAndApproved() throws Exception
    {
        Console console = new Console("requester", new PrintStream(bytes, true));
        // Each pass creates a change from a fresh SR, then edits it, approves it and tries to
        // clear PMCHGRELSTATE, once through each object name.
        String[] objects = {"WOCHANGE", "TLOAMWOCHANGE"};
        for (int i = 0; i < objects.length; i++)
        {
            String sr = run(console, "add SR \"DESCRIPTION=change me " + i + "\"").substring("added SR ".length());
            run(console, "action SCCREATECHANGEWO SR " + sr);
            String ticket = set("SR", "ticketuid = " + sr).getMbo(0).getString("TICKETID");
            // Looked up through WOCHANGE in both passes; the same id is then used with either
            // object name.
            long change = set("WOCHANGE", "origrecordid = '" + ticket + "'").getMbo(0).getUniqueIDValue();
            assertEquals("saved " + objects[i] + " " + change, run(console, "set " + objects[i] + " " + change + " \"DESCRIPTION=changed " + i + "\""));
            assertEquals("moved " + objects[i] + " " + change + " to APPR", run(console, "status " + objects[i] + " " + change + " APPR"));
            // Clearing PMCHGRELSTATE is refused as a required field, and the stored value stays
            // PENDING.
            assertEquals("error system#null [" + objects[i] + ", PMCHGRELSTATE]", run(console, "set " + objects[i] + " " + change + " PMCHGRELSTATE="));
            assertEquals("PENDING", set("WOCHANGE", "workorderid = " + change).getMbo(0).getString("PMCHGRELSTATE"));
        }
    }

    /** its activity too */
    @Test
    public void aRequestsSpecificationIsCopiedOnceToItsWorkOrderAndActivity() throws Exception
    {
        Console console = new Console("specasker", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=SPECASKER");
        run(console, "add CLASSSTRUCTURE CLASSSTRUCTUREID=OCREQUESTWORKF2 CLASSIFICATIONID=OCREQUESTWORKF2");
        run(console, "add PMSCOFFERING ITEMNUM=PHONEWO ITEMSETID=SET1 CLASSSTRUCTUREID=OCREQUESTWORKF2");
        String cart = run(console, "add PMSCCR DESCRIPTION=cart").substring("added PMSCCR ".length());
        String num = set("PMSCCR", "pmsccrid = " + cart).getMbo(0).getString("PMSCCRNUM");
        String id = run(console, "add SR PMSCCRID=" + num + " PMSCITEMNUM=PHONEWO PMSCITEMSETID=SET1").substring("added SR ".length());
        MboSetRemote srs = set("SR", "ticketuid = " + id);
        String ticket = srs.getMbo(0).getString("TICKETID");
        // The spec row is filled by hand with the SR's ticket, class, attribute and value, and
        // saved through its own set before any action runs.
        MboRemote spec = srs.getMbo(0).getMboSet("TICKETSPEC").add();
        spec.setValue("TICKETID", ticket);
        spec.setValue("CLASS", "SR");
        spec.setValue("ASSETATTRID", "COLOUR");
        spec.setValue("ALNVALUE", "RED");
        spec.getThisMboSet().save();
        run(console, "action SCCREATEWO SR " + id);
        // The count of two below relies on this activity also carrying the SR's ticket as
        // ORIGRECORDID.
        run(console, "add SR " + id + " WOACTIVITY WONUM=SPECACT SITEID=BEDFORD");

        assertEquals("ran SCCOPYSRSPECTOWOSPEC", run(console, "action SCCOPYSRSPECTOWOSPEC SR " + id));
        // Running the copy a second time must not add rows: each work order and activity still
        // holds exactly one spec.
        assertEquals("ran SCCOPYSRSPECTOWOSPEC", run(console, "action SCCOPYSRSPECTOWOSPEC SR " + id));
        // Descending WOCLASS puts WORKORDER before ACTIVITY, matching the REFOBJECTNAME expected
        // for i = 0 and i = 1.
        MboSetRemote wos = set("WORKORDER", "origrecordid = '" + ticket + "' order by woclass desc");
        assertEquals(2, wos.count());
        for (int i = 0; i < 2; i++)
        {
            MboSetRemote woSpecs = set("WORKORDERSPEC", "wonum = '" + wos.getMbo(i).getString("WONUM") + "'");
            assertEquals(1, woSpecs.count());
            assertEquals("COLOUR", woSpecs.getMbo(0).getString("ASSETATTRID"));
            assertEquals("RED", woSpecs.getMbo(0).getString("ALNVALUE"));
            assertEquals(i == 0 ? "WORKORDER" : "ACTIVITY", woSpecs.getMbo(0).getString("REFOBJECTNAME"));
        }
    }

    @Test
    public void aRequestsApprovalStartsItsOfferingsProcessElseTheOrganisationsDefault() throws Exception
    {
        Console console = new Console("approvalasker", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=APPROVALASKER");
        run(console, "add WFPROCESS PROCESSNAME=SCLMDEF OBJECTNAME=SR");
        run(console, "add WFPROCESS PROCESSNAME=SCLMOWN OBJECTNAME=SR");
        run(console, "add CLASSSTRUCTURE CLASSSTRUCTUREID=OCREQUESTWORKF3 CLASSIFICATIONID=OCREQUESTWORKF3");
        run(console, "add PMSCOFFERING ITEMNUM=APPRDEFAULT ITEMSETID=SET1 CLASSSTRUCTUREID=OCREQUESTWORKF3");
        run(console, "add PMSCOFFERING ITEMNUM=APPROWN ITEMSETID=SET1 CLASSSTRUCTUREID=OCREQUESTWORKF3 MGRAPPRPROCESS=SCLMOWN");
        String cart = run(console, "add PMSCCR DESCRIPTION=cart").substring("added PMSCCR ".length());
        String num = set("PMSCCR", "pmsccrid = " + cart).getMbo(0).getString("PMSCCRNUM");
        // The registry property names the default process for offerings without MGRAPPRPROCESS;
        // finally removes it so later tests see no default.
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.WFSRLINEAPPR", "SCLMDEF");
        try
        {
            for (String offering : new String[] {"APPRDEFAULT", "APPROWN"})
            {
                String id = run(console, "add SR PMSCCRID=" + num + " PMSCITEMNUM=" + offering + " PMSCITEMSETID=SET1").substring("added SR ".length());
                assertEquals("ran SCAPPROVALLAUNCH4SR", run(console, "action SCAPPROVALLAUNCH4SR SR " + id));
                MboRemote sr = set("SR", "ticketuid = " + id).getMbo(0);
                // Exactly one active instance is expected, of SCLMOWN for the offering naming it
                // and of SCLMDEF for the one that does not.
                MboSetRemote instances = ((psdi.workflow.WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW")).getActiveInstances(sr);
                assertEquals(1, instances.count());
                assertEquals(offering.equals("APPROWN") ? "SCLMOWN" : "SCLMDEF", instances.getMbo(0).getString("PROCESSNAME"));
            }
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("maxvar.WFSRLINEAPPR");
        }
    }

    /** a submitted cart's request moves through its line manager's and fulfilment manager's approval (APPLM,
     *  APPFM) to APPR, each step from the one the status handler allows; its cart stays NEW till a request is approved */
    @Test
    public void aRequestMovesThroughItsApprovalsAndItsCartFollows() throws Exception
    {
        Console approver = new Console("lmapprover", new PrintStream(bytes, true));
        run(approver, "add WFPROCESS PROCESSNAME=LMAPPR169 OBJECTNAME=SR ACTIVE=1");
        run(approver, "add CLASSSTRUCTURE CLASSSTRUCTUREID=OCREQUESTWORKF4 CLASSIFICATIONID=OCREQUESTWORKF4");
        run(approver, "add PMSCOFFERING ITEMNUM=LMPHONE169 ITEMSETID=SET1 CLASSSTRUCTUREID=OCREQUESTWORKF4 STATUS=ACTIVE MGRAPPRPROCESS=LMAPPR169");
        String[] requests = new String[2];
        for (int i = 0; i < 2; i++)
        {
            // Each request comes from its own console and person, so the two carts belong to
            // different users; output still goes to the shared buffer.
            Console requester = new Console("lmasker" + i, new PrintStream(bytes, true));
            run(requester, "add PERSON PERSONID=LMASKER" + i);
            String cart = run(requester, "add PMSCCR DESCRIPTION=cart").substring("added PMSCCR ".length());
            String num = set("PMSCCR", "pmsccrid = " + cart).getMbo(0).getString("PMSCCRNUM");
            requests[i] = run(requester, "add SR PMSCCRID=" + num + " PMSCITEMNUM=LMPHONE169 PMSCITEMSETID=SET1 STATUS=DRAFT").substring("added SR ".length());
            // The submit event's reply holds the message pmsccr#srmssCrSubmit and the sent line,
            // since run trims only the ends.
            assertEquals("pmsccr#srmssCrSubmit\nsent srmssSubmit to srmssshopcart", run(requester, "event SRMSSSHOPCART srmssSubmit"));
            assertEquals("ran SCAPPROVALLAUNCH4SR", run(requester, "action SCAPPROVALLAUNCH4SR SR " + requests[i]));
            assertEquals("moved SR " + requests[i] + " to APPLM", run(approver, "status SR " + requests[i] + " APPLM"));
        }
        assertEquals("moved SR " + requests[0] + " to APPFM", run(approver, "status SR " + requests[0] + " APPFM"));
        // At APPFM the first cart is still NEW, like the second, whose request is only at APPLM.
        assertEquals("NEW NEW", cartStatus(requests[0]) + " " + cartStatus(requests[1]));
        assertEquals("moved SR " + requests[0] + " to APPR", run(approver, "status SR " + requests[0] + " APPR"));
        // Approving request 0 moves only its own cart to INPROG.
        assertEquals("INPROG NEW", cartStatus(requests[0]) + " " + cartStatus(requests[1]));
        // Once at APPR, going back to APPFM is refused with ticket#appfm.
        assertEquals("error ticket#appfm", run(approver, "status SR " + requests[0] + " APPFM"));
        // Request 1 goes from APPLM straight to APPR, and then its cart follows to INPROG.
        assertEquals("moved SR " + requests[1] + " to APPR", run(approver, "status SR " + requests[1] + " APPR"));
        assertEquals("INPROG INPROG", cartStatus(requests[0]) + " " + cartStatus(requests[1]));
    }

    /**
     * Goes from the SR's unique id to its PMSCCRID, which holds the cart's PMSCCRNUM, and returns
     * that cart's STATUS.
     */
    private static String cartStatus(String request) throws Exception
    {
        return set("PMSCCR", "pmsccrnum = '" + set("SR", "ticketuid = " + request).getMbo(0).getString("PMSCCRID") + "'").getMbo(0).getString("STATUS");
    }

    /** the automatic accept of a request's assignment: the administrator's ACCEPT at the node its running process is at */
    @Test
    public void anAutoAcceptRecordsTheAcceptAtTheNodeOfTheRequestsProcess() throws Exception
    {
        Console console = new Console("accepter", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=ACCEPTER");
        run(console, "add WFPROCESS PROCESSNAME=SCACCEPT OBJECTNAME=SR");
        // A start node with id 7, so the accept's NODEID below can be told from other values.
        run(console, "add WFNODE PROCESSNAME=SCACCEPT PROCESSREV=1 NODEID=7 NODETYPE=START");
        run(console, "add CLASSSTRUCTURE CLASSSTRUCTUREID=OCREQUESTWORKF5 CLASSIFICATIONID=OCREQUESTWORKF5");
        run(console, "add PMSCOFFERING ITEMNUM=ACCEPTOWN ITEMSETID=SET1 CLASSSTRUCTUREID=OCREQUESTWORKF5 MGRAPPRPROCESS=SCACCEPT");
        String cart = run(console, "add PMSCCR DESCRIPTION=cart").substring("added PMSCCR ".length());
        String num = set("PMSCCR", "pmsccrid = " + cart).getMbo(0).getString("PMSCCRNUM");
        String id = run(console, "add SR PMSCCRID=" + num + " PMSCITEMNUM=ACCEPTOWN PMSCITEMSETID=SET1").substring("added SR ".length());
        run(console, "action SCAPPROVALLAUNCH4SR SR " + id);

        assertEquals("ran PMSCAUTOASSIGNACCEPT", run(console, "action PMSCAUTOASSIGNACCEPT SR " + id));
        // Skips the WFSTART transaction the launch wrote; the first remaining one must be an
        // ACCEPT at node 7 by ADMIN.
        MboRemote accept = set("WFTRANSACTION", "ownertable = 'SR' and ownerid = " + id + " and transtype <> 'WFSTART'").getMbo(0);
        assertEquals("ACCEPT 7 ADMIN", accept.getString("TRANSTYPE") + " " + accept.getString("NODEID") + " " + accept.getString("PERSONID"));
    }

    /** a request of a cart takes its offering's ticket template (SCAPPLYTICKETTEMPLATE, the template's field class): its status and
     *  classification, and its priority as the template id is set */
    @Test
    public void aRequestTakesItsTemplatesValues() throws Exception
    {
        Console console = new Console("ttasker", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=TTASKER");
        run(console, "add CLASSSTRUCTURE CLASSSTRUCTUREID=TTC51 CLASSIFICATIONID=TTPHONE51");
        run(console, "add TKTEMPLATE TEMPLATEID=TT51 CLASS=SR TICKETSTATUS=QUEUED INTERNALPRIORITY=2 CLASSSTRUCTUREID=TTC51");
        run(console, "add PMSCOFFERING ITEMNUM=PHONE51 ITEMSETID=SET1 CLASSSTRUCTUREID=TTC51 TEMPLATEID=TT51");
        String cart = run(console, "add PMSCCR DESCRIPTION=cart51").substring("added PMSCCR ".length());
        String num = set("PMSCCR", "pmsccrid = " + cart).getMbo(0).getString("PMSCCRNUM");
        // Two SRs of the same cart must both get the template's id, status QUEUED and
        // classification TTC51.
        for (int i = 0; i < 2; i++)
        {
            String id = run(console, "add SR PMSCCRID=" + num + " PMSCITEMNUM=PHONE51 PMSCITEMSETID=SET1").substring("added SR ".length());
            assertEquals("ran SCAPPLYTICKETTEMPLATE", run(console, "action SCAPPLYTICKETTEMPLATE SR " + id));
            MboRemote sr = set("SR", "ticketuid = " + id).getMbo(0);
            assertEquals("TT51 QUEUED TTC51", sr.getString("TEMPLATEID") + " " + sr.getString("STATUS") + " " + sr.getString("CLASSSTRUCTUREID"));
        }
        // A new SR outside any cart, for ttasker: setting TEMPLATEID alone must bring the
        // template's INTERNALPRIORITY of 2 before any save.
        MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getUserInfo("ttasker"));
        MboRemote sr = srs.add();
        sr.setValue("TEMPLATEID", "TT51");
        assertEquals(2, sr.getInt("INTERNALPRIORITY")); // until the save's priority matrix, which no impact and urgency match
    }
}
