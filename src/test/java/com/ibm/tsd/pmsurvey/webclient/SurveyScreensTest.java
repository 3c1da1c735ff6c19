/*
 * Drives the survey screens of a session for the user "tester" by sending web client events
 * through WebClientRuntime, then reads back either the beans' tables or the MBO sets to check what
 * the screens did. Most tests first build questions with their answers on SUR_QUESTION, save them,
 * and query them again with selectAll so that every row is selected. They then INSERT a survey,
 * add the selected questions with addQuestionToSurvey and SAVE, before working the table, report,
 * mail or preview under test. JUnit makes a new instance for each test method, so the user and
 * session fields are fresh in each test.
 */
package com.ibm.tsd.pmsurvey.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.ibm.tsd.pmsurvey.app.QuestionRemote;
import com.ibm.tsd.pmsurvey.app.QuestionSetRemote;
import com.ibm.tsd.pmsurvey.app.SurveyRemote;
import com.ibm.tsd.pmsurvey.webclient.beans.SurveyReportBean;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The survey screens' tables: a question's answers, a survey's report and preview of a question. */
public class SurveyScreensTest
{
    /**
     * The user under which every session, screen and MBO set in these tests runs.
     */
    private final UserInfo user;
    private final SessionContext session;

    public SurveyScreensTest() throws Exception
    {
        user = MXServer.getMXServer().getUserInfo("tester");
        session = new SessionContext(user);
    }

    /**
     * A null target sends the event to the application itself, as INSERT, SAVE and SURVEYSUBMIT
     * need, while a control id such as answers or surveySectionquestN sends it to that table.
     * Unlike a sending helper that asserts an empty message list, this one leaves checking the
     * messages to each test.
     */
    private void send(AppInstance app, String target, String event)
    {
        WebClientRuntime.sendEvent(new WebClientEvent(event, target == null ? app.getId() : target, null, session));
    }

    @Test
    public void aFreeFormQuestionTakesNoAnswers() throws Exception
    {
        AppInstance app = session.openApp("SURQUESTION");
        send(app, null, "INSERT");
        app.getAppBean().setValue("QUESTION", "What else?");
        app.getAppBean().setValue("TYPE", "FREEFORM");
        // The bean is taken before addrow so that the same table is checked after the refused row.
        DataBean answers = app.getDataBean("answers"); // the answers table, placed by the registry
        send(app, "answers", "addrow");
        // The message list doubles as the failure text, so a wrong count shows what was said; a
        // free-form question answers addrow with exactly one message.
        assertEquals(session.getMessages().toString(), 1, session.getMessages().size());
        assertTrue(answers.getMboSet().isEmpty());
        session.getMessages().clear();
    }

    /** the communication templates' application opens the survey web page for the user (PmCommTmpltAppBean.MANSURVEY) */
    @Test
    public void theSurveyPageOpensFromTheTemplatesApplication() throws Exception
    {
        // The console writes into memory; the PrintStream flushes on each line, so all output is
        // in the buffer before toString reads it.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        new psdi.server.Console("tester", new java.io.PrintStream(out, true)).run("event COMMTMPLT MANSURVEY");
        // Only the start of the opened address is fixed: the user id arrives upper-cased (tester
        // becomes TESTER), and the lan value after it is not checked.
        assertTrue(out.toString(), out.toString().startsWith("opened /maximo/webclient/survey/index.jsp?userId=TESTER&lan="));
    }

    @Test
    public void theReportOfAQuestionCountsItsAnswersResponses() throws Exception
    {
        // The question is made on the MBO set directly, with no screen, and is not saved until its
        // answers are added.
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", user);
        QuestionRemote question = (QuestionRemote) questions.add();
        question.setValue("QUESTION", "Were you helped fast?");
        question.setValue("TYPE", "RADIO");
        MboRemote yes = question.getMboSet("QUESTIONTOANSWER").add();
        yes.setValue("ANSWER", "Yes");
        yes.setValue("ORDERED", 1);
        MboRemote no = question.getMboSet("QUESTIONTOANSWER").add();
        no.setValue("ANSWER", "No");
        no.setValue("ORDERED", 2);
        // Saving and then querying again by the question's text with selectAll leaves exactly this
        // question selected, which is what addQuestionToSurvey takes.
        questions.save();
        questions.setWhere("question = 'Were you helped fast?'");
        questions.reset();
        questions.selectAll();

        AppInstance app = session.openApp("SURVEY");
        send(app, null, "INSERT");
        // The survey MBO is taken from the app bean so that the SAVE event below saves the same
        // record, and its SURVEYID can be read afterwards.
        SurveyRemote survey = (SurveyRemote) app.getAppBean().getMbo();
        survey.setValue("DESCRIPTION", "Speed");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        send(app, null, "SAVE");
        MboSetRemote responses = MXServer.getMXServer().getMboSet("SUR_RESPONSE", user);
        // Three responses name the Yes answer and one names No; the answer MBOs made before the
        // save still give their ANSWERID.
        for (MboRemote answer : new MboRemote[] {yes, yes, yes, no})
        {
            MboRemote r = responses.add();
            r.setValue("SURVEYID", survey.getString("SURVEYID"));
            r.setValue("QUESTIONID", question.getString("QUESTIONID"));
            r.setValue("ANSWERID", answer.getString("ANSWERID"));
        }
        responses.save();

        // The report bean is added under the id surveyreport_1 over SURVEYREPORT, rather than
        // opened through an event.
        DataBean report = app.addDataBean("surveyreport_1", new SurveyReportBean(), "SURVEYREPORT");
        MboSetRemote shown = report.getMboSet();
        StringBuilder rows = new StringBuilder();
        MboRemote row;
        // The loop stops at the first index where getMbo returns null, so it reads every row the
        // report shows.
        for (int i = 0; (row = shown.getMbo(i)) != null; i++)
            rows.append(row.getString("ANSWER")).append(' ').append(row.getString("COUNT")).append(' ').append(row.getString("PERCENT")).append(';');
        // Worked through: Yes is 3 of 4 responses, so 75%, and No is 1 of 4, so 25%; a TOTAL row
        // of 4 at 100% follows. Yes comes first because its ORDERED value is 1.
        assertEquals("Yes 3 75%;No 1 25%;TOTAL 4 100%;", rows.toString());
    }

    @Test
    public void theSurveyMailIsSentAndItsRequestKept() throws Exception
    {
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", user);
        question(questions, "Was the mail clear?", "RADIO", "Yes", "No");
        questions.save();
        questions.setWhere("question = 'Was the mail clear?'");
        questions.reset();
        questions.selectAll();
        AppInstance app = session.openApp("SURVEY");
        send(app, null, "INSERT");
        SurveyRemote survey = (SurveyRemote) app.getAppBean().getMbo();
        survey.setValue("DESCRIPTION", "Mail");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        send(app, null, "SAVE");
        // Querying the app bean again makes the following changeStatus act on the survey as it was
        // saved.
        app.getAppBean().setUserWhere("surveyid = '" + survey.getString("SURVEYID") + "'"); // the survey shown again, as saved
        app.getAppBean().reset();
        survey = (SurveyRemote) app.getAppBean().getMbo();
        // The YES answer is set in advance for the SURVEYACTIVEMSG question, so changeStatus goes
        // on without stopping to ask.
        MXApplicationYesNoCancelException.setUserInput("SURVEYACTIVEMSG", user, MXApplicationYesNoCancelException.YES);
        survey.changeStatus("ACTIVE");
        MXApplicationYesNoCancelException.setUserInput("SURVEYACTIVEMSG", user, MXApplicationYesNoCancelException.NULL); // the answer was for that change alone
        survey.getThisMboSet().save();

        send(app, null, "SURVEYCOMM"); // its dialog: a new communication of the survey
        DataBean mail = app.getDataBean("sendsurvey");
        mail.setValue("SENDTO", "cat@example.org");
        // The :SURVEYID in the subject is expected back as the survey's own id in the sent mail.
        mail.setValue("SUBJECT", "Survey :SURVEYID");
        // The recordkey 1009 in this message is the key under which the kept request is looked up
        // below.
        mail.setValue("MESSAGE", "Please answer: survey?recordkey=1009&recordclass=SR");
        List<String[]> outbox = MXServer.getMXServer().getOutbox();
        // Clearing the outbox makes index 0 the mail of this send alone.
        outbox.clear();
        send(app, null, "sendmessage");
        // Element 0 of an outbox entry is compared as the recipient and element 2 as the subject.
        assertEquals("cat@example.org Survey " + survey.getString("SURVEYID"), outbox.get(0)[0] + " " + outbox.get(0)[2]);
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SUR_REQUEST", user);
        requests.setWhere("surveyid = '" + survey.getString("SURVEYID") + "' and recordkey = '1009'");
        // Exactly one SUR_REQUEST row must hold this survey and record key.
        assertEquals(1, requests.count());
    }

    /** a survey's check box tables, placed on SURVEY (surveySectionquestN, the id SURVEYSUBMIT reads for its N-th question): the
     *  answers selected of each are the survey's responses */
    @Test
    public void theCheckBoxAnswersSelectedAreTheSurveysResponses() throws Exception
    {
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", user);
        // Through the question helper, Mail gets ORDERED 2 and Phone 1, and for the second
        // question Chat gets 2 and Docs 1.
        question(questions, "Box: slow?", "CHECKBOX", "Mail", "Phone");
        question(questions, "Box: helped?", "CHECKBOX", "Chat", "Docs");
        questions.save();
        questions.setWhere("question like 'Box:%'");
        // Ordering by questionid makes "slow?" the first question and "helped?" the second,
        // matching the 1 and 2 of the table ids.
        questions.setOrderBy("questionid");
        questions.reset();
        questions.selectAll();
        AppInstance app = session.openApp("SURVEY");
        send(app, null, "INSERT");
        SurveyRemote survey = (SurveyRemote) app.getAppBean().getMbo();
        survey.setValue("DESCRIPTION", "Boxes");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        send(app, null, "SAVE");
        // The tables list their answers by ascending ORDERED. In table 1 (Phone, Mail), nextrow
        // then toggle selects Mail. In table 2 (Docs, Chat), toggle selects Docs, then nextrow and
        // toggle select Chat. This gives the Mail, Docs, Chat order asserted below.
        for (String[] typed : new String[][] {{"1", "nextrow"}, {"1", "toggleselectrow"}, {"2", "toggleselectrow"}, {"2", "nextrow"}, {"2", "toggleselectrow"}})
            send(app, "surveySectionquest" + typed[0], typed[1]);
        send(app, null, "SURVEYSUBMIT");
        MboSetRemote responses = MXServer.getMXServer().getMboSet("SUR_RESPONSE", user);
        responses.setWhere("surveyid = '" + survey.getString("SURVEYID") + "'");
        responses.setOrderBy("sur_responseid");
        StringBuilder kept = new StringBuilder();
        // Each response, in the order it was stored, gets its answer's text from SUR_ANSWER by its
        // ANSWERID.
        for (int i = 0; responses.getMbo(i) != null; i++)
        {
            MboSetRemote answer = MXServer.getMXServer().getMboSet("SUR_ANSWER", user);
            answer.setWhere("answerid = " + responses.getMbo(i).getString("ANSWERID"));
            kept.append(answer.getMbo(0).getString("ANSWER")).append(' ');
        }
        // The session's messages are the failure text, so a refused event shows why no response
        // was kept.
        assertEquals(session.getMessages().toString(), "Mail Docs Chat ", kept.toString());
    }

    /**
     * Adds an unsaved question with its answers to the given set and leaves saving to the caller.
     * ORDERED counts down from the number of answers, so the first answer given gets the highest
     * value: "No", "Yes" gives No 2 and Yes 1, and the screens then list Yes first.
     */
    private MboRemote question(MboSetRemote questions, String text, String type, String... answers) throws Exception
    {
        QuestionRemote q = (QuestionRemote) questions.add();
        q.setValue("QUESTION", text);
        q.setValue("TYPE", type);
        for (int i = 0; i < answers.length; i++)
        {
            MboRemote a = q.getMboSet("QUESTIONTOANSWER").add();
            a.setValue("ANSWER", answers[i]);
            a.setValue("ORDERED", answers.length - i);
        }
        return q;
    }

    /** a preview row's ANSWERID2 and ANSWERID3 take an answer of their question, another refused (NotValidActionID), as does a
     *  third question the survey does not have */
    @Test
    public void aPreviewsSecondAndThirdAnswersAreOfTheirQuestion() throws Exception
    {
        // The whole scenario runs twice, for two separate surveys built one after the other, each
        // with its own two questions.
        for (String name : new String[] {"PrevA", "PrevB"})
        {
            MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", user);
            question(questions, name + ": helped?", "RADIO", "No", "Yes");
            question(questions, name + ": fast?", "RADIO", "Slow", "Fast");
            questions.save();
            questions.setWhere("question like '" + name + ":%'");
            questions.setOrderBy("questionid");
            questions.reset();
            questions.selectAll();
            AppInstance app = new SessionContext(user).openApp("SURVEY"); // a screen of its own: the answers typed are not saved
            // The events go to that app's own web client session rather than to the shared session
            // field.
            WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, app.getWebClientSession()));
            SurveyRemote survey = (SurveyRemote) app.getAppBean().getMbo();
            survey.setValue("DESCRIPTION", name);
            survey.addQuestionToSurvey((QuestionSetRemote) questions);
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, app.getWebClientSession()));
            // The first row of the survey's SURVEYPREVIEW1 set; every take below sets values on
            // this same row.
            MboRemote row = app.getAppBean().getMbo().getMboSet("SURVEYPREVIEW1").getMbo(0);
            StringBuilder seen = new StringBuilder();
            MboSetRemote order = MXServer.getMXServer().getMboSet("SUR_SURVEYMGMENT", user);
            order.setWhere("surveyid = '" + survey.getString("SURVEYID") + "'");
            order.setOrderBy("ordered desc"); // the second question, then the first
            for (int q = 0; q < 2; q++)
            {
                MboSetRemote answers = MXServer.getMXServer().getMboSet("SUR_ANSWER", user);
                // Each pass tries every answer of one question in ANSWERID2, then that question's
                // first answer in ANSWERID3.
                answers.setWhere("questionid = '" + order.getMbo(q).getString("QUESTIONID") + "'");
                for (int i = 0; answers.getMbo(i) != null; i++)
                    seen.append(take(row, "ANSWERID2", answers.getMbo(i).getString("ANSWERID"))).append(' ');
                seen.append(take(row, "ANSWERID3", answers.getMbo(0).getString("ANSWERID"))).append(';');
            }
            // Worked through: the second question's Slow and Fast are both accepted in ANSWERID2,
            // but its first answer is refused in ANSWERID3. All three tries with the first
            // question's answers are refused.
            assertEquals(name, "ok ok workflow#NotValidActionID;workflow#NotValidActionID workflow#NotValidActionID workflow#NotValidActionID;", seen.toString());
        }
    }

    /** a check box preview row's CHECKBOXANSWER takes an answer of the survey's question by its id, a number of no answer refused */
    @Test
    public void aCheckBoxPreviewsAnswerIsTakenByItsAnswerId() throws Exception
    {
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", user);
        question(questions, "Pick: which channel?", "CHECKBOX", "Mail", "Phone");
        questions.save();
        questions.setWhere("question like 'Pick:%'");
        questions.reset();
        questions.selectAll();
        AppInstance app = new SessionContext(user).openApp("SURVEY");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, app.getWebClientSession()));
        SurveyRemote survey = (SurveyRemote) app.getAppBean().getMbo();
        survey.setValue("DESCRIPTION", "Pick");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, app.getWebClientSession()));
        MboRemote row = app.getAppBean().getMbo().getMboSet("SURVEYPREVIEW1").getMbo(0);
        // The first answer of the survey's only question, reached through its QUESTIONTOANSWER
        // set.
        String answer = questions.getMbo(0).getMboSet("QUESTIONTOANSWER").getMbo(0).getString("ANSWERID");
        assertEquals("ok workflow#NotValidActionID", take(row, "CHECKBOXANSWER", answer) + " " + take(row, "CHECKBOXANSWER", "999999"));
    }

    /**
     * Turns a setValue into text so that accepted and refused values can be compared in one
     * string. It returns "ok" on success, or the MXException's error group and key joined by "#",
     * as in workflow#NotValidActionID. Exceptions that are not MXException still propagate.
     */
    private static String take(MboRemote row, String attribute, String value) throws Exception
    {
        try
        {
            row.setValue(attribute, value);
            return "ok";
        }
        catch (psdi.util.MXException e)
        {
            return e.getErrorGroup() + "#" + e.getErrorKey();
        }
    }

    @Test
    public void thePreviewOfAQuestionListsItsAnswersInOrder() throws Exception
    {
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", user);
        question(questions, "Preview: were you helped?", "RADIO", "No", "Yes");
        question(questions, "Preview: what was slow?", "CHECKBOX", "Mail", "Phone", "Web");
        questions.save();
        questions.setWhere("question like 'Preview:%'");
        questions.setOrderBy("questionid");
        questions.reset();
        questions.selectAll();
        AppInstance app = session.openApp("SURVEY");
        send(app, null, "INSERT");
        SurveyRemote survey = (SurveyRemote) app.getAppBean().getMbo();
        survey.setValue("DESCRIPTION", "Preview");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        send(app, null, "SAVE");

        // surveySectionquest2 is the table of the second question by questionid, which is the
        // check box question made second.
        DataBean preview = app.getDataBean("surveySectionquest2");
        MboSetRemote shown = preview.getMboSet();
        StringBuilder rows = new StringBuilder();
        MboRemote row;
        for (int i = 0; (row = shown.getMbo(i)) != null; i++)
            rows.append(row.getString("QUESTIONTYPE2")).append(' ').append(row.getString("CHECKBOXANSWER")).append(';');
        // Three rows in ascending ORDERED: Web 1, Phone 2, Mail 3, the reverse of the order the
        // answers were given.
        assertEquals("CHECKBOX Web;CHECKBOX Phone;CHECKBOX Mail;", rows.toString());

        Mbo first = (Mbo) shown.getMbo(0);
        // The first listener on the row's ANSWERID1 value supplies the list of answers that field
        // can take.
        MboSetRemote answers = first.getMboValue("ANSWERID1").<psdi.mbo.MboValueListener[]>getListeners()[0].getList();
        assertEquals("Preview: were you helped?", first.getString("QUESTIONPREVIEW1"));
        // Yes comes first because the helper gave it ORDERED 1, against No's 2.
        assertEquals("Yes", answers.getMbo(0).getString("ANSWER"));
    }
}
