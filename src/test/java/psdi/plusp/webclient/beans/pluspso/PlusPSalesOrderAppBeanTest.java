package psdi.plusp.webclient.beans.pluspso;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The service orders application's take ownership: the user owns the order, and its owner history says who took it. */
public class PlusPSalesOrderAppBeanTest
{
    @Test
    public void takingOwnershipMakesTheUserTheOwner() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Owned order\"");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPSO");
        app.getAppBean().setUserWhere("description = 'Owned order'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("OWNERSHIP", app.getId(), null, session));

        String person = MXServer.getMXServer().getUserInfo("tester").getPersonId();
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        orders.setWhere("description = 'Owned order'");
        MboRemote order = orders.getMbo(0);
        assertEquals(session.getMessages().toString(), person, order.getString("owner"));
        MboSetRemote history = order.getMboSet("PLUSPSOOWNERHIST");
        assertEquals(1, history.count());
        assertEquals(person, history.getMbo(0).getString("ownerchangeby"));
    }
}
