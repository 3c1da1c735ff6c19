package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** An allocation's key lookup offers the licence's keys no allocation holds, and gives the selected ones to the allocation. */
public class SelectLicenseKeysTest
{
    @Test
    public void theSelectedFreeKeysGoToTheAllocation() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "lic-keys");
        licence.setValue("orgid", "eaglena");
        licence.setValue("capacity", 5);
        MboSetRemote keys = licence.getMboSet("TLOAMLICKEY");
        for (String value : new String[] {"K-1", "K-2", "K-3"})
            keys.add().setValue("keyvalue", value, MboConstants.NOVALIDATION);
        licence.getMboSet("TLOAMLICINTDISTASSET").add().setValue("capacity", 2);
        licence.getMboSet("TLOAMLICINTDISTASSET").add().setValue("capacity", 1);
        licences.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        app.getAppBean().getMboSet().setWhere("licensenum = 'LIC-KEYS'");
        app.getAppBean().reset();
        DataBean allocations = app.addDataBean("allocations", new DataBean(), "TLOAMLICINTDISTASSET");
        MboSetRemote other = allocations.getMbo().getMboSet("$other", "TLOAMLICINTDIST", "licensenum = :licensenum and tloamlicintdistid <> :tloamlicintdistid");
        keys.setOrderBy("keyvalue");
        keys.reset();
        keys.getMbo(0).setValue("tloamlicintdistid", other.getMbo(0).getLong("tloamlicintdistid"));
        keys.save();
        SelectLicenseKeys lookup = new SelectLicenseKeys();
        lookup.setupBean(session, app, allocations, "TLOAMSELECTLICKEY", "selectkeys");
        MboSetRemote offered = lookup.getMboSet();
        offered.setOrderBy("keyvalue");
        offered.reset();
        assertEquals("K-2", offered.getMbo(0).getString("keyvalue"));
        assertEquals(2, offered.count());
        offered.getMbo(1).select();
        lookup.callMethod(new WebClientEvent("selectLicKeys", "selectkeys", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());

        MboSetRemote held = allocations.getMbo().getMboSet("$held", "TLOAMLICKEY", "tloamlicintdistid = :tloamlicintdistid");
        assertEquals(1, held.count());
        assertEquals("K-3", held.getMbo(0).getString("keyvalue"));
    }
}
