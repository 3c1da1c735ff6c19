/*
 * Checks the beans behind the topology's CI properties. A properties event narrows the bean to the
 * CI whose number arrives URL-encoded in the cinum request parameter, and a movetoci event moves
 * the application bean onto that CI. The same check is repeated for actual CIs. Each test adds two
 * records with a slash in their numbers, opens the application, installs a proxy request and calls
 * callMethod on the bean.
 */
package com.ibm.ism.pmcom.webclient.topology.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** The topology's CI properties: the applet's properties event selects the CI it names, its number URL-encoded. */
public class CiPropertiesBeanTest
{
    @Test
    public void thePropertiesEventSelectsTheEncodedCi() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // The numbers contain a slash so that decoding matters: the request sends TOPO%2F2, which
        // must become TOPO/2 to match.
        c.run("add CI CINUM=TOPO/1 DESCRIPTION=router");
        c.run("add CI CINUM=TOPO/2 DESCRIPTION=switch");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        CiPropertiesBean cis = (CiPropertiesBean) session.openApp("CI").getDataBean("topologycis"); // placed by the registry
        // Any parameter other than cinum, whatever its name, is answered with ci.
        session.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter")
                        ? ("cinum".equals(a[0]) ? "TOPO%2F2" : "ci") : null));

        // callMethod returns 1; the count of 1 shows the set holds only TOPO/2, and the
        // description confirms that it is that CI and not TOPO/1.
        assertEquals(1, cis.callMethod(new WebClientEvent("properties", "topologycis", null, session)));
        assertEquals(1, cis.count());
        assertEquals("switch", cis.getMbo().getString("description"));
    }

    @Test
    public void moveToCiMovesTheApplicationToTheCiNamed() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=TOMOVE/1 DESCRIPTION=router");
        c.run("add CI CINUM=TOMOVE/2 DESCRIPTION=switch");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        psdi.webclient.system.controller.AppInstance app = session.openApp("CI");
        CiPropertiesBean cis = (CiPropertiesBean) app.getDataBean("topologycis");
        session.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter")
                        ? ("cinum".equals(a[0]) ? "TOMOVE%2F2" : "ci") : null));

        // Here the bean's own set is not checked; instead the application bean's current record
        // must carry the decoded number TOMOVE/2.
        assertEquals(1, cis.callMethod(new WebClientEvent("movetoci", "topologycis", null, session)));
        assertEquals("TOMOVE/2", app.getAppBean().getMbo().getString("CINUM"));
    }

    /** the actual CI twin (ActCiPropertiesBean over ACTCI) selects by ACTCINUM */
    @Test
    public void theActualCiPropertiesEventSelectsTheEncodedActualCi() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ACTCI ACTCINUM=ATOPO/1 DESCRIPTION=router");
        c.run("add ACTCI ACTCINUM=ATOPO/2 DESCRIPTION=switch");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        ActCiPropertiesBean cis = (ActCiPropertiesBean) session.openApp("ACTCI").getDataBean("topologyactcis");
        // Other parameters are answered with pmchange here, so the actual CI bean is checked under
        // a different application name than its own.
        session.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter")
                        ? ("cinum".equals(a[0]) ? "ATOPO%2F2" : "pmchange") : null));

        assertEquals(1, cis.callMethod(new WebClientEvent("properties", "topologyactcis", null, session)));
        assertEquals(1, cis.count());
        assertEquals("switch", cis.getMbo().getString("description"));
    }
}
