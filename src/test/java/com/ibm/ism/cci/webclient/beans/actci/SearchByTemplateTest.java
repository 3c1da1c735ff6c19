package com.ibm.ism.cci.webclient.beans.actci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /** after CREATECI on the actual CI shown, refused (no template of its class) or gone on, the dialog's table of templates is a set
     *  of its own, not the templates CREATECI read: its filter narrows it, its execute lists the filtered template's actual CIs */
    @Test
    public void theTemplateSearchAfterCreateCIHasItsOwnTemplates() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        for (String classId : new String[] {"SBBACT", "SBBOTH", "SBBNONE", "SBBCI"})
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + classId + " CLASSIFICATIONID=" + classId);
        c.run("add CITEMPLATE TOPCICLASSID=SBBCI TOPACTCICLASSID=SBBOTH ACTCICLASSID=SBBOTH CICLASSID=SBBCI");
        c.run("add CITEMPLATE TOPCICLASSID=SBBCI TOPACTCICLASSID=SBBACT ACTCICLASSID=SBBACT CICLASSID=SBBCI");
        c.run("add ACTCI ACTCINUM=SBBO1 CLASSSTRUCTUREID=SBBOTH");
        c.run("add ACTCI ACTCINUM=SBBA1 CLASSSTRUCTUREID=SBBACT");
        c.run("add ACTCI ACTCINUM=SBBZ1 CLASSSTRUCTUREID=SBBNONE");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        String listed = "";
        for (String actci : new String[] {"SBBZ1", "SBBA1"})
        {
            for (String event : new String[] {" filterrows ACTCINUM=" + actci, " CREATECI", " dialogclose", " searchbytemplate", ":cciSearchByTemplateTable filterrows TOPACTCICLASSID=SBBACT", ":searchbytemplate execute"})
                typed.run("event ACTCI" + event);
            MboSetRemote list = WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp().getResultsBean().getMboSet();
            for (int i = 0; list.getMbo(i) != null; i++)
                listed += list.getMbo(i).getString("ACTCINUM") + " ";
            typed.run("event ACTCI dialogclose");
        }
        assertEquals(out.toString(), "SBBA1 SBBA1 ", listed);
        assertTrue(out.toString(), out.toString().startsWith("sent filterrows to actci\nactualci#noCIHierarchy [SBBNONE]\n"));
    }
}
