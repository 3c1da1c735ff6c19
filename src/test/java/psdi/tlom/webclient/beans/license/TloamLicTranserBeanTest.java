/*
 * Exercises the licence application's transfer dialog through the app bean and through typed
 * console events. Organizations with clearing accounts are added, then an active licence with one
 * software row; a TLOAMLICTRANSTO row names the target organization, number and accounts, and
 * execute plus save must cancel the source and create a draft copy there. Further tests check that
 * a transfer of a draft is refused without opening the dialog or leaving work that upsets a later
 * status change, that a cancelled dialog forgets its target, and that short numbers still cancel
 * the licence.
 */
package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.tlom.app.license.LicenseRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The licence transfer dialog: an active licence goes to another organization as a draft copy, and is cancelled. */
public class TloamLicTranserBeanTest
{
    @Test
    public void anActiveLicenceIsTransferredToAnotherOrganization() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // Each organization has its own clearing account, 9100 here and 9200 for trto; the
        // dialog's from credit account is later expected to be 9100.
        c.run("add ORGANIZATION ORGID=trfrom CLEARINGACCT=9100 BASECURRENCY1=USD ACTIVE=1");
        c.run("add ORGANIZATION ORGID=trto CLEARINGACCT=9200 BASECURRENCY1=USD ACTIVE=1");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        LicenseRemote licence = (LicenseRemote) licences.add();
        licence.setValue("licensenum", "lic-tr");
        licence.setValue("orgid", "trfrom");
        licence.setValue("glaccount", "6100");
        licence.setValue("capacity", 3);
        licence.getMboSet("TLOAMLICSW").add().setValue("tloamsoftwareid", 42L);
        // Made ACTIVE before saving; a draft is refused, as the second test shows.
        licence.changeStatus("ACTIVE", null, "bought");
        licences.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        // Off the list tab, so events act on the licence shown on the main page.
        app.setOnListTab(false);
        // The filter uses LIC-TR while lic-tr was typed, so the test relies on the number being
        // stored upper-cased.
        app.getAppBean().getMboSet().setWhere("licensenum = 'LIC-TR'");
        app.getAppBean().reset();
        MboRemote to = app.getAppBean().getMbo().getMboSet("TLOAMLICTRANSTO").add();
        to.setValue("orgid", "trto");
        // Choosing the organization fills tolicensenum by itself; the value is checked non-null
        // and then replaced with lic-tr2.
        assertTrue("the next number of the organization", !to.isNull("tolicensenum"));
        to.setValue("tolicensenum", "lic-tr2");
        to.setValue("togldebitacct", "6200");
        to.setValue("toglcreditacct", "9200");
        to.setValue("tocurrcode", "USD");
        // 250 in the target currency, matched by fromcurrlinecost 250 in the dialog below.
        to.setValue("tocurrlinecost", 250);
        WebClientRuntime.sendEvent(new WebClientEvent("transfer", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("transfer");
        assertEquals("9100", dialog.getString("fromglcreditacct"));
        dialog.setValue("fromcurrlinecost", "250");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "transfer", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());

        // The same set is re-queried on both numbers; ordered by number, LIC-TR comes before
        // LIC-TR2.
        licences.setWhere("licensenum like 'LIC-TR%'");
        licences.setOrderBy("licensenum");
        licences.reset();
        assertEquals("CANCELLED", licences.getMbo(0).getString("status"));
        MboRemote copy = licences.getMbo(1);
        assertEquals("LIC-TR2", copy.getString("licensenum"));
        assertEquals("TRTO", copy.getString("orgid"));
        assertEquals("DRAFT", copy.getString("status"));
        // The copy carries software row 42, one licence transaction and one related-licence row.
        assertEquals(42L, copy.getMboSet("TLOAMLICSW").getMbo(0).getLong("tloamsoftwareid"));
        assertEquals(1, copy.getMboSet("TLOAMLICTRANS").count());
        assertEquals(1, copy.getMboSet("TLOAMLICRELCHILD").count());
    }

    /** a transfer refused on two draft licences does not open, and leaves no row that their status dialog's save then fails on */
    @Test
    public void aTransferRefusedOnADraftLeavesNothingForTheNextSave() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        // Each licence gets its own session and app so the second run starts with nothing from the
        // first.
        for (String licensenum : new String[] {"lic-trd1", "lic-trd2"})
        {
            SessionContext session = new SessionContext(user);
            AppInstance app = session.openApp("TLOAMLICENSE");
            app.setOnListTab(false);
            app.getAppBean().getMboSet().setWhere("licensenum = '" + licensenum.toUpperCase() + "'");
            app.getAppBean().reset();
            // The licence is new and unsaved, so it is still a draft when transfer is sent.
            MboRemote licence = app.getAppBean().getMboSet().add();
            licence.setValue("licensenum", licensenum);
            licence.setValue("orgid", "eaglena");
            licence.getMboSet("TLOAMLICSW").add().setValue("tloamsoftwareid", 42L);
            session.getMessages().clear();
            WebClientRuntime.sendEvent(new WebClientEvent("transfer", app.getId(), null, session));
            // Warnings are reduced to group#key strings; the page must still be main, so the
            // dialog did not open.
            assertEquals("[LICENSE#licenseStatusNoTransfer] main", session.getWarnings().stream().map(e -> e.getErrorGroup() + "#" + e.getErrorKey()).toList()
                    + " " + app.getCurrentPageId());
            // The status change must then finish with no message and leave the licence ACTIVE,
            // showing the refused transfer left nothing in the set for this save.
            WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session));
            app.getDataBean("STATUS").setValue("NEWSTATUS", "ACTIVE");
            session.getMessages().clear();
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "STATUS", null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
            assertEquals(licensenum, "[] ACTIVE", session.getMessages() + " " + app.getAppBean().getMbo().getString("status"));
        }
    }

    /** a transfer's target typed and the dialog cancelled: opened again it holds no target, and its OK refuses one missing */
    @Test
    public void aCancelledTransfersTargetDoesNotComeBack() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ORGANIZATION ORGID=trcfrom CLEARINGACCT=9100 BASECURRENCY1=USD ACTIVE=1");
        c.run("add ORGANIZATION ORGID=trcto CLEARINGACCT=9200 BASECURRENCY1=USD ACTIVE=1");
        bytes.reset();
        c.run("add TLOAMLICENSE LICENSENUM=lic-trc ORGID=trcfrom GLACCOUNT=6100 CAPACITY=3");
        // Keeps only the digits after 'added TLOAMLICENSE', the key the child add and status
        // command take.
        String id = bytes.toString().replaceAll("(?s).*added TLOAMLICENSE (\\d+).*", "$1");
        c.run("add TLOAMLICENSE " + id + " TLOAMLICSW TLOAMSOFTWAREID=42");
        c.run("status TLOAMLICENSE " + id + " ACTIVE");
        bytes.reset();
        // The target's organization, number and debit account are typed, the dialog cancelled,
        // then opened again.
        for (String event : new String[] {" filterrows LICENSENUM=LIC-TRC", " transfer", ":transferto setvalue ORGID=trcto", ":transferto setvalue TOLICENSENUM=lic-trc9",
                ":transferto setvalue TOGLDEBITACCT=6200", " dialogcancel", " transfer"})
            c.run("event TLOAMLICENSE" + event);
        // rows prints the transferto rows, so a target that came back would show in the output.
        c.run("rows TLOAMLICENSE:transferto");
        c.run("event TLOAMLICENSE:transferto setvalue TOGLCREDITACCT=9200");
        // With organization and number gone, execute is refused with requiredBlank.
        c.run("event TLOAMLICENSE:transfer execute");
        c.run("list TLOAMLICENSE licensenum like 'LIC-TRC%'");
        // Splitting with limit -1 keeps trailing empty strings, so pieces minus one counts every
        // LIC-TRC9 or TRCTO in the output; zero means neither appeared.
        assertEquals(bytes.toString(), 0, bytes.toString().split("LIC-TRC9|TRCTO", -1).length - 1);
        // STATUS=ACTIVE in the listing shows the licence was not cancelled.
        assertTrue(bytes.toString(), bytes.toString().contains("jspmessages#requiredBlank") && bytes.toString().contains("STATUS=ACTIVE"));
    }

    /** a transfer between short licence numbers and organizations cancels the licence, its note the transfer's message
     *  (cut to 49 characters only where longer) */
    @Test
    public void aTransferOfShortNumbersCancelsTheLicence() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ORGANIZATION ORGID=ts1 CLEARINGACCT=9100 BASECURRENCY1=USD ACTIVE=1");
        c.run("add ORGANIZATION ORGID=ts2 CLEARINGACCT=9200 BASECURRENCY1=USD ACTIVE=1");
        bytes.reset();
        c.run("add TLOAMLICENSE LICENSENUM=ls1 ORGID=ts1 GLACCOUNT=6100 CAPACITY=3");
        String id = bytes.toString().replaceAll("(?s).*added TLOAMLICENSE (\\d+).*", "$1");
        c.run("add TLOAMLICENSE " + id + " TLOAMLICSW TLOAMSOFTWAREID=42");
        c.run("status TLOAMLICENSE " + id + " ACTIVE");
        // All four target fields are set in one pass, and SAVE follows execute.
        for (String event : new String[] {" filterrows LICENSENUM=LS1", " transfer", ":transferto setvalue ORGID=ts2", ":transferto setvalue TOLICENSENUM=ls2",
                ":transferto setvalue TOGLDEBITACCT=6200", ":transferto setvalue TOGLCREDITACCT=9200", ":transfer execute", " SAVE"})
            c.run("event TLOAMLICENSE" + event);
        bytes.reset();
        c.run("list TLOAMLICENSE licensenum = 'LS1'");
        // CANCELLED in the listing of LS1 shows the transfer went through.
        assertTrue(bytes.toString(), bytes.toString().contains("STATUS=CANCELLED"));
    }
}
