/*
 * Tests that the status dialog reached through a record's SURCHANGESTATUS relation changes the
 * status of that record, first for a saved question and then for a saved survey built from that
 * question. The private helper adds one row to the dialog set, sets the STATUS wanted and calls
 * execute. It then reads the record back through a new set filtered by the where clause it is
 * given. Closing a survey asks a yes/no question, so the test stores the answer before the change
 * and clears it afterwards.
 */
package com.ibm.tsd.pmsurvey.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;

/** The status dialog of a survey or a question (SURCHANGESTATUS, SurveyChangeStatusSet) moves the record it is on. */
public class SurveyChangeStatusTest
{
    private static String change(MboRemote record, String status, String where) throws Exception
    {
        // The dialog set belongs to the record, so executing it acts on that record and no other.
        MboSetRemote dialog = record.getMboSet("SURCHANGESTATUS");
        dialog.add().setValue("STATUS", status);
        ((NonPersistentMboSetRemote) dialog).execute();
        // A new set from the server returns the status as it was stored, so the check does not
        // rest on the record object held in memory.
        MboSetRemote again = MXServer.getMXServer().getMboSet(record.getName(), null);
        again.setWhere(where);
        return again.getMbo(0).getString("STATUS");
    }

    @Test
    public void theDialogMovesTheQuestionOrSurveyItIsOn() throws Exception
    {
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", null);
        QuestionRemote question = (QuestionRemote) questions.add();
        question.setValue("QUESTION", "Dialog: was it clear?");
        question.setValue("TYPE", "FREEFORM");
        questions.save();
        assertEquals("ACTIVE", change(question, "ACTIVE", "questionid = '" + question.getString("QUESTIONID") + "'"));

        // Requeried to the saved question and selected, so the set passed to addQuestionToSurvey
        // holds that question as its chosen row.
        questions.setWhere("question = 'Dialog: was it clear?'");
        questions.reset();
        questions.selectAll();
        MboSetRemote surveys = MXServer.getMXServer().getMboSet("SUR_SURVEY", null);
        SurveyRemote survey = (SurveyRemote) surveys.add();
        survey.setValue("DESCRIPTION", "Dialog");
        survey.addQuestionToSurvey((QuestionSetRemote) questions);
        surveys.save();
        // Storing YES for SURVEYCLOSEDMSG lets the close go through without the question being
        // raised.
        MXApplicationYesNoCancelException.setUserInput("SURVEYCLOSEDMSG", survey.getUserInfo(), MXApplicationYesNoCancelException.YES);
        assertEquals("CLOSED", change(survey, "CLOSED", "surveyid = '" + survey.getString("SURVEYID") + "'"));
        MXApplicationYesNoCancelException.setUserInput("SURVEYCLOSEDMSG", survey.getUserInfo(), MXApplicationYesNoCancelException.NULL); // the answer was for that change alone
    }
}
