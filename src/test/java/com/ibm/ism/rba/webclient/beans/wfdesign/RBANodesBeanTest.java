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

    private static psdi.mbo.MboRemote one(String object, String where) throws Exception
    {
        psdi.mbo.MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0);
    }
}
