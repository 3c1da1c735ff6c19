/*
 * Tests how a person's PLUSPCUSTVENDOR is resolved. A value matching a customer makes the person a
 * CUSTOMER with that customer's name and code. A value matching a company in the person's
 * PLUSPCOMPANYORGID makes the person a VENDOR and leaves pluspcustomer empty. A rename of the
 * customer then shows on the person once it is read again.
 */
package psdi.plusp.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The customer extension of persons through the start: a person's customer or vendor is looked up among the customers, then the companies. */
public class PlusPPersonTest
{
    @Test
    public void aPersonWorksForACustomerOrAVendor() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=globex \"NAME=Globex Inc\"");
        c.run("add COMPANIES COMPANY=initech ORGID=eagle \"NAME=Initech\"");
        c.run("add PERSON PERSONID=hank PLUSPCUSTVENDOR=globex");
        // The company was added under this organization, so the vendor lookup needs it here.
        c.run("add PERSON PERSONID=peter PLUSPCOMPANYORGID=eagle PLUSPCUSTVENDOR=initech");
        // This only shows that at least one PERSON add succeeded; the reads below check both.
        assertTrue(bytes.toString(), bytes.toString().contains("added PERSON"));

        MboSetRemote persons = MXServer.getMXServer().getMboSet("PERSON", null);
        persons.setWhere("personid in ('HANK', 'PETER')");
        // Ordering by personid puts HANK at index 0 and PETER at index 1.
        persons.setOrderBy("personid");
        MboRemote hank = persons.getMbo(0);
        assertEquals("CUSTOMER", hank.getString("pluspcustvndtype"));
        assertEquals("Globex Inc", hank.getString("pluspcustvndname"));
        assertEquals("GLOBEX", hank.getString("pluspcustomer"));
        MboRemote peter = persons.getMbo(1);
        assertEquals("VENDOR", peter.getString("pluspcustvndtype"));
        assertEquals("EAGLE", peter.getString("pluspcompanyorgid"));
        assertTrue(peter.isNull("pluspcustomer"));

        // a person read again shows the customer's name as it is now (PlusPFldPersonCustVndName)
        MboSetRemote customers = MXServer.getMXServer().getMboSet("PLUSPCUSTOMER", null);
        customers.setWhere("customer = 'GLOBEX'");
        // The name is changed directly on the customer record and saved, without touching either
        // person.
        customers.getMbo(0).setValue("name", "Globex Corporation", 11L);
        customers.save();
        // The reset rereads the persons, so the name is derived again from the customer rather
        // than kept from the first read.
        persons.reset();
        assertEquals("Globex Corporation", persons.getMbo(0).getString("pluspcustvndname"));
    }
}
