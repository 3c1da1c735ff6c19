/*
 * Drives the customer association screens through a console session and checks the messages
 * printed and the PLUSPCUSTASSOC rows saved. Each test adds its own customers and records, clears
 * the captured output, then replays screen events and compares the message keys and rows with
 * fixed strings. All four tests run as the user tester on one server, so each uses its own
 * customer and record prefix (CAA, CAS, CAR, CAN) and reads back only rows matching it.
 */
package psdi.plusp.webclient.beans.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The customer association action of a list: with nothing selected it asks, and on yes takes every record to its dialog, whose
 *  OK adds or removes the customers typed on each (the primary beside another kept); on a
 *  record's customer field it opens the association its object takes, whose customer selection adds the active customers chosen,
 *  one of them primary (typed into the start, as the registry places them). */
public class PlusPAssocCustActionBeanTest
{
    /**
     * Filters the list to ACA1 and ACA2, runs the action with nothing selected, answers yes and
     * adds CAA1 and CAA2 to both; a second run then tries to remove CAA1, the primary.
     */
    @Test
    public void theActionAsksBeforeItTakesEveryRecordAndItsDialogAddsTheCustomersToEach() throws Exception
    {
        // Whatever the console prints goes into this buffer, which the asserts read back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Commands run as tester; the sets read afterwards are opened for the same user.
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=CAA1 STATUS=ACTIVE", "add PLUSPCUSTOMER CUSTOMER=CAA2 STATUS=ACTIVE",
                "add LOCATIONS LOCATION=ACA1 SITEID=BEDFORD", "add LOCATIONS LOCATION=ACA2 SITEID=BEDFORD", "add LOCATIONS LOCATION=ACB1 SITEID=BEDFORD"})
            c.run(line);
        // Drops what the setup adds printed, so only messages raised by the events below are
        // matched.
        bytes.reset();
        for (String line : new String[] {"event LOCATION:results_showlist filterrows LOCATION=ACA", "event LOCATION pluspacust", "answer yes",
                "event LOCATION:pluspacustdialog addrow", "event LOCATION:pluspacustdialog setvalue ACTION=ADD", "event LOCATION:pluspacustdialog setvalue CUSTOMER=CAA1",
                "event LOCATION:pluspacustdialog addrow", "event LOCATION:pluspacustdialog setvalue ACTION=ADD", "event LOCATION:pluspacustdialog setvalue CUSTOMER=CAA2",
                "event LOCATION:pluspacustdialog execute", "event LOCATION pluspacust", "event LOCATION:pluspacustdialog addrow", // the primary, beside another: kept
                "event LOCATION:pluspacustdialog setvalue ACTION=REMOVE", "event LOCATION:pluspacustdialog setvalue CUSTOMER=CAA1", "event LOCATION:pluspacustdialog execute"})
            c.run(line);
        // Collects every group#key token in the output, in order, into a list printed as [a, b];
        // exactly these two keys must appear, in this order, and no others.
        assertEquals("[pluspservprov#customerAssocAffectAll, pluspservprov#customerAssocCouldNotRemove]", java.util.regex.Pattern.compile("\\w+#\\w+").matcher(bytes.toString()).results().map(m -> m.group()).collect(java.util.stream.Collectors.toList()).toString());
        MboSetRemote assoc = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", MXServer.getMXServer().getUserInfo("tester"));
        // The like filter keeps other tests' rows out of the count.
        assoc.setWhere("customer like 'CAA%'");
        // Ordering by id returns the rows in the order they were created, so the first location's
        // two rows come before the second's.
        assoc.setOrderBy("pluspcustassocid");
        String rows = "";
        // Walks the set by index and stops at the first index where getMbo returns null, appending
        // CUSTOMER and ISPRIMARY for each row.
        for (int i = 0; assoc.getMbo(i) != null; i++)
            rows += assoc.getMbo(i).getString("CUSTOMER") + " " + assoc.getMbo(i).getString("ISPRIMARY") + ";";
        // CAA1, added first, is primary and CAA2 is not; the REMOVE of CAA1 left both of each
        // location's rows in place.
        assertEquals("CAA1 Y;CAA2 N;CAA1 Y;CAA2 N;", rows); // ACA1's and ACA2's, none of ACB1, not listed
    }

    /**
     * On ACS1 selects every active CAS customer and moves the primary from the first row to the
     * second; on ACS2 selects only CAS2, the single row.
     */
    @Test
    public void theFieldsAssociationAddsTheCustomersSelectedAndKeepsOnePrimary() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=CAS1 STATUS=ACTIVE", "add PLUSPCUSTOMER CUSTOMER=CAS2 STATUS=ACTIVE",
                "add PLUSPCUSTOMER CUSTOMER=CAS3 STATUS=INACTIVE", "add LOCATIONS LOCATION=ACS1 SITEID=BEDFORD", "add LOCATIONS LOCATION=ACS2 SITEID=BEDFORD"})
            c.run(line);
        // Only the events' output is kept for the message check.
        bytes.reset();
        // The first selection uses toggleselectallrows over the CAS filter, the second
        // toggleselectrow on the lone CAS2 row.
        for (String line : new String[] {"event LOCATION filterrows LOCATION=ACS1", "event LOCATION:pluspcustomer pluspcustassoc",
                "event LOCATION:pluspcustassocprimary pluspselectcust", "event LOCATION:pluspselectcust filterrows CUSTOMER=CAS",
                "event LOCATION:pluspselectcust toggleselectallrows",
                "event LOCATION:pluspselectcust execute", "event LOCATION:pluspselectcust dialogok",
                "event LOCATION:pluspcustassocprimary setvalue ISPRIMARY=N", "event LOCATION:pluspcustassocprimary nextrow",
                "event LOCATION:pluspcustassocprimary setvalue ISPRIMARY=Y", "event LOCATION:pluspcustassocprimary execute",
                "event LOCATION:pluspcustassocprimary dialogclose", "event LOCATION filterrows LOCATION=ACS2", "event LOCATION:pluspcustomer pluspcustassoc",
                "event LOCATION:pluspcustassocprimary pluspselectcust", "event LOCATION:pluspselectcust filterrows CUSTOMER=CAS2",
                "event LOCATION:pluspselectcust toggleselectrow", "event LOCATION:pluspselectcust execute",
                "event LOCATION:pluspcustassocprimary execute"})
            c.run(line);
        // The whole sequence must print exactly one message key, someCustomerHasToBeResp.
        assertEquals("[pluspservprov#someCustomerHasToBeResp]", java.util.regex.Pattern.compile("\\w+#\\w+").matcher(bytes.toString()).results().map(m -> m.group()).collect(java.util.stream.Collectors.toList()).toString());

        MboSetRemote assoc = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", MXServer.getMXServer().getUserInfo("tester"));
        assoc.setWhere("customer like 'CAS%'");
        assoc.setOrderBy("pluspcustassocid");
        String rows = "";
        for (int i = 0; assoc.getMbo(i) != null; i++)
            rows += assoc.getMbo(i).getString("CUSTOMER") + " " + assoc.getMbo(i).getString("ISPRIMARY") + ";";
        // ACS1 ends with CAS1 N and CAS2 Y after the swap; ACS2's only row, CAS2, is Y.
        assertEquals("CAS1 N;CAS2 Y;CAS2 Y;", rows); // CAS3, inactive, was not offered
        // Ordered by location, index 0 is ACS1 and index 1 is ACS2.
        MboSetRemote located = MXServer.getMXServer().getMboSet("LOCATIONS", MXServer.getMXServer().getUserInfo("tester"));
        located.setWhere("location like 'ACS%'");
        located.setOrderBy("location");
        // Both locations' PLUSPCUSTOMER matches the customer marked Y in the association rows
        // above.
        assertEquals("CAS2 CAS2", located.getMbo(0).getString("PLUSPCUSTOMER") + " " + located.getMbo(1).getString("PLUSPCUSTOMER")); // each location's primary
    }

    /** the customer selection cancelled, or closed, over the association shows the association again, whose OK saves the
     *  customer selected when the selection is opened again: two locations */
    @Test
    public void theAssociationIsShownAgainUnderTheSelectionClosedAndOpenedAgain() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=CAR1 STATUS=ACTIVE", "add PLUSPCUSTOMER CUSTOMER=CAR2 STATUS=ACTIVE",
                "add LOCATIONS LOCATION=ACR1 SITEID=BEDFORD", "add LOCATIONS LOCATION=ACR2 SITEID=BEDFORD"})
            c.run(line);
        // Only output from the two rounds is parsed.
        bytes.reset();
        // Each round is one |-joined script split into commands; the second element is spliced in,
        // so for ACR2 it expands to execute followed by a dialogclose of the selection, while ACR1
        // gets a dialogcancel that drops its CAR1 pick.
        for (String[] location : new String[][] {{"ACR1", "dialogcancel"}, {"ACR2", "execute|event LOCATION:pluspselectcust dialogclose"}})
            for (String line : ("event LOCATION filterrows LOCATION=" + location[0] + "|event LOCATION:pluspcustomer pluspcustassoc|event LOCATION:pluspcustassocprimary pluspselectcust"
                    + "|event LOCATION:pluspselectcust filterrows CUSTOMER=CAR1|event LOCATION:pluspselectcust toggleselectrow|event LOCATION:pluspselectcust " + location[1]
                    + "|event LOCATION:pluspcustassocprimary pluspselectcust|event LOCATION:pluspselectcust filterrows CUSTOMER=CAR2|event LOCATION:pluspselectcust toggleselectrow"
                    + "|event LOCATION:pluspselectcust execute|event LOCATION:pluspselectcust dialogclose|event LOCATION:pluspcustassocprimary execute"
                    + "|event LOCATION:pluspcustassocprimary dialogclose|list PLUSPCUSTASSOC customer like 'CAR%' and ownerid in (select locationsid from locations where location = '" + location[0] + "')").split("\\|"))
                c.run(line);
        // Deletes lines starting with sent or added, then turns each list row that starts with a
        // number into "CUSTOMER ISPRIMARY|"; ACR1 yields only CAR2 Y, since its CAR1 pick was
        // cancelled, and ACR2 yields CAR1 Y then CAR2 N.
        assertEquals("CUSTOMER=CAR2 ISPRIMARY=Y|CUSTOMER=CAR1 ISPRIMARY=Y|CUSTOMER=CAR2 ISPRIMARY=N|", bytes.toString().replaceAll("(?m)^(sent|added) .*\\R", "")
                .replaceAll("(?m)^\\d+ .*(CUSTOMER=\\w+).*(ISPRIMARY=\\w).*\\R", "$1 $2|"));
    }

    /**
     * A solution's customers go through the notprimary association dialog; the check needs only
     * the CAN1 row with SOLUTION as its owner table.
     */
    @Test
    public void aSolutionsCustomersAreAssociatedInTheAssociationOfCustomersNotPrimary() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Setup and events run in one list with no reset, since the assertion extracts a single
        // row from everything printed.
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=CAN1 STATUS=ACTIVE", "add SOLUTION \"DESCRIPTION=associated\"",
                "event SOLUTION filterrows DESCRIPTION=associated", "event SOLUTION:pluspcustomer pluspcustassoc",
                "event SOLUTION:pluspcustassocnotprimary pluspselectcust", "event SOLUTION:pluspselectcust filterrows CUSTOMER=CAN1",
                "event SOLUTION:pluspselectcust toggleselectrow", "event SOLUTION:pluspselectcust execute", "event SOLUTION:pluspcustassocnotprimary execute",
                "list PLUSPCUSTASSOC customer='CAN1'"})
            c.run(line);
        // The DOTALL pattern replaces the whole output with the captured fields; without a match
        // the output stays whole and the assertion fails showing it.
        assertEquals("CUSTOMER=CAN1  OWNERTABLE=SOLUTION", bytes.toString().replaceAll("(?s).*(CUSTOMER=CAN1  OWNERTABLE=\\w+).*", "$1"));
    }
}
