package psdi.tloam.webclient.beans.swcatalog;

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

/** The software catalog's item master dialog: a product becomes an item, named by the item defaults' choice. */
public class TloamCreateItemMasterBeanTest
{
    @Test
    public void aProductBecomesAnItemWithTheItemDefaults() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("clerk");
        MboSetRemote catalog = MXServer.getMXServer().getMboSet("TLOAMSOFTWARE", user);
        MboRemote product = catalog.add();
        product.setValue("swname", "Scanner");
        product.setValue("version", "7.1");
        product.setValue("productid", "5724-SCAN");
        catalog.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMSWCATALOG");
        app.getAppBean().getMboSet().setWhere("swname = 'Scanner'");
        WebClientRuntime.sendEvent(new WebClientEvent("tloamcreateitem", app.getId(), null, session)); // the dialog the registry places
        DataBean defaults = app.getDataBean("tamititemdflt_sec");
        DataBean dialog = app.getDataBean("tloamcreateitem");
        assertEquals("SCANNER", dialog.getMbo().getString("itemnum"));
        assertEquals("Scanner 7.1", dialog.getMbo().getString("description"));

        defaults.setValue("autogenerateitem", "PRODUCT ID");
        defaults.setValue("dfltorderunit", "EACH");
        WebClientRuntime.sendEvent(new WebClientEvent("applyDefaults", "tloamcreateitem", null, session));
        assertEquals("5724-SCAN", dialog.getMbo().getString("itemnum"));
        // its classifications: the root of the IT assets that the ITASSET setting names is there
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", user);
        classes.add().setValue("CLASSSTRUCTUREID", "ITROOT");
        classes.save();
        MboSetRemote vars = MXServer.getMXServer().getMboSet("MAXVARS", user);
        MboRemote root = vars.add();
        root.setValue("VARNAME", "ITASSET");
        root.setValue("VARVALUE", "ITROOT");
        vars.save();
        WebClientRuntime.sendEvent(new WebClientEvent("associateClassification", "tloamcreateitem", null, session));
        root.delete();
        vars.save();
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "tloamcreateitem", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());

        MboSetRemote items = MXServer.getMXServer().getMboSet("ITEM", user);
        items.setWhere("itemnum = '5724-SCAN'");
        assertEquals("EACH", items.getMbo(0).getString("orderunit"));
        assertTrue(items.getMbo(0).getBoolean("tloamissoftware"));
    }
}
