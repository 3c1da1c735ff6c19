package com.ibm.ism.cci.webclient.beans.actci;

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

/** The actual CI application's search by template: the list shows the actual CIs of the template's top class with no CI or a CI of its top CI class. */
public class SearchByTemplateTest
{
    @Test
    public void theListShowsTheActualCIsTheTemplateCanPromote() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SBAACT CLASSIFICATIONID=SBA.ACT");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SBACI CLASSIFICATIONID=SBA.CI");
        c.run("add CITEMPLATE TOPCICLASSID=SBACI TOPACTCICLASSID=SBAACT ACTCICLASSID=SBAACT CICLASSID=SBACI");
        c.run("add ACTCI ACTCINUM=SBAA1 CLASSSTRUCTUREID=SBAACT");
        c.run("add ACTCI ACTCINUM=SBAA2 CLASSSTRUCTUREID=SBAACT");
        c.run("add ACTCI ACTCINUM=SBAA3 CLASSSTRUCTUREID=SBAACT");
        c.run("add CI CINUM=SBACI2 CLASSSTRUCTUREID=SBACI ACTCINUM=SBAA2");
        c.run("add CI CINUM=SBACI3 CLASSSTRUCTUREID=SBAACT ACTCINUM=SBAA3");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("ACTCI");
        DataBean templates = app.addDataBean("cciSearchByTemplateTable", new DataBean(), "CITEMPLATE");
        for (int i = 0; templates.getMbo(i) != null; i++)
            if (templates.getMbo(i).getString("TOPACTCICLASSID").equals("SBAACT"))
                templates.setCurrentRow(i);
        app.addDataBean("searchbytemplate", new SearchByAuthorizedClassBean(), null);
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "searchbytemplate", null, session));
        MboSetRemote list = app.getResultsBean().getMboSet();
        StringBuilder listed = new StringBuilder();
        for (int i = 0; list.getMbo(i) != null; i++)
            listed.append(list.getMbo(i).getString("ACTCINUM")).append(' ');
        assertEquals(session.getMessages().toString(), "SBAA1 SBAA2 ", listed.toString());
    }
}
