/*
 * Checks the reservation dialog's OK on an unsaved licence of capacity 2 holding an asset
 * allocation of 3: the first reservok answers with totalIntCapGreaterLicCap, and the same event
 * resent with a message reply of 2 finishes with no message.
 */
package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tlom.app.license.LicenseRemote;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The reservation dialog of a licence asks before it closes on allocations above the licence's capacity. */
public class TAMITReservationBeanTest
{
    @Test
    public void theDialogAsksBeforeItClosesOnAllocationsAboveTheCapacity() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        app.getAppBean().getMboSet().setWhere("licensenum = 'LIC-RESERV'");
        app.getAppBean().reset();
        // Added to the app bean's own set, unsaved, so the dialog opened next works on this
        // licence.
        LicenseRemote licence = (LicenseRemote) app.getAppBean().getMboSet().add();
        licence.setValue("licensenum", "lic-reserv");
        licence.setValue("orgid", "eaglena");
        licence.setValue("capacity", 2);
        // 3 allocated against a capacity of 2 is what makes the first OK ask.
        licence.getMboSet("TLOAMLICINTDISTASSET").add().setValue("capacity", 3);
        licence.calculateCapacity();
        WebClientRuntime.sendEvent(new WebClientEvent("reserv", app.getId(), null, session)); // the dialog the registry places

        WebClientEvent ok = new WebClientEvent("reservok", "reserv", null, session);
        WebClientRuntime.sendEvent(ok);
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("license#totalIntCapGreaterLicCap"));
        session.getMessages().clear();

        // The reply value is set on the same event object, so the resend carries it.
        ok.setMessageReturn(2);
        WebClientRuntime.sendEvent(ok);
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
    }
}
