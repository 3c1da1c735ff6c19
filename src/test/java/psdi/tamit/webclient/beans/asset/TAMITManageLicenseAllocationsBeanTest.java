package psdi.tamit.webclient.beans.asset;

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

/** The asset application's licence allocations dialog: the selected allocations go, and their licences get the capacity back. */
public class TAMITManageLicenseAllocationsBeanTest
{
    @Test
    public void theSelectedAllocationsAreDeletedAndTheirLicencesRecalculated() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
        MboRemote asset = assets.add();
        asset.setValue("assetnum", "MLAA1");
        asset.setValue("siteid", "BEDFORD");
        assets.save();
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        for (String licensenum : new String[] {"MLALIC1", "MLALIC2"})
        {
            LicenseRemote licence = (LicenseRemote) licences.add();
            licence.setValue("licensenum", licensenum);
            licence.setValue("orgid", "EAGLENA");
            licence.setValue("capacity", 10);
            MboRemote allocation = licence.getMboSet("TLOAMLICINTDISTASSET").add();
            allocation.setValue("assetnum", "MLAA1");
            allocation.setValue("siteid", "BEDFORD");
            allocation.setValue("capacity", 4);
            licence.calculateCapacity();
        }
        licences.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMASSET");
        app.getAppBean().getMboSet().setWhere("assetnum = 'MLAA1'");
        WebClientRuntime.sendEvent(new WebClientEvent("managelicalloc", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("managelicalloc");
        dialog.getMboSet().setOrderBy("licensenum");
        dialog.getMboSet().getMbo(0).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "managelicalloc", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("MLALIC1"));

        licences.setWhere("licensenum in ('MLALIC1', 'MLALIC2')");
        licences.setOrderBy("licensenum");
        licences.reset();
        assertEquals(10.0, licences.getMbo(0).getDouble("availablecapacity"), 0.001);
        assertEquals(0, licences.getMbo(0).getMboSet("TLOAMLICINTDIST").count());
        assertEquals(6.0, licences.getMbo(1).getDouble("availablecapacity"), 0.001);
        assertEquals(1, licences.getMbo(1).getMboSet("TLOAMLICINTDIST").count());
    }
}
