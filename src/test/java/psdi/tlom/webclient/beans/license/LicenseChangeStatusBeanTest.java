/*
 * Opens the licence application on its main tab, adds an unsaved licence through the app bean's
 * set, and drives the STATUS dialog by events. STATUS opens the dialog, its bean takes NEWSTATUS
 * and MEMO, and execute applies the change. The licence and its TLOAMLICSTATUS rows are then read
 * through a separate set, so the checks see only what reached the database.
 */
package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The licence's change status dialog: it saves the licence shown, then moves it to the dialog's new status, once. */
public class LicenseChangeStatusBeanTest
{
    @Test
    public void theLicenceShownMovesToTheNewStatus() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        // On the main tab, the dialog works on the licence shown, which SINGLELIC confirms.
        app.setOnListTab(false);
        MboSetRemote licences = app.getAppBean().getMboSet();
        licences.setWhere("licensenum = 'LIC-CHG'");
        app.getAppBean().reset();
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "lic-chg");
        licence.setValue("orgid", "eaglena");
        licence.setValue("capacity", 4);
        // The software row is added so that activation is allowed.
        licence.getMboSet("TLOAMLICSW").add().setValue("tloamsoftwareid", 42L);

        WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session)); // the status dialog the registry places
        DataBean dialog = app.getDataBean("STATUS");
        assertTrue("the licence shown alone", dialog.getMbo().getBoolean("SINGLELIC"));
        dialog.setValue("NEWSTATUS", "ACTIVE");
        dialog.setValue("MEMO", "bought");
        // Execute saves the unsaved licence and moves it, so a fresh query finds it ACTIVE.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "STATUS", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());

        MboSetRemote saved = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        saved.setWhere("licensenum = 'LIC-CHG'");
        assertEquals("ACTIVE", saved.getMbo(0).getString("status"));
        // Exactly one history row shows that the change was written once.
        assertEquals("one history row", 1, saved.getMbo(0).getMboSet("TLOAMLICSTATUS").count());
        MboRemote history = saved.getMbo(0).getMboSet("TLOAMLICSTATUS").getMbo(0);
        assertEquals("ACTIVE", history.getString("status"));
        assertEquals("bought", history.getString("memo"));
    }

    /** a status change refused (a licence without software), its dialog then cancelled or closed, leaves no row that the licence's
     *  next save carries out again: the save is not refused, and with its software the licence then moves */
    @Test
    public void aRefusedChangeLeavesNothingForTheNextSave() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        // The same steps run once after cancelling the dialog and once after closing it. Each run
        // uses its own licence, REF-DIALOGCANCEL or REF-DIALOGCLOSE.
        for (String close : new String[] {"dialogcancel", "dialogclose"})
        {
            SessionContext session = new SessionContext(user);
            AppInstance app = session.openApp("TLOAMLICENSE");
            app.setOnListTab(false);
            app.getAppBean().getMboSet().setWhere("licensenum = 'REF-" + close.toUpperCase() + "'");
            app.getAppBean().reset();
            MboRemote licence = app.getAppBean().getMboSet().add();
            licence.setValue("licensenum", "ref-" + close);
            licence.setValue("orgid", "eaglena");
            WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session));
            app.getDataBean("STATUS").setValue("NEWSTATUS", "ACTIVE");
            // Without software, activation is refused with licActiveOneSwRequired.
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "STATUS", null, session));
            assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("licActiveOneSwRequired"));
            WebClientRuntime.sendEvent(new WebClientEvent(close, app.getId(), null, session));
            session.getMessages().clear();
            app.getAppBean().setValue("description", "kept");
            // The next save must raise no message, so the refused change was not carried out
            // again.
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            assertEquals(close, "[]", session.getMessages().toString());

            // Once the software is added, the same dialog moves the licence, and the description
            // set earlier is kept.
            app.getAppBean().getMbo().getMboSet("TLOAMLICSW").add().setValue("tloamsoftwareid", 42L);
            WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session));
            app.getDataBean("STATUS").setValue("NEWSTATUS", "ACTIVE");
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "STATUS", null, session));
            assertEquals(close, "[] ACTIVE kept", session.getMessages() + " " + app.getAppBean().getMbo().getString("status") + " "
                    + app.getAppBean().getMbo().getString("description"));
        }
    }
}
