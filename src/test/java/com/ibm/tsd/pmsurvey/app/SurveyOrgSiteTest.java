/*
 * Tests how a survey's SITEID and ORGID depend on each other. The first test works on a new,
 * unsaved survey: setting a site fills in that site's organization, and setting another
 * organization afterwards empties the site. The second test drives a text Console whose output
 * goes to a byte buffer. It builds two organizations, two sites, a question and the question's
 * survey link, then adds the survey. It expects later changes to either field to be refused as
 * read-only.
 */
package com.ibm.tsd.pmsurvey.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A survey's organization and site (FldSurveyOrgId, FldSurveySiteId): a site brings its organization, another organization drops the site. */
public class SurveyOrgSiteTest
{
    @Test
    public void aSurveysSiteBringsItsOrganizationAndAnotherOrganizationDropsTheSite() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote orgs = server.getMboSet("ORGANIZATION", null);
        orgs.add().setValue("ORGID", "TSDORG");
        orgs.add().setValue("ORGID", "TSDORG2");
        orgs.save();
        // The site is saved through its own set before the survey refers to it, so the survey can
        // look it up and take its ORGID.
        MboRemote site = server.getMboSet("SITE", null).add();
        site.setValue("SITEID", "TSDSITE");
        site.setValue("ORGID", "TSDORG");
        site.getThisMboSet().save();
        MboSetRemote surveys = server.getMboSet("SUR_SURVEY", null);
        SurveyRemote survey = (SurveyRemote) surveys.add();
        survey.setValue("DESCRIPTION", "Site survey");
        survey.setValue("SITEID", "TSDSITE");
        assertEquals("TSDORG", survey.getString("ORGID"));
        // TSDORG2 is not the organization of TSDSITE, so the site is cleared rather than left
        // pointing into another organization.
        survey.setValue("ORGID", "TSDORG2");
        assertTrue(survey.isNull("SITEID"));
    }

    @Test
    public void aSavedSurveyKeepsItsSiteAndOrganization() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ORGANIZATION ORGID=SOSORG");
        c.run("add ORGANIZATION ORGID=SOSORG2");
        c.run("add SITE SITEID=SOSSITE ORGID=SOSORG");
        c.run("add SITE SITEID=SOSSITE2 ORGID=SOSORG");
        c.run("add SUR_QUESTION \"QUESTION=Was it quick?\" TYPE=FREEFORM");
        MboSetRemote questions = MXServer.getMXServer().getMboSet("SUR_QUESTION", null);
        questions.setWhere("question = 'Was it quick?'");
        // The management row comes before the survey, because a survey with no question is refused
        // with minquestionallowed, as SurveyTest checks.
        c.run("add SUR_SURVEYMGMENT SURVEYID=SOS1 QUESTIONID=" + questions.getMbo(0).getString("QUESTIONID"));
        c.run("add SUR_SURVEY SITEID=SOSSITE \"DESCRIPTION=Kept survey\" SURVEYID=SOS1");
        // Takes the survey's key from the console line "added SUR_SURVEY <digits>"; the (?s) flag
        // lets .* run across the buffer's earlier lines.
        String id = bytes.toString().replaceAll("(?s).*added SUR_SURVEY (\\d+).*", "$1");
        // Cleared so that the assertion sees only the output of the two set commands.
        bytes.reset();
        c.run("set SUR_SURVEY " + id + " SITEID=SOSSITE2");
        c.run("set SUR_SURVEY " + id + " ORGID=SOSORG2");
        // Each set prints its own error line, so the expected text is two readonly errors in
        // order: first SITEID, then ORGID.
        assertEquals("error access#readonly [SUR_SURVEY, SITEID]\nerror access#readonly [SUR_SURVEY, ORGID]\n", bytes.toString());
    }
}
