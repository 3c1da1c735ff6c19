package com.ibm.tivoli.maximo.skd.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ObjectInputStream;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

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
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/maximo");
        context.addServlet(SKDServlet.class, "/skd/*");
        server.setHandler(context);
        server.start();
        try
        {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "http://127.0.0.1:" + connector.getLocalPort() + "/maximo/skd/project/P1").openConnection();
            assertEquals(500, c.getResponseCode());
            assertEquals("No Session for /maximo/skd/project/P1", c.getResponseMessage());

            // a UI session that the start opened, named by the request: the servlet answers for it (the server's time)
            SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
            c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/maximo/skd/servertime?"
                    + session.getUISessionUrlParameter()).openConnection();
            assertEquals(200, c.getResponseCode());
            try (ObjectInputStream in = new ObjectInputStream(c.getInputStream()))
            {
                assertTrue(in.readObject() instanceof Date);
            }
        }
        finally
        {
            server.stop();
        }
    }
}
