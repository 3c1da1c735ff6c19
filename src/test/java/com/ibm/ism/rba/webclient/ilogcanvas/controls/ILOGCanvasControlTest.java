/*
 * Creates processes through the console, opens the designer scoped to one process, takes its
 * canvas control, and calls the control's servlet method directly through request() with parameter
 * maps, checking the XML text it returns. The first test covers node IDs, titles, positions, links
 * and a move. The second covers the details each node type contributes.
 */
package com.ibm.ism.rba.webclient.ilogcanvas.controls;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** The runbook designer's canvas loads its model: the process's nodes and the actions between them, as XML; its moves go to the nodes. */
public class ILOGCanvasControlTest
{
    /** the control's answer to the applet's request of these parameters */
    private static String request(ILOGCanvasControl canvas, Map<String, String> parameters) throws Exception
    {
        // Holds everything the control writes, so the answer can be decoded once the call returns.
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // isReady answers true and setWriteListener does nothing, because writes land in memory
        // and never block.
        final ServletOutputStream out = new ServletOutputStream()
        {
            public void write(int b)
            {
                body.write(b);
            }

            public boolean isReady()
            {
                return true;
            }

            public void setWriteListener(WriteListener listener)
            {
            }
        };
        ClassLoader loader = ILOGCanvasControlTest.class.getClassLoader();
        // Only getOutputStream is answered. Every other response method returns null.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(loader,
                new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
        // getParameter reads the map and yields null for a name that is absent. Every other
        // request method also returns null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(loader,
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") ? parameters.get(a[0]) : null);
        // The first argument is passed as null. Only the request and response proxies are
        // supplied.
        canvas.handleServletRequest(null, request, response);
        // The collected bytes are decoded as UTF-8.
        return body.toString("UTF-8");
    }

    @Test
    public void theModelHoldsTheProcessNodesAndActions() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WFPROCESS PROCESSNAME=RBACV1 PROCESSREV=1");
        c.run("add WFNODE PROCESSNAME=RBACV1 PROCESSREV=1 NODEID=1 NODETYPE=START TITLE=Begin XCOORDINATE=0 YCOORDINATE=1");
        c.run("add WFNODE PROCESSNAME=RBACV1 PROCESSREV=1 NODEID=2 NODETYPE=INPUT TITLE=Choose XCOORDINATE=2 YCOORDINATE=1");
        c.run("add WFACTION PROCESSNAME=RBACV1 PROCESSREV=1 ACTIONID=31 OWNERNODEID=1 MEMBERNODEID=2 ISPOSITIVE=1 INSTRUCTION=Onward");
        // The notification template attached to action 31 is expected to show up in the model as
        // RBACVMAIL.
        c.run("add WFNOTIFICATION PROCESSNAME=RBACV1 PROCESSREV=1 ACTIONID=31 TEMPLATEID=RBACVMAIL");
        c.run("add WFNODE PROCESSNAME=RBACV1 PROCESSREV=1 NODEID=3 NODETYPE=STOP TITLE=End XCOORDINATE=4 YCOORDINATE=1");
        // A SUCCESS stop on node 3 appears in the model as STOPOK3.
        c.run("add WFSTOP PROCESSNAME=RBACV1 PROCESSREV=1 NODEID=3 TYPE=SUCCESS");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        app.getAppBean().setUserWhere("processname = 'RBACV1'");
        app.getAppBean().reset();
        ILOGCanvasControl canvas = (ILOGCanvasControl) session.getControlInstance("wfcanvas"); // placed by the registry over nodes and actions

        Map<String, String> load = new HashMap<>();
        load.put("action", "loadModel");
        String xml = request(canvas, load);
        // 212.0 is node 2's x: its XCOORDINATE of 2 times 85 plus 42.
        assertTrue(xml, xml.contains("START1") && xml.contains("INPUT2") && xml.contains("STOPOK3") && xml.contains("Begin") && xml.contains("212.0"));
        // The positive action 31 becomes a POSCONN link from START1 to INPUT2, and its instruction
        // Onward is carried along with it.
        assertTrue(xml, xml.contains("from=\"START1\" to=\"INPUT2\"") && xml.contains("POSCONN") && xml.contains("Onward") && xml.contains("RBACVMAIL"));

        // the applet moves the input node: its coordinates change, and the model shows it there
        Map<String, String> move = new HashMap<>();
        // A move lists its nodes by index from 0 after nodecount. The node is named INPUT_2 here,
        // not by its model ID INPUT2.
        move.put("action", "movenodes");
        move.put("nodecount", "1");
        move.put("nodeid0", "INPUT_2");
        move.put("node_x0", "4");
        move.put("node_y0", "3");
        request(canvas, move);
        xml = request(canvas, load);
        // The new grid position reads back scaled: x 4 gives 4 times 85 plus 42 = 382, and y 3
        // gives 3 times 85 plus 42 = 297.
        assertTrue(xml, xml.contains("<property name=\"x\">382.0</property>") && xml.contains("<property name=\"y\">297.0</property>"));
    }

    @Test
    public void theModelHoldsEachNodesDetails() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WFPROCESS PROCESSNAME=RBACV2 PROCESSREV=1");
        // The description holds a space, so the whole assignment is quoted for the console.
        c.run("add WFPROCESS PROCESSNAME=RBACVSUB PROCESSREV=1 \"DESCRIPTION=Order the parts\"");
        String[] types = {"TASK", "CONDITION", "SUBPROCESS", "WAIT", "INTERACTION"};
        // Node IDs run from 1 to 5, one per type in array order, and no coordinates are given.
        for (int i = 0; i < types.length; i++)
            c.run("add WFNODE PROCESSNAME=RBACV2 PROCESSREV=1 NODEID=" + (i + 1) + " NODETYPE=" + types[i] + " TITLE=" + types[i]);
        c.run("add WFTASK PROCESSNAME=RBACV2 PROCESSREV=1 NODEID=1 APP=PLUSPWO");
        // Node 1 gets two assignments, which the model is expected to join as "FIXER, CHECKER" in
        // that order.
        c.run("add WFASSIGNMENT PROCESSNAME=RBACV2 PROCESSREV=1 NODEID=1 ROLEID=FIXER");
        c.run("add WFASSIGNMENT PROCESSNAME=RBACV2 PROCESSREV=1 NODEID=1 ROLEID=CHECKER");
        // The > in the condition must come back escaped as &gt; in the XML.
        c.run("add WFCONDITION PROCESSNAME=RBACV2 PROCESSREV=1 NODEID=2 \"CONDITION=wopriority > 2\"");
        c.run("add WFSUBPROCESS PROCESSNAME=RBACV2 PROCESSREV=1 NODEID=3 SUBPROCESSNAME=RBACVSUB");
        c.run("add WFWAITLIST PROCESSNAME=RBACV2 PROCESSREV=1 NODEID=4 EVENTNAME=WORKORDER.STATUS");
        c.run("add WFINTERACTION PROCESSNAME=RBACV2 PROCESSREV=1 NODEID=5 APP=PLUSPWO TABNAME=main");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        app.getAppBean().setUserWhere("processname = 'RBACV2'");
        app.getAppBean().reset();
        ILOGCanvasControl canvas = (ILOGCanvasControl) session.getControlInstance("wfcanvas"); // placed by the registry over nodes and actions
        Map<String, String> load = new HashMap<>();
        load.put("action", "loadModel");
        String xml = request(canvas, load);
        // Each detail is checked on its own, so a failure names the missing detail along with the
        // whole XML.
        for (String detail : new String[] {"PLUSPWO", "FIXER, CHECKER", "wopriority &gt; 2", "RBACVSUB", "Order the parts", "WORKORDER.STATUS", "main"})
            assertTrue(detail + " in " + xml, xml.contains(detail));
    }
}
