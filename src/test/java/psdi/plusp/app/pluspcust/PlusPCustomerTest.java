package psdi.plusp.app.pluspcust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Customers through the start: a new customer is activated from its status dialog and kept while it is used. */
public class PlusPCustomerTest
{
    @Test
    public void aCustomerIsActivatedAndKeptWhileItIsUsed() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=acme \"NAME=Acme Ltd\"");
        c.run("add PLUSPCUSTOMER CUSTOMER=acmesub PARENT=acme");
        assertTrue(bytes.toString(), bytes.toString().contains("added PLUSPCUSTOMER"));

        MboSetRemote customers = MXServer.getMXServer().getMboSet("PLUSPCUSTOMER", MXServer.getMXServer().getUserInfo("tester"));
        customers.setWhere("customer = 'ACME'");
        MboRemote acme = customers.getMbo(0);
        assertEquals("INACTIVE", acme.getString("status"));

        NonPersistentMboSetRemote dialog = (NonPersistentMboSetRemote) MXServer.getMXServer().getMboSet("PLUSPCUSTSTATUSV", null);
        dialog.setOwner(acme);
        dialog.add().setValue("status", "ACTIVE");
        dialog.execute();
        customers.reset();
        acme = customers.getMbo(0);
        assertEquals("ACTIVE", acme.getString("status"));
        assertEquals("ACTIVE", acme.getMboSet("PLUSPCUSTSTATUS").getMbo(0).getString("status"));

        c.run("add PLUSPAGREEMENT AGREEMENT=agr9 ORGID=eagle CUSTOMER=acme");
        try
        {
            ((PlusPCustomerRemote) acme).changeStatus("INACTIVE", null, "stop");
            fail("a customer with an agreement stays active");
        }
        catch (MXException e)
        {
            assertEquals("cantChangeCustomerStatus", e.getErrorKey());
        }
        try
        {
            acme.delete();
            fail("a customer with child customers is kept");
        }
        catch (MXException e)
        {
            assertEquals("customerCannotDeleteCustParent", e.getErrorKey());
        }
    }

    @Test
    public void aCustomersContactIsAPersonWhoIsNotInactive() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=contco");
        c.run("add PERSON PERSONID=contann STATUS=ACTIVE");
        c.run("add PERSON PERSONID=contbob STATUS=INACTIVE");
        MboSetRemote customers = MXServer.getMXServer().getMboSet("PLUSPCUSTOMER", MXServer.getMXServer().getUserInfo("tester"));
        customers.setWhere("customer = 'CONTCO'");
        MboRemote contact = customers.getMbo(0).getMboSet("PLUSPCUSTCONTACT").add();
        contact.setValue("customer", "CONTCO", 11L);
        contact.setValue("personid", "contann");
        assertEquals("CONTANN", contact.getString("personid"));
        for (String[] refused : new String[][] {{"contbob", "inactiveuser"}, {"contnobody", "notvalid"}})
            try
            {
                contact.setValue("personid", refused[0]);
                fail(refused[0] + " is refused");
            }
            catch (MXException e)
            {
                assertEquals(refused[1], e.getErrorKey());
            }
    }
}
