/*
 * Adds three assets, links two to the user tester and one to another person, and opens the view
 * application as tester. It checks the result list's count after a query by example, after the
 * searchasset event and after the returnAsset event.
 */
package psdi.tamit.webclient.beans.viewasset;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The view of a user's assets lists the assets the user uses or keeps; a search narrows it, its return widens it again. */
public class TLOAMSearchBeanTest
{
    @Test
    public void theUserSeesAndSearchesTheirOwnAssets() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String asset : new String[] {"va1", "va2", "va3"})
            c.run("add ASSET ASSETNUM=" + asset + " SITEID=bedford");
        // va3 is linked to someone, not tester, so it is the asset the view must leave out.
        c.run("add ASSETUSERCUST ASSETNUM=va1 SITEID=bedford PERSONID=tester");
        c.run("add ASSETUSERCUST ASSETNUM=va2 SITEID=bedford PERSONID=tester");
        c.run("add ASSETUSERCUST ASSETNUM=va3 SITEID=bedford PERSONID=someone");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("TLOAMVIEWASSET");
        DataBean list = app.getResultsBean();
        list.setQbe("ASSETNUM", "va%");
        list.reset();
        // The pattern va% matches all three numbers, but only va1 and va2 are linked to tester, so
        // two are listed.
        assertEquals(2, list.getMboSet().count());

        list.setQbe("ASSETNUM", "VA2");
        WebClientRuntime.sendEvent(new WebClientEvent("searchasset", app.getId(), null, session));
        assertEquals(1, list.getMboSet().count());
        assertEquals("VA2", list.getMboSet().getMbo(0).getString("assetnum"));

        WebClientRuntime.sendEvent(new WebClientEvent("returnAsset", app.getId(), null, session));
        // After returnAsset both of tester's assets are listed again, so the list is no longer
        // held to VA2.
        assertEquals(2, app.getResultsBean().getMboSet().count());
    }
}
