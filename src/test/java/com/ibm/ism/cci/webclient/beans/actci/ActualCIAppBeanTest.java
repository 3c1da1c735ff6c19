package com.ibm.ism.cci.webclient.beans.actci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The actual CI application's CREATECI: only an actual CI whose class heads a CI hierarchy (a template) goes on to make its CI (the host stand-in's classification has no hierarchy path). */
public class ActualCIAppBeanTest
{
    @Test
    public void anActualCIWithoutAHierarchyMakesNoCI() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACAPPTOP CLASSIFICATIONID=ACAPP.TOP");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACAPPLOW CLASSIFICATIONID=ACAPP.LOW");
        c.run("add CITEMPLATE TOPCICLASSID=ACAPPTOP TOPACTCICLASSID=ACAPPTOP ACTCICLASSID=ACAPPTOP CICLASSID=ACAPPTOP");
        c.run("add ACTCI ACTCINUM=ACAPP1 CLASSSTRUCTUREID=ACAPPTOP");
        c.run("add ACTCI ACTCINUM=ACAPP2 CLASSSTRUCTUREID=ACAPPLOW");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("ACTCI");
        String[] expected = { "[]", "[actualci#noCIHierarchy [null]]" };
        for (int i = 0; i < 2; i++)
        {
            app.getAppBean().setUserWhere("actcinum = 'ACAPP" + (i + 1) + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("CREATECI", app.getId(), null, session));
            assertEquals(expected[i], session.getMessages().toString());
            session.getMessages().clear();
        }
    }
}
