/*
 * Sends a mail with a text file attached through MXServerExt.sendEMailWithFile. The receiver is a
 * minimal SMTP responder running on a background thread on a loopback port. The responder answers
 * one connection and appends every line between DATA and the closing "." to a shared
 * StringBuilder. The test reads that builder only after joining the thread. The mail host and port
 * system properties are set before the send and cleared in the finally block, together with
 * closing the server socket. The assertions then look for the subject, the body, the attachment's
 * file name and the file's content in the captured text.
 */
package psdi.server;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Mail with a file attached, through a mail server on this machine that keeps what it receives. */
public class MXServerExtTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mailCarriesItsTextAndTheFile() throws Exception
    {
        File report = folder.newFile("report.txt");
        FileWriter w = new FileWriter(report);
        w.write("twelve tickets closed");
        w.close();
        // Port 0 lets the system choose a free port, the backlog is 1, and only the loopback
        // address is bound; the chosen port is read back when the port property is set.
        final ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final StringBuilder received = new StringBuilder();
        Thread server = new Thread(() -> {
            // try-with-resources closes the single accepted connection when the loop ends, whether
            // through QUIT, end of input or an exception.
            try (Socket s = smtp.accept())
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
                Writer out = new OutputStreamWriter(s.getOutputStream(), "US-ASCII");
                // The client waits for a 220 greeting before sending its first command, so the
                // greeting is written and flushed before any reading starts.
                out.write("220 localhost\r\n");
                out.flush();
                String line;
                while ((line = in.readLine()) != null)
                {
                    // The first four characters, upper-cased, act as the command: "mail
                    // FROM:<a@b>" becomes "MAIL" and gets "250 ok". A line shorter than four
                    // characters is compared whole, so it also falls through to "250 ok".
                    String verb = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line;
                    if (verb.equals("DATA"))
                    {
                        out.write("354 go on\r\n");
                        out.flush();
                        // Every line up to a lone "." is kept as the message, headers and
                        // attachment included, with each line ending in '\n'.
                        while (!(line = in.readLine()).equals("."))
                            received.append(line).append('\n');
                        out.write("250 kept\r\n");
                    }
                    else if (verb.equals("QUIT"))
                    {
                        out.write("221 bye\r\n");
                        out.flush();
                        // After QUIT the loop stops and the connection closes, which ends the
                        // thread.
                        break;
                    }
                    else
                        out.write("250 ok\r\n");
                    out.flush();
                }
            }
            catch (Exception e)
            {
                // An exception's text goes into the captured mail, so it shows up in the assertion
                // messages when the exchange breaks.
                received.append(e);
            }
        });
        server.start();
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", Integer.toString(smtp.getLocalPort()));
        try
        {
            MXServerExt.sendEMailWithFile("ann@example.org", "desk@example.org", "Weekly report", "See the file.", report);
            // The join waits at most ten seconds; if the thread has not finished by then, the
            // assertions check whatever has been captured so far.
            server.join(10000);
        }
        finally
        {
            smtp.close();
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
        }
        // The captured text is read only after the join, once the responder has had its chance to
        // store the whole message.
        String mail = received.toString();
        assertTrue(mail, mail.contains("Subject: Weekly report"));
        assertTrue(mail, mail.contains("See the file."));
        assertTrue(mail, mail.contains("filename=report.txt"));
        assertTrue(mail, mail.contains("twelve tickets closed"));
    }
}
