/*
 * Runs the scheduling servlet in an embedded Jetty server on a free local port, with sessions
 * enabled. The first test reads, in turn: a path with no UI session, the server time, the user's
 * UI information, a project's model, the dispatcher's model (whole and for one resource) and a
 * labor's availability. Each reply is a Java-serialized object, gzip-compressed for the
 * dispatcher's model. It first creates the records these answers are built from, a task, a
 * project, a labor, a route and two assignments, through the data layer and a console. The second
 * test swaps in a servlet subclass whose service bean records what it receives. It posts
 * serialized objects to that servlet: one of the accepted class, then one of another class.
 */
package com.ibm.tivoli.maximo.skd.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import com.ibm.tivoli.maximo.skd.model.GanttConfigChanges;
import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;

import psdi.server.MXServer;
import psdi.webclient.system.controller.SessionContext;

/** The scheduling servlet in a servlet container: it answers for the UI session its request names. */
public class SKDServletTest
{
    @Test
    public void aRequestIsAnsweredForItsUserInterfaceSessionAndRefusedWithoutOne() throws Exception
    {
        Server server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        // Port 0 has the system choose a free port; getLocalPort reads it back after start.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/maximo");
        // Requests under /maximo/skd/ reach the servlet, with the rest of the path, such as
        // /project/P1, as its path info.
        context.addServlet(SKDServlet.class, "/skd/*");
        server.setHandler(context);
        server.start();
        try
        {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "http://127.0.0.1:" + connector.getLocalPort() + "/maximo/skd/project/P1").openConnection();
            // Without the UI session parameter the request fails with 500, and the status message
            // names the requested path.
            assertEquals(500, c.getResponseCode());
            assertEquals("No Session for /maximo/skd/project/P1", c.getResponseMessage());

            // a UI session that the start opened, named by the request: the servlet answers for it (the server's time)
            SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
            // The session's URL parameter, appended as the query, names the UI session the servlet
            // answers for.
            c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/maximo/skd/servertime?"
                    + session.getUISessionUrlParameter()).openConnection();
            assertEquals(200, c.getResponseCode());
            try (ObjectInputStream in = new ObjectInputStream(c.getInputStream()))
            {
                assertTrue(in.readObject() instanceof Date);
            }
            // the user's information that the dispatcher reads: its time zone
            c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/maximo/skd/uiinfo/dispatch?"
                    + session.getUISessionUrlParameter()).openConnection();
            try (ObjectInputStream in = new ObjectInputStream(c.getInputStream()))
            {
                // Time zones are compared by ID, the form the UI information returns.
                assertEquals(session.getUserInfo().getTimeZone().getID(), ((com.ibm.tivoli.maximo.skd.model.ISKDUIInfo) in.readObject()).getSKDUserLocaleData().getUserTimeZoneId());
            }

            // a project's model: its task with an actual start is read only, with its actual window (the change's data manager)
            psdi.mbo.MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
            psdi.mbo.MboRemote task = tasks.add();
            task.setValue("WONUM", "skdsv1");
            task.setValue("SITEID", "BEDFORD");
            // With an actual start set, the model later marks this task read only.
            task.setValue("ACTSTART", "2040-01-02 08:00");
            // An estimated duration of 2 gives the 2-hour actual window checked below.
            task.setValue("ESTDUR", 2);
            tasks.save();
            psdi.mbo.MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", null);
            // The new project's unique id is taken before the save and used as the project key in
            // the URLs.
            long project = projects.add().getUniqueIDValue();
            projects.save();
            // The SKDACTIVITY record ties the task to the project through its unique id and the
            // WOACTIVITY object name.
            new psdi.server.Console("tester", System.out).run("add SKDACTIVITY SKDPROJECTID=" + project + " OBJECTID=" + task.getUniqueIDValue() + " REFOBJNAME=WOACTIVITY");
            c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/maximo/skd/project/" + project + "?"
                    + session.getUISessionUrlParameter()).openConnection();
            try (ObjectInputStream in = new ObjectInputStream(c.getInputStream()))
            {
                IlvDefaultGanttModel model = (IlvDefaultGanttModel) in.readObject();
                IlvGeneralActivity activity = (IlvGeneralActivity) model.getChildren(model.getRootActivity()).get(0);
                assertEquals(Boolean.TRUE, activity.getProperty("_READONLY"));
                // Finish minus start is 2 × 60 × 60 × 1000 = 7,200,000 ms, matching the estimated
                // duration.
                assertEquals(2L * 60 * 60 * 1000, ((Date) activity.getProperty("_PMGUIACTFINISH")).getTime() - ((Date) activity.getProperty("_PMGUIACTSTART")).getTime());
            }

            // the dispatcher's model: each labor or crew the task's assignments name, with its route's day as its shift,
            // takes its assignment; asked for one resource, the model holds it alone
            psdi.mbo.MboRemote labor = MXServer.getMXServer().getMboSet("LABOR", null).add();
            labor.setValue("LABORCODE", "SKDSV1");
            labor.setValue("ORGID", "EAGLENA");
            labor.getThisMboSet().save();
            // The day is built in the user's time zone, so its midnight matches the shift start
            // the servlet computes.
            java.util.Calendar day = java.util.Calendar.getInstance(session.getUserInfo().getTimeZone());
            // clear zeroes every field, so after the set below the calendar holds that day's
            // midnight.
            day.clear();
            day.set(2040, 0, 2);
            com.ibm.tivoli.maximo.slroute.SLRouteSet routes = (com.ibm.tivoli.maximo.slroute.SLRouteSet) MXServer.getMXServer().getMboSet("SLROUTE", null);
            // The route covers just this one day, from and to the same date.
            routes.addRoutes(labor, null, null, day.getTime(), day.getTime());
            routes.save();
            psdi.mbo.MboSetRemote assignments = MXServer.getMXServer().getMboSet("ASSIGNMENT", null);
            // One assignment names the labor code, the other a crew of the same code, so the
            // dispatcher sees one resource of each kind.
            for (String resource : new String[] {"LABORCODE=SKDSV1", "AMCREW=SKDSV1"})
            {
                psdi.mbo.MboRemote assignment = assignments.add();
                assignment.setValue("WONUM", "SKDSV1");
                assignment.setValue("SITEID", task.getString("SITEID"));
                // Splits "LABORCODE=SKDSV1" into the attribute and its value.
                assignment.setValue(resource.split("=")[0], resource.split("=")[1]);
                // Each assignment runs from 9:00 to 11:00 of the route's day.
                assignment.setValue("SCHEDULEDATE", new Date(day.getTimeInMillis() + 9 * 3600000L));
                assignment.setValue("FINISHDATE", new Date(day.getTimeInMillis() + 11 * 3600000L));
            }
            assignments.save();
            // loadShift=true asks for the resources' shifts in the model.
            String dispatch = "http://127.0.0.1:" + connector.getLocalPort() + "/maximo/skd/dispatch/?pid=" + project + "&loadShift=true&" + session.getUISessionUrlParameter();
            try (ObjectInputStream in = new ObjectInputStream(new java.util.zip.GZIPInputStream(new URL(dispatch).openStream())))
            {
                IlvDefaultGanttModel model = (IlvDefaultGanttModel) in.readObject();
                // Both the labor and the crew are under the root resource.
                assertEquals(2, model.getChildren(model.getRootResource()).size());
                com.ibm.tivoli.maximo.skd.model.MXResource resource = (com.ibm.tivoli.maximo.skd.model.MXResource) model.getChildren(model.getRootResource()).get(0);
                assertEquals("LABOR", resource.getProperty("RESOBJ"));
                // The labor's first shift starts at the route day's midnight.
                assertEquals(day.getTimeInMillis(), (long) ((java.util.SortedSet<com.ibm.tivoli.maximo.skd.model.MXShiftInfo>) resource.getProperty("SHIFTINFO")).first().getShiftStartTime());
                // The labor's reservations are looked up within the route day, 86,400,000 ms long.
                IlvGeneralActivity assigned = (IlvGeneralActivity) model.reservationIterator(resource, new ilog.views.gantt.IlvTimeInterval(day.getTime(), new Date(day.getTimeInMillis() + 86400000L))).next().getActivity();
                assertEquals(task.getUniqueIDValue(), assigned.getProperty("WORKORDERID"));
            }
            // resobj1 and reskey1 ask for the crew alone.
            try (ObjectInputStream in = new ObjectInputStream(new java.util.zip.GZIPInputStream(new URL(dispatch + "&resobj1=AMCREW&reskey1=SKDSV1").openStream())))
            {
                IlvDefaultGanttModel model = (IlvDefaultGanttModel) in.readObject();
                assertEquals("AMCREW", ((com.ibm.tivoli.maximo.skd.model.MXResource) model.getChildren(model.getRootResource()).get(0)).getProperty("RESOBJ"));
                assertEquals(1, model.getChildren(model.getRootResource()).size());
            }
            // the labor's availability in its route's day: the day less its assignment
            c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/maximo/skd/availability/" + labor.getUniqueIDValue() + "/"
                    + day.getTimeInMillis() + "/" + (day.getTimeInMillis() + 86400000L) + "/LABOR?" + session.getUISessionUrlParameter()).openConnection();
            try (ObjectInputStream in = new ObjectInputStream(c.getInputStream()))
            {
                java.util.List<ilog.views.gantt.IlvTimeInterval> free = ((com.ibm.tivoli.maximo.skd.model.SKDAvailability) in.readObject()).getAvailableIntervals();
                // The 9:00–11:00 assignment splits the day into two free intervals: midnight to
                // 9:00 and 11:00 to midnight.
                assertEquals(2, free.size());
                assertEquals(9 * 3600000L, free.get(0).getDuration().getMillis());
                // The second free interval starts when the assignment ends, 11 hours into the day.
                assertEquals(day.getTimeInMillis() + 11 * 3600000L, free.get(1).getStart().getTime());
            }
        }
        finally
        {
            // Stopped in finally, so the port is released even when an assertion fails.
            server.stop();
        }
    }

    /** the model changes an applet posts: the add-on's class, serializable as the applet writes it */
    static class PostedModelChanges extends GanttModelChanges implements java.io.Serializable
    {
    }

    @Test
    public void aPostIsReadAsTheSchedulingAddOnsClassesAndAnotherClassIsRefusedBeforeItIsMade() throws Exception
    {
        // Collects, in call order, every object the servlet hands to the bean.
        final java.util.List<Object> received = new java.util.ArrayList<Object>();
        final SKDAppServiceBeanRemote bean = new SKDAppServiceBeanRemote()
        {
            public void addModelChanges(GanttModelChanges modelChanges)
            {
                received.add(modelChanges);
            }

            public void setConfigChanges(GanttConfigChanges configChanges)
            {
                received.add(configChanges);
            }
        };
        Server server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/maximo");
        // the session's service bean of the scheduling add-on, whose engine is not here
        context.addServlet(new ServletHolder(new SKDServlet()
        {
            // Every session gets the recording bean instead of the add-on's service bean.
            public SKDAppServiceBeanRemote getSKDAppServiceBean(javax.servlet.http.HttpSession session)
            {
                return bean;
            }
        }), "/skd/*");
        server.setHandler(context);
        server.start();
        try
        {
            HttpURLConnection c = post("http://127.0.0.1:" + connector.getLocalPort() + "/maximo/skd/modelchanges", new PostedModelChanges());
            assertEquals(200, c.getResponseCode());
            // Exactly one object reached the bean, with its subclass kept through deserialization.
            assertEquals(1, received.size());
            assertTrue(received.get(0) instanceof PostedModelChanges);

            // an action's body of another class than the applet's action object is not read
            c = post("http://127.0.0.1:" + connector.getLocalPort() + "/maximo/skd/skdaction/A1", new java.io.File("plain"));
            try (ObjectInputStream in = new ObjectInputStream(c.getInputStream()))
            {
                // The servlet answers the refused body with a serialized exception, whose message
                // gives the filter's verdict.
                assertEquals("filter status: REJECTED", ((Exception) in.readObject()).getMessage());
            }
        }
        finally
        {
            server.stop();
        }
    }

    /**
     * Posts one Java-serialized object and returns the connection unread; the caller reads the
     * status or body.
     */
    private static HttpURLConnection post(String url, Object body) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Output must be enabled before a body can be written.
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        // Without a streaming mode, the written body is buffered and only sent when the caller
        // first asks for the response.
        try (ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream()))
        {
            out.writeObject(body);
        }
        return c;
    }
}
