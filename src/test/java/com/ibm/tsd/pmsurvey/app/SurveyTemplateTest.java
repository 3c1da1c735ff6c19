/*
 * Tests page templates: a HEADER saved with HTML tags is read back with the tags removed, and a
 * survey's TEMPLATEID takes a saved template but refuses an unknown one with an MXException.
 */
package com.ibm.tsd.pmsurvey.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A survey's page template: kept as plain text, and a survey takes only a known one. */
public class SurveyTemplateTest
{
    @Test
    public void aTemplateIsKeptAsTextAndASurveyTakesAKnownOne() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote templates = MXServer.getMXServer().getMboSet("SUR_TEMPLATE", user);
        MboRemote t = templates.add();
        t.setValue("TEMPLATEID", "TPLPLAIN");
        t.setValue("HEADER", "<p><b>Thank you</b> for asking</p>");
        templates.save();
        // Requeried so that the value checked is the one stored, not the value typed.
        templates.setWhere("templateid = 'TPLPLAIN'");
        templates.reset();
        // For example, "<p><b>Thank you</b> for asking</p>" is read back as "Thank you for
        // asking".
        assertEquals("Thank you for asking", templates.getMbo(0).getString("HEADER"));

        MboRemote survey = MXServer.getMXServer().getMboSet("SUR_SURVEY", user).add();
        survey.setValue("TEMPLATEID", "TPLPLAIN");
        try
        {
            survey.setValue("TEMPLATEID", "TPLNONE");
            fail("an unknown template was taken");
        }
        catch (MXException e)
        {
            // The refused value leaves the earlier TPLPLAIN in place.
            assertEquals("TPLPLAIN", survey.getString("TEMPLATEID"));
        }
    }
}
