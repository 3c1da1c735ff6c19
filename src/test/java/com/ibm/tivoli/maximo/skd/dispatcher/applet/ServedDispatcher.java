package com.ibm.tivoli.maximo.skd.dispatcher.applet;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import netscape.applet.AppletHost;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXShiftInfo;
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

    /** a model from the start: its root activity eight hours long, its root resource a crew */
    static MXGanttModel model(Date start) throws Exception
    {
        MXGanttModel model = new MXGanttModel();
        model.setRootActivity(new MXActivity("", "", start, new Date(start.getTime() + 8 * 3600000)));
        model.setRootResource(new MXResource("CREW", "crew"));
        return model;
    }

    /** a labor of the model's crew, with no shifts, its bars orange */
    static MXResource labor(MXGanttModel model, String id)
    {
        MXResource labor = new MXResource(id, id);
        labor.setProperty("SHIFTINFO", new TreeSet<MXShiftInfo>());
        labor.setProperty("ACTIVITY_RENDER_COLOR", Color.orange);
        model.addResource(labor, model.getRootResource());
        return labor;
    }

    /** an assignment of the labor from and to these hours after the model's start, its bar orange */
    static MXActivity assignment(MXGanttModel model, MXResource labor, String id, int from, int to) throws Exception
    {
        long start = model.getRootActivity().getStartTime().getTime();
        MXActivity assignment = new MXActivity(id, "repair", new Date(start + from * 3600000), new Date(start + to * 3600000));
        assignment.setProperty("ACTIVITY_RENDER_COLOR", Color.orange);
        model.addActivity(assignment, model.getRootActivity());
        model.addReservation(new MXReservation(labor, assignment));
        return assignment;
    }

    public void close()
    {
        server.stop(0);
        if (frame != null)
            frame.dispose();
    }
}
