// Stand-in for the host's instant messaging bot driver (AbstractIMBotDriver), the client of an instant
// messaging server, which is not rebuilt: a session is a plain line connection to the server that the
// settings mxe.imi.bot.host and mxe.imi.bot.port name; it logs in as mxe.imi.bot.username and names the
// commands registered, one line each ("COMMAND pattern class").
package com.ibm.tivoli.im.bot;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.tivoli.im.bot.exception.IMBotException;

import psdi.server.MXServer;

public class AbstractIMBotDriver
{
    private final MXServer server;
    private final Map<String, Object> commands = new LinkedHashMap<>();
    private Socket session;

    protected AbstractIMBotDriver(MXServer server)
    {
        this.server = server;
    }

    public void createSession() throws java.rmi.RemoteException, IMBotException
    {
        try
        {
            session = new Socket(server.getProperty("mxe.imi.bot.host"), Integer.parseInt(server.getProperty("mxe.imi.bot.port")));
            PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(session.getOutputStream(), StandardCharsets.UTF_8), true);
            out.println("LOGIN " + server.getProperty("mxe.imi.bot.username"));
            for (Map.Entry<String, Object> c : commands.entrySet())
                out.println("COMMAND " + c.getKey() + " " + c.getValue().getClass().getSimpleName());
        }
        catch (IOException | RuntimeException e)
        {
            throw new IMBotException(e);
        }
    }

    public void endSession() throws IMBotException
    {
        try
        {
            if (session != null)
                session.close();
            session = null;
        }
        catch (IOException e)
        {
            throw new IMBotException(e);
        }
    }

    public void registerCommand(String pattern, Object command) throws java.rmi.RemoteException
    {
        commands.put(pattern, command);
    }

    /** the instant messaging services a bot can talk through */
    public enum IMVendor
    {
        ibm_sametime, google_talk, jabber, twitter
    }
}
