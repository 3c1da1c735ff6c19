package com.ibm.ism.pmcom.webclient.flowmap.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.dashboard.IlvDashboardExpandableSplitPane;
import ilog.views.diagrammer.IlvDiagrammer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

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

/** The flow map applet in its host (a display is needed: xvfb-run -a mvn test). */
public class FlowMapAppletTest
{
    @Test
    public void theAppletShowsItsDiagramBesideTheTreeOnTheSideOfItsOrientation() throws Exception
    {
        for (boolean rtl : new boolean[] {false, true})
        {
            FlowMapApplet applet = new FlowMapApplet();
            JFrame frame = new AppletHost("uisessionid=S1", "controlid=flowmap", "rtlOrientation=" + rtl).show(applet);
            try
            {
                BorderLayout layout = (BorderLayout) applet.getContentPane().getLayout();
                JSplitPane pane = (JSplitPane) layout.getLayoutComponent(BorderLayout.CENTER);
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
        session.setCurrentEvent(new WebClientEvent("loadapp", app.getId(), null, session));
        FlowMapControl control = new FlowMapControl();
        control.setWebClientSession(session);
        control.setProperty("taskrelation", "SHOWTASKS");

        // the control's servlet on this machine answers the applet with the control's diagram
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ControlInterfaceServlet", exchange ->
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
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
                control.handleServletRequest(null, (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> null),
                        (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletResponse.class},
                                (p, m, a) -> m.getName().equals("getOutputStream") ? out : null));
            }
            catch (Exception e)
            {
                throw new java.io.IOException(e);
            }
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        server.start();
        FlowMapApplet applet = new FlowMapApplet();
        JFrame frame = null;
        try
        {
            frame = new AppletHost("uisessionid=S1", "controlid=flowmap", "codebase=http://127.0.0.1:" + server.getAddress().getPort() + "/webclient/applets/").show(applet);
            IlvDiagrammer diagrammer = applet.getDiagrammer();
            List<IlvGraphic> graphics = Collections.list(diagrammer.getView().getManager().getObjects());
            assertEquals(5, graphics.size());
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
                nodes.append(nodes.length() == 0 ? "" : ",").append(diagrammer.getID(task)).append("@").append(box.xFloor());
            }
            // each task in the column after its predecessor's
            assertEquals("FMA1-10@30,FMA1-20@190,FMA1-30@350", nodes.toString());
        }
        finally
        {
            server.stop(0);
            if (frame != null)
                frame.dispose();
        }
    }
}
