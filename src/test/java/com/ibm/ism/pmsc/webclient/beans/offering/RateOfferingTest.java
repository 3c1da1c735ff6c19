package com.ibm.ism.pmsc.webclient.beans.offering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The offering's rating dialog: each rating is kept and the offering takes the average of its ratings; a rating needs a comment. */
public class RateOfferingTest
{
    /** a user opens the offering, rates it in the dialog and gets the dialog's messages */
    private static String rate(String comments, String ranking) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMSCOFFERING");
        app.getAppBean().setUserWhere("itemnum = 'RATE1'");
        app.getAppBean().reset();
        DataBean dialog = app.addDataBean("rateoffering", new PMSCRateOfferingBean(), null);
        dialog.setValue("USERCOMMENTS", comments);
        dialog.setValue("USERRANKING", ranking);
        WebClientRuntime.sendEvent(new WebClientEvent("saveCommentsRating", "rateoffering", null, session));
        return session.getMessages().toString();
    }

    @Test
    public void eachRatingIsKeptAndTheOfferingTakesTheirAverage() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PMSCOFFERING ITEMNUM=RATE1 ITEMSETID=SET1 DESCRIPTION=Phone");
        rate("good", "4");
        rate("poor", "1");
        assertTrue(rate("", "5").contains("pmscRatingUserComments"));
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'RATE1'");
        MboRemote offering = offerings.getMbo(0);
        assertEquals(2.5, offering.getDouble("AVGRANKINGDECIMAL"), 0.001);
        assertEquals(3, offering.getInt("AVGRANKING"));
        assertEquals(2, offering.getInt("COMMENTCOUNT"));
        assertEquals("poor", offering.getMboSet("PMSCOFFERINGSURVEY").getMbo(1).getString("USERCOMMENTS"));
    }
}
