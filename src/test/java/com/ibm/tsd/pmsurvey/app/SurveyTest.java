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
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public SurveyTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    @Test
    public void surveyOfQuestionsIsActivatedAndSentOncePerAddress() throws Exception
    {
        assertEquals("error pmsurveymessages#minquestionallowed", run("add SUR_SURVEY DESCRIPTION=Empty"));

        MXServer server = MXServer.getMXServer();
        MboSetRemote questions = server.getMboSet("SUR_QUESTION", null);
        QuestionRemote fast = (QuestionRemote) questions.add();
        fast.setValue("QUESTION", "Was it fast?");
        fast.getMboSet("QUESTIONTOANSWER").add().setValue("ANSWER", "Yes");
        questions.add().setValue("QUESTION", "Was it kind?");
        questions.save();
        questions.setWhere("question like 'Was it %'");
        questions.reset();
        questions.selectAll();

        MboSetRemote surveys = server.getMboSet("SUR_SURVEY", null);
        SurveyRemote survey = (SurveyRemote) surveys.add();
        survey.setValue("DESCRIPTION", "After the ticket");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        surveys.save();
        assertEquals(2, survey.getMboSet("SURVEYMGMENT").getMbo(1).getInt("ORDERED"));

        try
        {
            survey.changeStatus("ACTIVE");
            fail("activated without asking");
        }
        catch (MXApplicationYesNoCancelException e)
        {
            assertEquals("surveyactivemsg", e.getErrorKey());
        }
        MXApplicationYesNoCancelException.setUserInput("SURVEYACTIVEMSG", survey.getUserInfo(), MXApplicationYesNoCancelException.YES);
        survey.changeStatus("ACTIVE");
        surveys.save();
        assertEquals("ACTIVE", survey.getString("STATUS"));

        MboRemote mail = server.getMboSet("COMMLOG", null).add();
        mail.setValue("SENDTO", "ann@example.org");
        mail.setValue("CC", "bob@example.org");
        mail.setValue("MESSAGE", "Please answer: survey?recordkey=1001&recordclass=SR");
        survey.updateSurveyRequest(mail);
        survey.updateSurveyRequest(mail);
        MboSetRemote requests = server.getMboSet("SUR_REQUEST", null);
        requests.setWhere("surveyid = '" + survey.getString("SURVEYID") + "' and recordkey = '1001' and recordclass = 'SR'");
        assertEquals(2, requests.count());
        assertEquals(4, survey.getMboSet("SURVEYTORESULTS").getMbo(0).getInt("NOTRACKEDEMAIL"));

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
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", null);
        questions.add().setValue("QUESTION", "Escalated and helped?");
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
        surveys.save();

        run("add PERSON PERSONID=SVESC");
        run("add EMAIL PERSONID=SVESC EMAILADDRESS=esc@example.org ISPRIMARY=1");
        run("add MAXROLE MAXROLE=SVREPORTER TYPE=ATTRIBUTE VALUE=REPORTEDBY");
        run("add COMMTEMPLATE TEMPLATEID=SVESCT SENDFROM=desk@example.org \"SUBJECT=How did we do?\" \"MESSAGE=Take the survey: survey?recordkey=:TICKETID&recordclass=SR\"");
        run("add COMMTMPLTSENDTO TEMPLATEID=SVESCT TYPE=ROLE ROLEID=SVREPORTER SENDTO=1");
        String sr = run("add SR REPORTEDBY=SVESC \"DESCRIPTION=survey escalated\"");
        String ticketId = run("list SR ticketuid = " + sr.substring(sr.lastIndexOf(' ') + 1)).replaceAll("(?s).*TICKETID=(\\S+).*", "$1");
        run("add ESCALATION ESCALATION=SVESC ACTIVE=1 OBJECTNAME=SR \"CONDITION=description = 'survey escalated'\"");
        run("add ESCREFPOINT ESCALATION=SVESC");
        String point = run("list ESCREFPOINT escalation = 'SVESC'").replaceAll("(?s).*REFPOINTID=(\\S+).*", "$1");
        run("add ESCNOTIFICATION ESCALATION=SVESC REFPOINTID=" + point + " TEMPLATEID=SVESCT");
        MboRemote schedule = survey.getMboSet("SURVEYTOSCHEDULE").add();
        schedule.setValue("SURVEYID", survey.getString("SURVEYID"));
        schedule.setValue("ESCALATION", "SVESC");
        surveys.save();

        assertEquals("ran ESCALATION", run("cron ESCALATION"));
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SUR_REQUEST", null);
        requests.setWhere("surveyid = '" + survey.getString("SURVEYID") + "' and recordkey = '" + ticketId + "'");
        assertEquals(1, requests.count());
        assertEquals("esc@example.org", requests.getMbo(0).getString("EMAILID"));
    }

    @Test
    public void ticketIsTiedToItsClassSurveyOnce() throws Exception
    {
        run("add SURVEY_ITEMID RECORDCLASS=PROBLEM ITEMID=PRBSURVEY SID=7");
        String added = run("add PROBLEM \"DESCRIPTION=Survey me\"");
        String uid = added.substring(added.lastIndexOf(' ') + 1);
        run("action PMTKTSURVEY PROBLEM " + uid);
        run("action PMTKTSURVEY PROBLEM " + uid);
        String listed = run("list SURVEYRELAPP itemid = 'PRBSURVEY'");
        assertEquals(listed, 1, listed.split("\n").length);
        assertTrue(listed, listed.contains("RECORDCLASS=PROBLEM  ITEMID=PRBSURVEY  SID=7  USERID=TESTER"));
    }
}
