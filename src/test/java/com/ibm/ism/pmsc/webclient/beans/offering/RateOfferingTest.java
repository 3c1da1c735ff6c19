/*
 * Drives the rating dialog through Console commands and checks what the server stores. Two
 * offerings are added under one class and filtered, each rating is saved on the current row, and
 * nextrow moves to the second offering. The helper then reads each offering's average, whole
 * average, comment count and latest comment back from the server. A rating without a comment is
 * refused with a message and leaves the averages as they were.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The offering's rating dialog (rateoffering, 06-pmsc.reg), typed into the start: each rating is kept and the offering shown
 *  takes the average of its ratings; a rating needs a comment. */
public class RateOfferingTest
{
    @Test
    public void eachRatingIsKeptAndTheOfferingTakesTheirAverage() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("rater", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCRATEOFFERING1 CLASSIFICATIONID=OCRATEOFFERING1");
        console.run("add PMSCOFFERING ITEMNUM=RATEOFF1 ITEMSETID=SET1 CLASSSTRUCTUREID=OCRATEOFFERING1 DESCRIPTION=Phone");
        console.run("add PMSCOFFERING ITEMNUM=RATEOFF2 ITEMSETID=SET1 CLASSSTRUCTUREID=OCRATEOFFERING1 DESCRIPTION=Laptop");
        console.run("event PMSCOFFERING filterrows ITEMNUM=RATEOFF");
        // Drops the setup output so only what the ratings print is compared.
        out.reset();
        // Each entry is a comment and a ranking split at the space; " 5" splits into an empty
        // comment and 5, which is the refused case, and "next" moves to the second offering.
        for (String rating : new String[] {"good 4", "poor 1", "next", " 5", "fine 5"})
        {
            if (rating.equals("next"))
            {
                console.run("event PMSCOFFERING nextrow");
                continue;
            }
            console.run("event PMSCOFFERING rateoffering");
            console.run("event PMSCOFFERING:rateoffering setvalue USERCOMMENTS=" + rating.split(" ")[0]);
            console.run("event PMSCOFFERING:rateoffering setvalue USERRANKING=" + rating.split(" ")[1]);
            console.run("event PMSCOFFERING:rateoffering saveCommentsRating");
        }
        assertEquals("pmscoffering#pmscRatingUserComments\n", out.toString().replaceAll("(?m)^sent .*\n", ""));
        // RATEOFF1 keeps 4 and 1: average (4+1)/2 = 2.5, whole average 3, two comments, latest
        // "poor"; RATEOFF2 keeps only "fine 5".
        assertEquals("2.5 3 2 poor", averages("RATEOFF1"));
        assertEquals("5.0 5 1 fine", averages("RATEOFF2"));
    }

    private static String averages(String itemnum) throws Exception
    {
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = '" + itemnum + "'");
        MboRemote offering = offerings.getMbo(0);
        MboSetRemote ratings = offering.getMboSet("PMSCOFFERINGSURVEY");
        // The survey set's last row is taken as the latest rating.
        return offering.getDouble("AVGRANKINGDECIMAL") + " " + offering.getInt("AVGRANKING") + " " + offering.getInt("COMMENTCOUNT") + " "
            + ratings.getMbo(ratings.count() - 1).getString("USERCOMMENTS");
    }
}
