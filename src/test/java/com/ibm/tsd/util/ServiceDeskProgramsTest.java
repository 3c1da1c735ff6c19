/*
 * Starts each desk utility as a separate Java process with the test's own java binary and class
 * path, merges its output and error streams, and requires exit code 0 before checking the printed
 * text. The batch tests write a rules XML file and an XSL stylesheet into a JUnit temporary
 * folder. They then point the tool at an HttpServer on the loopback address, which records each
 * posted body and answers 200 with no body. That server is stopped in a finally block even when an
 * assertion fails.
 */
package com.ibm.tsd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The desk's programs with a main, each started as its own program. */
public class ServiceDeskProgramsTest
{
    /**
     * A fresh folder for each test, removed by JUnit once the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * All output is read before waitFor, so a process writing more than the pipe holds cannot
     * block. Exit code 0 is required even for runs that print an error, as the run without a user
     * shows.
     */
    private static String start(String mainClass, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream out = p.getInputStream();
        String text = new String(out.readAllBytes());
        assertEquals(text, 0, p.waitFor());
        return text;
    }

    /**
     * newFile fails if the name already exists, so each test creates a given name only once.
     */
    private File file(String name, String text) throws IOException
    {
        File f = folder.newFile(name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void rulesArePostedInBatchesAsSoapMessages() throws Exception
    {
        File rules = file("rules.xml", "<Rules><Program><Name>Reset password</Name></Program><Program><Name>Unlock account</Name></Program>"
                + "<Program><Name>Map drive</Name></Program></Rules>");
        File xsl = file("soap.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\">"
                + "<Envelope><xsl:for-each select=\"//Program\"><Rule><xsl:value-of select=\"Name\"/></Rule></xsl:for-each></Envelope>"
                + "</xsl:template></xsl:stylesheet>");
        final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system choose a free port, which is then read back through getAddress.
        HttpServer mea = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mea.createContext("/", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        mea.start();
        try
        {
            String url = "http://localhost:" + mea.getAddress().getPort() + "/meaweb";
            // Three programs with a batch size of 2 give two posts: the first two programs, then
            // the third alone.
            String out = start("com.ibm.tsd.util.BatchRightAnswersXml", "-xmlPath", rules.getPath(), "-xslPath", xsl.getPath(), "-batchSize",
                    "2", "-secure", "false", "-meaUrl", url);
            assertTrue(out, out.contains("CTGRD8000I"));
            assertEquals(2, posted.size());
            assertTrue(posted.get(0), posted.get(0).endsWith("<Envelope><Rule>Reset password</Rule><Rule>Unlock account</Rule></Envelope>"));
            assertTrue(posted.get(1), posted.get(1).endsWith("<Envelope><Rule>Map drive</Rule></Envelope>"));

            // This run passes neither -batchSize nor -secure. The tool prints CTGRD8012E, posts
            // nothing, so the count stays at 2, and still exits with 0.
            out = start("com.ibm.tsd.util.BatchRightAnswersXml", "-xmlPath", rules.getPath(), "-xslPath", xsl.getPath(), "-meaUrl", url);
            assertTrue(out, out.contains("CTGRD8012E No user was given: name one with -user."));
            assertEquals(2, posted.size());
        }
        finally
        {
            mea.stop(0);
        }
    }

    @Test
    public void eachBatchIsPostedInsideTheRootWithTheRootsOwnAttributes() throws Exception
    {
        StringBuilder text = new StringBuilder("<Rules version=\"2\" source=\"kb\">");
        for (int i = 1; i <= 6; i++)
            text.append("<Program id=\"g").append(i).append("\"><Name>r").append(i).append("</Name></Program>");
        File rules = file("rules.xml", text.append("</Rules>").toString());
        // The stylesheet copies each attribute of the root as name=value in an A element, then
        // each program's id as a Rule.
        File xsl = file("soap.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\">"
                + "<Envelope><xsl:for-each select=\"/*/@*\"><A><xsl:value-of select=\"name()\"/>=<xsl:value-of select=\".\"/></A></xsl:for-each>"
                + "<xsl:for-each select=\"//Program\"><Rule><xsl:value-of select=\"@id\"/></Rule></xsl:for-each></Envelope>"
                + "</xsl:template></xsl:stylesheet>");
        final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
        HttpServer mea = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mea.createContext("/", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        mea.start();
        try
        {
            start("com.ibm.tsd.util.BatchRightAnswersXml", "-xmlPath", rules.getPath(), "-xslPath", xsl.getPath(), "-batchSize", "2",
                    "-secure", "false", "-meaUrl", "http://localhost:" + mea.getAddress().getPort() + "/meaweb");
            // Six programs in batches of 2 give 3 posts. Post b holds g(2b+1) and g(2b+2), so post
            // 2 holds g5 and g6, and each post repeats the root's version and source attributes.
            assertEquals(3, posted.size());
            for (int b = 0; b < 3; b++)
                assertTrue(posted.get(b), posted.get(b).endsWith("<Envelope><A>version=2</A><A>source=kb</A><Rule>g" + (2 * b + 1) + "</Rule><Rule>g"
                        + (2 * b + 2) + "</Rule></Envelope>"));
        }
        finally
        {
            mea.stop(0);
        }
    }

    @Test
    public void richTextMigrationToolSaysItIsDisabled() throws Exception
    {
        // Given only -uadmin and -psecret, the tool must report itself disabled and exit with 0.
        String out = start("com.ibm.tsd.configure.SrmRTEMigrationTool", "-uadmin", "-psecret");
        assertTrue(out, out.contains("CTGRD82023I The rich text migration tool is disabled"));
    }

    @Test
    public void searchLogHelperLogsItsExample() throws Exception
    {
        // Run with no arguments, it must log a FileNotFoundException line naming its own class and
        // main, and still exit with 0.
        String out = start("com.ibm.tsd.util.SearchLogHelper");
        assertTrue(out, out.contains("class com.ibm.tsd.util.SearchLogHelper main EXCEPTION java.io.FileNotFoundException"));
    }
}
