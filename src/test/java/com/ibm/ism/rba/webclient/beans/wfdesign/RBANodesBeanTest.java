package com.ibm.ism.rba.webclient.beans.wfdesign;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The designer canvas's properties events open the save dialog of the node's type (or of the action) over it, placed by the registry. */
public class RBANodesBeanTest
{
    /** typed into the start: the canvas's properties on the input node, then on the task node's action, open their dialogs, whose
     *  execute saves what was typed and refreshes the canvas (a canvas not found would fail it); then on the task node its type's */
    @Test
    public void theCanvasPropertiesOpenTheDialogOfTheNodesTypeOverItWhichSavesIt() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add WFPROCESS PROCESSNAME=RBANB PROCESSREV=1");
        c.run("add WFNODE PROCESSNAME=RBANB PROCESSREV=1 NODEID=1 NODETYPE=TASK TITLE=T1");
        c.run("add WFNODE PROCESSNAME=RBANB PROCESSREV=1 NODEID=2 NODETYPE=INPUT TITLE=I1");
        c.run("add WFACTION PROCESSNAME=RBANB PROCESSREV=1 ACTIONID=6 OWNERNODEID=1 MEMBERNODEID=2");
        c.run("event RBAWFDESIGN filterrows PROCESSNAME=RBANB");
        c.run("event RBAWFDESIGN:nodes properties ?nodeid=2");
        c.run("event RBAWFDESIGN:wfinputproperties setvalue TITLE=Choose");
        c.run("event RBAWFDESIGN:wfinputproperties execute");
        c.run("event RBAWFDESIGN:actions properties ?nodeid=1&actionid=6");
        c.run("event RBAWFDESIGN:wfactionproperties setvalue INSTRUCTION=go");
        c.run("event RBAWFDESIGN:wfactionproperties execute");
        c.run("event RBAWFDESIGN:nodes properties ?nodeid=1");
        c.run("event RBAWFDESIGN:wftaskproperties setvalue TITLE=Task");
        c.run("event RBAWFDESIGN:wftaskproperties execute");
        assertEquals("Choose", one("WFNODE", "processname = 'RBANB' and nodeid = 2").getString("TITLE"));
        assertEquals("Task", one("WFNODE", "processname = 'RBANB' and nodeid = 1").getString("TITLE"));
        assertEquals("go", one("WFACTION", "processname = 'RBANB' and actionid = 6").getString("INSTRUCTION"));
        assertEquals(false, out.toString().contains("failed") || out.toString().contains("error"));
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
        DataBean nodes = app.getDataBean("nodes"); // the canvas wfcanvas over nodes and actions, placed by the registry
        Map<String, String> request = new HashMap<>();
        request.put("targetid", "wfcanvas");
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
