/*
 * Checks the flow map applet hosted in a frame. The first test checks the layout: diagram and tree
 * swap sides with the orientation parameter, with a filter bar at the bottom. The other two build
 * a change with tasks chained by predecessor and serve a FlowMapControl's answer from a local HTTP
 * server at the applet's codebase. They then check what the applet draws and what its node menu
 * sends back through a page function. That function replays the applet's script as a request into
 * the web session. Each test disposes its frame, and stops its server, in a finally block.
 */
package com.ibm.ism.pmcom.webclient.flowmap.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.dashboard.IlvDashboardExpandableSplitPane;
import ilog.views.diagrammer.IlvDiagrammer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import netscape.applet.AppletHost;

import org.junit.Test;

import com.ibm.ism.pmcom.webclient.flowmap.controls.FlowMapControl;
import com.sun.net.httpserver.HttpServer;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The flow map applet in its host (a display is needed: xvfb-run -a mvn test). */
public class FlowMapAppletTest
{
    @Test
    public void theAppletShowsItsDiagramBesideTheTreeOnTheSideOfItsOrientation() throws Exception
    {
        // Both orientations run in turn, each with a fresh applet and frame.
        for (boolean rtl : new boolean[] {false, true})
        {
            FlowMapApplet applet = new FlowMapApplet();
            // The host takes name=value parameters as the applet's parameters and returns the
            // frame it shows the applet in.
            JFrame frame = new AppletHost("uisessionid=S1", "controlid=flowmap", "rtlOrientation=" + rtl).show(applet);
            try
            {
                BorderLayout layout = (BorderLayout) applet.getContentPane().getLayout();
                JSplitPane pane = (JSplitPane) layout.getLayoutComponent(BorderLayout.CENTER);
                // In right-to-left orientation the diagram is expected on the right and the tree
                // on the left; otherwise the reverse.
                assertTrue((rtl ? pane.getRightComponent() : pane.getLeftComponent()) instanceof IlvDiagrammer);
                assertTrue((rtl ? pane.getLeftComponent() : pane.getRightComponent()) instanceof IlvDashboardExpandableSplitPane);
                Container bottom = (Container) layout.getLayoutComponent(BorderLayout.SOUTH);
                assertEquals("Show:", ((JLabel) bottom.getComponent(0)).getText());
                assertEquals("Hide filters", ((JCheckBox) bottom.getComponent(1)).getText());
            }
            finally
            {
                frame.dispose();
            }
        }
    }

    /**
     * Tasks 10, 20 and 30 are chained through PREDESSORWOS, so the diagram should show three nodes
     * and two links.
     */
    @Test
    public void theAppletDrawsTheTasksThatItsControlServesLinkedFromTheirPredecessors() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=fma1 SITEID=north");
        c.run("add WOACTIVITY WONUM=fma1a PARENT=fma1 SITEID=north TASKID=10 STATUS=WAPPR");
        c.run("add WOACTIVITY WONUM=fma1b PARENT=fma1 SITEID=north TASKID=20 STATUS=WAPPR PREDESSORWOS=10");
        c.run("add WOACTIVITY WONUM=fma1c PARENT=fma1 SITEID=north TASKID=30 STATUS=WAPPR PREDESSORWOS=20");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHANGE");
        DataBean change = app.getAppBean();
        change.setAppWhere("wonum = 'FMA1'");
        change.reset();
        // A loadapp event on the change application is made current before the control is given
        // the session.
        session.setCurrentEvent(new WebClientEvent("loadapp", app.getId(), null, session));
        FlowMapControl control = new FlowMapControl();
        control.setWebClientSession(session);
        control.setProperty("taskrelation", "SHOWTASKS");

        HttpServer server = serve(control);
        FlowMapApplet applet = new FlowMapApplet();
        JFrame frame = null;
        try
        {
            // The codebase points at the local server's chosen port, so the applet's requests
            // reach `serve`.
            frame = new AppletHost("uisessionid=S1", "controlid=flowmap", "codebase=http://127.0.0.1:" + server.getAddress().getPort() + "/webclient/applets/").show(applet);
            IlvDiagrammer diagrammer = applet.getDiagrammer();
            List<IlvGraphic> graphics = Collections.list(diagrammer.getView().getManager().getObjects());
            // Five objects: the three task nodes and the two links between them.
            assertEquals(5, graphics.size());
            // Painting the view into an 800×600 off-screen image lets the test sample node pixels
            // without a screen capture.
            BufferedImage screen = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
            diagrammer.getView().setSize(800, 600);
            diagrammer.getView().paint(screen.getGraphics());
            StringBuilder nodes = new StringBuilder();
            for (IlvGraphic g : graphics)
            {
                Object task = diagrammer.getEngine().getObject(g);
                if (diagrammer.getEngine().getModel().isLink(task))
                    continue;
                IlvRect box = g.boundingBox(diagrammer.getView().getTransformer());
                // a node is a box: its corner drawn in the view's foreground
                assertEquals(0, screen.getRGB(box.xFloor(), box.yFloor()) & 0xffffff);
                // Each entry is the node's id and left edge, for example FMA1-10@30.
                nodes.append(nodes.length() == 0 ? "" : ",").append(diagrammer.getID(task)).append("@").append(box.xFloor());
            }
            // each task in the column after its predecessor's
            assertEquals("FMA1-10@30,FMA1-20@190,FMA1-30@350", nodes.toString());
        }
        finally
        {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
            if (frame != null)
                frame.dispose();
        }
    }

    /**
     * Every node's menu is used twice: Properties must move the task data source to that task, and
     * Go To Activities and Tasks must open the activity application on it.
     */
    @Test
    public void aNodesMenuSendsItsTaskToTheTaskDataSourceForItsPropertiesAndItsApplication() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=fmm1 SITEID=north");
        c.run("add WOACTIVITY WONUM=fmm1a PARENT=fmm1 SITEID=north TASKID=10 DESCRIPTION=first");
        c.run("add WOACTIVITY WONUM=fmm1b PARENT=fmm1 SITEID=north TASKID=20 DESCRIPTION=second PREDESSORWOS=10");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHANGE");
        app.getAppBean().setAppWhere("wonum = 'FMM1'");
        app.getAppBean().reset();
        session.setCurrentEvent(new WebClientEvent("loadapp", app.getId(), null, session));
        FlowMapControl control = new FlowMapControl();
        control.setWebClientSession(session);
        control.setProperty("taskrelation", "SHOWTASKS");
        // The bean is fetched while the loadapp event is current; the event is cleared next so
        // later events are handled as requests.
        DataBean tasks = app.getDataBean("flowmaptasks"); // the change screen's task data source, placed by the registry
        session.setCurrentEvent(null);

        // the page hands the applet's event to the server: its inputs the request's parameters, its target the request's targetid
        Function<String, Object> page = script ->
        {
            Map<String, String> request = new HashMap<>();
            // Each addCommInput('name', 'value') call in the script becomes a request parameter.
            Matcher input = Pattern.compile("addCommInput\\('(\\w+)', '([^']*)'\\)").matcher(script);
            while (input.find())
                request.put(input.group(1), input.group(2));
            // The first sendEvent('type', 'target') gives the event type and target; a script
            // without it fails the test with the script as message.
            Matcher event = Pattern.compile("sendEvent\\('(\\w+)', '(\\w+)'").matcher(script);
            assertTrue(script, event.find());
            request.put("targetid", event.group(2));
            // The proxy answers getParameter from the map and getRequestURL with a fixed address;
            // every other method returns null.
            session.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                    (p, m, a) -> m.getName().equals("getParameter") ? request.get(a[0]) : m.getName().equals("getRequestURL") ? new StringBuffer("http://127.0.0.1/maximo/ui/") : null));
            session.getAppStack().remove(app); // the flow map's page is the change's
            session.getAppStack().push(app);
            // The event is sent with the session's request as just set, as the browser page would
            // post it.
            WebClientRuntime.sendEvent(session, event.group(2), event.group(1), "");
            return null;
        };
        HttpServer server = serve(control);
        FlowMapApplet applet = new FlowMapApplet();
        JFrame frame = null;
        try
        {
            // The nodepopuptarget parameter names the task data source the menu items target, and
            // page installs the function above as the page's script handler.
            frame = new AppletHost("uisessionid=S1", "controlid=flowmap", "nodepopuptarget=flowmaptasks", "codebase=http://127.0.0.1:" + server.getAddress().getPort() + "/webclient/applets/").page(page).show(applet);
            IlvDiagrammer diagrammer = applet.getDiagrammer();
            for (IlvGraphic g : Collections.list(diagrammer.getView().getManager().getObjects()))
            {
                Object task = diagrammer.getEngine().getObject(g);
                if (diagrammer.getEngine().getModel().isLink(task))
                    continue;
                String wonum = diagrammer.getObjectProperty(task, "wonum");
                for (String item : new String[] {"Properties", "Go To Activities and Tasks"})
                {
                    // a right-click on the node's box shows its menu; the item picked sends the node's task
                    IlvPoint at = g.getCenter(diagrammer.getView().getTransformer());
                    // The right-click is dispatched and awaited on the event thread, so the popup
                    // is shown before the item is searched.
                    SwingUtilities.invokeAndWait(() -> diagrammer.getView().dispatchEvent(new MouseEvent(diagrammer.getView(), MouseEvent.MOUSE_PRESSED,
                            System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, (int) at.x, (int) at.y, 1, true, MouseEvent.BUTTON3)));
                    // The click runs on the event thread too; the page function runs within it, so
                    // the assertions below see its effect.
                    SwingUtilities.invokeAndWait(() -> shownItem(item).doClick());
                    if (item.equals("Properties"))
                        assertEquals(wonum, tasks.getMbo().getString("wonum"));
                    else
                        assertEquals("ACTIVITY:" + wonum, session.getCurrentApp().getId().toUpperCase() + ":" + session.getCurrentApp().getAppBean().getMbo().getString("wonum"));
                }
            }
            // The tasks data source keeps the last Properties pick, and the assertion expects
            // FMM1B to be the last node visited.
            assertEquals("FMM1B", tasks.getMbo().getString("wonum"));
        }
        finally
        {
            server.stop(0);
            if (frame != null)
                frame.dispose();
        }
    }

    /** the item of that label of the popup menu shown */
    private static JMenuItem shownItem(String label)
    {
        // Every open window is searched, depth first, because the popup can show in a window of
        // its own.
        for (Window w : Window.getWindows())
        {
            JMenuItem item = shownItem(w, label);
            if (item != null)
                return item;
        }
        // No showing item with that label fails the test rather than returning null.
        throw new AssertionError("no menu item " + label + " shown");
    }

    private static JMenuItem shownItem(Container c, String label)
    {
        for (Component each : c.getComponents())
        {
            // isShowing skips items of menus that are built but not on screen.
            if (each instanceof JMenuItem && each.isShowing() && label.equals(((JMenuItem) each).getText()))
                return (JMenuItem) each;
            JMenuItem item = each instanceof Container ? shownItem((Container) each, label) : null;
            if (item != null)
                return item;
        }
        return null;
    }

    /** the control's servlet on this machine: it answers the applet with the control's diagram */
    private HttpServer serve(FlowMapControl control) throws Exception
    {
        // Port 0 lets the system pick a free port on the loopback address; the tests read it back
        // through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request at this path is answered by running the control's servlet handler and
        // returning its whole output.
        server.createContext("/ControlInterfaceServlet", exchange ->
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The stream only collects bytes into the body; it is always ready and needs no write
            // listener.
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
            try
            {
                // The request proxy returns null for every method; the response proxy provides
                // only getOutputStream.
                control.handleServletRequest(null, (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> null),
                        (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletResponse.class},
                                (p, m, a) -> m.getName().equals("getOutputStream") ? out : null));
            }
            catch (Exception e)
            {
                // Any exception from the control is wrapped as an IOException, the checked type
                // the exchange handler may throw.
                throw new java.io.IOException(e);
            }
            // The body is fully buffered, so its length is known; an empty body gives length 0,
            // which the server sends as chunked.
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        server.start();
        return server;
    }
}
