package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tlom.app.license.LicenseRemote;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The licence application: allocations above the licence's capacity are saved only once the user says yes. */
public class LicenseAppBeanTest
{
    @Test
    public void allocationsAboveTheCapacityAreSavedOnlyOnceConfirmed() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        user.setInteractive(true);
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        MboSetRemote licences = app.getAppBean().getMboSet();
        licences.setWhere("licensenum = 'LIC-OVER'");
        LicenseRemote licence = (LicenseRemote) licences.add();
        licence.setValue("licensenum", "lic-over");
        licence.setValue("orgid", "eaglena");
        licence.setValue("capacity", 5);
        licence.getMboSet("TLOAMLICINTDISTASSET").add().setValue("capacity", 8);
        licence.calculateCapacity();

        WebClientEvent save = new WebClientEvent("SAVE", app.getId(), null, session);
        WebClientRuntime.sendEvent(save);
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("license#totalIntCapGreaterLicCap"));
        MboSetRemote saved = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        saved.setWhere("licensenum = 'LIC-OVER'");
        assertEquals(0, saved.count());
        session.getMessages().clear();

        save.setMessageReturn(2);
        WebClientRuntime.sendEvent(save);
        saved.reset();
        assertEquals(session.getMessages().toString(), 1, saved.count());
    }
}
