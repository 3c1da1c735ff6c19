/*
 * Checks two asset dialogs end to end. Each test writes assets straight to the database, opens the
 * asset application in a session and selects rows in its result list. It then fills the dialog
 * opened by an event, runs that dialog's execute event and reloads the assets to read what was
 * saved.
 */
package psdi.tamit.webclient.beans.asset;

import static org.junit.Assert.assertEquals;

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

/** The asset application's disposal dialog: its values go on the assets selected in the list, and only those it holds. */
public class TLOAMModifyDisposalDetailBeanTest
{
    @Test
    public void theDisposalDetailsGoOnTheSelectedAssets() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        // One set adds all three assets and one save writes them, so each starts with the remark
        // "kept" and no disposal type or recipient.
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
        for (String assetnum : new String[] {"DD1", "DD2", "DD3"})
        {
            MboRemote asset = assets.add();
            asset.setValue("assetnum", assetnum);
            asset.setValue("tloamdispremark", "kept");
        }
        assets.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMASSET");
        // The app bean's set is narrowed to the same three assets, so the record it shows is DD1,
        // the first of them.
        app.getAppBean().getMboSet().setWhere("assetnum in ('DD1', 'DD2', 'DD3')");
        MboSetRemote list = app.getResultsBean().getMboSet();
        list.setWhere("assetnum in ('DD1', 'DD2', 'DD3')");
        // Ordering by asset number fixes the indexes below: 0 is DD1, 1 is DD2 and 2 is DD3, which
        // stays unselected.
        list.setOrderBy("assetnum");
        list.getMbo(0).select();
        list.getMbo(1).select();
        WebClientRuntime.sendEvent(new WebClientEvent("modifydisposal", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("modifydisposal");
        dialog.setValue("tloamdisptype", "SOLD");
        dialog.setValue("tloamdisprecipient", "Recycler");
        // The remark is emptied so the assertions can tell which assets the dialog's remark
        // reached.
        dialog.setValue("tloamdispremark", "");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "modifydisposal", null, session));

        assets.setWhere("assetnum in ('DD1', 'DD2', 'DD3')");
        assets.setOrderBy("assetnum");
        // Reset reads the rows again, so the assertions see what the execute event saved rather
        // than values held in memory.
        assets.reset();
        for (int i = 0; i < 3; i++)
        {
            MboRemote asset = assets.getMbo(i);
            // The asset number is the failure message; for i = 0 and 1 the expected type is SOLD,
            // for DD3 it is empty.
            assertEquals(asset.getString("assetnum"), i < 2 ? "SOLD" : "", asset.getString("tloamdisptype"));
            assertEquals(i < 2 ? "Recycler" : "", asset.getString("tloamdisprecipient"));
            assertEquals(i == 0 ? "" : "kept", asset.getString("tloamdispremark")); // the dialog's fields are the record shown's (DD1, one set with the list): cleared there
        }
    }

    @Test
    public void theRefreshDialogsValuesGoOnTheSelectedAsset() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
        for (String assetnum : new String[] {"RD1", "RD2"})
            assets.add().setValue("assetnum", assetnum);
        assets.save();
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMASSET");
        MboSetRemote list = app.getResultsBean().getMboSet();
        list.setWhere("assetnum in ('RD1', 'RD2')");
        list.setOrderBy("assetnum");
        // Only RD1, index 0 after the ordering, is selected; RD2 is left unselected to show it is
        // untouched.
        list.getMbo(0).select();
        WebClientRuntime.sendEvent(new WebClientEvent("modifyrefresh", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("modifyrefresh");
        dialog.setValue("tloamrefreshstatus", "PLANNED");
        dialog.setValue("tloamrefreshremarks", "new model");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "modifyrefresh", null, session));

        assets.setWhere("assetnum in ('RD1', 'RD2')");
        assets.setOrderBy("assetnum");
        assets.reset();
        // Joining status and remarks with a space checks both fields of RD1 in one assertion.
        assertEquals("PLANNED new model", assets.getMbo(0).getString("tloamrefreshstatus") + " " + assets.getMbo(0).getString("tloamrefreshremarks"));
        assertEquals("", assets.getMbo(1).getString("tloamrefreshstatus"));
    }
}
