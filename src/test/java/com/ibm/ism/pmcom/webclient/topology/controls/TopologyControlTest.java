package com.ibm.ism.pmcom.webclient.topology.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
    private static void ci(String cinum, String classstructureid) throws Exception
    {
        DBManager db = MXServer.getMXServer().getDBManager();
        Connection c = db.getSystemConnection();
        try (PreparedStatement st = c.prepareStatement("insert into CI (CIID, CINUM, CLASSSTRUCTUREID) values (?, ?, ?)"))
        {
            st.setLong(1, db.nextId());
            st.setString(2, cinum);
            st.setString(3, classstructureid);
            st.executeUpdate();
        }
    }

    @Test
    public void theTopologyOfACiHoldsItsRelatedCis() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        ci("TCAPP", null);
        ci("TCDB", null);
        c.run("add CIRELATION RELATIONNUM=USES SOURCECI=TCAPP TARGETCI=TCDB");
        c.run("add PMGUITOPOLOGYSWIMLANE TOPOLOGYSWIMLANEID=OTHER NAME=Other SWIMLANEORDER=99");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        DataBean cis = app.getAppBean();
        cis.setAppWhere("cinum = 'TCAPP'");
        cis.reset();
        session.setCurrentEvent(new WebClientEvent("loadapp", app.getId(), null, session));
        TopologyControl control = new TopologyControl();
        control.setWebClientSession(session);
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
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter")
                        ? ("graphdepth".equals(a[0]) ? "2" : "detailview".equals(a[0]) ? "true" : null) : null);

        assertTrue(control.handleServletRequest(null, request, response));
        List<?> reply = (List<?>) new ObjectInputStream(new ByteArrayInputStream(body.toByteArray())).readObject();
        assertEquals("TCAPP", reply.get(0));
        IlvDefaultSDMModel model = (IlvDefaultSDMModel) reply.get(1);
        assertNotNull(model.getObject("TCAPP"));
        assertNotNull(model.getObject("TCDB"));
        assertEquals("true", model.getObjectProperty(model.getObject("TCAPP"), "root"));
        String links = "";
        for (Object o : model.getChildren(null))
            if (model.isLink(o))
                links += model.getID(model.getFrom(o)) + ">" + model.getID(model.getTo(o)) + " " + model.getObjectProperty(o, "relation");
        assertEquals("TCAPP>TCDB USES", links);
    }
}
