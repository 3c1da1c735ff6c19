package com.ibm.ism.cci.webclient.beans.actci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSessionManager;

/** The actual CI application's search by template, typed into the start: the list shows the actual CIs of the template's top class with no CI or a CI of its top CI class. */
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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true)); // the dialog the registry places, its table of templates, its execute
        typed.run("event ACTCI searchbytemplate");
        typed.run("event ACTCI:cciSearchByTemplateTable filterrows TOPACTCICLASSID=SBAACT");
        typed.run("event ACTCI:searchbytemplate execute");
        AppInstance app = WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp();
        MboSetRemote list = app.getResultsBean().getMboSet();
        StringBuilder listed = new StringBuilder();
        for (int i = 0; list.getMbo(i) != null; i++)
            listed.append(list.getMbo(i).getString("ACTCINUM")).append(' ');
        assertEquals(out.toString(), "SBAA1 SBAA2 ", listed.toString());
    }
}
