/*
 * Starts the command-line Server on a daemon thread and sends it requests through Client, with
 * both sides configured by the rm.commandline.port and rm.commandline.propertyFilePath system
 * properties. The server stores each request in ResourceMonitoringPropertyFile.xml and writes a
 * command batch, ResourceMonitoringTacmd.bat, in that directory, and the test reads both files
 * back. The properties are cleared in finally so that later tests do not inherit them.
 */
package com.ibm.tivoli.prism.resourcemonitoring.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

/** The command line: a client's request reaches the server on this machine, which writes the tacmd batch and answers. */
public class CommandLineTest
{
    @Test(timeout = 60000)
    public void aClientsRequestReachesTheServerWhichWritesTheCommandAndAnswers() throws Exception
    {
        File dir = Files.createTempDirectory("rmcommandline").toFile();
        int port;
        // Binding to port 0 gets a free port from the system; the socket is closed at once so the
        // server can bind there.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        System.setProperty("rm.commandline.port", String.valueOf(port));
        System.setProperty("rm.commandline.propertyFilePath", dir.getPath() + File.separator);
        try
        {
            // Server.main's checked exceptions are wrapped so they fit a Runnable; as a daemon,
            // the thread does not keep the JVM alive.
            Thread server = new Thread(() -> {
                try
                {
                    Server.main(new String[0]);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            });
            server.setDaemon(true);
            server.start();
            File batch = new File(dir, "ResourceMonitoringTacmd.bat");
            String request = "<TEXT><![CDATA[tacmd deleteSit]]></TEXT><SITNAME> cpu_high </SITNAME>";
            // Tries up to 50 times, 100 ms apart (about 5 s), until the batch file appears; a
            // ConnectException only means the server is not listening yet.
            for (int i = 0; i < 50 && !batch.exists(); i++)
            {
                try
                {
                    new Client().send(request);
                }
                catch (ConnectException notListeningYet)
                {
                }
                Thread.sleep(100);
            }
            // The property file holds the request text exactly as sent.
            assertEquals(request, new String(Files.readAllBytes(new File(dir, "ResourceMonitoringPropertyFile.xml").toPath())));
            String commands = new String(Files.readAllBytes(batch.toPath()));
            assertTrue(commands, commands.contains("tacmd login -s localhost -u sysadmin -p \n"));
            // The CDATA command is joined with the trimmed SITNAME, followed by -f.
            assertTrue(commands, commands.contains("\ntacmd deleteSit cpu_high -f\n"));

            // a situation name that the command shell would split is not written
            new Client().send("<TEXT><![CDATA[tacmd deleteSit]]></TEXT><SITNAME>x&del</SITNAME>");
            // The batch is rewritten for this request: the login line remains, but no deleteSit
            // line is written, which leaves an empty line before exit.
            commands = new String(Files.readAllBytes(batch.toPath()));
            assertTrue(commands, !commands.contains("deleteSit") && commands.contains("\n\nexit"));

            // a client that closes before its newline does not hold up the next one
            try (Socket early = new Socket("localhost", port))
            {
                // Sends the request without a newline and closes at once; the next send must still
                // complete within the 60 s timeout.
                early.getOutputStream().write(request.getBytes());
            }
            new Client().send(request);
        }
        finally
        {
            System.clearProperty("rm.commandline.port");
            System.clearProperty("rm.commandline.propertyFilePath");
        }
    }
}
