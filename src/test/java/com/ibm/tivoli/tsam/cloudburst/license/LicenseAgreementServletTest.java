/*
 * Runs LicenseAgreementServlet in an embedded Jetty server on a loopback port, over a temporary
 * web application whose WEB-INF/classes/license tree holds one directory per product, with
 * agreement texts and product.properties files. start builds the tree and the server once for the
 * class, and stop shuts the server down. get sends one cmd query with a fr-CA Accept-Language
 * header and returns the UTF-8 body with its line endings made \n. The accepted-marker path is
 * passed through the license.accepted.marker system property before the server starts.
 */
package com.ibm.tivoli.tsam.cloudburst.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The servlet in a servlet container, over the licence files of a web application that the test makes. */
public class LicenseAgreementServletTest
{
    private static Server server;
    /**
     * The accepted-marker file; the show and accept commands depend on whether it exists and what
     * it holds.
     */
    private static File marker;
    /**
     * The base address ends in cmd=, and each call appends its command and parameters.
     */
    private static String url;

    @BeforeClass
    public static void start() throws Exception
    {
        // A new temporary directory serves as the context's resource base on each run.
        File web = Files.createTempDirectory("license18").toFile();
        // The marker's directory is not created here, so the marker is absent until a test makes
        // it.
        marker = new File(web, "accepted/MARKER");
        System.setProperty("license.accepted.marker", marker.getPath());
        File licenses = new File(web, "WEB-INF/classes/license");
        // Agreement texts are written in UTF-16 and properties in ISO-8859-1, while responses come
        // back as UTF-8, so the servlet's decoding of each is exercised.
        write(new File(licenses, "tools/LA_en"), "Tools agreement", StandardCharsets.UTF_16);
        write(new File(licenses, "SLES10/LA_en"), "System agreement", StandardCharsets.UTF_16);
        // The system directory has a French LI text, but its LA text exists only in English.
        write(new File(licenses, "SLES10/LI_fr"), "Informations du système", StandardCharsets.UTF_16);
        write(new File(licenses, "SLES10/LI_en"), "System information", StandardCharsets.UTF_16);
        write(new File(licenses, "SLES10/product.properties"), "product=Base system", StandardCharsets.ISO_8859_1);
        // The extras directory holds properties but no agreement files; tools, the system
        // directory and extras make three directories, and count reports 3.
        write(new File(licenses, "extras/product.properties"), "vendor=none", StandardCharsets.ISO_8859_1);

        server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        // Port 0 lets the connector take any free port, which getLocalPort reads after start.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.setResourceBase(web.getPath());
        context.addServlet(LicenseAgreementServlet.class, "/license");
        server.setHandler(context);
        server.start();
        url = "http://127.0.0.1:" + connector.getLocalPort() + "/license?cmd=";
    }

    @AfterClass
    public static void stop() throws Exception
    {
        server.stop();
    }

    @Test
    public void theAgreementsOfTheProductsAreCountedAndShown() throws Exception
    {
        assertEquals("3\n", get("count"));
        // the system directory comes first; its LA text falls back to English, its LI text is in the request's language
        assertEquals("System agreement\n\nInformations du système\n\n\n", get("getlicense&num=0"));
        // The product name is the product value from the system directory's product.properties.
        assertEquals("Base system\n", get("getproductname&num=0"));
        // num=3 is past the three entries, yet it answers Error with status 200; num=-1 answers an
        // empty line.
        assertEquals("Error\n", get("getlicense&num=3"));
        assertEquals("\n", get("getproductname&num=-1"));
    }

    @Test
    public void acceptingWritesTheMarkerOnlyWhileTheAgreementsAreToBeShown() throws Exception
    {
        // While the marker is absent, show is false and accept answers true but writes nothing.
        assertEquals("false\n", get("show"));
        assertEquals("true\n", get("accept"));
        assertTrue(!marker.exists());

        // Once the marker exists, show turns true and accept writes a timestamp into it, after
        // which show is false again.
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());
        assertEquals("true\n", get("show"));
        assertEquals("true\n", get("accept"));
        assertTrue(new String(Files.readAllBytes(marker.toPath())).startsWith("Agreement Accepted Timestamp: "));
        assertEquals("false\n", get("show"));
    }

    @Test
    public void anUnknownCommandFailsTheRequest() throws Exception
    {
        // Read without get, which would assert status 200; an unknown cmd value gives 500.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "install").openConnection();
        assertEquals(500, connection.getResponseCode());
    }

    private static String get(String command) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + command).openConnection();
        // Every request asks for fr-CA, so language fallback is exercised on each call.
        connection.setRequestProperty("Accept-Language", "fr-CA");
        assertEquals(200, connection.getResponseCode());
        // Spaces are removed before comparing, so the header passes with or without a space after
        // the semicolon.
        assertEquals("text/html;charset=UTF-8", connection.getContentType().replace(" ", ""));
        try (InputStream in = connection.getInputStream())
        {
            // CRLF becomes LF, so the expected strings hold whichever line separator the servlet
            // writes.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n");
        }
    }

    private static void write(File file, String text, Charset charset) throws Exception
    {
        // Creates missing parent directories so that the nested license paths can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(charset));
    }
}
