/*
 * Builds a small process through the console, opens the designer in a server-side session scoped
 * to that process, and takes its canvas control. serve exposes that control on a local HTTP
 * server, and the applet, shown in a frame by AppletHost with a codebase pointing at that server,
 * loads its model over HTTP. The first test reads the drawn graphics back from the diagrammer. The
 * second feeds the applet's content listener a removal followed by an end event and checks that
 * the server's refusal is shown and the node stays in the model. Each test stops its server and
 * disposes its frame in finally.
 */
package com.ibm.ism.rba.webclient.ilogcanvas.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.IlvGraphic;
import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ObjectRemovedEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import netscape.applet.AppletHost;

import org.junit.Test;

import com.ibm.ism.rba.webclient.ilogcanvas.controls.ILOGCanvasControl;
import com.sun.net.httpserver.HttpServer;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** The runbook designer's canvas in its host (a display is needed: xvfb-run -a mvn test): past the library's refused
 * registration it draws the process that its control's servlet on this machine serves, each node where it stands. */
public class ILOGCanvasAppletTest
{
    @Test
    public void theCanvasDrawsTheNodesOfItsProcessWhereTheyStand() throws Exception
    {
        // Console output is discarded, since these tests assert nothing about it.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WFPROCESS PROCESSNAME=RBACA1 PROCESSREV=1");
        c.run("add WFNODE PROCESSNAME=RBACA1 PROCESSREV=1 NODEID=1 NODETYPE=START TITLE=Begin XCOORDINATE=0 YCOORDINATE=1");
        c.run("add WFNODE PROCESSNAME=RBACA1 PROCESSREV=1 NODEID=2 NODETYPE=STOP TITLE=End XCOORDINATE=2 YCOORDINATE=1");
        c.run("add WFSTOP PROCESSNAME=RBACA1 PROCESSREV=1 NODEID=2 TYPE=SUCCESS");
        // This action from node 1 to node 2 is what the diagram draws as the single link.
        c.run("add WFACTION PROCESSNAME=RBACA1 PROCESSREV=1 ACTIONID=41 OWNERNODEID=1 MEMBERNODEID=2 ISPOSITIVE=1 INSTRUCTION=Onward");
        // The designer is opened and its bean is limited to RBACA1 before the control is fetched,
        // so the control serves that process.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        app.getAppBean().setUserWhere("processname = 'RBACA1'");
        app.getAppBean().reset();
        ILOGCanvasControl control = (ILOGCanvasControl) session.getControlInstance("wfcanvas"); // placed by the registry over nodes and actions

        // With no refused action, every request reaches the control.
        HttpServer server = serve(control, null);
        ILOGCanvasApplet applet = new ILOGCanvasApplet();
        JFrame frame = null;
        try
        {
            // The codebase carries the port the server actually bound, because serve binds to port
            // 0.
            frame = new AppletHost("uisessionid=S1", "controlid=canvas", "appletlocale=en", "loadoninit=true",
                    "codebase=http://127.0.0.1:" + server.getAddress().getPort() + "/webclient/applets/").show(applet);
            // the model loads on the event thread
            SwingUtilities.invokeAndWait(() -> { });
            // invokeAndWait returns only after all earlier queued events have run. Running a
            // second empty task also flushes work queued during the first round, so the loaded
            // model is in place before the view is read.
            SwingUtilities.invokeAndWait(() -> { });
            IlvDiagrammer diagrammer = applet.getDiagrammer();
            StringBuilder shown = new StringBuilder();
            // Graphics are visited in the manager's own order, and the expected string depends on
            // that order: the link comes first.
            for (IlvGraphic g : Collections.list(diagrammer.getView().getManager().getObjects()))
            {
                // Maps each graphic back to its model object so that the diagrammer's ID can be
                // used.
                Object o = diagrammer.getEngine().getObject(g);
                shown.append(shown.length() == 0 ? "" : ",").append(diagrammer.getID(o));
                // Links contribute only their ID. Nodes add @ and the x of their centre in view
                // coordinates through the view's transformer, truncated to an int.
                if (!diagrammer.getEngine().getModel().isLink(o))
                    shown.append("@").append((int) g.getCenter(diagrammer.getView().getTransformer()).x);
            }
            // the control's coordinates: x 0 and 2 times 85 plus 42
            assertEquals("Link1-2,START1@42,STOPOK2@212", shown.toString());
        }
        finally
        {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
            // frame stays null if show threw, so the dispose is skipped.
            if (frame != null)
                frame.dispose();
        }
    }

    @Test
    public void aNodeDeleteTheServerRefusesPutsTheNodeBackIntoTheModel() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WFPROCESS PROCESSNAME=RBACA2 PROCESSREV=1");
        c.run("add WFNODE PROCESSNAME=RBACA2 PROCESSREV=1 NODEID=1 NODETYPE=START TITLE=Begin XCOORDINATE=0 YCOORDINATE=1");
        c.run("add WFNODE PROCESSNAME=RBACA2 PROCESSREV=1 NODEID=2 NODETYPE=STOP TITLE=End XCOORDINATE=2 YCOORDINATE=1");
        c.run("add WFSTOP PROCESSNAME=RBACA2 PROCESSREV=1 NODEID=2 TYPE=SUCCESS");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        app.getAppBean().setUserWhere("processname = 'RBACA2'");
        app.getAppBean().reset();
        // Requests with action=deletenodes get the body "refused" and never reach the control. All
        // other actions are handled normally.
        HttpServer server = serve((ILOGCanvasControl) session.getControlInstance("wfcanvas"), "deletenodes");
        List<String> messages = new ArrayList<String>();
        // showMessage is overridden to record each message instead of displaying it, which lets
        // the test read what the user would see.
        ILOGCanvasApplet applet = new ILOGCanvasApplet()
        {
            public void showMessage(JApplet appletObject, String title, String message)
            {
                messages.add(message);
            }
        };
        JFrame frame = null;
        try
        {
            frame = new AppletHost("uisessionid=S1", "controlid=canvas", "appletlocale=en", "loadoninit=true",
                    "codebase=http://127.0.0.1:" + server.getAddress().getPort() + "/webclient/applets/").show(applet);
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> { });
            // The model object and its graphic are captured before the delete so the removal event
            // can name that graphic and the later check can look for the same object.
            Object stop = applet.getModel().getObject("STOPOK2");
            IlvGraphic graphic = applet.getSdmEngine().getGraphic(stop, false);
            // the user deletes the stop node: its graphic is removed, then the gesture ends
            SwingUtilities.invokeAndWait(() ->
            {
                // The listener is called directly on the event thread, where the view's own
                // notifications would arrive. Each anonymous event supplies only its type and, for
                // the removal, the graphic.
                applet.managerContentChangedListener.contentsChanged(new ObjectRemovedEvent()
                {
                    public int getType()
                    {
                        return 2;
                    }

                    public IlvGraphic getGraphicObject()
                    {
                        return graphic;
                    }
                });
                applet.managerContentChangedListener.contentsChanged(new ManagerContentChangedEvent()
                {
                    public int getType()
                    {
                        return 32;
                    }
                });
            });
            // The refusal body from the server reached the user as the message, exactly once.
            assertEquals("[refused]", messages.toString());
            // After the refusal the stop node is back in the model.
            assertTrue(Collections.list(applet.getModel().getObjects()).contains(stop));
        }
        finally
        {
            server.stop(0);
            if (frame != null)
                frame.dispose();
        }
    }

    /** the control's servlet on this machine, answering the action named refused with a refusal instead */
    private HttpServer serve(ILOGCanvasControl control, String refused) throws Exception
    {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ControlInterfaceServlet", exchange ->
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Collects whatever the control writes into body. isReady answers true and
            // setWriteListener does nothing, because writes go straight to memory and never block.
            ServletOutputStream out = new ServletOutputStream()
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
            // The raw query string is the only source of parameters for the proxied request.
            String query = exchange.getRequestURI().getQuery();
            try
            {
                if (refused != null && query.contains("action=" + refused))
                    body.write("refused".getBytes());
                else
                    control.handleServletRequest(null, (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                        (p, m, a) -> m.getName().equals("getParameter") && query.contains(a[0] + "=") ? query.replaceAll(".*" + a[0] + "=([^&]*).*", "$1") : null),
                        (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletResponse.class},
                                (p, m, a) -> m.getName().equals("getOutputStream") ? out : null));
            }
            catch (Exception e)
            {
                // The handler may throw only IOException, so any failure of the control is
                // wrapped.
                throw new java.io.IOException(e);
            }
            // Headers must go out before the body, and the length comes from the bytes already
            // collected.
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        server.start();
        return server;
    }
}
