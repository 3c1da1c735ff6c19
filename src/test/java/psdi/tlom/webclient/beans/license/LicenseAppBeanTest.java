/*
 * Opens the TLOAMLICENSE application in a web client session, sends it events (SAVE, TLOAMGCOST,
 * doRefresh) or adds a bean to it directly, and checks the session messages and rows read through
 * separate mbo sets. Records are either added through the app bean's own set, so that the
 * application's save writes them, or saved through a separate set before the application opens.
 */
package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tlom.app.license.LicenseRemote;
import psdi.webclient.system.beans.DataBean;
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
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        MboSetRemote licences = app.getAppBean().getMboSet();
        licences.setWhere("licensenum = 'LIC-OVER'");
        // Resetting after setting the where clause leaves the application set holding only the
        // licence added next.
        app.getAppBean().reset(); // the screen opened on all licences (its keys table read the first)
        LicenseRemote licence = (LicenseRemote) licences.add();
        licence.setValue("licensenum", "lic-over");
        licence.setValue("orgid", "eaglena");
        licence.setValue("capacity", 5);
        // An allocation of 8 against a capacity of 5. After calculateCapacity the allocations
        // exceed the capacity.
        licence.getMboSet("TLOAMLICINTDISTASSET").add().setValue("capacity", 8);
        licence.calculateCapacity();

        WebClientEvent save = new WebClientEvent("SAVE", app.getId(), null, session);
        // The first save stops at the totalIntCapGreaterLicCap question, and the fresh query finds
        // no stored licence.
        WebClientRuntime.sendEvent(save);
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("license#totalIntCapGreaterLicCap"));
        MboSetRemote saved = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        saved.setWhere("licensenum = 'LIC-OVER'");
        assertEquals(0, saved.count());
        session.getMessages().clear();

        // The same event, sent again with a message return of 2, goes through and the licence is
        // stored.
        save.setMessageReturn(2);
        WebClientRuntime.sendEvent(save);
        saved.reset();
        assertEquals(session.getMessages().toString(), 1, saved.count());
    }

    @Test
    public void theCostsOpenOnlyOnALicenceWithAllocations() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        for (String licensenum : new String[] {"LIC-COST1", "LIC-COST2"})
        {
            MboRemote licence = licences.add();
            licence.setValue("licensenum", licensenum);
            licence.setValue("orgid", "eaglena");
        }
        // Only LIC-COST1 gets a TLOAMLICINTDISTFF allocation, and LIC-COST2 has none.
        licences.getMbo(0).getMboSet("TLOAMLICINTDISTFF").add().setValue("allocateto", "the lab");
        licences.save();
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        // The costs event is sent once for each licence. The single expected message comes from
        // LIC-COST2.
        for (String licensenum : new String[] {"LIC-COST1", "LIC-COST2"})
        {
            app.getAppBean().setAppWhere("licensenum = '" + licensenum + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("TLOAMGCOST", app.getId(), null, session));
        }
        assertEquals("[license#licHasNoAllocCantGenCosts]", session.getMessages().toString());
    }

    @Test
    public void theProcessorChoiceListsTheProcessorsWhenTheApplicationHasNoRecord() throws Exception
    {
        MboSetRemote processors = MXServer.getMXServer().getMboSet("DPAMPROCESSOR", null);
        processors.add().setValue("PROCESSORNAME", "SelProc Xeon");
        processors.save();
        AppInstance app = new SessionContext(MXServer.getMXServer().getUserInfo("tester")).openApp("TLOAMLICENSE");
        // The where clause matches no licence, so the application holds no record when the bean is
        // added.
        app.getAppBean().setAppWhere("licensenum = 'LIC-NONE'");
        app.getAppBean().reset();
        // The bean is added by hand and its set must still be DPAMPROCESSOR, listing the processor
        // saved above.
        MboSetRemote listed = app.addDataBean("selectproc", new TAMITSelectProcBean(), null).getMboSet();
        listed.setWhere("processorname = 'SelProc Xeon'");
        listed.reset();
        assertEquals("DPAMPROCESSOR 1", listed.getName() + " " + listed.count());
    }

    @Test
    public void theRefreshReadsTheTableAgain() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "lic-ref");
        licence.setValue("orgid", "eaglena");
        licences.save();
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        app.getAppBean().setAppWhere("licensenum = 'LIC-REF'");
        app.getAppBean().reset();
        DataBean keys = app.getDataBean("keystable"); // the keys table the registry places
        // No key exists when the table is first read.
        assertEquals(0, keys.getMboSet().count());
        MboSetRemote stored = MXServer.getMXServer().getMboSet("TLOAMLICKEY", user);
        MboRemote key = stored.add();
        key.setValue("licensenum", "LIC-REF", 11L);
        key.setValue("orgid", "EAGLENA", 11L);
        // The key is stored through a separate set, so the table only sees it if it reads the
        // database again.
        stored.save();
        WebClientRuntime.sendEvent(new WebClientEvent("doRefresh", "keystable", null, session));
        assertEquals(1, keys.getMboSet().count());
    }
}
