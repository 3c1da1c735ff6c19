package psdi.pmcfg.webclient.beans.cilifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI lifecycle application's delete: the default lifecycle stays. */
public class LifecycleAppBeanTest
{
    @Test
    public void theDefaultLifecycleIsNotDeleted() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCFGLC");
        app.getAppBean().setUserWhere("is_default = 1");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("DELETE", app.getId(), null, session));
        assertEquals(session.getMessages().toString(), 1, session.getMessages().size());
        assertTrue(session.getMessages().get(0), session.getMessages().get(0).contains("LCCannotDeleteDefault"));
        MboSetRemote defaults = MXServer.getMXServer().getMboSet("PMCFGLC", MXServer.getMXServer().getSystemUserInfo());
        defaults.setWhere("is_default = 1");
        assertEquals(1, defaults.count());
    }
}
