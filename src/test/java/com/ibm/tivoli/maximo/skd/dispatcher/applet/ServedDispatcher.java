package com.ibm.tivoli.maximo.skd.dispatcher.applet;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import netscape.applet.AppletHost;

import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.sun.net.httpserver.HttpServer;

/** The dispatcher in its host, shown once it has the model its server on this machine sends for the project; its page
 * answers the scripts it runs (none where null). Closing it stops the server and closes the frame. */
class ServedDispatcher implements AutoCloseable
{
    private final HttpServer server;
    private JFrame frame;

    ServedDispatcher(MXGanttModel model, Function<String, Object> page) throws Exception
    {
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(served)))
        {
            out.writeObject(model);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/skd/dispatch/", exchange ->
        {
            exchange.sendResponseHeaders(200, served.size());
            exchange.getResponseBody().write(served.toByteArray());
            exchange.close();
        });
        server.start();
        try
        {
            frame = new AppletHost("SERVLETURL=http://127.0.0.1:" + server.getAddress().getPort() + "/skd", "SKDPROJECTID=1", "JSNAMESPACE=mxn.dispatcher").page(page).show(new DispatcherViewerApplet());
            // the model comes on the event thread, after the applet has waited for its map (longer where it has no page)
            for (int i = 0; i < 120 && ChartFacade.getChart().getGanttModel() == null; i++)
                Thread.sleep(500);
            SwingUtilities.invokeAndWait(() -> { });
        }
        catch (Exception | Error e)
        {
            close();
            throw e;
        }
    }

    public void close()
    {
        server.stop(0);
        if (frame != null)
            frame.dispose();
    }
}
