/*
 * Adds a customer and a location naming it through the console, then sets a site and that location
 * on a new, unsaved work order and reads the copied customer and charge account straight back.
 */
package psdi.plusp.app.workorder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A work order's location brings the location's active primary customer and charge account. */
public class PlusPWOLocationTest
{
    @Test
    public void aLocationBringsItsCustomer() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=wolc1 STATUS=ACTIVE");
        c.run("add LOCATIONS LOCATION=woloc1 SITEID=bedford ORGID=eagle PLUSPCUSTOMER=wolc1 PLUSPCUSTCHACCT=acct9");
        MboRemote wo = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("tester")).add();
        // The site goes first so the location is looked up at that site.
        wo.setValue("siteid", "BEDFORD");
        wo.setValue("location", "WOLOC1");
        // The values are typed in lower case and read back in upper case. The charge account is
        // upper-cased before comparing, so the test holds however that field stores case.
        assertEquals("WOLC1", wo.getString("pluspcustomer"));
        assertEquals("ACCT9", wo.getString("pluspcustchacct").toUpperCase());
    }
}
