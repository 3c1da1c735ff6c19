package com.ibm.tsd.pmsurvey.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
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
        MboRemote site = server.getMboSet("SITE", null).add();
        site.setValue("SITEID", "TSDSITE");
        site.setValue("ORGID", "TSDORG");
        site.getThisMboSet().save();
        MboSetRemote surveys = server.getMboSet("SUR_SURVEY", null);
        SurveyRemote survey = (SurveyRemote) surveys.add();
        survey.setValue("DESCRIPTION", "Site survey");
        survey.setValue("SITEID", "TSDSITE");
        assertEquals("TSDORG", survey.getString("ORGID"));
        survey.setValue("ORGID", "TSDORG2");
        assertTrue(survey.isNull("SITEID"));
    }
}
