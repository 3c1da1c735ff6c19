/*
 * Checks that the IMBOT service, restarted with a host, port, user name and one command pattern
 * set as system properties, connects to a loopback socket and sends a login line and then a
 * command line. The properties are read on restart, so they are set first.
 */
package com.ibm.service.imbot;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import psdi.server.AppService;
import psdi.server.MXServer;

/** The IM bot service from the registry: with a user name set it logs in to the messaging server on this machine with its commands. */
public class IMBotServiceTest
{
    @Test
    public void theBotLogsInWithItsCommands() throws Exception
    {
        AppService bot = (AppService) MXServer.getMXServer().lookup("IMBOT");
        // Port 0 lets the system pick a free port, and the socket listens only on loopback with a
        // backlog of one.
        try (ServerSocket im = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            System.setProperty("mxe.imi.bot.host", "localhost");
            System.setProperty("mxe.imi.bot.port", String.valueOf(im.getLocalPort()));
            System.setProperty("mxe.imi.bot.username", "deskbot");
            System.setProperty("mxe.imi.bot.regex.HelpCommand", "help.*");
            // The restart must follow the property settings so that the service reads the new
            // port, user name and pattern.
            bot.restart();
            // accept waits, with no timeout, until the bot connects.
            try (Socket s = im.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)))
            {
                assertEquals("LOGIN deskbot", in.readLine());
                // The suffix of the regex property name becomes the command name, and its value
                // becomes the pattern.
                assertEquals("COMMAND help.* HelpCommand", in.readLine());
            }
        }
        finally
        {
            // Clearing these two properties keeps the user name and command out of later restarts.
            System.clearProperty("mxe.imi.bot.username");
            System.clearProperty("mxe.imi.bot.regex.HelpCommand");
            bot.destroy();
        }
    }
}
