package psdi.plusp.webclient.beans.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The customer association action of a list: with nothing selected it asks, and on yes takes every record to its dialog; on a
 *  record's customer field it opens the association its object takes, whose customer selection adds the active customers chosen,
 *  one of them primary (typed into the start, as the registry places them). */
public class PlusPAssocCustActionBeanTest
{
    @Test
    public void theActionAsksBeforeItTakesEveryRecordAndOpensTheAssociationOfTheRecordsObject() throws Exception
    {
        MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", null);
        for (String location : new String[] {"ACA1", "ACA2"})
        {
            locations.add().setValue("LOCATION", location);
            locations.getMbo(0).setValue("SITEID", "BEDFORD");
        }
        locations.save();
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("LOCATION");
        MboSetRemote list = app.getResultsBean().getMboSet();
        list.setWhere("location in ('ACA1', 'ACA2')");
        WebClientRuntime.sendEvent(new WebClientEvent("pluspacust", app.getId(), null, session)); // the menu's event of the action the registry places
        assertEquals("[pluspservprov#customerAssocAffectAll [2]]", session.getMessages().toString());
        session.answer(MXApplicationYesNoCancelException.YES);
        assertEquals(2, list.getSelection().size());
        assertEquals("pluspacustdialog", app.getCurrentPageId());
    }

    @Test
    public void theFieldsAssociationAddsTheCustomersSelectedAndKeepsOnePrimary() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=CAS1 STATUS=ACTIVE", "add PLUSPCUSTOMER CUSTOMER=CAS2 STATUS=ACTIVE",
                "add PLUSPCUSTOMER CUSTOMER=CAS3 STATUS=INACTIVE", "add LOCATIONS LOCATION=ACS1 SITEID=BEDFORD", "add LOCATIONS LOCATION=ACS2 SITEID=BEDFORD"})
            c.run(line);
        bytes.reset();
        for (String line : new String[] {"event LOCATION filterrows LOCATION=ACS1", "event LOCATION:pluspcustomer pluspcustassoc",
                "event LOCATION:pluspcustassocprimary pluspselectcust", "event LOCATION:pluspselectcust filterrows CUSTOMER=CAS",
                "event LOCATION:pluspselectcust toggleselectallrows",
                "event LOCATION:pluspselectcust execute", "event LOCATION:pluspselectcust dialogok",
                "event LOCATION:pluspcustassocprimary setvalue ISPRIMARY=N", "event LOCATION:pluspcustassocprimary nextrow",
                "event LOCATION:pluspcustassocprimary setvalue ISPRIMARY=Y", "event LOCATION:pluspcustassocprimary execute",
                "event LOCATION filterrows LOCATION=ACS2", "event LOCATION:pluspcustomer pluspcustassoc",
                "event LOCATION:pluspcustassocprimary pluspselectcust", "event LOCATION:pluspselectcust filterrows CUSTOMER=CAS2",
                "event LOCATION:pluspselectcust toggleselectrow", "event LOCATION:pluspselectcust execute",
                "event LOCATION:pluspcustassocprimary execute"})
            c.run(line);
        assertEquals("[pluspservprov#someCustomerHasToBeResp]", java.util.regex.Pattern.compile("\\w+#\\w+").matcher(bytes.toString()).results().map(m -> m.group()).collect(java.util.stream.Collectors.toList()).toString());

        MboSetRemote assoc = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", MXServer.getMXServer().getUserInfo("tester"));
        assoc.setWhere("customer like 'CAS%'");
        assoc.setOrderBy("pluspcustassocid");
        String rows = "";
        for (int i = 0; assoc.getMbo(i) != null; i++)
            rows += assoc.getMbo(i).getString("CUSTOMER") + " " + assoc.getMbo(i).getString("ISPRIMARY") + ";";
        assertEquals("CAS1 N;CAS2 Y;CAS2 Y;", rows); // CAS3, inactive, was not offered
        MboSetRemote located = MXServer.getMXServer().getMboSet("LOCATIONS", MXServer.getMXServer().getUserInfo("tester"));
        located.setWhere("location like 'ACS%'");
        located.setOrderBy("location");
        assertEquals("CAS2 CAS2", located.getMbo(0).getString("PLUSPCUSTOMER") + " " + located.getMbo(1).getString("PLUSPCUSTOMER")); // each location's primary
    }

    @Test
    public void aSolutionsCustomersAreAssociatedInTheAssociationOfCustomersNotPrimary() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=CAN1 STATUS=ACTIVE", "add SOLUTION \"DESCRIPTION=associated\"",
                "event SOLUTION filterrows DESCRIPTION=associated", "event SOLUTION:pluspcustomer pluspcustassoc",
                "event SOLUTION:pluspcustassocnotprimary pluspselectcust", "event SOLUTION:pluspselectcust filterrows CUSTOMER=CAN1",
                "event SOLUTION:pluspselectcust toggleselectrow", "event SOLUTION:pluspselectcust execute", "event SOLUTION:pluspcustassocnotprimary execute",
                "list PLUSPCUSTASSOC customer='CAN1'"})
            c.run(line);
        assertEquals("CUSTOMER=CAN1  OWNERTABLE=SOLUTION", bytes.toString().replaceAll("(?s).*(CUSTOMER=CAN1  OWNERTABLE=\\w+).*", "$1"));
    }
}
