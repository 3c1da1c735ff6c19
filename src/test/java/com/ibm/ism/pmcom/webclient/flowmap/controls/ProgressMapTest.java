/*
 * Checks the JSON that the progress map writes to the session's response: one item for each status
 * of the change's flow sequence, with active set on the item of its current status. The first test
 * reads the sequence from an attribute of the change, where COMP:CLOSE makes CLOSE share COMP's
 * node. The second builds the name of a registry property from conditional parts that are resolved
 * against CONDITION records. Each test opens PMCHANGE on the change, routes getWriter to a
 * StringWriter, sets a loadapp event and then calls fetchDataModel.
 */
package com.ibm.ism.pmcom.webclient.flowmap.controls;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** The progress map shows a change's status on its flow sequence, a status joined to another by ':' on that one's node. */
public class ProgressMapTest
{
    @Test
    public void theMapMarksTheNodeOfTheStatusOrOfItsSynonym() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // The change's status is CLOSE, which appears in the sequence only after the colon of
        // COMP:CLOSE, so the third node, COMP, is expected to be the active one.
        c.run("add WOCHANGE WONUM=pmap1 SITEID=north STATUS=CLOSE PMCOMFLOWSEQ=WAPPR,APPR,COMP:CLOSE");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHANGE");
        DataBean change = app.getAppBean();
        change.setAppWhere("wonum = 'PMAP1'");
        change.reset();
        StringWriter body = new StringWriter();
        // Each getWriter call wraps the same StringWriter, and the body is parsed only after
        // fetchDataModel returns.
        session.setResponse((HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class},
                (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(body) : null));
        session.setCurrentEvent(new WebClientEvent("loadapp", app.getId(), null, session));
        ProgressMap map = new ProgressMap();
        map.setWebClientSession(session);
        map.setProperty("flowstatusattribute", "STATUS");
        map.setProperty("flowseqattribute", "PMCOMFLOWSEQ");

        // fetchDataModel returns 1, and the sequence WAPPR,APPR,COMP:CLOSE yields three items, not
        // four, because CLOSE adds no node of its own.
        assertEquals(1, map.fetchDataModel());
        JSONArray items = (JSONArray) JSONObject.parse(body.toString()).get("items");
        assertEquals(3, items.size());
        for (int i = 0; i < 3; i++)
        {
            JSONObject node = (JSONObject) items.get(i);
            assertEquals(new String[] {"WAPPR", "APPR", "COMP"}[i], node.get("value"));
            // active must be present as a Boolean on every item, true only at index 2, because
            // assertEquals compares it with a Boolean.
            assertEquals(i == 2, node.get("active"));
        }
    }

    /** the flow property's name (flowseqmaxproperty) takes a conditional part ([NAME|PART]) where the CONDITION record of that name
     *  holds for the change, and drops it where it does not */
    @Test
    public void aConditionalPartOfTheFlowPropertyAsksTheConditionRecordOfItsName() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // PMAPYES's expression holds for the change PMAP2, and PMAPNO's holds for no change.
        c.run("add CONDITION CONDITIONNUM=PMAPYES TYPE=EXPRESSION \"EXPRESSION=wonum = 'PMAP2'\"");
        c.run("add CONDITION CONDITIONNUM=PMAPNO TYPE=EXPRESSION \"EXPRESSION=wonum = 'NONE'\"");
        c.run("add WOCHANGE WONUM=pmap2 SITEID=north STATUS=APPR");
        // Both flow sequences are written into the registry's shared properties, and nothing here
        // removes them afterwards.
        java.util.Properties properties = MXServer.getMXServer().getRegistry().properties;
        properties.setProperty("pmap.adv.flow", "WAPPR,APPR,COMP");
        properties.setProperty("pmap.adv.basic.flow", "WAPPR,INPRG,COMP");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHANGE");
        app.getAppBean().setAppWhere("wonum = 'PMAP2'");
        app.getAppBean().reset();
        StringWriter body = new StringWriter();
        session.setResponse((HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class},
                (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(body) : null));
        session.setCurrentEvent(new WebClientEvent("loadapp", app.getId(), null, session));
        ProgressMap map = new ProgressMap();
        map.setWebClientSession(session);
        map.setProperty("flowstatusattribute", "STATUS");
        // With PMAPYES true and PMAPNO false, pmap.[PMAPYES|adv].[PMAPNO|basic].flow becomes
        // pmap.adv.flow, giving WAPPR,APPR,COMP; if both had held, pmap.adv.basic.flow would have
        // put INPRG second.
        map.setProperty("flowseqmaxproperty", "pmap.[PMAPYES|adv].[PMAPNO|basic].flow");

        assertEquals(1, map.fetchDataModel());
        String nodes = "";
        // Each item is written as its value, followed by * when active, so the status APPR marks
        // the middle node.
        for (Object node : (JSONArray) JSONObject.parse(body.toString()).get("items"))
            nodes += ((JSONObject) node).get("value") + (Boolean.TRUE.equals(((JSONObject) node).get("active")) ? "* " : " ");
        assertEquals("WAPPR APPR* COMP ", nodes);
    }
}
