/*
 * Drives the service desk ticket objects through a text Console run as user tester, then checks
 * both the console's replies and the rows read back through MXServer. run clears the shared
 * buffer, sends one line and returns the trimmed reply; id takes the last word of an added reply
 * as the new row's ticketuid; ticket reads that row through a new set; and move changes status and
 * saves. Replies take the forms added, saved, moved, deleted, ran, sent and error group#key
 * [params], as the assertions show. Rows use test-specific keys and descriptions and are not
 * removed afterwards, so each test relies on its own values being unique.
 */
package com.ibm.tsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

import com.ibm.tsd.pmcom.webclient.beans.PmShowKnownErrorBean;
import com.ibm.tsd.util.PmUtility;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** Service requests, incidents and problems through the start: statuses, priorities, owners, e-mail. */
public class ServiceDeskTicketsTest
{
    /**
     * The console writes every reply into this buffer; a few assertions read it directly after run
     * to get the untrimmed reply.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public ServiceDeskTicketsTest() throws Exception
    {
        // JUnit makes a new instance for each test, so each test gets its own console and buffer.
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String line)
    {
        // Reset before each line so that the reply holds only this command's output.
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    /**
     * Fails the test unless the reply starts with "added ", then returns the text after the last
     * space, which ticket uses as a ticketuid.
     */
    private static String id(String added)
    {
        assertTrue(added, added.startsWith("added "));
        return added.substring(added.lastIndexOf(' ') + 1);
    }

    /**
     * Queries a new set of the given object by ticketuid and returns its first row; the uid goes
     * into the where clause unquoted, so it must be numeric text.
     */
    static StatefulMboRemote ticket(String object, String uid) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere("ticketuid = " + uid);
        return (StatefulMboRemote) set.getMbo(0);
    }

    /**
     * Changes the status with no date given and a memo naming the new status, then saves through
     * the row's own set so the change is stored before the next step.
     */
    private static void move(StatefulMboRemote t, String status) throws Exception
    {
        t.changeStatus(status, null, "to " + status);
        t.getThisMboSet().save();
    }

    /** requests and incidents kept in one table each see their own class's rows only, in their sets and in the views that SQL names */
    @Test
    public void requestsAndIncidentsSeeTheirOwnRows() throws Exception
    {
        String incident = id(run("add INCIDENT DESCRIPTION=ownrowsinc"));
        String request = id(run("add SR DESCRIPTION=ownrowssr"));
        // The SR set finds no row with the incident's description.
        assertEquals("", run("list SR description = 'ownrowsinc'"));
        // Setting a status on the incident's uid through SR fails as though no such record
        // existed.
        assertTrue(run("set SR " + incident + " STATUS=QUEUED").startsWith("error system#norecord"));
        // The subquery names the sr view; replaceAll drops everything from the first whitespace on
        // each line, which leaves the first row's uid.
        assertEquals(request, run("list SR ticketuid in (select ticketuid from sr where description like 'ownrows%')").replaceAll("\\s.*", ""));
    }

    @Test
    public void aTicketsWorkViewRowNamesItsRecordAndApplication() throws Exception
    {
        // Quotes keep the description and its space as one argument of the console line.
        StatefulMboRemote t = ticket("SR", id(run("add SR \"DESCRIPTION=Monitor flickers\"")));
        // Adding to WORKVIEW from the ticket fills the new row from the ticket before any value is
        // set.
        MboRemote view = t.getMboSet("WORKVIEW").add();
        assertEquals(t.getString("TICKETID"), view.getString("RECORDKEY"));
        assertEquals("SR", view.getString("APP"));
        // OWNERID holds the ticket's numeric uid, while RECORDKEY holds its TICKETID.
        assertEquals(t.getLong("TICKETUID"), view.getLong("OWNERID"));
        assertEquals("Monitor flickers", view.getString("DESCRIPTION"));
        assertEquals(t.getString("REPORTEDBY"), view.getString("REPORTEDBY"));
    }

    @Test
    public void serviceRequestMovesThroughItsStatusesAndKeepsThem() throws Exception
    {
        String sr = id(run("add SR \"DESCRIPTION=Printer jams\""));
        StatefulMboRemote t = ticket("SR", sr);
        // Each move saves, so each of the four changes adds a row to TKSTATUS.
        move(t, "QUEUED");
        move(t, "INPROG");
        // INPROG fills ACTUALSTART, and RESOLVED fills ACTUALFINISH.
        assertFalse(t.isNull("ACTUALSTART"));
        move(t, "RESOLVED");
        assertFalse(t.isNull("ACTUALFINISH"));
        move(t, "CLOSED");
        // Closing sets HISTORYFLAG on the ticket.
        assertTrue(t.getBoolean("HISTORYFLAG"));
        // Four rows for four moves, so the ticket's starting status has no row of its own.
        assertEquals(4, t.getMboSet("TKSTATUS").count());
        // The moves follow one another at once, so the first PERSISTSTATUS row's cumulative time
        // shows as zero in hh:mm:ss.
        assertEquals("00:00:00", t.getMboSet("PERSISTSTATUS").getMbo(0).getString("CUMULATIVETIME"));
        try
        {
            // A closed ticket refuses INPROG with error group ticket and key inprog.
            t.changeStatus("INPROG", null, null);
            fail("a closed ticket was reopened");
        }
        catch (MXException e)
        {
            assertEquals("ticket", e.getErrorGroup());
            assertEquals("inprog", e.getErrorKey());
        }
    }

    /** a solution that worked goes to the request that a problem came from; a change's request keeps it, nothing copied */
    @Test
    public void aSolutionThatWorkedGoesToTheOriginalRequestAndIsKeptOnAChangesRequest() throws Exception
    {
        // PMCHGCOMMREQCREATOR on a new WOCHANGE makes an SR whose ORIGRECORDID is the change's
        // WONUM, which the next list finds.
        run("action PMCHGCOMMREQCREATOR WOCHANGE " + id(run("add WOCHANGE WONUM=SOLCHG1")));
        String rfc = run("list SR origrecordid = 'SOLCHG1'").replaceAll("\\s.*", "");
        MboSetRemote solutions = MXServer.getMXServer().getMboSet("SOLUTION", null);
        // The new SOLUTION row's key is read first, and the row is then saved so tickets can point
        // to it.
        String solution = solutions.add().getString("SOLUTION");
        solutions.save();
        // The solution is set first and PMCOSOLSTATUS afterwards; both saves succeed and SUCCESS
        // stays on the change's request.
        run("set SR " + rfc + " SOLUTION=" + solution);
        assertEquals("saved SR " + rfc, run("set SR " + rfc + " PMCOSOLSTATUS=SUCCESS"));
        assertEquals("SUCCESS", ticket("SR", rfc).getString("PMCOSOLSTATUS"));

        StatefulMboRemote request = ticket("SR", id(run("add SR DESCRIPTION=solorig")));
        // The problem points back to the request by class and TICKETID.
        String problem = id(run("add PROBLEM ORIGRECORDCLASS=SR ORIGRECORDID=" + request.getString("TICKETID")));
        run("set PROBLEM " + problem + " SOLUTION=" + solution);
        assertEquals("saved PROBLEM " + problem, run("set PROBLEM " + problem + " PMCOSOLSTATUS=SUCCESS"));
        // The request is read again through a new set, so the values checked are the ones saved by
        // the problem's change.
        request = ticket("SR", request.getString("TICKETUID"));
        assertEquals(solution, request.getString("SOLUTION"));
        assertEquals("SUCCESS", request.getString("PMCOSOLSTATUS"));
    }

    /** typed into the start: an incident made from a request, and a problem from that incident, each saved with a related record
     *  naming its origin as its ORIGINATOR, its related records never read before */
    @Test
    public void aNewTicketWithAnOriginHasItsOriginatorRow() throws Exception
    {
        // Each ticket is read back for its TICKETID, the key that RELATEDRECORD rows use.
        String request = ticket("SR", id(run("add SR DESCRIPTION=origreq"))).getString("TICKETID");
        String incident = ticket("INCIDENT", id(run("add INCIDENT DESCRIPTION=originc ORIGRECORDCLASS=SR ORIGRECORDID=" + request))).getString("TICKETID");
        String problem = ticket("PROBLEM", id(run("add PROBLEM DESCRIPTION=origprb ORIGRECORDCLASS=INCIDENT ORIGRECORDID=" + incident))).getString("TICKETID");
        String related = "";
        // For the incident and then the problem, lists the RELATEDRECORD rows with that key and
        // class, strips the leading uid and RELATEDRECORDID (fields are separated by two spaces)
        // and joins what remains with |.
        for (String[] t : new String[][] {{incident, "INCIDENT"}, {problem, "PROBLEM"}})
            related += run("list RELATEDRECORD recordkey = '" + t[0] + "' and class = '" + t[1] + "'").replaceAll("^\\d+  RELATEDRECORDID=\\d+  ", "") + "|";
        // Each ticket has a single ORIGINATOR row naming its origin's key and class; a second row
        // would break the expected string.
        assertEquals("RECORDKEY=" + incident + "  CLASS=INCIDENT  RELATEDRECKEY=" + request + "  RELATEDRECCLASS=SR  RELATETYPE=ORIGINATOR|RECORDKEY=" + problem
            + "  CLASS=PROBLEM  RELATEDRECKEY=" + incident + "  RELATEDRECCLASS=INCIDENT  RELATETYPE=ORIGINATOR|", related);
    }

    @Test
    public void ticketDoesNotCloseWithUnapprovedLabor() throws Exception
    {
        String p = id(run("add PROBLEM \"DESCRIPTION=Mail server crashes\""));
        StatefulMboRemote t = ticket("PROBLEM", p);
        // A LABTRANS is charged to the problem through REFWO with its TICKETID and is left
        // unapproved.
        run("add LABTRANS REFWO=" + t.getString("TICKETID") + " LABORCODE=ANN");
        try
        {
            // Closing then fails with the key unapprovedlabtrans.
            t.changeStatus("CLOSED", null, null);
            fail("closed with unapproved labor");
        }
        catch (MXException e)
        {
            assertEquals("unapprovedlabtrans", e.getErrorKey());
        }
    }

    @Test
    public void priorityMatrixGivesTheInternalPriority() throws Exception
    {
        // This matrix row maps INCIDENT impact 1 and urgency 2 to internal priority 1.
        run("add IMPACTURGENCY TYPE=INCIDENT IMPACT=1 URGENCY=2 INTERNALPRIORITY=1");
        String i = id(run("add INCIDENT \"DESCRIPTION=Network down\" IMPACT=1 URGENCY=2"));
        assertEquals(1, ticket("INCIDENT", i).getInt("INTERNALPRIORITY"));
        String other = id(run("add INCIDENT \"DESCRIPTION=Slow screen\" IMPACT=4 URGENCY=4"));
        // Impact 4 with urgency 4 has no matrix row, so INTERNALPRIORITY stays null.
        assertTrue(ticket("INCIDENT", other).isNull("INTERNALPRIORITY"));
        // A matrix row with no TYPE is refused; the reply serves as the assertion message, and the
        // raw buffer is checked.
        assertTrue(run("add IMPACTURGENCY IMPACT=3 URGENCY=3"), bytes.toString().startsWith("error system#null [Type, IMPACTURGENCYID="));
    }

    @Test
    public void ownerOrOwnerGroupQueuesTheTicket() throws Exception
    {
        run("add PERSONGROUP PERSONGROUP=TSDDESK");
        run("add PERSON PERSONID=TSDANN SUPERVISOR=TSDBOB OWNERGROUP=TSDDESK");
        String sr = id(run("add SR DESCRIPTION=Laptop"));
        // Setting OWNER alone queues the SR and copies the person's SUPERVISOR and OWNERGROUP onto
        // the ticket.
        run("set SR " + sr + " OWNER=TSDANN");
        StatefulMboRemote t = ticket("SR", sr);
        assertEquals("QUEUED", t.getString("STATUS"));
        assertEquals("TSDBOB", t.getString("SUPERVISOR"));
        assertEquals("TSDDESK", t.getString("ASSIGNEDOWNERGROUP"));
        run("set SR " + sr + " OWNERGROUP=TSDDESK");
        // Setting OWNERGROUP afterwards clears OWNER.
        assertTrue(ticket("SR", sr).isNull("OWNER"));
        // An owner with no PERSON row is refused as not valid.
        assertTrue(run("set SR " + sr + " OWNER=TSDNOBODY"), bytes.toString().startsWith("error system#notvalid"));
    }

    @Test
    public void eachNewOwnerIsKeptInTheHistoryAndOpensAStatusRow() throws Exception
    {
        run("add PERSON PERSONID=TSDHIST1");
        run("add PERSON PERSONID=TSDHIST2");
        String sr = id(run("add SR DESCRIPTION=Dock"));
        run("set SR " + sr + " OWNER=TSDHIST1");
        MboSetRemote statuses = ticket("SR", sr).getMboSet("TKSTATUS");
        // rows is the TKSTATUS count after the first owner; findLatest picks the row that carries
        // that owner.
        int rows = statuses.count();
        assertEquals("TSDHIST1", PmUtility.findLatest(statuses).getString("OWNER"));
        run("set SR " + sr + " OWNER=TSDHIST2");
        MboSetRemote history = ticket("SR", sr).getMboSet("OWNERHISTORY");
        // Two owner changes give two OWNERHISTORY rows, and the second one names the console's
        // user in upper case.
        assertEquals(2, history.count());
        assertEquals("TESTER", history.getMbo(1).getString("OWNERCHANGEBY"));
        statuses = ticket("SR", sr).getMboSet("TKSTATUS");
        // The second owner change adds exactly one TKSTATUS row and fills STATUSTRACKING on the
        // row that was last before it, at index rows - 1.
        assertEquals(rows + 1, statuses.count());
        assertFalse(statuses.getMbo(rows - 1).isNull("STATUSTRACKING"));
    }

    @Test
    public void aLocationGivesTheTicketItsSiteAndItsOnlyAsset() throws Exception
    {
        run("add LOCATIONS LOCATION=TSDDOCK SITEID=TSDSITE GLACCOUNT=6100-300");
        // This is the only ASSET at TSDDOCK, so setting the location can fill it in.
        run("add ASSET ASSETNUM=TSDFORK LOCATION=TSDDOCK SITEID=TSDSITE");
        String sr = id(run("add SR DESCRIPTION=Forklift"));
        // Setting LOCATION fills ASSETSITEID and ASSETNUM from the asset there and GLACCOUNT from
        // the location.
        run("set SR " + sr + " LOCATION=TSDDOCK");
        StatefulMboRemote t = ticket("SR", sr);
        assertEquals("TSDSITE", t.getString("ASSETSITEID"));
        assertEquals("TSDFORK", t.getString("ASSETNUM"));
        assertEquals("6100-300", t.getString("GLACCOUNT")); // the location's GL account
        // An unknown location is refused with the locations error group.
        assertTrue(run("set SR " + sr + " LOCATION=TSDNOWHERE"), bytes.toString().startsWith("error locations#NotValidNonInventoryLoc"));
    }

    @Test
    public void theKnownErrorsListShowsTheKnownErrorsOfTheTicketsClassification() throws Exception
    {
        // Two classifications let the test show that a known error of the other class is left out.
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDKECLS CLASSIFICATIONID=TSDKECLS");
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDKEOTHER CLASSIFICATIONID=TSDKEOTHER");
        String knownError = " FR1CODE_LONGDESCRIPTION=worn FR2CODE_LONGDESCRIPTION=replace ISKNOWNERROR=1";
        // Only this problem qualifies: it has class TSDKECLS, ISKNOWNERROR and both long
        // descriptions. The next one is no known error, and the third has the other class.
        run("add PROBLEM CLASSSTRUCTUREID=TSDKECLS CLASSIFICATIONID=TSDKECLS" + knownError + " \"DESCRIPTION=known disk error\"");
        run("add PROBLEM CLASSSTRUCTUREID=TSDKECLS");
        run("add PROBLEM CLASSSTRUCTUREID=TSDKEOTHER CLASSIFICATIONID=TSDKEOTHER" + knownError);
        String incident = id(run("add INCIDENT CLASSSTRUCTUREID=TSDKECLS"));
        // Opens the INCIDENT application in a web client session for tester and narrows its main
        // bean to the new incident.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("INCIDENT");
        app.getAppBean().setUserWhere("ticketuid = " + incident);
        app.getAppBean().reset();
        // Sending knownerrors to the application fills a data bean of that name.
        WebClientRuntime.sendEvent(new WebClientEvent("knownerrors", app.getId(), null, session)); // its dialog, placed as knownerrors
        DataBean known = app.getDataBean("knownerrors");
        assertTrue(known instanceof PmShowKnownErrorBean);
        // One row: the known error that shares the incident's class.
        assertEquals(1, known.count());
        assertEquals("known disk error", known.getString("DESCRIPTION"));
    }

    /** a known error classified by its classification id keeps it, so it is edited and moved once read again; one without is refused */
    @Test
    public void aClassifiedKnownErrorIsEditedAndMoved() throws Exception
    {
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDKESAVED CLASSIFICATIONID=TSDKESAVED");
        // Links TSDKESAVED to PROBLEM through CLASSUSEWITH.
        run("add CLASSUSEWITH CLASSSTRUCTUREID=TSDKESAVED OBJECTNAME=PROBLEM");
        String knownError = " FR1CODE_LONGDESCRIPTION=worn FR2CODE_LONGDESCRIPTION=replace ISKNOWNERROR=1";
        // Only CLASSIFICATIONID is given; the problem must still be saved, edited and moved.
        String p = id(run("add PROBLEM CLASSIFICATIONID=TSDKESAVED" + knownError));
        assertEquals("saved PROBLEM " + p, run("set PROBLEM " + p + " DESCRIPTION=edited"));
        assertEquals("moved PROBLEM " + p + " to INPROG", run("status PROBLEM " + p + " INPROG"));
        // A known error with no classification fails with ticket#classifyIfIsKnownError and gets
        // no id.
        assertEquals("error ticket#classifyIfIsKnownError", run("add PROBLEM" + knownError));
    }

    /** a classification typed by its id, added, set or typed on the incident's screen, gives the ticket its class, so the known
     *  error is listed on an incident of it; a request's too (added, typed on its screen), one of no classification refused */
    @Test
    public void aClassificationTypedByItsIdGivesTheTicketItsClass() throws Exception
    {
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDKEBYID CLASSIFICATIONID=TSDKEBYID");
        run("add CLASSUSEWITH CLASSSTRUCTUREID=TSDKEBYID OBJECTNAME=PROBLEM");
        run("add CLASSUSEWITH CLASSSTRUCTUREID=TSDKEBYID OBJECTNAME=INCIDENT");
        String knownError = " FR1CODE_LONGDESCRIPTION=worn FR2CODE_LONGDESCRIPTION=replace ISKNOWNERROR=1";
        String p = id(run("add PROBLEM CLASSIFICATIONID=TSDKEBYID" + knownError + " \"DESCRIPTION=known by id\""));
        // CLASSSTRUCTUREID is filled from CLASSIFICATIONID when a row is added.
        assertEquals("TSDKEBYID", ticket("PROBLEM", p).getString("CLASSSTRUCTUREID"));
        String set = id(run("add PROBLEM \"DESCRIPTION=set by id\""));
        run("set PROBLEM " + set + " CLASSIFICATIONID=TSDKEBYID");
        // The same happens when CLASSIFICATIONID is set on an existing row.
        assertEquals("TSDKEBYID", ticket("PROBLEM", set).getString("CLASSSTRUCTUREID"));
        String incident = id(run("add INCIDENT \"DESCRIPTION=typed by id\""));
        // These events act on the INCIDENT application's screen: filter to the row, type the
        // classification, then save.
        run("event INCIDENT filterrows \"DESCRIPTION=typed by id\"");
        run("event INCIDENT setvalue CLASSIFICATIONID=TSDKEBYID");
        run("event INCIDENT SAVE");
        assertEquals("TSDKEBYID", ticket("INCIDENT", incident).getString("CLASSSTRUCTUREID"));
        // The knownerrors event then lists the problem that was classified first.
        run("event INCIDENT knownerrors");
        assertTrue(run("rows INCIDENT:knownerrors").contains("DESCRIPTION=known by id"));
        // SR is linked to the classification only now, before the SR rows are classified.
        run("add CLASSUSEWITH CLASSSTRUCTUREID=TSDKEBYID OBJECTNAME=SR");
        assertEquals("TSDKEBYID", ticket("SR", id(run("add SR CLASSIFICATIONID=TSDKEBYID"))).getString("CLASSSTRUCTUREID"));
        String sr = id(run("add SR \"DESCRIPTION=request typed by id\""));
        run("event SR filterrows \"DESCRIPTION=request typed by id\"");
        run("event SR setvalue CLASSIFICATIONID=TSDKEBYID");
        run("event SR SAVE");
        assertEquals("TSDKEBYID", ticket("SR", sr).getString("CLASSSTRUCTUREID"));
        // An unknown id is refused with the assetcatalog group, with the value and field as
        // parameters.
        assertEquals("error assetcatalog#invalidclassification [TSDKENONE, CLASSIFICATIONID]", run("add SR CLASSIFICATIONID=TSDKENONE"));
    }

    @Test
    public void incidentForgetsItsOnCallReassignTimeWhenTheGroupChanges() throws Exception
    {
        run("add PERSONGROUP PERSONGROUP=TSDNET");
        run("add PERSONGROUP PERSONGROUP=TSDCALL");
        // Quotes keep the reassign time, which contains a space, as one argument.
        String i = id(run("add INCIDENT DESCRIPTION=Outage ONCALLAUTOASSIGN=Y ONCALLOWNERGROUP=TSDCALL OWNERGROUP=TSDCALL \"ONCALLREASSIGNTIME=2030-01-01 10:00:00\""));
        assertFalse(ticket("INCIDENT", i).isNull("ONCALLREASSIGNTIME"));
        // Changing OWNERGROUP from TSDCALL to TSDNET clears ONCALLREASSIGNTIME.
        run("set INCIDENT " + i + " OWNERGROUP=TSDNET");
        assertTrue(ticket("INCIDENT", i).isNull("ONCALLREASSIGNTIME"));
    }

    @Test
    public void receivedEmailBecomesARequestOrAnIncident() throws Exception
    {
        String mail = id(run("add INBOUNDCOMM \"SUBJECT=VPN refuses me\" SENDER=ann@example.org"));
        // The same inbound mail feeds two actions, one that makes an SR and one that makes an
        // INCIDENT.
        assertEquals("ran PMSRLSNRCREATESR", run("action PMSRLSNRCREATESR INBOUNDCOMM " + mail));
        run("action PMINCLSNRCREATEINC INBOUNDCOMM " + mail);
        // The TICKET listing shows both classes at once.
        String listed = run("list TICKET description = 'VPN refuses me'");
        // (?s) lets .* cross lines; each class's row must carry the subject as DESCRIPTION and
        // EMAIL as EXTERNALSYSTEM.
        assertTrue(listed, listed.matches("(?s).*CLASS=SR  DESCRIPTION=VPN refuses me .*EXTERNALSYSTEM=EMAIL.*"));
        assertTrue(listed, listed.matches("(?s).*CLASS=INCIDENT  DESCRIPTION=VPN refuses me .*EXTERNALSYSTEM=EMAIL.*"));
    }

    @Test
    public void conditionsFollowTheDeskSettings() throws Exception
    {
        String sr = id(run("add SR DESCRIPTION=Settings"));
        // Each condition is evaluated on a new SR; the expected results depend on settings that
        // the test does not change.
        assertEquals("TSDUSEMATRIX is true", run("condition TSDUSEMATRIX SR " + sr));
        assertEquals("TSDNOTUSEMATRIX is false", run("condition TSDNOTUSEMATRIX SR " + sr));
        assertEquals("TSDAUTOCLASSENABLED is false", run("condition TSDAUTOCLASSENABLED SR " + sr));
        assertEquals("PMTSDADVLICENSESERVCAT is false", run("condition PMTSDADVLICENSESERVCAT SR " + sr));
    }

    @Test
    public void timeWithEachOwnerGroupIsSummedFromTheStatusHistory() throws Exception
    {
        String sr = id(run("add SR \"DESCRIPTION=Badge reader dead\""));
        // start is the SR's first STATUSDATE, and each move below is dated a fixed number of
        // minutes after it.
        long start = ticket("SR", sr).getDate("STATUSDATE").getTime();
        String[][] moves = {{"QUEUED", "10", "DESK1"}, {"INPROG", "30", "DESK2"}, {"RESOLVED", "90", "DESK2"}};
        for (String[] m : moves)
        {
            StatefulMboRemote t = ticket("SR", sr);
            t.setValue("OWNERGROUP", m[2], 11L);
            // QUEUED at +10 minutes with DESK1, INPROG at +30 with DESK2 and RESOLVED at +90 with
            // DESK2, each saved in turn.
            t.changeStatus(m[0], new Date(start + Long.parseLong(m[1]) * 60000L), null);
            t.getThisMboSet().save();
        }
        MboSetRemote times = ticket("SR", sr).getMboSet("TKOWNERCUMULATIVETIME");
        ((NonPersistentMboSetRemote) times).setup();
        assertEquals("DESK1", times.getMbo(0).getString("OWNERGROUP"));
        // DESK1 held the ticket from minute 10 to minute 30, which is 20 minutes.
        assertEquals("00:20:00", times.getMbo(0).getString("CUMULATIVETIME"));
        assertEquals("DESK2", times.getMbo(1).getString("OWNERGROUP"));
        // DESK2 held it from minute 30 to minute 90, which is 60 minutes, shown as 01:00:00; with
        // a count of 2, the time before the first move has no row.
        assertEquals("01:00:00", times.getMbo(1).getString("CUMULATIVETIME"));
        assertEquals(2, times.count());
    }

    @Test
    public void theReporterBringsTheirPrimaryPhoneAndAddressAndIsAffected() throws Exception
    {
        run("add PERSON PERSONID=TSDCARL \"DISPLAYNAME=Carl Dee\"");
        run("add PHONE PERSONID=TSDCARL PHONENUM=5550001 ISPRIMARY=0");
        // Of the two phones only the second is primary, and that is the number the ticket takes.
        run("add PHONE PERSONID=TSDCARL PHONENUM=5550002 ISPRIMARY=1");
        run("add EMAIL PERSONID=TSDCARL EMAILADDRESS=carl@example.org ISPRIMARY=1");
        // Only REPORTEDBY is given; the phone, e-mail and affected fields all follow from the
        // reporter.
        String sr = id(run("add SR \"DESCRIPTION=Cannot print\" REPORTEDBY=TSDCARL"));
        MboRemote t = ticket("SR", sr);
        assertEquals("5550002", t.getString("REPORTEDPHONE"));
        assertEquals("carl@example.org", t.getString("REPORTEDEMAIL"));
        assertEquals("TSDCARL", t.getString("AFFECTEDPERSON"));
        assertEquals("5550002", t.getString("AFFECTEDPHONE"));
        assertEquals("Carl Dee", t.getString("AFFECTEDUSERNAME"));
    }

    /** a primary phone typed as the reported phone goes to the affected phone of a reporter affected alone (the host's
     *  FldTkReportedPhone, PmFldTkReportedPhone, under SR's PmTkReportedPhone); on the base ticket an affected phone typed
     *  with no affected person id is the reported one (PmFldTkAffectedPhone) */
    @Test
    public void aPrimaryPhoneReportedIsTheAffectedPhoneOfTheReporterAffected() throws Exception
    {
        run("add PERSON PERSONID=TSDPH1");
        run("add PERSON PERSONID=TSDPH2");
        run("add PHONE PERSONID=TSDPH2 PHONENUM=5553002 ISPRIMARY=1");
        String self = id(run("add SR DESCRIPTION=phself REPORTEDBY=TSDPH1 AFFECTEDPERSON=TSDPH1 AFFECTEDPHONE=5550000"));
        String other = id(run("add SR DESCRIPTION=phother REPORTEDBY=TSDPH1 AFFECTEDPERSON=TSDPH2 AFFECTEDPHONE=5550000"));
        // 5553002 is TSDPH2's primary phone, while the reporter, TSDPH1, has none.
        run("set SR " + self + " REPORTEDPHONE=5553002");
        run("set SR " + other + " REPORTEDPHONE=5553002");
        // On self, where reporter and affected person are the same, the affected phone becomes
        // 5553002; on other it stays 5550000.
        assertEquals("5553002 5550000", ticket("SR", self).getString("AFFECTEDPHONE") + " " + ticket("SR", other).getString("AFFECTEDPHONE"));
        // Set through TICKET rather than SR, with the three values applied in the order written.
        run("set TICKET " + other + " AFFECTEDPERSONID= REPORTEDPHONE=5551234 AFFECTEDPHONE=5553002"); // its affected person taken off
        assertEquals("5551234", ticket("TICKET", other).getString("AFFECTEDPHONE"));
    }

    /** an e-mail address typed as the affected e-mail of a ticket with no affected person is kept and gives the ticket its person */
    @Test
    public void aPrimaryEmailTypedAsTheAffectedEmailGivesItsPerson() throws Exception
    {
        run("add PERSON PERSONID=TSDAE1");
        run("add EMAIL PERSONID=TSDAE1 EMAILADDRESS=ae1@example.org ISPRIMARY=1");
        // The SR starts with only a reported e-mail and no affected person.
        String sr = id(run("add SR DESCRIPTION=aemail REPORTEDEMAIL=rep@example.org"));
        run("set SR " + sr + " AFFECTEDEMAIL=ae1@example.org");
        MboRemote t = ticket("SR", sr);
        // The typed address is kept, and both AFFECTEDPERSONID and AFFECTEDPERSON become the
        // person that owns it.
        assertEquals("ae1@example.org TSDAE1 TSDAE1", t.getString("AFFECTEDEMAIL") + " " + t.getString("AFFECTEDPERSONID") + " " + t.getString("AFFECTEDPERSON"));
    }

    @Test
    public void aTemplateChosenOnTheTicketGivesItsDescription() throws Exception
    {
        run("add TKTEMPLATE TEMPLATEID=TSDT1 CLASS=SR \"DESCRIPTION=New laptop\"");
        String sr = id(run("add SR DESCRIPTION=Something"));
        // An unknown template is refused.
        assertTrue(run("set SR " + sr + " TEMPLATEIDEX=TSDNONE"), bytes.toString().startsWith("error "));
        // A known template replaces the existing description.
        run("set SR " + sr + " TEMPLATEIDEX=TSDT1");
        assertEquals("New laptop", ticket("SR", sr).getString("DESCRIPTION"));
    }

    /** an approved activity is not deleted, nor is a template applied to its request; one waiting for approval gives way to the template */
    @Test
    public void anApprovedActivityKeepsItsRequestFromATemplate() throws Exception
    {
        run("add TKTEMPLATE TEMPLATEID=TSDT61 CLASS=SR");
        String approved = id(run("add SR DESCRIPTION=appract"));
        // The activity reply reads "added WOACTIVITY <id> ...", so the id is taken with a regex
        // rather than with id.
        String act = run("add SR " + approved + " WOACTIVITY SITEID=bedford").replaceAll("added WOACTIVITY (\\d+) .*", "$1");
        // Moves the activity to APPR.
        run("status WOACTIVITY " + act + " APPR");
        assertEquals("error workorder#WoNoDeleteAppr", run("delete WOACTIVITY " + act));
        assertEquals("error ticket#pmtcoCantApplyTempActStatus", run("set SR " + approved + " TEMPLATEID=TSDT61"));
        String waiting = id(run("add SR DESCRIPTION=wappract"));
        run("add SR " + waiting + " WOACTIVITY SITEID=bedford");
        // The second activity stays in its first status, and applying the template removes it.
        assertEquals("saved SR " + waiting, run("set SR " + waiting + " TEMPLATEID=TSDT61"));
        assertEquals(0, ticket("SR", waiting).getMboSet("WOACTIVITY").count());
    }

    /** a problem's activities are read as a request's: a template takes the place of those waiting, and a problem is deleted */
    @Test
    public void aProblemTakesATemplateInPlaceOfItsActivitiesAndIsDeleted() throws Exception
    {
        run("add TKTEMPLATE TEMPLATEID=TSDPT1 CLASS=PROBLEM");
        String given = id(run("add PROBLEM DESCRIPTION=prbtmpl"));
        run("add PROBLEM " + given + " WOACTIVITY SITEID=bedford");
        // The template's save removes the problem's waiting activity, as it does on a request.
        assertEquals("saved PROBLEM " + given, run("set PROBLEM " + given + " TEMPLATEID=TSDPT1"));
        assertEquals(0, ticket("PROBLEM", given).getMboSet("WOACTIVITY").count());
        // An unknown template is refused with its value and field.
        assertEquals("error system#notvalid [TSDPNONE, TEMPLATEID]", run("set PROBLEM " + given + " TEMPLATEID=TSDPNONE"));
        assertEquals("deleted PROBLEM " + given, run("delete PROBLEM " + given));
    }

    /** a template's status is the ticket's as it is applied; a status the same ticket is then moved to is its own */
    @Test
    public void aStatusMovedToAfterATemplatesStatusIsKept() throws Exception
    {
        for (String object : new String[] {"SR", "INCIDENT", "PROBLEM"})
        {
            // Template ids are TSDS plus the first two letters of the class: TSDSSR, TSDSIN and
            // TSDSPR.
            String template = "TSDS" + object.substring(0, 2);
            run("add TKTEMPLATE TEMPLATEID=" + template + " CLASS=" + object + " TICKETSTATUS=QUEUED");
            StatefulMboRemote t = ticket(object, id(run("add " + object + " DESCRIPTION=tmplstatus")));
            // Setting TEMPLATEID on the unsaved row applies the template's QUEUED status at once.
            t.setValue("TEMPLATEID", template);
            assertEquals(object, "QUEUED", t.getString("STATUS"));
            // A later move to INPROG stays and is not overwritten by the template's status.
            t.changeStatus("INPROG", null, "");
            assertEquals(object, "INPROG", t.getString("STATUS"));
        }
    }

    /** a request, an incident and a problem with an activity have activities (HASACTIVITY) and are not deleted; without it they are */
    @Test
    public void aTicketWithActivitiesIsNotDeleted() throws Exception
    {
        for (String object : new String[] {"SR", "INCIDENT", "PROBLEM"})
        {
            String t = id(run("add " + object + " DESCRIPTION=withact"));
            String act = run("add " + object + " " + t + " WOACTIVITY SITEID=bedford").replaceAll("added WOACTIVITY (\\d+) .*", "$1");
            // Adding the activity sets HASACTIVITY on the ticket.
            assertTrue(ticket(object, t).getBoolean("HASACTIVITY"));
            assertEquals("error ticket#TicketNoDeleteActivity", run("delete " + object + " " + t));
            // Deleting the activity first lets the ticket be deleted.
            run("delete WOACTIVITY " + act);
            assertEquals("deleted " + object + " " + t, run("delete " + object + " " + t));
        }
    }

    /** an incident and a problem with a work log or a related record, or in progress, are not deleted, as a request is not */
    @Test
    public void anIncidentOrProblemWithAWorkLogOrRelatedRecordIsNotDeleted() throws Exception
    {
        for (String object : new String[] {"INCIDENT", "PROBLEM"})
        {
            String logged = id(run("add " + object + " DESCRIPTION=logged"));
            String key = ticket(object, logged).getString("TICKETID");
            // WORKLOG rows are keyed by TICKETID and class, not by uid.
            run("add WORKLOG RECORDKEY=" + key + " CLASS=" + object + " DESCRIPTION=log");
            assertEquals("error ticket#TicketNoDeleteWorkLog", run("delete " + object + " " + logged));
            String related = id(run("add " + object + " DESCRIPTION=related"));
            // The second ticket is related to the logged one, so its delete is refused because of
            // the related record.
            run("add " + object + " " + related + " RELATEDRECORD RELATEDRECKEY=" + key + " RELATEDRECCLASS=" + object);
            assertEquals("error ticket#TicketNoDeleteRelatedRec", run("delete " + object + " " + related));
            String started = id(run("add " + object + " DESCRIPTION=started"));
            // A third ticket is only moved to INPROG, which blocks its delete by status.
            run("status " + object + " " + started + " INPROG");
            assertEquals("error ticket#TicketNoDeleteStatus", run("delete " + object + " " + started));
        }
    }

    /** a draft request is deleted as a process request (PMCOMSR) as it is as a request; one in progress or with actuals is not */
    @Test
    public void aDraftRequestIsDeletedAsAProcessRequest() throws Exception
    {
        // The draft is added as SR and deleted through PMCOMSR, so both sets see the same row.
        String draft = id(run("add SR DESCRIPTION=draftdel STATUS=DRAFT")), started = id(run("add PMCOMSR DESCRIPTION=draftstarted"));
        String labour = id(run("add SR DESCRIPTION=draftlabour"));
        // Labour hours charged to the third SR count as actuals.
        run("add SR " + labour + " LABTRANS REGULARHRS=2");
        run("status PMCOMSR " + started + " INPROG");
        assertEquals("deleted PMCOMSR " + draft, run("delete PMCOMSR " + draft));
        assertEquals("error ticket#TicketNoDeleteStatus", run("delete PMCOMSR " + started));
        assertEquals("error ticket#TicketNoDeleteActual", run("delete PMCOMSR " + labour));
    }

    /** a ticket deleted takes its targets, so a new ticket of its number lists none; one refused keeps its own */
    @Test
    public void aDeletedTicketTakesItsTargets() throws Exception
    {
        run("add ASSET ASSETNUM=DTA1");
        String kept = id(run("add INCIDENT DESCRIPTION=dtkept"));
        // kept gets a target and is moved to INPROG, so its delete is refused.
        run("add INCIDENT " + kept + " MULTIASSETLOCCI ASSETNUM=DTA1");
        run("status INCIDENT " + kept + " INPROG");
        assertEquals("error ticket#TicketNoDeleteStatus", run("delete INCIDENT " + kept));
        for (String object : new String[] {"INCIDENT", "SR", "PROBLEM"})
        {
            String deleted = id(run("add " + object + " DESCRIPTION=dtgone"));
            String key = ticket(object, deleted).getString("TICKETID");
            run("add " + object + " " + deleted + " MULTIASSETLOCCI ASSETNUM=DTA1");
            assertEquals("deleted " + object + " " + deleted, run("delete " + object + " " + deleted));
            // A new ticket added with the deleted one's TICKETID lists no MULTIASSETLOCCI, so the
            // targets went with the deleted ticket.
            assertEquals("", run("list " + object + " " + id(run("add " + object + " TICKETID=" + key)) + " MULTIASSETLOCCI"));
        }
        // The ticket whose delete was refused still has its target.
        assertTrue(run("list INCIDENT " + kept + " MULTIASSETLOCCI").contains("ASSETNUM=DTA1"));
    }

    /** a request with actuals (a labour or tool transaction charged to it) is not deleted; one without is */
    @Test
    public void aRequestWithActualsIsNotDeleted() throws Exception
    {
        String labour = id(run("add SR DESCRIPTION=actlabour")), tool = id(run("add SR DESCRIPTION=acttool")), none = id(run("add SR DESCRIPTION=actnone"));
        run("add SR " + labour + " LABTRANS REGULARHRS=2");
        // A TOOLTRANS counts as actuals just as labour does.
        run("add SR " + tool + " TOOLTRANS");
        assertEquals("error ticket#TicketNoDeleteActual", run("delete SR " + labour));
        assertEquals("error ticket#TicketNoDeleteActual", run("delete SR " + tool));
        assertEquals("deleted SR " + none, run("delete SR " + none));
    }

    /** a global request is not deleted while a ticket is linked to it (GLOBALTICKETID), and is once none is */
    @Test
    public void aGlobalRequestIsDeletedOnceNoTicketIsLinkedToIt() throws Exception
    {
        String global = id(run("add SR DESCRIPTION=globaldel ISGLOBAL=1"));
        String linked = id(run("add INCIDENT DESCRIPTION=globallinked"));
        // The link is made by setting RELATEDTOGLOBAL, GLOBALTICKETCLASS and GLOBALTICKETID on the
        // incident.
        run("set INCIDENT " + linked + " RELATEDTOGLOBAL=1 GLOBALTICKETCLASS=SR GLOBALTICKETID=" + ticket("SR", global).getString("TICKETID"));
        assertEquals("error ticket#TicketNoDeleteGlobal", run("delete SR " + global));
        // Clearing all three fields removes the link.
        run("set INCIDENT " + linked + " RELATEDTOGLOBAL=0 GLOBALTICKETCLASS= GLOBALTICKETID=");
        assertEquals("deleted SR " + global, run("delete SR " + global));
    }

    /** with SOLTORELGLOBAL on, the tickets linked to a global request or incident take its successful solution as it is resolved */
    @Test
    public void theTicketsLinkedToAGlobalTicketTakeItsSolution() throws Exception
    {
        // Turns SOLTORELGLOBAL on through a MAXVARS row; finally sets it to 0, so later tests see
        // it off even after a failure.
        String var = id(run("add MAXVARS VARNAME=SOLTORELGLOBAL VARVALUE=1"));
        try
        {
            run("add SOLUTION SOLUTION=TSDGLSOL DESCRIPTION=reboot");
            for (String object : new String[] {"SR", "INCIDENT"})
            {
                String global = id(run("add " + object + " DESCRIPTION=globalsol ISGLOBAL=1"));
                String linked = id(run("add INCIDENT DESCRIPTION=globalsollinked"));
                run("set INCIDENT " + linked + " RELATEDTOGLOBAL=1 GLOBALTICKETCLASS=" + object + " GLOBALTICKETID=" + ticket(object, global).getString("TICKETID"));
                // The solution and SUCCESS are set before the move to RESOLVED.
                run("set " + object + " " + global + " SOLUTION=TSDGLSOL PMCOSOLSTATUS=SUCCESS");
                assertEquals("moved " + object + " " + global + " to RESOLVED", run("status " + object + " " + global + " RESOLVED"));
                // The linked incident now has the global ticket's solution and status.
                assertEquals("TSDGLSOL SUCCESS", ticket("INCIDENT", linked).getString("SOLUTION") + " " + ticket("INCIDENT", linked).getString("PMCOSOLSTATUS"));
            }
        }
        finally
        {
            run("set MAXVARS " + var + " VARVALUE=0");
        }
    }

    @Test
    public void aProblemTakesAKnownAssetAlone() throws Exception
    {
        run("add ASSET ASSETNUM=TSDPRBA SITEID=BEDFORD");
        String p = id(run("add PROBLEM DESCRIPTION=prbasset"));
        // An existing asset saves, and an unknown one is refused as not valid.
        assertEquals("saved PROBLEM " + p, run("set PROBLEM " + p + " ASSETNUM=TSDPRBA"));
        assertEquals("error system#notvalid [TSDPRBNONE, ASSETNUM]", run("set PROBLEM " + p + " ASSETNUM=TSDPRBNONE"));
    }

    @Test
    public void aTicketTakesAKnownCIAlone() throws Exception
    {
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDCIC CLASSIFICATIONID=SERVER");
        run("add CI CINUM=TSDCI1 CLASSSTRUCTUREID=TSDCIC");
        for (String object : new String[] {"SR", "INCIDENT", "PROBLEM"})
        {
            String t = id(run("add " + object + " DESCRIPTION=ciclass"));
            // CINUM and its classification are set together on each class.
            assertEquals("saved " + object + " " + t, run("set " + object + " " + t + " CINUM=TSDCI1 CLASSSTRUCTUREID=TSDCIC"));
            assertEquals("error system#notvalid [TSDCINONE, CINUM]", run("set " + object + " " + t + " CINUM=TSDCINONE"));
        }
    }

    @Test
    public void anIncidentFollowedUpByAProcessRequestIsRelatedToIt() throws Exception
    {
        String i = id(run("add INCIDENT \"DESCRIPTION=Disk full\""));
        String incident = ticket("INCIDENT", i).getString("TICKETID");
        // The action reply names the action that was run.
        assertEquals("ran PMINCCOMMREQCREATOR", run("action PMINCCOMMREQCREATOR INCIDENT " + i));
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        // The new PMCOMSR is found by an ORIGRECORDID equal to the incident's TICKETID.
        requests.setWhere("origrecordid = '" + incident + "'");
        MboRemote request = requests.getMbo(0);
        assertEquals("INCIDENT", request.getString("ORIGRECORDCLASS"));
        // The incident's first RELATEDRECORD points to that request as a FOLLOWUP.
        MboRemote related = ticket("INCIDENT", i).getMboSet("RELATEDRECORD").getMbo(0);
        assertEquals(request.getString("TICKETID"), related.getString("RELATEDRECKEY"));
        assertEquals("FOLLOWUP", related.getString("RELATETYPE"));
    }

    /** a process request's targets, copied from the incident's, keep their assets' sites and take its key and work site */
    @Test
    public void aProcessRequestsTargetsKeepTheirAssetsSites() throws Exception
    {
        run("add ASSET ASSETNUM=TSDCPA1 SITEID=TSDSA");
        run("add ASSET ASSETNUM=TSDCPA2 SITEID=TSDSB");
        String i = id(run("add INCIDENT SITEID=TSDSA"));
        run("add INCIDENT " + i + " MULTIASSETLOCCI ASSETNUM=TSDCPA1");
        // The incident's site is TSDSA; the second target is given site TSDSB, where its asset is.
        run("add INCIDENT " + i + " MULTIASSETLOCCI SITEID=TSDSB ASSETNUM=TSDCPA2");
        run("action PMINCCOMMREQCREATOR INCIDENT " + i);
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        // The request's copies are the rows with recordclass SR, ordered by asset.
        targets.setWhere("assetnum like 'TSDCPA%' and recordclass = 'SR'");
        targets.setOrderBy("assetnum");
        assertEquals(2, targets.count());
        // Row 0 gives "TSDSA TSDSA" and row 1 gives "TSDSB TSDSA": SITEID comes from the asset and
        // WORKSITEID from the incident.
        for (int t = 0; t < 2; t++)
            assertEquals("TSDS" + (char) ('A' + t) + " TSDSA", targets.getMbo(t).getString("SITEID") + " " + targets.getMbo(t).getString("WORKSITEID"));
    }

    /** a process request made from an incident or a request takes its class and that class's specification */
    @Test
    public void aProcessRequestFromATicketTakesItsClassAndSpecification() throws Exception
    {
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDPRC CLASSIFICATIONID=TSD.PRC");
        run("add ASSETATTRIBUTE ASSETATTRID=TSDPRCDISK");
        run("add CLASSSPEC CLASSSTRUCTUREID=TSDPRC ASSETATTRID=TSDPRCDISK");
        for (String object : new String[] {"INCIDENT", "SR"})
        {
            String t = id(run("add " + object + " DESCRIPTION=prcclass CLASSSTRUCTUREID=TSDPRC"));
            // The action is PMSRVREQCOMMREQCREATOR for SR and PMINCCOMMREQCREATOR for INCIDENT.
            run("action " + (object.equals("SR") ? "PMSRVREQ" : "PMINC") + "COMMREQCREATOR " + object + " " + t);
            MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
            requests.setWhere("origrecordid = '" + ticket(object, t).getString("TICKETID") + "'");
            MboRemote request = requests.getMbo(0);
            assertEquals("TSDPRC", request.getString("CLASSSTRUCTUREID"));
            // The request's TICKETSPECCLASS holds the attribute taken from the class's CLASSSPEC.
            assertEquals("TSDPRCDISK", request.getMboSet("TICKETSPECCLASS").getMbo(0).getString("ASSETATTRID"));
        }
    }

    @Test
    public void aTicketFollowedUpByACatalogRequisitionIsRelatedToIt() throws Exception
    {
        for (String object : new String[] {"SR", "INCIDENT", "PROBLEM"})
        {
            String t = id(run("add " + object + " \"DESCRIPTION=Needs a headset\""));
            // One action per class, each making a requisition related to the ticket.
            String action = object.equals("SR") ? "PMSRVSCREQCREATOR" : object.equals("INCIDENT") ? "PMINCSCREQCREATOR" : "PMPRBSCREQCREATOR";
            assertEquals("ran " + action, run("action " + action + " " + object + " " + t));
            MboRemote related = ticket(object, t).getMboSet("RELATEDRECORD").getMbo(0);
            assertEquals("PMSCMR", related.getString("RELATEDRECCLASS"));
            MboSetRemote requisitions = MXServer.getMXServer().getMboSet("PMSCMR", null);
            // The related key is the requisition's MRNUM, and the ticket's description is copied
            // to it.
            requisitions.setWhere("mrnum = '" + related.getString("RELATEDRECKEY") + "'");
            assertEquals("Needs a headset", requisitions.getMbo(0).getString("DESCRIPTION"));
        }
    }

    /** incidents are deleted, and the quick dialog's new incident is dropped at its cancel */
    @Test
    public void incidentsAreDeletedAndTheQuickDialogsCancelDropsItsIncident() throws Exception
    {
        for (String description : new String[] {"deleted one", "deleted two"})
        {
            String i = id(run("add INCIDENT \"DESCRIPTION=" + description + "\""));
            assertEquals("deleted INCIDENT " + i, run("delete INCIDENT " + i));
        }
        assertEquals("", run("list INCIDENT description like 'deleted %'"));
        // The count is taken before the dialog rounds and compared after them.
        int incidents = MXServer.getMXServer().getMboSet("INCIDENT", null).count();
        for (int n = 0; n < 2; n++)
        {
            // INSERT opens the quick dialog with a new incident, and its cancel must drop it
            // unsaved.
            assertEquals("sent INSERT to incident", run("event INCIDENT INSERT"));
            assertEquals("sent cancelSimpleIncident to incident", run("event INCIDENT cancelSimpleIncident"));
        }
        assertEquals(incidents, MXServer.getMXServer().getMboSet("INCIDENT", null).count());
    }

    /** the quick create dialogs' own fields and buttons (event APP:DIALOG …) reach the application's bean: two requests and two
     *  incidents typed in the dialog and saved, with no affected person typed: the reporter, the user, under both names */
    @Test
    public void theQuickDialogsFieldsAndSaveMakeTheirTickets() throws Exception
    {
        String out = "";
        // Each entry holds an application, its quick dialog id and that dialog's save event.
        for (String[] dialog : new String[][] {{"SR", "CRSREX_create_simple_sr", "saveSimpleSR"},
            {"INCIDENT", "CRINSEX_create_simple_incident", "saveSimpleIncident"}})
            for (int n = 0; n < 2; n++)
            {
                run("event " + dialog[0] + " INSERT");
                // The APP:DIALOG form sends setvalue and the save event to the dialog opened by
                // INSERT.
                out += run("event " + dialog[0] + ":" + dialog[1] + " setvalue DESCRIPTION=quickdialog" + n) + "|"
                    + run("event " + dialog[0] + ":" + dialog[1] + " " + dialog[2]) + "|";
                MboSetRemote saved = MXServer.getMXServer().getMboSet(dialog[0], null);
                saved.setWhere("description like 'quickdialog%'");
                // The count of saved quickdialog rows grows from 1 to 2 within each class.
                out += saved.count() + " ";
                saved.setWhere("description = 'quickdialog" + n + "'");
                // No affected person was typed, yet REPORTEDBY, AFFECTEDPERSONID and
                // AFFECTEDPERSON all hold the console's user.
                for (String person : new String[] {"REPORTEDBY", "AFFECTEDPERSONID", "AFFECTEDPERSON"})
                    out += saved.getMbo(0).getString(person) + " ";
            }
        // Each reply names its application in lower case.
        assertEquals("sent setvalue to sr|sent saveSimpleSR to sr|1 TESTER TESTER TESTER sent setvalue to sr|sent saveSimpleSR to sr|2 TESTER TESTER TESTER "
            + "sent setvalue to incident|sent saveSimpleIncident to incident|1 TESTER TESTER TESTER "
            + "sent setvalue to incident|sent saveSimpleIncident to incident|2 TESTER TESTER TESTER ",
            out);
    }
}
