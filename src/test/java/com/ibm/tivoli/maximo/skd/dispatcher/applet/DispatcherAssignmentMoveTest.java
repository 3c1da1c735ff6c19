/*
 * Builds a model with a crew and two labors, ANN and BOB, and one ANN assignment from hour 1 to
 * hour 3. It serves that model to the dispatcher and records the argument of every bulk-update
 * script the page is asked to run. On the event thread, it sets the chart to one minute per pixel,
 * paints it once and drags the bar with press, drag and release events. The test thread then polls
 * for two updates and checks them in order. The first update holds the new resource, the old
 * resource and the new start. The second holds the new end with no old resource.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

/** The dispatcher in its host, on a page (a display is needed: xvfb-run -a mvn test): an assignment's bar dragged an
 * hour later and onto another labor's row sends the page the assignment's update, its new resource with the old one
 * (FWMInteractorListener), then its new times (FWMActivityListener, once the drag has rested). */
public class DispatcherAssignmentMoveTest
{
    @Test
    public void anAssignmentDraggedToAnotherLaborAndTimeIsUpdated() throws Exception
    {
        // Truncates the current time to a whole hour, for example 10:37:12 to 10:00:00, so hour
        // offsets fall on exact millisecond values.
        Date start = new Date(System.currentTimeMillis() / 3600000 * 3600000);
        MXGanttModel model = ServedDispatcher.model(start);
        MXResource ann = ServedDispatcher.labor(model, "ANN"), bob = ServedDispatcher.labor(model, "BOB");
        ann.setProperty("RESKEY", "ANN");
        bob.setProperty("RESKEY", "BOB");
        // The assignment runs from 1 h to 3 h after the model start, which at one minute per pixel
        // is x 60 to 180.
        MXActivity repair = ServedDispatcher.assignment(model, ann, "WO1", 1, 3);
        repair.setProperty("ASSIGNMENTID", 7L);
        repair.setProperty("FWMTYPE", "ASSIGNMENT");
        // The page callback fills this list while the test thread polls it, so access is
        // synchronized.
        List<String> updates = Collections.synchronizedList(new ArrayList<>());
        try (ServedDispatcher dispatcher = new ServedDispatcher(model, script ->
        {
            // Keeps only the text between the first '(' and the last ')', so
            // "mxn.dispatcher.bulkAssignmentsUpdates([...])" yields "[...]", a JSON array.
            if (script.startsWith("mxn.dispatcher.bulkAssignmentsUpdates("))
                updates.add(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
            // Every script gets null as its page answer.
            return null;
        }))
        {
            SwingUtilities.invokeAndWait(() ->
            {
                // a minute a pixel, from the model's start
                IlvGanttSheet sheet = ChartFacade.getChart().getGanttSheet();
                // A duration of width × 60000 ms over the sheet's width makes one pixel one minute
                // from the start.
                ChartFacade.getChart().setVisibleInterval(start, new IlvDuration(sheet.getWidth() * 60000L));
                // The sheet is painted once into an off-screen image before the press.
                sheet.paint(new BufferedImage(sheet.getWidth(), sheet.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
                int top = ChartFacade.getChart().getTable().getTableHeader().getPreferredSize().height, row = ChartFacade.getChart().getTable().getRowHeight();
                // x 64 is minute 64, inside ANN's bar. The y value is the middle of row index 1:
                // row 0 is the crew, row 1 is ANN.
                sheet.dispatchEvent(new MouseEvent(sheet, MouseEvent.MOUSE_PRESSED, 0, 0, 64, top + row * 3 / 2, 1, false, MouseEvent.BUTTON1));
                sheet.dispatchEvent(new MouseEvent(sheet, MouseEvent.MOUSE_DRAGGED, 0, 0, 94, top + row * 2, 0, false, MouseEvent.BUTTON1));
                // The release is 60 pixels right of the press, so 60 minutes later, moving the bar
                // to 2 h to 4 h. It lands in the middle of row index 2, which is BOB.
                sheet.dispatchEvent(new MouseEvent(sheet, MouseEvent.MOUSE_RELEASED, 0, 0, 124, top + row * 5 / 2, 1, false, MouseEvent.BUTTON1));
            });
            // Waits at most 50 × 100 ms = 5 s, stopping early once both updates have come.
            for (int i = 0; i < 50 && updates.size() < 2; i++)
                Thread.sleep(100);
            assertEquals(2, updates.size());
            JSONObject moved = (JSONObject) JSONArray.parse(updates.get(0)).get(0);
            assertEquals(7L, ((JSONObject) moved.get("assignment")).get("ASSIGNMENTID"));
            // The new start is 1 h + 60 min = 2 h after the model start.
            assertEquals(start.getTime() + 2 * 3600000, ((JSONObject) moved.get("assignment")).get("startTime"));
            assertEquals("BOB", ((JSONObject) moved.get("resource")).get("RESKEY"));
            assertEquals("ANN", ((JSONObject) moved.get("oldresource")).get("RESKEY"));
            JSONObject timed = (JSONObject) JSONArray.parse(updates.get(1)).get(0);
            // The end moves by the same hour, from 3 h to 4 h.
            assertEquals(start.getTime() + 4 * 3600000, ((JSONObject) timed.get("assignment")).get("endTime"));
            assertEquals("BOB", ((JSONObject) timed.get("resource")).get("RESKEY"));
            assertFalse(timed.containsKey("oldresource"));
        }
    }
}
