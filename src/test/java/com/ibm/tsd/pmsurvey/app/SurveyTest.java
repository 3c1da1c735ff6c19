/*
 * Tests surveys end to end, driving them in three ways: through the Mbo API, through a text
 * Console whose output is read as each command's result, and through a web client session. The
 * console and its byte buffer are shared by the run helper, which clears the buffer before each
 * command. The tests cover survey creation and activation with its yes/no question, requests made
 * from a mail or an escalation, linking tickets to surveys, the schedule's escalation button, the
 * status dialog, and answering and viewing surveys through their screens and links. The viewed
 * helper reads a survey's view count from SUR_RESULTS.
 */
package com.ibm.tsd.pmsurvey.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/** Surveys: questions and answers, a survey of questions, its activation and the requests it sends. */
public class SurveyTest
{
    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own buffer and
     * console.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public SurveyTest() throws Exception
    {
        // Autoflush makes each line the console prints reach the buffer at once, so run can read
        // it straight after the command.
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String line)
    {
        // The buffer is cleared first so the text returned is this command's output only; trim
        // drops the trailing newline, so a one-line reply equals its message key.
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    @Test
    public void surveyOfQuestionsIsActivatedAndSentOncePerAddress() throws Exception
    {
        // A survey with no question is refused, and the console prints the message key.
        assertEquals("error pmsurveymessages#minquestionallowed", run("add SUR_SURVEY DESCRIPTION=Empty"));

        MXServer server = MXServer.getMXServer();
        MboSetRemote questions = server.getMboSet("SUR_QUESTION", null);
        QuestionRemote fast = (QuestionRemote) questions.add();
        fast.setValue("QUESTION", "Was it fast?");
        fast.setValue("TYPE", "RADIO");
        // The radio question gets one answer, "Yes"; the freeform question gets none.
        fast.getMboSet("QUESTIONTOANSWER").add().setValue("ANSWER", "Yes");
        MboRemote kind = questions.add();
        kind.setValue("QUESTION", "Was it kind?");
        kind.setValue("TYPE", "FREEFORM");
        questions.save();
        // Requeried to both saved questions and all selected, so addQuestionToSurvey receives both
        // of them.
        questions.setWhere("question like 'Was it %'");
        questions.reset();
        questions.selectAll();

        MboSetRemote surveys = server.getMboSet("SUR_SURVEY", null);
        SurveyRemote survey = (SurveyRemote) surveys.add();
        survey.setValue("DESCRIPTION", "After the ticket");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        surveys.save();
        // The second management row has ORDERED 2: the questions are numbered in turn as they are
        // added.
        assertEquals(2, survey.getMboSet("SURVEYMGMENT").getMbo(1).getInt("ORDERED"));

        // With no answer stored, changeStatus raises the yes/no exception keyed surveyactivemsg
        // instead of activating.
        try
        {
            survey.changeStatus("ACTIVE");
            fail("activated without asking");
        }
        catch (MXApplicationYesNoCancelException e)
        {
            assertEquals("surveyactivemsg", e.getErrorKey());
        }
        // With YES stored for the user, the same call goes through.
        MXApplicationYesNoCancelException.setUserInput("SURVEYACTIVEMSG", survey.getUserInfo(), MXApplicationYesNoCancelException.YES);
        survey.changeStatus("ACTIVE");
        MXApplicationYesNoCancelException.setUserInput("SURVEYACTIVEMSG", survey.getUserInfo(), MXApplicationYesNoCancelException.NULL); // the answer was for that change alone
        surveys.save();
        assertEquals("ACTIVE", survey.getString("STATUS"));

        // The mail is built but never saved; the link in its MESSAGE carries recordkey 1001 and
        // recordclass SR, the keys the requests are looked up by below.
        MboRemote mail = server.getMboSet("COMMLOG", null).add();
        mail.setValue("SENDTO", "ann@example.org");
        mail.setValue("CC", "bob@example.org");
        mail.setValue("MESSAGE", "Please answer: survey?recordkey=1001&recordclass=SR");
        // Called twice with the same mail. The two addresses, SENDTO and CC, give 2 requests and
        // not 4, so a repeat adds no request for an address already asked. The results row's
        // NOTRACKEDEMAIL still reaches 4, which is 2 calls times 2 addresses.
        survey.updateSurveyRequest(mail);
        survey.updateSurveyRequest(mail);
        MboSetRemote requests = server.getMboSet("SUR_REQUEST", null);
        requests.setWhere("surveyid = '" + survey.getString("SURVEYID") + "' and recordkey = '1001' and recordclass = 'SR'");
        assertEquals(2, requests.count());
        assertEquals(4, survey.getMboSet("SURVEYTORESULTS").getMbo(0).getInt("NOTRACKEDEMAIL"));

        // Saving the question as active, while it sits in an active survey, is what makes its
        // answer undeletable.
        fast.changeStatus("ACTIVE");
        fast.getThisMboSet().save();
        try
        {
            fast.getMboSet("QUESTIONTOANSWER").getMbo(0).delete();
            fail("deleted an answer of an active question in use");
        }
        catch (MXException e)
        {
            assertEquals("candeleteanswer", e.getErrorKey());
        }
    }

    @Test
    public void anEscalationsSurveyNotificationSendsTheSurveyToItsRecordsReporter() throws Exception
    {
        // A one-question survey is built and activated as in the first test, so the escalation
        // below has an active survey to send.
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", null);
        MboRemote question = questions.add();
        question.setValue("QUESTION", "Escalated and helped?");
        question.setValue("TYPE", "FREEFORM");
        questions.save();
        questions.setWhere("question = 'Escalated and helped?'");
        questions.reset();
        questions.selectAll();
        MboSetRemote surveys = MXServer.getMXServer().getMboSet("SUR_SURVEY", null);
        SurveyRemote survey = (SurveyRemote) surveys.add();
        survey.setValue("DESCRIPTION", "Escalated");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        surveys.save();
        MXApplicationYesNoCancelException.setUserInput("SURVEYACTIVEMSG", survey.getUserInfo(), MXApplicationYesNoCancelException.YES);
        survey.changeStatus("ACTIVE");
        MXApplicationYesNoCancelException.setUserInput("SURVEYACTIVEMSG", survey.getUserInfo(), MXApplicationYesNoCancelException.NULL); // the answer was for that change alone
        surveys.save();

        // A person with a primary address, a role that resolves to the record's REPORTEDBY, and a
        // template sent to that role whose link uses :TICKETID as the record key.
        run("add PERSON PERSONID=SVESC");
        run("add EMAIL PERSONID=SVESC EMAILADDRESS=esc@example.org ISPRIMARY=1");
        run("add MAXROLE MAXROLE=SVREPORTER TYPE=ATTRIBUTE VALUE=REPORTEDBY");
        run("add COMMTEMPLATE TEMPLATEID=SVESCT SENDFROM=desk@example.org \"SUBJECT=How did we do?\" \"MESSAGE=Take the survey: survey?recordkey=:TICKETID&recordclass=SR\"");
        run("add COMMTMPLTSENDTO TEMPLATEID=SVESCT TYPE=ROLE ROLEID=SVREPORTER SENDTO=1");
        // The reply to add ends with the new SR's ticketuid after its last space, for example
        // "added SR 42" gives 42; listing that SR then gives its TICKETID, the key the request is
        // stored under.
        String sr = run("add SR REPORTEDBY=SVESC \"DESCRIPTION=survey escalated\"");
        String ticketId = run("list SR ticketuid = " + sr.substring(sr.lastIndexOf(' ') + 1)).replaceAll("(?s).*TICKETID=(\\S+).*", "$1");
        // The condition matches only this test's SR, so the escalation acts on that record alone.
        run("add ESCALATION ESCALATION=SVESC ACTIVE=1 OBJECTNAME=SR \"CONDITION=description = 'survey escalated'\"");
        run("add ESCREFPOINT ESCALATION=SVESC");
        String point = run("list ESCREFPOINT escalation = 'SVESC'").replaceAll("(?s).*REFPOINTID=(\\S+).*", "$1");
        run("add ESCNOTIFICATION ESCALATION=SVESC REFPOINTID=" + point + " TEMPLATEID=SVESCT");
        // The schedule row ties escalation SVESC to the survey, which is how the escalation's
        // notification becomes a survey request.
        MboRemote schedule = survey.getMboSet("SURVEYTOSCHEDULE").add();
        schedule.setValue("SURVEYID", survey.getString("SURVEYID"));
        schedule.setValue("ESCALATION", "SVESC");
        surveys.save();

        assertEquals("ran ESCALATION", run("cron ESCALATION").split("\n")[0]); // then what the other tests' escalations log
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SUR_REQUEST", null);
        requests.setWhere("surveyid = '" + survey.getString("SURVEYID") + "' and recordkey = '" + ticketId + "'");
        // One request, sent to the reporter's primary address.
        assertEquals(1, requests.count());
        assertEquals("esc@example.org", requests.getMbo(0).getString("EMAILID"));
    }

    /** a reference point's condition with an "or" still keeps to the escalation's condition: the survey goes to its records alone */
    @Test
    public void aReferencePointsConditionWithAnOrKeepsToTheEscalationsRecords() throws Exception
    {
        // Built and activated like the survey of the previous test.
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", null);
        MboRemote question = questions.add();
        question.setValue("QUESTION", "Escalated in scope?");
        question.setValue("TYPE", "FREEFORM");
        questions.save();
        questions.setWhere("question = 'Escalated in scope?'");
        questions.reset();
        questions.selectAll();
        MboSetRemote surveys = MXServer.getMXServer().getMboSet("SUR_SURVEY", null);
        SurveyRemote survey = (SurveyRemote) surveys.add();
        survey.setValue("DESCRIPTION", "Escalated in scope");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        surveys.save();
        MXApplicationYesNoCancelException.setUserInput("SURVEYACTIVEMSG", survey.getUserInfo(), MXApplicationYesNoCancelException.YES);
        survey.changeStatus("ACTIVE");
        MXApplicationYesNoCancelException.setUserInput("SURVEYACTIVEMSG", survey.getUserInfo(), MXApplicationYesNoCancelException.NULL);
        surveys.save();

        for (String person : new String[] {"SVORA", "SVORB"})
        {
            run("add PERSON PERSONID=" + person);
            run("add EMAIL PERSONID=" + person + " EMAILADDRESS=" + person.toLowerCase() + "@example.org ISPRIMARY=1");
        }
        run("add MAXROLE MAXROLE=SVORREP TYPE=ATTRIBUTE VALUE=REPORTEDBY");
        run("add COMMTEMPLATE TEMPLATEID=SVORT SENDFROM=desk@example.org \"SUBJECT=How did we do?\" \"MESSAGE=Take the survey: survey?recordkey=:TICKETID&recordclass=SR\"");
        run("add COMMTMPLTSENDTO TEMPLATEID=SVORT TYPE=ROLE ROLEID=SVORREP SENDTO=1");
        // Two SRs, one for each person. The escalation's condition matches only the first, while
        // the reference point's or-condition matches both.
        run("add SR REPORTEDBY=SVORA \"DESCRIPTION=survey in scope\"");
        run("add SR REPORTEDBY=SVORB \"DESCRIPTION=survey out of scope\"");
        run("add ESCALATION ESCALATION=SVOR ACTIVE=1 OBJECTNAME=SR \"CONDITION=description = 'survey in scope'\"");
        run("add ESCREFPOINT ESCALATION=SVOR \"EVENTCONDITION=reportedby = 'SVORA' or reportedby = 'SVORB'\"");
        String point = run("list ESCREFPOINT escalation = 'SVOR'").replaceAll("(?s).*REFPOINTID=(\\S+).*", "$1");
        run("add ESCNOTIFICATION ESCALATION=SVOR REFPOINTID=" + point + " TEMPLATEID=SVORT");
        MboRemote schedule = survey.getMboSet("SURVEYTOSCHEDULE").add();
        schedule.setValue("SURVEYID", survey.getString("SURVEYID"));
        schedule.setValue("ESCALATION", "SVOR");
        surveys.save();

        run("cron ESCALATION");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SUR_REQUEST", null);
        requests.setWhere("surveyid = '" + survey.getString("SURVEYID") + "'");
        // A single request, to SVORA's address: the out-of-scope SR, which only the or-condition
        // matches, got none.
        assertEquals(1, requests.count());
        assertEquals("svora@example.org", requests.getMbo(0).getString("EMAILID"));
    }

    @Test
    public void ticketIsTiedToItsClassSurveyOnce() throws Exception
    {
        // Maps record class PROBLEM to survey item PRBSURVEY with SID 7.
        run("add SURVEY_ITEMID RECORDCLASS=PROBLEM ITEMID=PRBSURVEY SID=7");
        String added = run("add PROBLEM \"DESCRIPTION=Survey me\"");
        // The add reply ends with the new problem's unique id after its last space.
        String uid = added.substring(added.lastIndexOf(' ') + 1);
        // The action is run twice on the same problem; the list below must still show a single
        // SURVEYRELAPP row.
        run("action PMTKTSURVEY PROBLEM " + uid);
        run("action PMTKTSURVEY PROBLEM " + uid);
        String listed = run("list SURVEYRELAPP itemid = 'PRBSURVEY'");
        // Counting output lines checks for exactly one row, and the row must carry the class, the
        // item, the SID and the user who ran the action.
        assertEquals(listed, 1, listed.split("\n").length);
        assertTrue(listed, listed.contains("RECORDCLASS=PROBLEM  ITEMID=PRBSURVEY  SID=7  USERID=TESTER"));
    }

    /** the survey screen's escalation button makes the first schedule's escalation, inactive, of the survey's object, site and organisation */
    @Test
    public void aSurveysScheduleGetsItsEscalation() throws Exception
    {
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", null);
        MboRemote question = questions.add();
        question.setValue("QUESTION", "Scheduled and helped?");
        question.setValue("TYPE", "FREEFORM");
        questions.save();
        questions.setWhere("question = 'Scheduled and helped?'");
        questions.reset();
        questions.selectAll();
        MboSetRemote surveys = MXServer.getMXServer().getMboSet("SUR_SURVEY", null);
        SurveyRemote survey = (SurveyRemote) surveys.add();
        survey.setValue("DESCRIPTION", "Scheduled one");
        // The survey's OBJECTNAME becomes the escalation's object, checked at the end as EXPOBJECT
        // SR.
        survey.setValue("OBJECTNAME", "SR");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        surveys.save();
        // A web client session for tester opens the SURVEY app and narrows it to this survey, so
        // this survey is the app's current record.
        psdi.webclient.system.controller.SessionContext session = new psdi.webclient.system.controller.SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        psdi.webclient.system.controller.AppInstance app = session.openApp("SURVEY");
        app.getAppBean().setUserWhere("description = 'Scheduled one'");
        app.getAppBean().reset();
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(new psdi.webclient.system.controller.WebClientEvent("ESCALATION", app.getId(), null, session));
        // The messages are read before SAVE, so shown holds the escalation event's reply alone.
        String shown = session.getMessages().toString();
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(new psdi.webclient.system.controller.WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote schedules = MXServer.getMXServer().getMboSet("SUR_SCHEDULE", null);
        schedules.setWhere("surveyid = '" + survey.getString("SURVEYID") + "'");
        // On failure, the session's messages are shown to explain why no schedule row was found.
        assertTrue(session.getMessages().toString(), schedules.getMbo(0) != null);
        String escalation = schedules.getMbo(0).getString("ESCALATION");
        // The success message names the same escalation that was stored on the schedule.
        assertTrue(shown, shown.equals("[pmsurveymessages#successsurveyescalation [" + escalation + "]]"));
        MboSetRemote escalations = MXServer.getMXServer().getMboSet("ESCALATION", null);
        escalations.setWhere("escalation = '" + escalation + "'");
        // EXPOBJECT and ACTIVE are joined, so "SR N" means the escalation is on the survey's
        // object and was made inactive.
        assertEquals("SR N", escalations.getMbo(0).getString("EXPOBJECT") + " " + escalations.getMbo(0).getString("ACTIVE"));
    }

    /** the survey's status dialog asks, then moves the survey shown; a status of no survey status is refused */
    @Test
    public void theSurveysStatusDialogAsksThenMovesIt() throws Exception
    {
        run("add SUR_QUESTION \"QUESTION=Asked by the dialog?\" TYPE=FREEFORM");
        // The question's id is taken from its listing and linked to SVDLG before the survey is
        // added, since a survey with no question is refused.
        run("add SUR_SURVEYMGMENT SURVEYID=SVDLG QUESTIONID=" + run("list SUR_QUESTION question = 'Asked by the dialog?'").replaceAll("(?s).*QUESTIONID=(\\S+).*", "$1"));
        run("add SUR_SURVEY SURVEYID=SVDLG DESCRIPTION=dialog OBJECTNAME=SR");
        // filterrows narrows the SURVEY app to SVDLG; status opens its status dialog, which later
        // commands address as SURVEY:status.
        run("event SURVEY filterrows SURVEYID=SVDLG");
        run("event SURVEY status");
        // NOPE is not a survey status, so execute is refused with system#notvalid.
        run("event SURVEY:status setvalue STATUS=NOPE");
        assertTrue(run("event SURVEY:status execute").startsWith("system#notvalid"));
        run("event SURVEY:status setvalue STATUS=ACTIVE");
        // ACTIVE raises the yes/no question; "answer yes" replies to it, and the stored status
        // becomes ACTIVE.
        assertTrue(run("event SURVEY:status execute").startsWith("pmsurveymessages#surveyactivemsg"));
        run("answer yes");
        assertTrue(run("list SUR_SURVEY surveyid = 'SVDLG'").contains("STATUS=ACTIVE"));
    }

    /** the survey's status dialog answered no leaves the survey in its status */
    @Test
    public void theSurveysStatusDialogAnsweredNoLeavesIt() throws Exception
    {
        run("add SUR_QUESTION \"QUESTION=Declined by the dialog?\" TYPE=FREEFORM");
        run("add SUR_SURVEYMGMENT SURVEYID=SVNO QUESTIONID=" + run("list SUR_QUESTION question = 'Declined by the dialog?'").replaceAll("(?s).*QUESTIONID=(\\S+).*", "$1"));
        run("add SUR_SURVEY SURVEYID=SVNO DESCRIPTION=declined OBJECTNAME=SR");
        run("event SURVEY filterrows SURVEYID=SVNO");
        run("event SURVEY status");
        run("event SURVEY:status setvalue STATUS=ACTIVE");
        assertTrue(run("event SURVEY:status execute").startsWith("pmsurveymessages#surveyactivemsg"));
        // Answering no prints pmsurveymessages#active with the survey and its current status,
        // followed by "answered no"; the survey keeps DRAFT, the status it was added with.
        assertEquals("pmsurveymessages#active [SVNO, DRAFT]\nanswered no", run("answer no"));
        assertTrue(run("list SUR_SURVEY surveyid = 'SVNO'").contains("STATUS=DRAFT"));
    }

    /** the escalation button of a schedule's row in the survey's schedules table (the row moved to with nextrow, kept after a SAVE) escalates that schedule alone, once */
    @Test
    public void aScheduleRowsEscalationEscalatesThatSchedule() throws Exception
    {
        run("add SUR_QUESTION \"QUESTION=Escalated by row?\" TYPE=FREEFORM");
        String question = run("list SUR_QUESTION question = 'Escalated by row?'").replaceAll("(?s).*QUESTIONID=(\\S+).*", "$1");
        // ORDERED=1 places the single question first in the survey.
        run("add SUR_SURVEYMGMENT SURVEYID=SVROW QUESTIONID=" + question + " ORDERED=1");
        String added = run("add SUR_SURVEY SURVEYID=SVROW DESCRIPTION=rows OBJECTNAME=SR");
        // The reply's last token is the survey's unique id, which addresses it in the next two
        // commands.
        String id = added.substring(added.lastIndexOf(' ') + 1);
        // Two schedules are added through the survey's SURVEYTOSCHEDULE relation, weekly first and
        // then daily.
        run("add SUR_SURVEY " + id + " SURVEYTOSCHEDULE DESCRIPTION=weekly");
        run("add SUR_SURVEY " + id + " SURVEYTOSCHEDULE DESCRIPTION=daily");
        run("event SURVEY filterrows SURVEYID=SVROW");
        // nextrow moves the schedules table off its first row; the assertions below show that the
        // row it lands on is daily.
        run("event SURVEY:schedules nextrow");
        // The reply of the row's escalation button is kept, and SAVE stores the escalation it
        // made.
        String shown = run("event SURVEY:schedules ESCALATION");
        run("event SURVEY SAVE");
        run("event SURVEY:schedules ESCALATION"); // the row the table still shows after the SAVE, escalated already: nothing more
        run("event SURVEY SAVE");
        // Daily's ESCALATION value is read from its listing, to compare with the reply and with
        // the ESCALATION table.
        String daily = run("list SUR_SCHEDULE surveyid = 'SVROW' and description = 'daily'").replaceAll("(?s).*ESCALATION=(\\S+).*", "$1");
        // The reply names daily's escalation, followed by the console line "sent ESCALATION to
        // survey".
        assertEquals(shown, "pmsurveymessages#successsurveyescalation [" + daily + "]\nsent ESCALATION to survey", shown);
        // Weekly's listing has no ESCALATION value, so the button acted on the current row alone.
        assertEquals(false, run("list SUR_SCHEDULE surveyid = 'SVROW' and description = 'weekly'").contains("ESCALATION="));
        String escalation = run("list ESCALATION expobject = 'SR' and description = 'daily'");
        // Exactly one escalation on SR described "daily", with daily's id and ACTIVE=N, so the
        // second press made no second escalation.
        assertTrue(escalation, escalation.contains("ESCALATION=" + daily + " ") && escalation.contains("OBJECTNAME=SR  ACTIVE=N") && escalation.split("\n").length == 1);
    }

    /** a survey answered on its screen (SURVEYSUBMIT): its response to the question, the comments and who submitted them */
    @Test
    public void aSurveyAnsweredOnItsScreenKeepsTheResponseTheCommentsAndTheSubmitter() throws Exception
    {
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", null);
        MboRemote question = questions.add();
        question.setValue("QUESTION", "Answered and helped?");
        question.setValue("TYPE", "RADIO");
        // A radio question with one answer, "Quite", whose id is read below once the question is
        // saved.
        question.getMboSet("QUESTIONTOANSWER").add().setValue("ANSWER", "Quite");
        questions.save();
        questions.setWhere("question = 'Answered and helped?'");
        questions.reset();
        // Read from the requeried question, so the ANSWERID is the stored one.
        String answer = questions.getMbo(0).getMboSet("QUESTIONTOANSWER").getMbo(0).getString("ANSWERID");
        questions.selectAll();
        MboSetRemote surveys = MXServer.getMXServer().getMboSet("SUR_SURVEY", null);
        SurveyRemote survey = (SurveyRemote) surveys.add();
        survey.setValue("DESCRIPTION", "Answered one");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        surveys.save();
        psdi.webclient.system.controller.SessionContext session = new psdi.webclient.system.controller.SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        psdi.webclient.system.controller.AppInstance app = session.openApp("SURVEY");
        app.getAppBean().setUserWhere("description = 'Answered one'");
        app.getAppBean().reset();
        // SURVEYPREVIEW1 of the app's current survey holds the row for its first question.
        // ANSWERID is set with NOVALIDATION, which skips field validation for that value; COMMENTS
        // is set normally.
        MboSetRemote preview = app.getAppBean().getMbo().getMboSet("SURVEYPREVIEW1");
        preview.getMbo(0).setValue("ANSWERID", answer, MboRemote.NOVALIDATION);
        preview.getMbo(0).setValue("COMMENTS", "Fine Answered one");
        // SURVEYSUBMIT sent to the app stores a SUR_RESPONSE together with its comments and
        // details rows, checked below.
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(new psdi.webclient.system.controller.WebClientEvent("SURVEYSUBMIT", app.getId(), null, session));
        MboSetRemote responses = MXServer.getMXServer().getMboSet("SUR_RESPONSE", null);
        responses.setWhere("surveyid = '" + survey.getString("SURVEYID") + "'");
        // On failure, the session's messages are shown; otherwise the response holds the answer
        // chosen.
        assertEquals(session.getMessages().toString(), answer, responses.getMbo(0).getString("ANSWERID"));
        assertEquals("Fine Answered one", responses.getMbo(0).getMboSet("RESPONSETOCOMMENTS").getMbo(0).getString("COMMENTS"));
        // The submitter is the session's user tester, read back as TESTER.
        assertEquals("TESTER", responses.getMbo(0).getMboSet("RESPONSETODETAILS").getMbo(0).getString("SUBMITBY"));
    }
    /** typed into the start: the survey requests' list (SURVEYREQ, SurveyRequestBean) shows the user's open requests, its showsurvey
     *  the request's survey, its view counted; the survey link (sid, recordclass, recordkey) opens it on its survey, a key of no open
     *  request on none */
    @Test
    public void theRequestListAndTheSurveyLinkShowTheRequestsSurveyAndCountTheView() throws Exception
    {
        // A console of its own, whose output is read by the last assertion.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add SUR_QUESTION QUESTIONID=SRQQ1 \"QUESTION=Were you helped?\" TYPE=FREEFORM");
        // The tester's address is the EMAILID of each request, so the user's list of open requests
        // holds both.
        c.run("add EMAIL PERSONID=TESTER EMAILADDRESS=tester-survey@example.org");
        for (String survey : new String[] {"SRQV1", "SRQV2"})
        {
            c.run("add SUR_SURVEYMGMENT SURVEYID=" + survey + " QUESTIONID=SRQQ1");
            c.run("add SUR_SURVEY SURVEYID=" + survey + " DESCRIPTION=" + survey);
            // RECORDKEY is the survey id followed by T, for example SRQV1T, the key the link below
            // uses.
            c.run("add SUR_REQUEST SURVEYID=" + survey + " EMAILID=tester-survey@example.org ISURLMAXIMOBASED=1 RECORDCLASS=SR RECORDKEY=" + survey + "T");
            // A results row for each survey holds the view count that viewed reads.
            c.run("add SUR_RESULTS SURVEYID=" + survey);
        }
        // The list moves to its second row and showsurvey opens it: only SRQV2's count rises,
        // giving "0 1".
        c.run("event SURVEYREQ:results_showlist nextrow");
        c.run("event SURVEYREQ:results_showlist showsurvey");
        assertEquals("0 1", viewed("SRQV1") + " " + viewed("SRQV2"));
        // A link whose recordkey NOSUCH matches no open request opens no survey, and no count
        // changes.
        c.run("event SURVEY gotoapp /maximo/ui/maximo.jsp?event=loadapp&value=surveyreq&sid=SRQV1&recordclass=SR&recordkey=NOSUCH");
        assertEquals("0 1", viewed("SRQV1") + " " + viewed("SRQV2"));
        // Cleared so that startsWith sees only the next link's output.
        out.reset();
        // The matching key opens SRQV1 and counts its view: "1 1".
        c.run("event SURVEY gotoapp /maximo/ui/maximo.jsp?event=loadapp&value=surveyreq&sid=SRQV1&recordclass=SR&recordkey=SRQV1T");
        assertEquals("1 1", viewed("SRQV1") + " " + viewed("SRQV2"));
        MboSetRemote surveys = MXServer.getMXServer().getMboSet("SUR_SURVEY", null);
        surveys.setWhere("surveyid = 'SRQV1'");
        // The console reports the surveyreq app showing SRQV1 by its unique id.
        assertTrue(out.toString(), out.toString().startsWith("shows surveyreq " + surveys.getMbo(0).getUniqueIDValue()));
    }

    /** typed into the start: the survey its link opens, submitted (SURVEYSUBMIT), marks the linked request alone submitted; a closed
     *  survey's submit is refused */
    @Test
    public void theSurveyALinkOpensSubmittedMarksTheLinkedRequestAlone() throws Exception
    {
        // The output is discarded; every check reads the database.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SUR_QUESTION QUESTIONID=SRQQ3 \"QUESTION=Were you called back?\" TYPE=FREEFORM");
        c.run("add EMAIL PERSONID=TESTER EMAILADDRESS=tester-survey@example.org");
        c.run("add SUR_SURVEYMGMENT SURVEYID=SRQV3 QUESTIONID=SRQQ3");
        c.run("add SUR_SURVEY SURVEYID=SRQV3 DESCRIPTION=SRQV3");
        // Two requests, A and B, for the same survey, differing only in their record key.
        for (String key : new String[] {"SRQV3A", "SRQV3B"})
            c.run("add SUR_REQUEST SURVEYID=SRQV3 EMAILID=tester-survey@example.org ISURLMAXIMOBASED=1 RECORDCLASS=SR RECORDKEY=" + key);
        String link = "event SURVEY gotoapp /maximo/ui/maximo.jsp?event=loadapp&value=surveyreq&sid=SRQV3&recordclass=SR&recordkey=";
        // Opened through B's link, answered and submitted.
        c.run(link + "SRQV3B");
        c.run("event SURVEYREQ setvalue SURVEYPREVIEW1.FREEFORMANSWER=yes");
        c.run("event SURVEYREQ SURVEYSUBMIT");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SUR_REQUEST", null);
        requests.setWhere("surveyid = 'SRQV3' order by recordkey");
        // Ordered by record key, A comes before B: only B is marked submitted, giving "false
        // true".
        assertEquals("false true", requests.getMbo(0).getBoolean("ISSURVEYSUBMITTED") + " " + requests.getMbo(1).getBoolean("ISSURVEYSUBMITTED"));
        // closed, the survey's submit is refused and its answer not kept
        c.run("set SUR_SURVEY " + requests.getMbo(0).getLong("SURVEYREQUESTTOSURVEY.SUR_SURVEYID") + " STATUS=CLOSED");
        c.run(link + "SRQV3A");
        c.run("event SURVEYREQ setvalue SURVEYPREVIEW1.FREEFORMANSWER=again");
        c.run("event SURVEYREQ SURVEYSUBMIT");
        MboSetRemote responses = MXServer.getMXServer().getMboSet("SUR_RESPONSE", null);
        responses.setWhere("surveyid = 'SRQV3'");
        // Still a single response, B's, so the submit through A's link stored nothing.
        assertEquals(1, responses.count());
    }

    /** typed into the start: a survey whose first question is left unanswered, its second answered, keeps the comments typed */
    @Test
    public void theCommentsOfASurveyWhoseFirstQuestionIsUnansweredAreKept() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SUR_QUESTION QUESTIONID=SRQQ6 \"QUESTION=Anything to add?\" TYPE=FREEFORM");
        c.run("add SUR_QUESTION QUESTIONID=SRQQ7 \"QUESTION=Were you served?\" TYPE=FREEFORM");
        c.run("add EMAIL PERSONID=TESTER EMAILADDRESS=tester-survey@example.org");
        // ORDERED puts SRQQ6 first. SURVEYPREVIEW1 is left unanswered and carries only the
        // comment, while SURVEYPREVIEW2 is answered.
        c.run("add SUR_SURVEYMGMENT SURVEYID=SRQV6 QUESTIONID=SRQQ6 ORDERED=1");
        c.run("add SUR_SURVEYMGMENT SURVEYID=SRQV6 QUESTIONID=SRQQ7 ORDERED=2");
        c.run("add SUR_SURVEY SURVEYID=SRQV6 DESCRIPTION=SRQV6");
        c.run("add SUR_REQUEST SURVEYID=SRQV6 EMAILID=tester-survey@example.org ISURLMAXIMOBASED=1 RECORDCLASS=SR RECORDKEY=SRQV6A");
        c.run("event SURVEY gotoapp /maximo/ui/maximo.jsp?event=loadapp&value=surveyreq&sid=SRQV6&recordclass=SR&recordkey=SRQV6A");
        c.run("event SURVEYREQ setvalue SURVEYPREVIEW2.FREEFORMANSWER=yes");
        c.run("event SURVEYREQ setvalue SURVEYPREVIEW1.COMMENTS=Kept-comment");
        c.run("event SURVEYREQ SURVEYSUBMIT");
        MboSetRemote comments = MXServer.getMXServer().getMboSet("SUR_SUBMIT_COMMENTS", null);
        comments.setWhere("comments = 'Kept-comment'");
        // Exactly one comment row holds the text typed on the unanswered question.
        assertEquals(1, comments.count());
    }

    /** typed into the start: showsurvey on the list's first request, then, back on the list tab (changetab results), on the next,
     *  then on the one the list's filter leaves: each counts the view of the survey of the request shown */
    @Test
    public void eachShowsurveyCountsTheSurveyOfTheRequestShown() throws Exception
    {
        // A user of its own, whose address is on these two requests alone.
        Console c = new Console("srqviewer", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SUR_QUESTION QUESTIONID=SRQQ4 \"QUESTION=Was it quick?\" TYPE=FREEFORM");
        c.run("add EMAIL PERSONID=SRQVIEWER EMAILADDRESS=srqviewer@example.org");
        // For each survey: its question link, the survey itself, a request keyed with the survey
        // id plus T, and a results row.
        for (String survey : new String[] {"SRQV4", "SRQV5"})
            for (String line : new String[] {"SUR_SURVEYMGMENT SURVEYID=" + survey + " QUESTIONID=SRQQ4", "SUR_SURVEY SURVEYID=" + survey + " DESCRIPTION=" + survey,
                    "SUR_REQUEST SURVEYID=" + survey + " EMAILID=srqviewer@example.org ISURLMAXIMOBASED=1 RECORDCLASS=SR RECORDKEY=" + survey + "T", "SUR_RESULTS SURVEYID=" + survey})
                c.run("add " + line);
        // Trace: showsurvey on the first row counts SRQV4 (1 0); back on the list, nextrow and
        // showsurvey count SRQV5 (1 1); back again, the filter leaves only SRQV5T, and showsurvey
        // counts SRQV5 again (1 2).
        for (String typed : new String[] {":results_showlist showsurvey", " changetab results", ":results_showlist nextrow", ":results_showlist showsurvey",
                " changetab results", ":results_showlist filterrows RECORDKEY=SRQV5T", ":results_showlist showsurvey"})
            c.run("event SURVEYREQ" + typed);
        assertEquals("1 2", viewed("SRQV4") + " " + viewed("SRQV5"));
    }

    /**
     * Returns NOTRACKEDVIEWED from the first SUR_RESULTS row of the given survey.
     */
    private static int viewed(String survey) throws Exception
    {
        MboSetRemote results = MXServer.getMXServer().getMboSet("SUR_RESULTS", null);
        results.setWhere("surveyid = '" + survey + "'");
        return results.getMbo(0).getInt("NOTRACKEDVIEWED");
    }
}
