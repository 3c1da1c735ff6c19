package com.ibm.ism.pmcom.webclient.beans.pmcom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The map dialog of a list shows the records selected in it, or, with none selected, those of the list's query. */
public class PmComShowMapBeanTest
{
    /** the map dialog opened (placed as showmap), as the start's event opens it */
    private static String shown(AppInstance app) throws Exception
    {
        WebClientRuntime.sendEvent(new WebClientEvent("showmap", app.getId(), null, app.getWebClientSession()));
        MboSetRemote set = app.getDataBean("showmap").getMboSet();
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, app.getWebClientSession()));
        set.setOrderBy("description");
        set.reset();
        StringBuilder s = new StringBuilder();
        for (int i = 0; set.getMbo(i) != null; i++)
            s.append(set.getMbo(i).getString("DESCRIPTION")).append(' ');
        return s.toString().trim();
    }

    @Test
    public void theSelectedRecordsElseTheQuery() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String d : new String[] {"MAPA", "MAPB", "MAPC", "NOMAP"})
            console.run("add PMCOMSR DESCRIPTION=" + d);
        AppInstance app = new SessionContext(MXServer.getMXServer().getUserInfo("tester")).openApp("PMCOMSR");
        DataBean list = app.getResultsBean();
        list.setUserWhere("description like 'MAP%'");
        list.setOrderBy("description");
        list.reset();
        assertEquals("MAPA MAPB MAPC", shown(app));

        list.getTableStateFlags().setFlag(32768L, true);
        list.select(0);
        list.select(2);
        assertEquals("MAPA MAPC", shown(app));
    }

    /** a query on a text holding the words order by shows its records, its clause not cut inside the quoted value */
    @Test
    public void aQueryOnATextHoldingOrderBy() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PMCOMSR \"DESCRIPTION=MAPORDER order by day\"");
        AppInstance app = new SessionContext(MXServer.getMXServer().getUserInfo("tester")).openApp("PMCOMSR");
        app.getResultsBean().setUserWhere("description like '%order by day'");
        app.getResultsBean().reset();
        assertEquals("MAPORDER order by day", shown(app));
    }
}
