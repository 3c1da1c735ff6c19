/*
 * Tests response plans end to end, both through MBO calls and through the console. The console's
 * commands each print lines that are captured in a byte stream. Plans are given apply fields
 * (PLUSPAPPLFLD) and conditions and made active. They are then applied to work orders, requests
 * and sales orders, either by the plan set's apply or by the APPLYRESPONSEPLAN action. Other tests
 * check that the escalation each plan owns follows the plan's status, and cover the status dialog,
 * duplication, deletion rules and export. The instance field bytes is shared with run, which
 * resets it before each command, so a test using run reads only the output of its latest command.
 */
package psdi.plusp.app.plusprespplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A response plan through its registered set: activated, never drafted again, kept while active; its
 * crew field is hidden without the crew licence; applied, the active plan whose conditions hold.
 */
public class PlusPResponsePlanTest
{
    @Test
    public void anActivePlanIsKeptAndItsCrewFieldHiddenWithoutTheLicence() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        PlusPResponsePlanRemote plan = (PlusPResponsePlanRemote) plans.add();
        plan.setValue("sanum", "RP1");
        plan.setValue("objectname", "SR");
        // A new plan starts as DRAFT with the service type RP.
        assertEquals("DRAFT", plan.getString("status"));
        assertEquals("RP", plan.getString("servicetype"));

        plan.changeStatus("ACTIVE", null, "go");
        assertEquals("ACTIVE", plan.getString("status"));
        try
        {
            // An active plan is refused a return to draft, and its delete is refused with
            // activeRPDelete.
            plan.changeStatus("DRAFT", null, "back");
            fail("a plan does not go back to draft");
        }
        catch (MXException e)
        {
            assertEquals("cannotChangeStatusBackDraft", e.getErrorKey());
        }
        try
        {
            plan.delete();
            fail("an active plan is kept");
        }
        catch (MXException e)
        {
            assertEquals("activeRPDelete", e.getErrorKey());
        }
        // The hide condition is evaluated on the plan with a null second argument and returns
        // true, so the crew field is hidden.
        assertTrue(new PlusPCrewIDHide().evaluateCondition(plan, null));
    }

    /** the export of response plans (PlusPRPOutboundProcess): a plan goes as inactive, whatever its status */
    @Test
    public void anExportedPlanGoesInactive() throws Exception
    {
        // The plan is added as a draft and never activated.
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPRESPPLAN SANUM=RPOUT OBJECTNAME=SR");
        // The export helper takes the object structure, the object and a where clause, and returns
        // the exported XML.
        String xml = export("PLUSPRESPPLAN", "PLUSPRESPPLAN", "sanum = 'RPOUT'");
        // The draft plan is exported with STATUS INACTIVE.
        assertTrue(xml, xml.contains("<STATUS>INACTIVE</STATUS>"));
    }
    /** the active plan whose conditions hold is applied to a work order, a request and a service order: each keeps it and a row of it */
    @Test
    public void thePlanWhoseConditionsHoldIsAppliedToEachRecord() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Each row holds a plan number, the object it applies to, and the word its condition looks
        // for in a description.
        for (String[] plan : new String[][] {{"RPPUMP", "WORKORDER", "pump"}, {"RPFAN", "WORKORDER", "fan"}, {"RPPRINT", "SR", "printer"},
                {"RPDESK", "PLUSPSALESORDER", "desk"}})
        {
            // Registers an apply field pointing at the object's DESCRIPTION column; the quotes
            // keep a value with a space as one token.
            c.run("add PLUSPAPPLFLD \"DESCRIPTIVENAME=" + plan[1] + " text\" OBJECT=" + plan[1] + " TARGETCOLUMN_1=DESCRIPTION");
            bytes.reset();
            c.run("add PLUSPRESPPLAN SANUM=" + plan[0] + " OBJECTNAME=" + plan[1]);
            // The add command prints "added PLUSPRESPPLAN " and the new plan's id, which the
            // commands below use to address the plan.
            String id = bytes.toString().trim().substring("added PLUSPRESPPLAN ".length());
            // The condition matches descriptions LIKE the plan's word, and the plan is then made
            // ACTIVE.
            c.run("add PLUSPRESPPLAN " + id + " PLUSPAPPLCOND \"DESCRIPTIVENAME=" + plan[1] + " text\" EVALUATION=LIKE VALUE=" + plan[2]);
            c.run("status PLUSPRESPPLAN " + id + " ACTIVE");
        }
        // The three records match the words pump, printer and desk; no record mentions fan, so
        // RPFAN is never applied.
        c.run("add WORKORDER SITEID=bedford ORGID=eagle \"DESCRIPTION=Fix the pump\"");
        c.run("add SR \"DESCRIPTION=The printer jams\"");
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=New desks\"");
        // Each row holds the object, its description, the expected plan and the field that holds
        // it; a sales order keeps the plan in responseplan, the others in pluspresponseplan.
        for (String[] applied : new String[][] {{"WORKORDER", "Fix the pump", "RPPUMP", "pluspresponseplan"},
                {"SR", "The printer jams", "RPPRINT", "pluspresponseplan"}, {"PLUSPSALESORDER", "New desks", "RPDESK", "responseplan"}})
        {
            MboSetRemote records = MXServer.getMXServer().getMboSet(applied[0], MXServer.getMXServer().getUserInfo("tester"));
            records.setWhere("description = '" + applied[1] + "'");
            MboRemote record = records.getMbo(0);
            ((PlusPResponsePlanSetRemote) record.getMboSet("$plans", "PLUSPRESPPLAN", "")).apply(record);
            records.save();
            // After saving, reset makes getMbo(0) read the stored record again.
            records.reset();
            assertEquals(bytes.toString(), applied[2], records.getMbo(0).getString(applied[3]));
            // Besides its field, each record keeps a PLUSPRPRECORDS row naming the applied plan.
            assertEquals(applied[2], records.getMbo(0).getMboSet("PLUSPRPRECORDS").getMbo(0).getString("responseplan"));
        }
    }

    /** a condition needs its evaluation, and a template its class (the finder and the plan read them translated); a plan's
     *  conditions typed on its screen (PLUSPRESP's conditions table): a next row after one with no AND/OR is refused, the last left
     *  blank; two joined by AND must both hold, by OR either; each plan moved by its status dialog */
    @Test
    public void aConditionNeedsItsEvaluationAndTwoJoinedByAndMustBothHoldByOrEither() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add TKTEMPLATE TEMPLATEID=RPTTJOIN ORGID=EAGLE");
        // A ticket template without a CLASS is refused with a required-value error.
        assertEquals("error system#null [TKTEMPLATE, CLASS]", bytes.toString().trim());
        c.run("add PLUSPAPPLFLD \"DESCRIPTIVENAME=SR join text\" OBJECT=SR TARGETCOLUMN_1=DESCRIPTION");
        bytes.reset();
        // RPJOIN is ranked 1, so when both plans hold, as for an urgent joincase request, RPJOIN
        // wins.
        c.run("add PLUSPRESPPLAN SANUM=RPJOIN OBJECTNAME=SR RANKING=1");
        String id = bytes.toString().trim().substring("added PLUSPRESPPLAN ".length());
        bytes.reset();
        c.run("add PLUSPRESPPLAN " + id + " PLUSPAPPLCOND \"DESCRIPTIVENAME=SR join text\" VALUE=joincase");
        // A condition with no evaluation is refused with a required-value error on EVALUATION.
        assertTrue(bytes.toString(), bytes.toString().startsWith("error system#null [PLUSPAPPLCOND, EVALUATION]"));
        c.run("add PLUSPRESPPLAN SANUM=RPJOINOR OBJECTNAME=SR");
        bytes.reset();
        for (String[] plan : new String[][] {{"RPJOIN", "AND"}, {"RPJOINOR", "OR"}})
        {
            // filterrows brings the plan up on the PLUSPRESP screen before its conditions table
            // gets events.
            c.run("event PLUSPRESP filterrows SANUM=" + plan[0]);
            // The first newRow follows a row with no AND/OR and is refused. INGROUPANDOR is then
            // set on that row, the next newRow succeeds, and the last row is left without AND/OR.
            for (String event : new String[] {"pluspaddrow", "setvalue \"DESCRIPTIVENAME=SR join text\"", "setvalue EVALUATION=LIKE",
                    "setvalue VALUE=joincase", "newRow", "setvalue INGROUPANDOR=" + plan[1], "newRow", "setvalue \"DESCRIPTIVENAME=SR join text\"",
                    "setvalue EVALUATION=LIKE", "setvalue VALUE=urgent"})
                c.run("event PLUSPRESP:conditions_table " + event);
            // The plan is saved, and its status dialog is opened, set to ACTIVE, executed and
            // closed.
            for (String event : new String[] {" SAVE", " STATUS", ":STATUS setvalue STATUS=ACTIVE", ":STATUS execute", " dialogclose"})
                c.run("event PLUSPRESP" + event);
        }
        String refused = "";
        // Lines starting with "sent" acknowledge events; every other line is kept as a refusal.
        for (String line : bytes.toString().split("\\R"))
            refused += line.startsWith("sent") ? "" : line + " ";
        // Each plan saw the refused newRow once, so the message appears twice.
        assertEquals("pluspservprov#condInGroupShouldNotBlank [1] ".repeat(2), refused);
        // Each row holds a description and the plan expected for it. "urgent joincase" holds for
        // both plans, and RPJOIN wins by its ranking. "joincase" alone and "urgent" alone hold
        // only for the OR plan.
        for (String[] request : new String[][] {{"An urgent joincase request", "RPJOIN"}, {"A joincase request", "RPJOINOR"},
                {"An urgent request", "RPJOINOR"}})
        {
            c.run("add SR \"DESCRIPTION=" + request[0] + "\"");
            MboSetRemote records = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getUserInfo("tester"));
            records.setWhere("description = '" + request[0] + "'");
            bytes.reset();
            // The action addresses the request by its unique id, and the console answers "ran
            // APPLYRESPONSEPLAN".
            c.run("action APPLYRESPONSEPLAN SR " + records.getMbo(0).getUniqueIDValue());
            assertEquals("ran APPLYRESPONSEPLAN", bytes.toString().trim());
            records.reset();
            assertEquals(request[1], records.getMbo(0).getString("pluspresponseplan"));
        }
    }

    /** of two plans whose conditions hold, the ranked one is applied: plans are taken by their RANKING, the unranked last, as
     *  the host's database sorts an empty value after the others */
    @Test
    public void theRankedPlanOfTwoThatHoldIsApplied() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAPPLFLD \"DESCRIPTIVENAME=SR rank text\" OBJECT=SR TARGETCOLUMN_1=DESCRIPTION");
        // The unranked plan is added first, so the ranked one wins on RANKING and not on the order
        // the plans were added in.
        for (String plan : new String[] {"SANUM=RPUNRANKED", "SANUM=RPRANKED RANKING=1"})
        {
            bytes.reset();
            c.run("add PLUSPRESPPLAN " + plan + " OBJECTNAME=SR");
            String id = bytes.toString().trim().substring("added PLUSPRESPPLAN ".length());
            c.run("add PLUSPRESPPLAN " + id + " PLUSPAPPLCOND \"DESCRIPTIVENAME=SR rank text\" EVALUATION=LIKE VALUE=rankcase");
            c.run("status PLUSPRESPPLAN " + id + " ACTIVE");
        }
        c.run("add SR \"DESCRIPTION=A rankcase request\"");
        MboSetRemote records = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getUserInfo("tester"));
        records.setWhere("description = 'A rankcase request'");
        ((PlusPResponsePlanSetRemote) records.getMbo(0).getMboSet("$plans", "PLUSPRESPPLAN", "")).apply(records.getMbo(0));
        records.save();
        records.reset();
        assertEquals(bytes.toString(), "RPRANKED", records.getMbo(0).getString("pluspresponseplan"));
    }

    /** the plan applied to a request by the workflow's action: its escalation (a survey notification due at once) runs on the request once it is saved, and once, also when the plan is applied to another */
    @Test
    public void thePlansEscalationRunsOnTheRequestWhenItIsSaved() throws Exception
    {
        // Output goes to the shared bytes field, so each run call returns only its own command's
        // lines.
        Console c = new Console("tester", new PrintStream(bytes, true));
        run(c, "add SUR_QUESTION \"QUESTION=Was the plan kept?\" TYPE=FREEFORM");
        // The new question's id is read back to link it to the survey.
        String question = records("SUR_QUESTION", "question = 'Was the plan kept?'").getMbo(0).getString("QUESTIONID");
        // Seeds a survey with that question, two persons with primary e-mail addresses, a role
        // resolving to the REPORTEDBY attribute, an SR template sent to that role, and an apply
        // field.
        for (String line : new String[] {"add SUR_SURVEYMGMENT SURVEYID=RPSV QUESTIONID=" + question, "add SUR_SURVEY SURVEYID=RPSV DESCRIPTION=Plan",
                "add PERSON PERSONID=RPANN", "add EMAIL PERSONID=RPANN EMAILADDRESS=rpann@example.org ISPRIMARY=1",
                "add PERSON PERSONID=RPBOB", "add EMAIL PERSONID=RPBOB EMAILADDRESS=rpbob@example.org ISPRIMARY=1",
                "add MAXROLE MAXROLE=RPREPORTER TYPE=ATTRIBUTE VALUE=REPORTEDBY",
                "add COMMTEMPLATE TEMPLATEID=RPSURVEY OBJECTNAME=SR SENDFROM=desk@example.org SUBJECT=Survey \"MESSAGE=survey?recordkey=:TICKETID&recordclass=SR\"",
                "add COMMTMPLTSENDTO TEMPLATEID=RPSURVEY TYPE=ROLE ROLEID=RPREPORTER SENDTO=1",
                "add PLUSPAPPLFLD \"DESCRIPTIVENAME=SR text\" OBJECT=SR TARGETCOLUMN_1=DESCRIPTION"})
            run(c, line);
        String plan = run(c, "add PLUSPRESPPLAN SANUM=RPSURVEY OBJECTNAME=SR").substring("added PLUSPRESPPLAN ".length());
        run(c, "add PLUSPRESPPLAN " + plan + " PLUSPAPPLCOND \"DESCRIPTIVENAME=SR text\" EVALUATION=LIKE VALUE=surveyed");
        MboRemote saved = records("PLUSPRESPPLAN", "sanum = 'RPSURVEY'").getMbo(0);
        // A notification on the plan's own escalation and reference point sends the survey
        // template.
        run(c, "add ESCNOTIFICATION ESCALATION=" + saved.getString("ESCALATION") + " REFPOINTID=" + saved.getString("REFPOINTID") + " TEMPLATEID=RPSURVEY");
        // The survey is scheduled on the plan's escalation.
        run(c, "add SUR_SURVEY " + records("SUR_SURVEY", "surveyid = 'RPSV'").getMbo(0).getUniqueIDValue() + " SURVEYTOSCHEDULE ESCALATION=" + saved.getString("ESCALATION"));
        run(c, "status PLUSPRESPPLAN " + plan + " ACTIVE");
        // The request is reported by RPANN, and its description matches the plan's word, surveyed.
        String sr = run(c, "add SR REPORTEDBY=RPANN \"DESCRIPTION=Please get surveyed\"").substring("added SR ".length());

        assertEquals("ran APPLYRESPONSEPLAN", run(c, "action APPLYRESPONSEPLAN SR " + sr));
        String ticket = records("SR", "ticketuid = " + sr).getMbo(0).getString("TICKETID");
        MboSetRemote requests = records("SUR_REQUEST", "surveyid = 'RPSV' and recordkey = '" + ticket + "'");
        // One survey request, sent to the reporter's primary e-mail address.
        assertEquals(1, requests.count());
        assertEquals("rpann@example.org", requests.getMbo(0).getString("EMAILID"));
        // Changing the reporter and saving again does not send another survey, so the count stays
        // at 1.
        assertEquals("saved SR " + sr, run(c, "set SR " + sr + " REPORTEDBY=RPBOB"));
        assertEquals(1, records("SUR_REQUEST", "surveyid = 'RPSV' and recordkey = '" + ticket + "'").count());
        // applied to a second request, the escalation runs again: on that request, not again on the first (its point does not repeat)
        String second = run(c, "add SR REPORTEDBY=RPBOB \"DESCRIPTION=Get surveyed too\"").substring("added SR ".length());
        assertEquals("ran APPLYRESPONSEPLAN", run(c, "action APPLYRESPONSEPLAN SR " + second));
        // The second request gets its own survey, and the first still has one.
        assertEquals(1, records("SUR_REQUEST", "surveyid = 'RPSV' and recordkey = '" + records("SR", "ticketuid = " + second).getMbo(0).getString("TICKETID") + "'").count());
        assertEquals(1, records("SUR_REQUEST", "surveyid = 'RPSV' and recordkey = '" + ticket + "'").count());
    }

    /** typed into the start: two plans activated, one made inactive and active again: its escalation with it, the other's kept;
     *  a user's change to an active plan's escalation refused */
    @Test
    public void aPlansEscalationIsActiveOnlyWhileThePlanIs() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        String[] plans = new String[2];
        for (int i = 0; i < 2; i++)
        {
            // Each plan is added and made ACTIVE through the console, and its id is kept for the
            // status changes below.
            plans[i] = run(c, "add PLUSPRESPPLAN SANUM=RPACTIVE" + i + " OBJECTNAME=SR").substring("added PLUSPRESPPLAN ".length());
            run(c, "status PLUSPRESPPLAN " + plans[i] + " ACTIVE");
        }
        for (String status : new String[] {"INACTIVE", "ACTIVE"})
        {
            // Besides the move, the status command prints a warning carrying the success message
            // and the plan number.
            assertEquals("moved PLUSPRESPPLAN " + plans[0] + " to " + status + "\nwarning pluspservprov#StatusChangeSuccess [RPACTIVE0]", // as its dialog shows it
                run(c, "status PLUSPRESPPLAN " + plans[0] + " " + status));
            for (int i = 0; i < 2; i++)
                assertEquals(status + " " + i, i == 0 && status.equals("INACTIVE") ? 0 : 1, records("ESCALATION", "active = 1 and escalation = '"
                    + records("PLUSPRESPPLAN", "sanum = 'RPACTIVE" + i + "'").getMbo(0).getString("ESCALATION") + "'").count());
        }
        MboRemote escalation = records("PLUSPRESPPLAN", "sanum = 'RPACTIVE1'").getMbo(0).getMboSet("ESCALATION").getMbo(0);
        // Typing a change into an active plan's escalation is refused as read-only.
        assertEquals("error access#readonly [ESCALATION, DESCRIPTION]",
            run(c, "set PLUSPRESPPLAN " + plans[1] + " ESCALATION " + escalation.getUniqueIDValue() + " DESCRIPTION=typed"));
        for (String plan : plans) // applied to no request of the other tests
            run(c, "status PLUSPRESPPLAN " + plan + " INACTIVE");
    }

    /** typed into the start: of two plans made active by their status dialog, the first moved to INACTIVE by the same dialog
     *  (an active plan is read-only, its dialog's row is not): its escalation with it, the other's kept; a status of no value refused */
    @Test
    public void anActivePlansStatusDialogMovesItToInactive() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (int i = 0; i < 2; i++)
        {
            run(c, "add PLUSPRESPPLAN SANUM=RPDLG" + i + " OBJECTNAME=SR");
            run(c, "event PLUSPRESP filterrows SANUM=RPDLG" + i);
            // Each plan is made ACTIVE by opening its status dialog, setting the value, executing
            // and closing.
            for (String event : new String[] {" STATUS", ":STATUS setvalue STATUS=ACTIVE", ":STATUS execute", " dialogclose"})
                run(c, "event PLUSPRESP" + event);
        }
        run(c, "event PLUSPRESP filterrows SANUM=RPDLG0");
        // The status dialog still opens on an active, read-only plan.
        assertEquals("sent STATUS to pluspresp", run(c, "event PLUSPRESP STATUS"));
        // A status that is not a value of the domain is refused with notvalid.
        assertTrue(run(c, "event PLUSPRESP:STATUS setvalue STATUS=BOGUS").startsWith("system#notvalid [BOGUS, STATUS]"));
        run(c, "event PLUSPRESP:STATUS setvalue STATUS=INACTIVE");
        assertEquals("sent execute to pluspresp", run(c, "event PLUSPRESP:STATUS execute"));
        for (int i = 0; i < 2; i++)
        {
            MboRemote plan = records("PLUSPRESPPLAN", "sanum = 'RPDLG" + i + "'").getMbo(0);
            // Only RPDLG0 moved to INACTIVE, and its escalation with it; RPDLG1 and its escalation
            // stay active.
            assertEquals(i == 0 ? "INACTIVE" : "ACTIVE", plan.getString("STATUS"));
            assertEquals(i == 0 ? 0 : 1, records("ESCALATION", "active = 1 and escalation = '" + plan.getString("ESCALATION") + "'").count());
        }
        // The second plan is moved to INACTIVE as well, so this test leaves no active plan behind.
        run(c, "status PLUSPRESPPLAN " + records("PLUSPRESPPLAN", "sanum = 'RPDLG1'").getMbo(0).getUniqueIDValue() + " INACTIVE");
    }

    /**
     * Shared output buffer for run; each test that uses it builds its console on this stream.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /**
     * Resets the shared buffer, runs one command and returns its trimmed output, which can span
     * lines, as for the status command.
     */
    private String run(Console c, String line)
    {
        bytes.reset();
        c.run(line);
        return bytes.toString().trim();
    }

    /**
     * Returns a set opened with null user info and filtered by the where clause; rows are read
     * only when the caller asks for them.
     */
    private static MboSetRemote records(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set;
    }

    /** a plan applied by the workflow's action gives two requests its ticket template (their status, classification and
     *  template id), a work order its job plan; a plan duplicated from its duplicate dialog's row is a draft of that number */
    @Test
    public void aPlanGivesItsTemplateOrJobPlanAndIsDuplicated() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Seeds a classification, an SR ticket template that sets QUEUED and that classification,
        // an active job plan, and apply fields for SR and WORKORDER.
        for (String command : new String[] {"add CLASSSTRUCTURE CLASSSTRUCTUREID=RPC51 CLASSIFICATIONID=RPPRINTER",
                "add TKTEMPLATE TEMPLATEID=RPTT51 CLASS=SR TICKETSTATUS=QUEUED CLASSSTRUCTUREID=RPC51 ORGID=EAGLE",
                "add JOBPLAN JPNUM=RPJP51 STATUS=ACTIVE",
                "add PLUSPAPPLFLD \"DESCRIPTIVENAME=SR text51\" OBJECT=SR TARGETCOLUMN_1=DESCRIPTION",
                "add PLUSPAPPLFLD \"DESCRIPTIVENAME=WORKORDER text51\" OBJECT=WORKORDER TARGETCOLUMN_1=DESCRIPTION"})
            c.run(command);
        // Each row holds the plan number, its object, and the field naming the template or job
        // plan the plan gives.
        for (String[] plan : new String[][] {{"RPTT51", "SR", "APPLYTKTEMPLATE=RPTT51"}, {"RPJP51", "WORKORDER", "APPLYJOBPLAN=RPJP51"}})
        {
            bytes.reset();
            c.run("add PLUSPRESPPLAN SANUM=" + plan[0] + " OBJECTNAME=" + plan[1] + " " + plan[2]);
            String id = bytes.toString().trim().substring("added PLUSPRESPPLAN ".length());
            c.run("add PLUSPRESPPLAN " + id + " PLUSPAPPLCOND \"DESCRIPTIVENAME=" + plan[1] + " text51\" EVALUATION=LIKE VALUE=rpfix51");
            c.run("status PLUSPRESPPLAN " + id + " ACTIVE");
        }
        // All three records carry the description rpfix51, which the conditions of both plans
        // match.
        for (String[] record : new String[][] {{"SR", "TICKETID=RPSR51A"}, {"SR", "TICKETID=RPSR51B"}, {"WORKORDER", "WONUM=RPWO51"}})
        {
            bytes.reset();
            c.run("add " + record[0] + " SITEID=bedford ORGID=eagle DESCRIPTION=rpfix51 " + record[1]);
            String id = bytes.toString().trim().substring(("added " + record[0] + " ").length());
            bytes.reset();
            c.run("action APPLYRESPONSEPLAN " + record[0] + " " + id);
            // The record's number serves as the message, showing which record failed.
            assertEquals(record[1], "ran APPLYRESPONSEPLAN", bytes.toString().trim());
        }
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("ticketid in ('RPSR51A', 'RPSR51B')");
        // Both requests take the template's id, its status QUEUED and its classification.
        for (int i = 0; i < 2; i++)
            assertEquals("RPTT51 QUEUED RPC51", requests.getMbo(i).getString("templateid") + " " + requests.getMbo(i).getString("status") + " "
                    + requests.getMbo(i).getString("classstructureid"));
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", null);
        orders.setWhere("wonum = 'RPWO51'");
        assertEquals("RPJP51", orders.getMbo(0).getString("jpnum"));

        c.run("add PLUSPRESPPLAN SANUM=RPD51 OBJECTNAME=SR APPLYTKTEMPLATE=RPTT51");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        plans.setWhere("sanum = 'RPD51'");
        MboRemote dup = plans.getMbo(0).getMboSet("PLUSPRESPDUP").add(); // the duplicate dialog's row, numbered by the plan's autokey
        // The duplicate row comes with a number already filled in, which the test then replaces.
        assertTrue(!dup.isNull("newdupsanum"));
        dup.setValue("newdupsanum", "RPD51COPY");
        // The copy takes the number typed into the duplicate row, starts as DRAFT and keeps the
        // plan's ticket template.
        MboRemote copy = plans.getMbo(0).duplicate();
        plans.save();
        assertEquals("RPD51COPY DRAFT RPTT51", copy.getString("sanum") + " " + copy.getString("status") + " " + copy.getString("applytktemplate"));
    }

    /** two draft plans deleted through the start go with their escalations and customer links; an applied plan is kept, so is a plan's
     *  escalation deleted alone; a delete refused inside the record's delete (a suspended agreement's schedules) leaves a held set's record kept */
    @Test
    public void draftPlansAreDeletedWithTheirEscalationsAndCustomerLinks() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String sanum : new String[] {"RPDEL1", "RPDEL2"})
        {
            String plan = run(c, "add PLUSPRESPPLAN SANUM=" + sanum + " OBJECTNAME=SR").substring("added PLUSPRESPPLAN ".length());
            // Each draft plan is linked to customer c1 before it is deleted.
            run(c, "add PLUSPRESPPLAN " + plan + " PLUSPCUSTRP CUSTOMER=c1");
            String escalation = records("PLUSPRESPPLAN", "sanum = '" + sanum + "'").getMbo(0).getString("ESCALATION");
            assertEquals("deleted PLUSPRESPPLAN " + plan, run(c, "delete PLUSPRESPPLAN " + plan));
            // The plan's escalation and its customer link are both gone, so their counts sum to 0.
            assertEquals(0, records("ESCALATION", "escalation = '" + escalation + "'").count() + records("PLUSPCUSTRP", "responseplan = '" + sanum + "'").count());
        }
        String applied = run(c, "add PLUSPRESPPLAN SANUM=RPDEL3 OBJECTNAME=SR").substring("added PLUSPRESPPLAN ".length());
        run(c, "add PLUSPRESPPLAN " + applied + " PLUSPRPRECORDS OWNERTABLE=SR OWNERID=1"); // the row its apply leaves
        // A plan with an applied-record row is refused deletion with appliedRPDelete.
        assertEquals("error pluspservprov#appliedRPDelete", run(c, "delete PLUSPRESPPLAN " + applied));
        MboRemote escalation = records("ESCALATION", "escalation = '" + records("PLUSPRESPPLAN", "sanum = 'RPDEL3'").getMbo(0).getString("ESCALATION") + "'").getMbo(0);
        // The plan's escalation cannot be deleted on its own and is refused with
        // cantDeleteNotExternal.
        assertEquals("error pluspescalation#cantDeleteNotExternal", run(c, "delete ESCALATION " + escalation.getUniqueIDValue()));

        // The agreement gets a price schedule, then is approved and suspended, so its delete is
        // refused.
        String agreement = run(c, "add PLUSPAGREEMENT AGREEMENT=AGRDEL ORGID=eagle CUSTOMER=c1").substring("added PLUSPAGREEMENT ".length());
        run(c, "add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=PSDEL");
        run(c, "status PLUSPAGREEMENT " + agreement + " APPR");
        run(c, "status PLUSPAGREEMENT " + agreement + " SUSPND");
        MboSetRemote held = records("PLUSPAGREEMENT", "agreement = 'AGRDEL'");
        try
        {
            // Deleting the suspended agreement is refused with nodelete inside the record's
            // delete.
            held.getMbo(0).delete();
            fail("a suspended agreement's schedules are kept");
        }
        catch (MXException e)
        {
            assertEquals("nodelete", e.getErrorKey());
        }
        // Saving the held set after the refusal still leaves the agreement stored, so the count is
        // 1.
        held.save();
        assertEquals(1, records("PLUSPAGREEMENT", "agreement = 'AGRDEL'").count());
    }
}
