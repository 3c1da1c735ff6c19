/*
 * Checks the reply that the topology control sends its applet for a CI: a serialized list whose
 * first entry is the CI number and whose second is a diagram model of that CI and its related CIs.
 * CIs are inserted with plain SQL, and relations and swimlanes through the console. topology then
 * drives a new control through handleServletRequest with a graph depth of 2 and a chosen detail
 * view. The second test checks that, with the detail view off, a CI of a classification hidden
 * from the topology is left out and its neighbours are joined by an inferred link.
 */
package com.ibm.ism.pmcom.webclient.topology.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ilog.views.sdm.model.IlvDefaultSDMModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** The topology control answers its applet with the CI and the CIs related to it, as a diagram. */
public class TopologyControlTest
{
    /**
     * Inserts a CI row over the system connection with an id taken from nextId, setting only the
     * id, number and classification; only the statement is closed by the try block.
     */
    private static void ci(String cinum, String classstructureid) throws Exception
    {
        DBManager db = MXServer.getMXServer().getDBManager();
        Connection c = db.getSystemConnection();
        try (PreparedStatement st = c.prepareStatement("insert into CI (CIID, CINUM, CLASSSTRUCTUREID) values (?, ?, ?)"))
        {
            st.setLong(1, db.nextId());
            st.setString(2, cinum);
            // A null classification passed to setString stores SQL NULL in CLASSSTRUCTUREID.
            st.setString(3, classstructureid);
            st.executeUpdate();
        }
    }

    /** the CI application's topology of CI cinum, as the control answers its applet */
    private static IlvDefaultSDMModel topology(String cinum, String detailview) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        DataBean cis = app.getAppBean();
        // The where clause is concatenated, so cinum must hold no quote; reset reruns the query so
        // that the app bean stands on that CI.
        cis.setAppWhere("cinum = '" + cinum + "'");
        cis.reset();
        session.setCurrentEvent(new WebClientEvent("loadapp", app.getId(), null, session));
        TopologyControl control = new TopologyControl();
        control.setWebClientSession(session);
        // appname is set before initialize is called on the control.
        control.setProperty("appname", "CI");
        control.initialize();

        final ByteArrayOutputStream body = new ByteArrayOutputStream();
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
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(TopologyControlTest.class.getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
        // The request answers graphdepth with 2 and detailview with the caller's value; any other
        // parameter, and every other method, returns null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(TopologyControlTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter")
                        ? ("graphdepth".equals(a[0]) ? "2" : "detailview".equals(a[0]) ? detailview : null) : null);

        assertTrue(control.handleServletRequest(null, request, response));
        // The body is read back with Java serialization as one List; its first entry must equal
        // the requested number, and the second is cast to the diagram model.
        List<?> reply = (List<?>) new ObjectInputStream(new ByteArrayInputStream(body.toByteArray())).readObject();
        assertEquals(cinum, reply.get(0));
        return (IlvDefaultSDMModel) reply.get(1);
    }

    /**
     * Builds one string from every link among the model's top-level children, each written as
     * from>to, a space and the relation property, plus inferred when that property is the string
     * true; entries are joined with no separator, which a single-link assert does not need.
     */
    private static String links(IlvDefaultSDMModel model) throws Exception
    {
        String links = "";
        for (Object o : model.getChildren(null))
            if (model.isLink(o))
                links += model.getID(model.getFrom(o)) + ">" + model.getID(model.getTo(o)) + " " + model.getObjectProperty(o, "relation")
                        + ("true".equals(model.getObjectProperty(o, "inferred")) ? " inferred" : "");
        return links;
    }

    @Test
    public void theTopologyOfACiHoldsItsRelatedCis() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        ci("TCAPP", null);
        ci("TCDB", null);
        c.run("add RELATION RELATIONNUM=USES");
        c.run("add CIRELATION RELATIONNUM=USES SOURCECI=TCAPP TARGETCI=TCDB");
        c.run("add PMGUITOPOLOGYSWIMLANE TOPOLOGYSWIMLANEID=OTHER NAME=Other SWIMLANEORDER=99");

        // With the detail view on, both CIs are nodes, the requested one has root set to the
        // string true, and one link from TCAPP to TCDB carries the relation USES and no inferred
        // flag.
        IlvDefaultSDMModel model = topology("TCAPP", "true");
        assertNotNull(model.getObject("TCAPP"));
        assertNotNull(model.getObject("TCDB"));
        assertEquals("true", model.getObjectProperty(model.getObject("TCAPP"), "root"));
        assertEquals("TCAPP>TCDB USES", links(model));
    }

    /** the business view (CIBusinessTopologyAction) shows the CIs of classifications shown in the topology, linked past the others */
    @Test
    public void theBusinessViewLinksShownCisPastHiddenOnes() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // SHOWINTOPO decides which classifications appear: TCBSHOWN is shown and TCBHIDDEN is not.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TCBSHOWN SHOWINTOPO=1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TCBHIDDEN SHOWINTOPO=0");
        ci("TCBAPP", "TCBSHOWN");
        ci("TCBSWITCH", "TCBHIDDEN");
        ci("TCBDB", "TCBSHOWN");
        c.run("add RELATION RELATIONNUM=USES");
        // The chain TCBAPP, TCBSWITCH, TCBDB passes through the one CI of the hidden
        // classification.
        c.run("add CIRELATION RELATIONNUM=USES SOURCECI=TCBAPP TARGETCI=TCBSWITCH");
        c.run("add CIRELATION RELATIONNUM=USES SOURCECI=TCBSWITCH TARGETCI=TCBDB");
        c.run("add PMGUITOPOLOGYSWIMLANE TOPOLOGYSWIMLANEID=OTHER NAME=Other SWIMLANEORDER=99");

        IlvDefaultSDMModel model = topology("TCBAPP", "false");
        assertNotNull(model.getObject("TCBDB"));
        assertNull(model.getObject("TCBSWITCH"));
        // With TCBSWITCH dropped, the two USES hops become one link TCBAPP>TCBDB whose relation
        // property is absent, so it prints as null, and whose inferred flag is the string true.
        assertEquals("TCBAPP>TCBDB null inferred", links(model));
    }
}
