/*
 * Adds domain values through the Console and reads them back from the domain tables. The first
 * test checks the VALUEID built for an ALN value that has an organization and a customer, and that
 * changing the organization clears the site while setting the same one keeps it. The second adds
 * two synonyms of one internal value in an organization, checks the value id of the first, and
 * expects marking one as default to clear the flag on the other.
 */
package psdi.plusp.app.system;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The customer extension of the system objects through the start: a customer's domain value of an organization is saved with its composite value id. */
public class PlusPALNValueTest
{
    @Test
    public void aCustomersDomainValueTakesItsCompositeId() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ALNDOMAIN DOMAINID=pluspcolor VALUE=red ORGID=eagle PLUSPCUSTOMER=c1");
        MboSetRemote values = MXServer.getMXServer().getMboSet("ALNDOMAIN", null);
        values.setWhere("domainid = 'PLUSPCOLOR'");
        // The console output is the failure message; the id joins domain, value, org, an empty
        // site and customer with "|", all upper case.
        assertEquals(bytes.toString(), "PLUSPCOLOR|RED|EAGLE||C1", values.getMbo(0).getString("VALUEID"));

        // a value moved to another organization leaves its site
        values.getMbo(0).setValue("siteid", "BEDFORD");
        // Setting the organization it already has leaves the site in place.
        values.getMbo(0).setValue("orgid", "EAGLE");
        assertEquals("BEDFORD", values.getMbo(0).getString("siteid"));
        values.getMbo(0).setValue("orgid", "ATLANTIC");
        assertEquals("", values.getMbo(0).getString("siteid"));
    }

    @Test
    public void anOrganisationsSynonymIsItsInternalValuesOneDefault() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SYNONYMDOMAIN DOMAINID=SRSTATUS VALUE=FRESH MAXVALUE=NEW ORGID=EAGLE DEFAULTS=1");
        c.run("add SYNONYMDOMAIN DOMAINID=SRSTATUS VALUE=BRANDNEW MAXVALUE=NEW ORGID=EAGLE");
        MboSetRemote values = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", null);
        values.setWhere("domainid = 'SRSTATUS' and orgid = 'EAGLE'");
        // Ordering by value puts BRANDNEW at index 0 and FRESH at 1.
        values.setOrderBy("value");
        // With no customer given, the id ends in an empty segment after the organization.
        assertEquals("SRSTATUS|FRESH|EAGLE|", values.getMbo(1).getString("VALUEID"));
        // Making BRANDNEW the default is expected to turn off FRESH, which was added with
        // DEFAULTS=1, giving "Y N".
        values.getMbo(0).setValue("DEFAULTS", true);
        assertEquals("Y N", values.getMbo(0).getString("DEFAULTS") + " " + values.getMbo(1).getString("DEFAULTS"));
    }
}
