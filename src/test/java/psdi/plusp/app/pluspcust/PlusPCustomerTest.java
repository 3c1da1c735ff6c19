/*
 * Runs customer checks through the console and MboSets. A customer is created and activated by its
 * status dialog. Status changes and deletion are refused while an agreement, a child customer or a
 * reconciliation link rule uses it. Contacts and the customer fields on work orders, CIs and
 * persons are validated. Several tests scrape the console output with regular expressions to get
 * the unique id of what was just added and reuse it in later console lines. The last test sets
 * HIDDEN row restrictions so that the status change has to count records its user cannot see.
 */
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

/** Customers through the start: a new customer is activated from its status dialog and kept while it is used, an unused one deleted. */
public class PlusPCustomerTest
{
    @Test
    public void aCustomerIsActivatedAndKeptWhileItIsUsed() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=acme \"NAME=Acme Ltd\"");
        c.run("add PLUSPCUSTOMER CUSTOMER=acmesub PARENT=acme");
        // The output is the assertion message, so a failed add shows the console's error text.
        assertTrue(bytes.toString(), bytes.toString().contains("added PLUSPCUSTOMER"));

        MboSetRemote customers = MXServer.getMXServer().getMboSet("PLUSPCUSTOMER", MXServer.getMXServer().getUserInfo("tester"));
        customers.setWhere("customer = 'ACME'");
        MboRemote acme = customers.getMbo(0);
        // A customer added without a STATUS is expected to start INACTIVE.
        assertEquals("INACTIVE", acme.getString("status"));

        NonPersistentMboSetRemote dialog = (NonPersistentMboSetRemote) MXServer.getMXServer().getMboSet("PLUSPCUSTSTATUSV", null);
        // The status dialog is owned by the customer. After execute the customer is refetched by
        // reset, and both its status and the first row of its status history must read ACTIVE.
        dialog.setOwner(acme);
        dialog.add().setValue("status", "ACTIVE");
        dialog.execute();
        customers.reset();
        acme = customers.getMbo(0);
        assertEquals("ACTIVE", acme.getString("status"));
        assertEquals("ACTIVE", acme.getMboSet("PLUSPCUSTSTATUS").getMbo(0).getString("status"));

        // This agreement names the now active customer, which is what makes the move back to
        // INACTIVE below fail.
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
            // acme still has acmesub as a child (PARENT=acme), so its deletion is refused.
            acme.delete();
            fail("a customer with child customers is kept");
        }
        catch (MXException e)
        {
            assertEquals("customerCannotDeleteCustParent", e.getErrorKey());
        }

        // the child customer, which nothing uses, is deleted with its contacts, log entries and status history
        customers.setWhere("customer = 'ACMESUB'");
        customers.reset();
        // The buffer is cleared so that only the delete line's own output is compared, as a whole
        // string.
        bytes.reset();
        c.run("delete PLUSPCUSTOMER " + customers.getMbo(0).getUniqueIDValue());
        assertEquals("deleted PLUSPCUSTOMER " + customers.getMbo(0).getUniqueIDValue(), bytes.toString().trim());

        // one a reconciliation link rule names is kept, though no reconciliation rule names it
        c.run("add PLUSPCUSTOMER CUSTOMER=acmerc");
        // The regular expression keeps the digits after "added PLUSPCUSTOMER"; the (?s) flag lets
        // .* run across the earlier lines still in the buffer.
        String id = bytes.toString().replaceAll("(?s).*added PLUSPCUSTOMER (\\d+).*", "$1");
        c.run("add RECONLINKRULE PLUSPCUSTOMER=acmerc");
        bytes.reset();
        c.run("delete PLUSPCUSTOMER " + id);
        assertEquals("error pluspcust#custISAssociatedWith [pluspservprov#reconciliation]", bytes.toString().trim());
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
        // The new contact takes its customer from the owner it was added through.
        assertEquals("CONTCO", contact.getString("customer")); // its customer's
        contact.setValue("personid", "contann");
        // The person is typed in lower case and read back upper-cased.
        assertEquals("CONTANN", contact.getString("personid"));
        // Each pair is a refused person and the error key expected for it. contbob exists but is
        // INACTIVE, giving inactiveuser; contnobody was never added, giving notvalid.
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

    /** typed into the start: a person added with no status, and the start's own, is active, so a contact
     *  (it stopped, a NullPointerException on the status read); an inactive one is still refused */
    @Test
    public void aPersonAddedWithNoStatusIsAnActiveContact() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.personOfUser(); // as the start gives its user one
        c.run("add PLUSPCUSTOMER CUSTOMER=contst");
        c.run("add PERSON PERSONID=contcal");
        c.run("add PERSON PERSONID=contdan STATUS=INACTIVE");
        MboSetRemote customers = MXServer.getMXServer().getMboSet("PLUSPCUSTOMER", MXServer.getMXServer().getUserInfo("tester"));
        customers.setWhere("customer = 'CONTST'");
        // Four contacts are added: contcal with no status, tester, mxintadm, and the inactive
        // contdan. Only contdan is expected to be refused, which leaves the count of 3 asserted
        // below.
        for (String person : new String[] {"contcal", "tester", "mxintadm", "contdan"})
            c.run("add PLUSPCUSTOMER " + customers.getMbo(0).getUniqueIDValue() + " PLUSPCUSTCONTACT PERSONID=" + person);
        // Both parts must hold: the refusal of CONTDAN is printed, and no line reports "failed".
        assertTrue(bytes.toString(), bytes.toString().contains("error pluspcustcontact#inactiveuser [CONTDAN]") && !bytes.toString().contains("failed"));
        MboSetRemote contacts = MXServer.getMXServer().getMboSet("PLUSPCUSTCONTACT", null);
        contacts.setWhere("customer = 'CONTST'");
        assertEquals(bytes.toString(), 3, contacts.count());
    }

    /** the customer fields: a work order and a CI take a known customer (the CI as its primary association), an unknown one is
     * refused; a person's list holds the active customers, and an inactive one picked from it is refused */
    @Test
    public void theCustomerFieldsTakeAKnownCustomerAndRefuseAnInactivePick() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=cfact STATUS=ACTIVE");
        c.run("add PLUSPCUSTOMER CUSTOMER=cfoff");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=cfact");
        // cfnone was never added as a customer, so this work order is refused with notvalid on
        // PLUSPCUSTOMER, while the first work order is added.
        c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=cfnone");
        c.run("add CI CINUM=cfci PLUSPCUSTOMER=cfact");
        assertTrue(bytes.toString(), bytes.toString().contains("added WORKORDER"));
        assertTrue(bytes.toString(), bytes.toString().contains("error system#notvalid [CFNONE, PLUSPCUSTOMER]"));
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
        cis.setWhere("cinum = 'CFCI'");
        // The CI's customer is read back as the first of its PLUSPCUSTASSOC rows, which must be
        // flagged primary.
        MboRemote assoc = cis.getMbo(0).getMboSet("PLUSPCUSTASSOC").getMbo(0);
        assertEquals("CFACT", assoc.getString("customer"));
        assertTrue(assoc.getBoolean("isprimary"));

        MboRemote person = MXServer.getMXServer().getMboSet("PERSON", MXServer.getMXServer().getUserInfo("tester")).add();
        // The field object is taken as the first listener on a new person's PLUSPCUSTOMER value,
        // so the test can call its getList and setValueFromLookup directly.
        PlusPFldCustomerInactive field = ((psdi.mbo.Mbo) person).getMboValue("PLUSPCUSTOMER").<PlusPFldCustomerInactive[]>getListeners()[0];
        MboSetRemote list = field.getList();
        StringBuilder listed = new StringBuilder();
        for (int i = 0; list.getMbo(i) != null; i++)
            listed.append(list.getMbo(i).getString("customer")).append(' ');
        // The trailing space in each match keeps a customer name from matching the start of a
        // longer one.
        assertTrue(listed.toString(), listed.toString().contains("CFACT ") && !listed.toString().contains("CFOFF "));
        MboSetRemote all = MXServer.getMXServer().getMboSet("PLUSPCUSTOMER", null);
        all.setWhere("customer = 'CFOFF'");
        try
        {
            // The inactive CFOFF row is passed straight to setValueFromLookup, though the list
            // above leaves it out.
            field.setValueFromLookup(all.getMbo(0), 0L);
            fail("an inactive customer is refused");
        }
        catch (MXException e)
        {
            assertEquals("cantAddInactiveCust", e.getErrorKey());
        }
    }

    /** a customer that a work order, request or agreement hidden from its user (his HIDDEN restrictions) names
     *  stays active, as the status handler reads all the records that name it; one that none names moves */
    @Test
    public void aCustomerStaysActiveWhileARecordHiddenFromItsUserNamesIt() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The console runs as HCSU, who is added to HCSG, the group that carries the HIDDEN row
        // restrictions below.
        Console c = new Console("HCSU", new PrintStream(bytes, true));
        c.run("add GROUPUSER GROUPNAME=HCSG USERID=HCSU");
        // The condition matches descriptions starting with H, so each record later added with
        // DESCRIPTION=Hidden is hidden from HCSU.
        c.run("add CONDITION CONDITIONNUM=HCSH TYPE=EXPRESSION \"EXPRESSION=description like 'H%'\"");
        for (String object : new String[] {"WORKORDER", "TICKET", "PLUSPAGREEMENT"})
            c.run("add SECURITYRESTRICT GROUPNAME=HCSG OBJECTNAME=" + object + " TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=HCSH");
        // Each entry is the command that makes a record naming customer HCS0, HCS1 or HCS2. The
        // null last entry leaves HCS3 unnamed, the one customer whose move to INACTIVE is expected
        // to succeed.
        String[] records = {"add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=", "add SR PLUSPCUSTOMER=", "add PLUSPAGREEMENT AGREEMENT=HCSA ORGID=eagle CUSTOMER=", null};
        String moves = "";
        for (int i = 0; i < records.length; i++)
        {
            bytes.reset();
            c.run("add PLUSPCUSTOMER CUSTOMER=HCS" + i + " STATUS=ACTIVE");
            // The id is the last space-separated word of the add line.
            String id = bytes.toString().trim().replaceAll(".* ", "");
            if (records[i] != null)
                c.run(records[i] + "HCS" + i + " DESCRIPTION=Hidden");
            bytes.reset();
            c.run("status PLUSPCUSTOMER " + id + " INACTIVE");
            // Digits before "to" are dropped so that the move line does not depend on the
            // generated id. The three refusals and the one move build up in loop order for the
            // single comparison below.
            moves += bytes.toString().replaceAll("\\d+ to", "to");
        }
        assertEquals("error pluspcust#cantChangeCustomerStatus [pluspservprov#WO]\nerror pluspcust#cantChangeCustomerStatus [pluspservprov#tickets]\n"
            + "error pluspcust#cantChangeCustomerStatus [pluspservprov#agreement]\nmoved PLUSPCUSTOMER to INACTIVE\n", moves);
    }
}
