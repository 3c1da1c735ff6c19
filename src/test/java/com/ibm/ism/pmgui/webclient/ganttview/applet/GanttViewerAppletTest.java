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
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JApplet;
import javax.swing.JFrame;

import netscape.applet.AppletHost;

import org.junit.Test;

import com.ibm.ism.pmchg.app.fsc.PmChgGanttServiceRemote;
import com.ibm.ism.pmgui.webclient.scheduleview.applet.ScheduleViewerApplet;
import com.sun.net.httpserver.HttpServer;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** The Gantt and schedule viewers in their host (a display is needed: xvfb-run -a mvn test), on the model that their
 * control's servlet on this machine serves: a row an activity or resource, ID first, and its bars. */
public class GanttViewerAppletTest
{
    /** the chart's headers and rows, and the colour of the sheet's bar in the middle of its last row's first bar */
    private static String show(Applet applet, IlvDefaultGanttModel model, long barStart) throws Exception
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
        JFrame frame = null;
        try
        {
            frame = new AppletHost("uisessionid=S1", "controlid=gantt", "codebase=http://127.0.0.1:" + server.getAddress().getPort() + "/webclient/applets/").show(applet);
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

    @Test
    public void theGanttViewerShowsTheChangesAndTasksOfItsModelWithTheirBars() throws Exception
    {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        LocalDateTime hour = LocalDateTime.now().withMinute(0).plusHours(1);
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=gva1 SITEID=north \"SCHEDSTART=" + f.format(hour) + "\" \"SCHEDFINISH=" + f.format(hour.plusHours(6)) + "\"");
        c.run("add WOACTIVITY WONUM=gva1a PARENT=gva1 SITEID=north PMCHGHASCONFLICTS=1 \"SCHEDSTART=" + f.format(hour.plusHours(2)) + "\" \"SCHEDFINISH=" + f.format(hour.plusHours(4)) + "\"");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'GVA1'");
        IlvDefaultGanttModel model = ((PmChgGanttServiceRemote) MXServer.getMXServer().lookup("PMCHGGANTT")).getWorkorderModel(user, changes,
                new HashMap<String, String>(), new HashSet<Long>(Arrays.asList(changes.getMbo(0).getUniqueIDValue())), new HashSet<Long>());
        long taskStart = 0;
        for (java.util.Iterator<?> i = model.activityPreorderIterator(model.getRootActivity()); i.hasNext();)
            taskStart = ((IlvGeneralActivity) i.next()).getStartTime().getTime();
        // the root's row, the change's, the task's; the task's bar in its conflict colour
        assertEquals("ID,Name,Start,End||GVA1|GVA1A|ff4444", show(new GanttViewerApplet(), model, taskStart));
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
        assertEquals("ID,Name|CREW|ANN|2266cc", show(new ScheduleViewerApplet(), model, start.getTime()));
    }
}
