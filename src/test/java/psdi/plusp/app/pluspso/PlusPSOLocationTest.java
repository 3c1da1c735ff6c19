/*
 * Checks the values a new service order takes when its location, asset or CI field is set. Each
 * reference record is added through a tester Console first. An order is then added to a set opened
 * as tester and one field is set, with siteid set before a location or an asset. Each test then
 * reads back the fields that were filled in.
 */
package psdi.plusp.app.pluspso;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A service order's location brings the asset standing there, the location's primary customer and charge account; its asset brings the asset's location; its CI the CI's primary customer. */
public class PlusPSOLocationTest
{
    @Test
    public void aLocationBringsItsAssetAndCustomer() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=solc1 STATUS=ACTIVE");
        c.run("add LOCATIONS LOCATION=soloc1 SITEID=bedford ORGID=eagle PLUSPCUSTOMER=solc1 PLUSPCUSTCHACCT=acct7");
        c.run("add ASSET ASSETNUM=soast1 SITEID=bedford ORGID=eagle LOCATION=soloc1");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote order = orders.add();
        // The site goes first, since location and asset are looked up within it.
        order.setValue("siteid", "BEDFORD");
        // The location fills assetnum with soast1, the asset standing there, and fills customer
        // and charge account from the location's customer fields.
        order.setValue("location", "SOLOC1");
        assertEquals("SOAST1", order.getString("assetnum"));
        assertEquals("SOLC1", order.getString("customer"));
        // Compared upper-cased, so the check holds whatever case the account is stored in.
        assertEquals("ACCT7", order.getString("pluspcustchacct").toUpperCase());
        MboRemote second = orders.add();
        second.setValue("siteid", "BEDFORD");
        // The reverse path: setting the asset fills its location and, through that location, the
        // same customer.
        second.setValue("assetnum", "SOAST1");
        assertEquals("SOLOC1", second.getString("location"));
        assertEquals("SOLC1", second.getString("customer"));
    }

    @Test
    public void aLocationBringsItsGLAccount() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add LOCATIONS LOCATION=sogl1 SITEID=bedford ORGID=eagle GLACCOUNT=6000-200-300");
        MboRemote order = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", MXServer.getMXServer().getUserInfo("tester")).add();
        order.setValue("siteid", "BEDFORD");
        // The location's GL account is carried onto the order unchanged.
        order.setValue("location", "SOGL1");
        assertEquals("6000-200-300", order.getString("glaccount"));
    }

    @Test
    public void aCIBringsItsCustomer() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=socc1 STATUS=ACTIVE");
        c.run("add CI CINUM=soci1 PLUSPCUSTOMER=socc1");
        MboRemote order = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", MXServer.getMXServer().getUserInfo("tester")).add();
        // The CI has no site, so no siteid is set first; the customer comes from the CI's
        // PLUSPCUSTOMER.
        order.setValue("cinum", "SOCI1");
        assertEquals("SOCC1", order.getString("customer"));
    }
}
