package psdi.tamit.webclient.beans.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The work order's planned move: after the host's move, each asset of the work order takes the status its plan names. */
public class TamitPlanMoveModifyAssetBeanTest
{
    @Test
    public void eachAssetTakesItsPlannedStatusOnePlanAnAsset() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
        for (String assetnum : new String[] {"PMM1", "PMM2"})
        {
            MboRemote asset = assets.add();
            asset.setValue("assetnum", assetnum);
            asset.setValue("siteid", "BEDFORD");
            asset.setValue("status", "OPERATING");
        }
        assets.save();
        MboSetRemote wos = MXServer.getMXServer().getMboSet("TLOAMWO", user);
        MboRemote wo = wos.add();
        wo.setValue("wonum", "PMMWO1");
        wo.setValue("siteid", "BEDFORD");
        for (String assetnum : new String[] {"PMM1", "PMM2"})
            wo.getMboSet("ALLASSET").add().setValue("assetnum", assetnum);
        MboSetRemote plans = wo.getMboSet("ALLASSET").getMbo(0).getMboSet("TAMITCHGSTATUSPLAN");
        plans.add().setValue("status", "DECOMMISSIONED");
        try
        {
            plans.add();
            assertTrue("a second plan of the asset", false);
        }
        catch (MXException e)
        {
            assertEquals("ChangeStatusExists", e.getErrorKey());
        }
        wos.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMWO");
        app.getAppBean().getMboSet().setWhere("wonum = 'PMMWO1'");
        app.getAppBean().reset();
        app.addDataBean("movemodify", new TamitPlanMoveModifyAssetBean(), null);
        WebClientRuntime.sendEvent(new WebClientEvent("MOVEANDMODIFYALLASSETS", "movemodify", null, session));

        assets.setWhere("assetnum in ('PMM1', 'PMM2')");
        assets.setOrderBy("assetnum");
        assets.reset();
        assertEquals("DECOMMISSIONED", assets.getMbo(0).getString("status"));
        assertEquals("OPERATING", assets.getMbo(1).getString("status"));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("movemodify#AssetStatusChg [PMM1, DECOMMISSIONED]"));
    }
}
