package com.ibm.ism.pmgui.webclient.ganttview.applet;

import static org.junit.Assert.assertEquals;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.gantt.swing.IlvJTable;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import javax.swing.JApplet;
import javax.swing.JFrame;

import netscape.applet.AppletHost;

import org.junit.Test;

import com.ibm.ism.pmgui.webclient.scheduleview.applet.ScheduleViewerApplet;
import com.sun.net.httpserver.HttpServer;

import psdi.server.Console;
import psdi.webclient.servlet.ControlInterfaceServlet;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSessionManager;

/** The Gantt and schedule viewers in their host (a display is needed: xvfb-run -a mvn test), on the model that their
 * control's servlet on this machine serves (the Gantt viewer's: the host's control servlet over its control): a row an
 * activity or resource, ID first, and its bars. */
public class GanttViewerAppletTest
{
    /** the chart's headers and rows, and the colour of the sheet's bar in the middle of its last row's first bar, of the
     * applet that the server's control servlet serves (as the session and control named) */
    private static String show(Applet applet, HttpServer server, String uisessionid, long barStart) throws Exception
    {
        JFrame frame = null;
        try
        {
            frame = new AppletHost("uisessionid=" + uisessionid, "controlid=gantt", "codebase=http://127.0.0.1:" + server.getAddress().getPort() + "/webclient/applets/").show(applet);
            IlvHierarchyChart chart = (IlvHierarchyChart) ((BorderLayout) ((JApplet) applet).getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
            IlvJTable table = chart.getTable();
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < table.getColumnCount(); i++)
                s.append(i == 0 ? "" : ",").append(table.getColumnModel().getColumn(i).getHeaderValue());
            for (int row = 0; row < table.getRowCount(); row++)
                s.append("|").append(table.getValueAt(row, 0));
            BufferedImage screen = new BufferedImage(chart.getGanttSheet().getWidth(), chart.getGanttSheet().getHeight(), BufferedImage.TYPE_INT_RGB);
            chart.getGanttSheet().paint(screen.getGraphics());
            Date start = chart.getVisibleInterval().getStart();
            int x = (int) ((barStart - start.getTime()) * screen.getWidth() / chart.getVisibleInterval().getDuration().getMillis()) + 4;
            int y = table.getTableHeader().getPreferredSize().height + (table.getRowCount() - 1) * table.getRowHeight() + table.getRowHeight() / 2;
            return s.append("|").append(Integer.toHexString(screen.getRGB(x, y) & 0xffffff)).toString();
        }
        finally
        {
            server.stop(0);
            if (frame != null)
                frame.dispose();
        }
    }

    /** a server on this machine that serves the model to any request */
    private static HttpServer serving(IlvDefaultGanttModel model) throws Exception
    {
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        new ObjectOutputStream(served).writeObject(model);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ControlInterfaceServlet", exchange ->
        {
            exchange.sendResponseHeaders(200, served.size());
            exchange.getResponseBody().write(served.toByteArray());
            exchange.close();
        });
        server.start();
        return server;
    }

    /** the control servlet's answer to an update the applet sends (sendUpdateToControl) */
    private static Object send(HttpServer server, String uisessionid, String update) throws Exception
    {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/ControlInterfaceServlet?uisessionid=" + uisessionid + "&controlid=gantt&" + update);
        try (ObjectInputStream in = new ObjectInputStream(url.openStream()))
        {
            return in.readObject();
        }
    }

    @Test
    public void theGanttViewerShowsTheChangesAndTasksOfTheForwardScheduleWithTheirBars() throws Exception
    {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        LocalDateTime day = LocalDate.of(2026, 3, 16).atTime(2, 0); // a fixed day, the chart's view set to it below
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String change : new String[] {"gva1", "gva2"})
        {
            c.run("add WOCHANGE WONUM=" + change + " SITEID=north \"SCHEDSTART=" + f.format(day) + "\" \"SCHEDFINISH=" + f.format(day.plusHours(6)) + "\"");
            c.run("add WOACTIVITY WONUM=" + change + "a PARENT=" + change + " SITEID=north PMCHGHASCONFLICTS=1 \"SCHEDSTART=" + f.format(day.plusHours(2))
                    + "\" \"SCHEDFINISH=" + f.format(day.plusHours(4)) + "\"");
        }
        // the forward schedule's Gantt view in the change application, opened by the start (its bean's REFRESH): the
        // control the registry places on its screen answers the applet through the host's control servlet, which finds
        // the start's screens by the user's login
        c.run("event PMCHANGE REFRESH");
        DataBean gantt = WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp().getDataBean("fscgantt");
        gantt.getMboSet().setWhere("wonum in ('GVA1', 'GVA2')");
        gantt.getMboSet().reset(); // read again by that where: the changes with tasks other tests stored are left out
        HttpServer server = ControlInterfaceServlet.serve("127.0.0.1", 0);
        String id = "TESTER";
        long dayStart = Timestamp.valueOf(day.withHour(0)).getTime();
        assertEquals("", send(server, id, "updatetype=viewrange&viewstart=" + dayStart + "&viewend=" + (dayStart + 86400000L)));
        for (int i = 0; i < 2; i++)
            assertEquals("", send(server, id, "updatetype=nodeexpanded&uniqueid=" + gantt.getMboSet().getMbo(i).getUniqueIDValue()));
        long taskStart = Timestamp.valueOf(day.plusHours(2)).getTime();
        // the root's row, each change's and its task's; the last task's bar in its conflict colour
        assertEquals("WONUM,name,startTime,endTime,STATUS,OWNER,OWNERGROUP||GVA1|GVA1A|GVA2|GVA2A|ff4444", show(new GanttViewerApplet(), server, id, taskStart));
    }

    @Test
    public void theScheduleViewerShowsTheResourcesOfItsModelWithTheActivitiesTheyTake() throws Exception
    {
        Date start = new Date(), end = new Date(start.getTime() + 3600000);
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvGeneralActivity root = new IlvGeneralActivity("", "", start, end), task = new IlvGeneralActivity("T1", "back up", start, end);
        root.setProperty("ACTIVITY_BAR_COLOR", "0x2266cc");
        model.setRootActivity(root);
        model.addActivity(task, root);
        IlvGeneralResource crew = new IlvGeneralResource("CREW", "crew"), ann = new IlvGeneralResource("ANN", "Ann");
        model.setRootResource(crew);
        model.addResource(ann, crew);
        model.addReservation(new IlvGeneralReservation(ann, task));
        assertEquals("ID,Name|CREW|ANN|2266cc", show(new ScheduleViewerApplet(), serving(model), "S1", start.getTime()));
    }
}
