package com.ibm.ism.rba.webclient.beans.wfdesign;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.ibm.ism.rba.webclient.ilogcanvas.controls.ILOGCanvasControl;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The designer canvas's properties events make the node (and its action) of the applet current and name the node's type to the canvas. */
public class RBANodesBeanTest
{
    /** the canvas's dialogs: the properties event it was sent */
    public static class Canvas extends DataBean
    {
        String sent;

        public int wfinputproperties()
        {
            sent = "wfinputproperties";
            return 1;
        }

        public int wfinputactionproperties()
        {
            sent = "wfinputactionproperties";
            return 1;
        }

        public int wfactionproperties()
        {
            sent = "wfactionproperties";
            return 1;
        }
    }

    @Test
    public void propertiesOfANodeAndOfItsAction() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WFNODE PROCESSNAME=RBANB PROCESSREV=1 NODEID=1 NODETYPE=TASK");
        c.run("add WFNODE PROCESSNAME=RBANB PROCESSREV=1 NODEID=2 NODETYPE=INPUT");
        c.run("add WFACTION PROCESSNAME=RBANB PROCESSREV=1 ACTIONID=6 OWNERNODEID=1 MEMBERNODEID=2");
        c.run("add WFACTION PROCESSNAME=RBANB PROCESSREV=1 ACTIONID=7 OWNERNODEID=2 MEMBERNODEID=1");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        Canvas canvas = (Canvas) app.addDataBean("canvas", new Canvas(), "WFNODE");
        RBANodesBean nodes = new RBANodesBean();
        nodes.setupBean(session, app, null, "WFNODE", "nodes");
        nodes.setAppWhere("processname = 'RBANB'");
        nodes.reset();
        RBAActionsBean actions = new RBAActionsBean();
        actions.setupBean(session, app, nodes, "WFACTION", "actions");
        Map<String, String> request = new HashMap<>();
        request.put("targetid", "canvas");
        session.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") ? request.get(a[0]) : null));

        request.put("nodeid", "2");
        nodes.callMethod(new WebClientEvent("properties", "nodes", null, session));
        assertEquals("INPUT", nodes.getString("nodetype"));
        assertEquals("wfinputproperties", canvas.sent);

        request.put("actionid", "7");
        nodes.setCurrentRow(0);
        actions.callMethod(new WebClientEvent("properties", "actions", null, session));
        assertEquals("2", nodes.getString("nodeid"));
        assertEquals("7", actions.getString("actionid"));
        assertEquals("wfinputactionproperties", canvas.sent);

        request.put("nodeid", "1");
        request.put("actionid", "6");
        actions.callMethod(new WebClientEvent("properties", "actions", null, session));
        assertEquals("6", actions.getString("actionid"));
        assertEquals("wfactionproperties", canvas.sent);
    }
    @Test
    public void theSaveDialogSavesTheProcessAndTellsTheCanvasThatItsNodesAndActionsChanged() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WFPROCESS PROCESSNAME=RBASAVE PROCESSREV=1");
        c.run("add WFNODE PROCESSNAME=RBASAVE PROCESSREV=1 NODEID=1 NODETYPE=START");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        app.getAppBean().setUserWhere("processname = 'RBASAVE'");
        app.getAppBean().reset();
        app.addDataBean("canvasnodes", new DataBean(), "NODES");
        app.addDataBean("canvasactions", new DataBean(), "WFACTION");
        session.setCurrentEvent(new WebClientEvent("loadapp", app.getId(), null, session));
        ILOGCanvasControl canvas = new ILOGCanvasControl();
        canvas.setWebClientSession(session);
        canvas.setProperty("id", "wfcanvas");
        canvas.setProperty("nodedatasrc", "canvasnodes");
        canvas.setProperty("actiondatasrc", "canvasactions");
        canvas.initialize();
        app.put("ilogCanvasId", "wfcanvas");

        session.loadDialog("wfsave");
        DataBean dialog = app.addDataBean("wfsave", new RBADialogSaveBean(), null);
        assertEquals(canvas, ((psdi.webclient.controls.Dialog) dialog.getCreator()).getControlInstance("ilogcanvasapplet"));
        app.getAppBean().setValue("DESCRIPTION", "saved from the dialog");
        dialog.execute();
        assertEquals(true, canvas.getDataChanged());
        assertEquals("saved from the dialog", one("WFPROCESS", "processname = 'RBASAVE'").getString("DESCRIPTION"));
    }

    /** the canvas's name of a node: its title's bytes in hex */
    private static String hex(String title)
    {
        StringBuilder b = new StringBuilder();
        for (byte x : title.getBytes())
            b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    /** the designer's canvas adds task and stop nodes (their types by internal value) with their ids and a stop's type, adds
     *  actions between them with their ids, and moves an action to another owner node, kept at the save */
    @Test
    public void theCanvasAddsNodesAndActionsAndMovesAnAction() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WFPROCESS PROCESSNAME=RBADN PROCESSREV=1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        app.getAppBean().setUserWhere("processname = 'RBADN'");
        app.getAppBean().reset();
        DataBean nodes = app.addDataBean("dnnodes", new DataBean(), "NODES");
        app.addDataBean("dnactions", new DataBean(), nodes, "WFACTION");
        session.setCurrentEvent(new WebClientEvent("loadapp", app.getId(), null, session));
        ILOGCanvasControl canvas = new ILOGCanvasControl();
        canvas.setWebClientSession(session);
        canvas.setProperty("id", "dncanvas");
        canvas.setProperty("nodedatasrc", "dnnodes");
        canvas.setProperty("actiondatasrc", "dnactions");
        canvas.initialize();
        Map<String, String> request = new HashMap<>();
        request.put("targetid", "dncanvas");
        session.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") ? request.get(a[0]) : null));

        String[][] added = {{"T1", "task", null}, {"T2", "task", null}, {"S1", "STOP", "SUCCESS"}, {"S2", "STOP", "FAILURE"}};
        for (String[] node : added)
        {
            request.put("node_x0", "10");
            request.put("node_y0", "20");
            request.put("node_type", node[1]);
            request.put("stop_type", node[2]);
            WebClientRuntime.sendEvent(new WebClientEvent("addnode", app.getId(), null, session));
            nodes.setValue("title", node[0]);
        }
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertEquals("[]", session.getMessages().toString());
        for (String[] node : added)
        {
            psdi.mbo.MboRemote saved = one("WFNODE", "processname = 'RBADN' and title = '" + node[0] + "'");
            assertEquals(node[1].toUpperCase(), saved.getString("NODETYPE"));
            assertEquals(node[0], false, saved.isNull("NODEID"));
            if (node[2] != null)
                assertEquals(node[2], one("WFSTOP", "processname = 'RBADN' and nodeid = " + saved.getInt("NODEID")).getString("TYPE"));
        }

        String[][] actions = {{"T1", "S1"}, {"T2", "S2"}};
        for (String[] action : actions)
        {
            request.put("from_nodename", hex(action[0]));
            request.put("to_nodename", hex(action[1]));
            request.put("action_positive", "1");
            WebClientRuntime.sendEvent(new WebClientEvent("addaction", app.getId(), null, session));
        }
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        int t1 = one("WFNODE", "processname = 'RBADN' and title = 'T1'").getInt("NODEID");
        int t2 = one("WFNODE", "processname = 'RBADN' and title = 'T2'").getInt("NODEID");
        int s1 = one("WFNODE", "processname = 'RBADN' and title = 'S1'").getInt("NODEID");
        int s2 = one("WFNODE", "processname = 'RBADN' and title = 'S2'").getInt("NODEID");
        psdi.mbo.MboRemote a1 = one("WFACTION", "processname = 'RBADN' and ownernodeid = " + t1 + " and membernodeid = " + s1);
        psdi.mbo.MboRemote a2 = one("WFACTION", "processname = 'RBADN' and ownernodeid = " + t2 + " and membernodeid = " + s2);
        assertEquals(false, a1.isNull("ACTIONID") || a2.isNull("ACTIONID") || a1.getInt("ACTIONID") == a2.getInt("ACTIONID"));

        // each action moved to the other task node, as the canvas reconnects it by its row under its owner node: T2's one,
        // then T1's first
        String[][] moves = {{"T2", "T1", "S2"}, {"T1", "T2", "S1"}};
        for (String[] move : moves)
        {
            request.put("del_nodename", hex(move[0]));
            request.put("del_action_row", "0");
            request.put("from_nodename", hex(move[1]));
            request.put("to_nodename", hex(move[2]));
            WebClientRuntime.sendEvent(new WebClientEvent("moveaction", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        }
        assertEquals(t2, one("WFACTION", "processname = 'RBADN' and actionid = " + a1.getInt("ACTIONID")).getInt("OWNERNODEID"));
        assertEquals(t1, one("WFACTION", "processname = 'RBADN' and actionid = " + a2.getInt("ACTIONID")).getInt("OWNERNODEID"));
        assertEquals("[]", session.getMessages().toString());
    }

    private static psdi.mbo.MboRemote one(String object, String where) throws Exception
    {
        psdi.mbo.MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0);
    }
}
