/*
 * Checks the XML diagram that the flow map control writes to its servlet response for a change.
 * Tasks become nodes keyed by their parent's number and their task id, each predecessor listed on
 * a task becomes a link, and a child work order becomes a node of its own. Both tests add records
 * through the console and then call model, which opens PMCHANGE on the change, sets up a new
 * control with the relationship names and captures the bytes the control writes.
 */
package com.ibm.ism.pmcom.webclient.flowmap.controls;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** The flow map sends its applet a change's tasks as a diagram, each task linked from its predecessor. */
public class FlowMapControlTest
{
    @Test
    public void theTasksOfTheChangeAreNodesLinkedFromTheirPredecessors() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=fmc1 SITEID=north");
        // The description holds angle brackets so that the test can see them escaped as &lt; and
        // &gt; in the name property.
        c.run("add WOACTIVITY WONUM=fmc1a PARENT=fmc1 SITEID=north TASKID=10 STATUS=WAPPR \"DESCRIPTION=stop <db>\"");
        // PREDESSORWOS names the predecessor by task id, 10, not by work order number; the
        // expected link id joins the two node ids, FMC1-10 and FMC1-20, with a dash.
        c.run("add WOACTIVITY WONUM=fmc1b PARENT=fmc1 SITEID=north TASKID=20 STATUS=WAPPR PREDESSORWOS=10");

        // Numbers were added in lower case but are looked up and expected in upper case; no
        // activity relationship is passed here, so only the task relationship is set.
        String xml = model("FMC1", null, "SHOWTASKS");
        assertTrue(xml, xml.contains("<node id=\"FMC1-10\">"));
        assertTrue(xml, xml.contains("<node id=\"FMC1-20\">"));
        assertTrue(xml, xml.contains("<link id=\"FMC1-10-FMC1-20\" islink=\"true\" from=\"FMC1-10\" to=\"FMC1-20\">"));
        assertTrue(xml, xml.contains("<property name=\"name\">stop &lt;db&gt;</property>"));
    }

    @Test
    public void aChildWorkOrderOfTheChangeIsANodeWithItsOwnerAndItsTasksUnderIt() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=fmc2 SITEID=north");
        c.run("add WORKORDER WONUM=fmc2w PARENT=fmc2 SITEID=north OWNER=fmcbob");
        c.run("add WOACTIVITY WONUM=fmc2a PARENT=fmc2w SITEID=north TASKID=10 STATUS=WAPPR");
        c.run("add WOACTIVITY WONUM=fmc2b PARENT=fmc2w SITEID=north TASKID=20 STATUS=WAPPR PREDESSORWOS=10");
        // Task 30 lists two predecessors separated by a comma, so it is expected to get one link
        // from FMC2W-10 and one from FMC2W-20.
        c.run("add WOACTIVITY WONUM=fmc2c PARENT=fmc2w SITEID=north TASKID=30 STATUS=WAPPR PREDESSORWOS=10,20");

        String xml = model("FMC2", "SHOWCHILDREN", "SHOWTASKS");
        // The child work order's node id is its number alone, with no task suffix, while its
        // tasks' ids are prefixed with it, as FMC2W-30 shows.
        assertTrue(xml, xml.contains("<node id=\"FMC2W\">"));
        assertTrue(xml, xml.contains("<property name=\"owner\">FMCBOB</property>"));
        assertTrue(xml, xml.contains("<node id=\"FMC2W-30\">"));
        assertTrue(xml, xml.contains("<link id=\"FMC2W-10-FMC2W-30\" islink=\"true\" from=\"FMC2W-10\" to=\"FMC2W-30\">"));
        assertTrue(xml, xml.contains("<link id=\"FMC2W-20-FMC2W-30\" islink=\"true\" from=\"FMC2W-20\" to=\"FMC2W-30\">"));
    }

    /** the model the flow map of the change of that number answers its applet, over those relationships */
    private String model(String wonum, String activityrelation, String taskrelation) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHANGE");
        DataBean change = app.getAppBean();
        // The where clause is built by concatenation, so wonum must hold no quote; reset reruns
        // the query so that the app bean stands on the change.
        change.setAppWhere("wonum = '" + wonum + "'");
        change.reset();
        // A loadapp event for this application is made current before the control is created and
        // given the session.
        session.setCurrentEvent(new WebClientEvent("loadapp", app.getId(), null, session));
        FlowMapControl control = new FlowMapControl();
        control.setWebClientSession(session);
        // The activity relationship is set only when one is given, so in the first test the
        // property is never set at all.
        if (activityrelation != null)
            control.setProperty("activityrelation", activityrelation);
        control.setProperty("taskrelation", taskrelation);

        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Collects every byte written so that the reply can be decoded afterwards; isReady always
        // answers true and a write listener is ignored.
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
        // Only getOutputStream is answered, and the request proxy answers every method with null,
        // so the control sees no parameters.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> null);

        // handleServletRequest must return true; the bytes are decoded as UTF-8 so that the
        // escaped entities can be matched as text.
        assertTrue(control.handleServletRequest(null, request, response));
        return body.toString("UTF-8");
    }
}
