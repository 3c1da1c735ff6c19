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

/** The licence application's cost dialog: cost lines for the licence's allocations of a type become its licence transactions. */
public class TloamLicCostBeanTest
{
    @Test
    public void theCostLinesOfTheAssetAllocationsBecomeLicenceTransactions() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
        for (String assetnum : new String[] {"LCA1", "LCA2"})
        {
            MboRemote asset = assets.add();
            asset.setValue("assetnum", assetnum);
            asset.setValue("siteid", "BEDFORD");
        }
        assets.save();
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "LCOST1");
        licence.setValue("orgid", "EAGLENA");
        for (String assetnum : new String[] {"LCA1", "LCA2"})
        {
            MboRemote allocation = licence.getMboSet("TLOAMLICINTDISTASSET").add();
            allocation.setValue("siteid", "BEDFORD");
            allocation.setValue("assetnum", assetnum);
        }
        licence.getMboSet("TLOAMLICINTDISTFF").add().setValue("allocateto", "the lab");
        licences.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        app.getAppBean().getMboSet().setWhere("licensenum = 'LCOST1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("TLOAMGCOST", app.getId(), null, session)); // the cost dialog the registry places, over the cost row TLOAMGCOST adds
        DataBean dialog = app.getDataBean("TLOAMGCOST");
        dialog.setValue("genchoice", "TLOAMGENBYALLOCTYPE");
        dialog.setValue("disttype", "INTASSET");
        dialog.setValue("transtype", "LICCOST");
        WebClientRuntime.sendEvent(new WebClientEvent("generateCharges", "TLOAMGCOST", null, session));
        MboSetRemote costs = dialog.getMbo().getMboSet("TLOAMLICCOST");
        assertEquals(2, costs.count());
        for (int i = 0; i < 2; i++)
            costs.getMbo(i).setValue("linecost", costs.getMbo(i).getString("refobj").equals("LCA1") ? 30 : 20);
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "TLOAMGCOST", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        app.getAppBean().getMboSet().save();

        MboSetRemote trans = MXServer.getMXServer().getMboSet("TLOAMLICTRANS", user);
        trans.setWhere("licensenum = 'LCOST1'");
        trans.setOrderBy("assetnum");
        assertEquals(2, trans.count());
        assertEquals("LCA1", trans.getMbo(0).getString("assetnum"));
        assertEquals(30.0, trans.getMbo(0).getDouble("linecost"), 0.001);
        assertEquals("LCA2", trans.getMbo(1).getString("assetnum"));
        assertEquals(20.0, trans.getMbo(1).getDouble("linecost"), 0.001);
        assertEquals("LICCOST", trans.getMbo(1).getString("transtype"));
    }
}
