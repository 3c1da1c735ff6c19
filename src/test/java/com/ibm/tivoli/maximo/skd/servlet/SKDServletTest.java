package com.ibm.tivoli.maximo.skd.servlet;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/** The scheduling servlet in a servlet container. */
public class SKDServletTest
{
    @Test
    public void aRequestWithoutAUserInterfaceSessionIsRefused() throws Exception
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
        }
        finally
        {
            server.stop();
        }
    }
}
