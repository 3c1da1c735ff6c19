/*
 * Looks up the PMCHGGANTT service from MXServer, builds a Gantt model from a set of changes and
 * walks its activities in preorder from the root. The caller's property map, expanded IDs and
 * selected IDs go in with the set and are checked after the call. Each bar carries mapped
 * attribute values, an icon, a colour and expansion or selection flags, and the passed collections
 * themselves come back altered. A registry property caps how many records the model takes and puts
 * a warning on the root.
 */
package com.ibm.ism.pmchg.app.fsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** The forward schedule's Gantt service (PMCHGGANTT): a change's bar with its scheduled tasks under it. */
public class PmChgGanttServiceTest
{
    /**
     * A change from 08:00 to 18:00 has one scheduled, flagged task and one task without dates.
     */
    @Test
    public void aChangeHasItsScheduledTasksUnderItAndTakesTheirConflictColour() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=gch1 SITEID=north \"SCHEDSTART=2034-01-02 08:00\" \"SCHEDFINISH=2034-01-02 18:00\"");
        c.run("add WOACTIVITY WONUM=gtk1 PARENT=gch1 SITEID=north PMCHGHASCONFLICTS=1 \"SCHEDSTART=2034-01-02 09:00\" \"SCHEDFINISH=2034-01-02 10:00\"");
        c.run("add WOACTIVITY WONUM=gtk2 PARENT=gch1 SITEID=north");

        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum = 'GCH1'");
        long changeId = changes.getMbo(0).getUniqueIDValue();
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", user);
        tasks.setWhere("wonum = 'GTK1'");
        long taskId = tasks.getMbo(0).getUniqueIDValue();

        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("WOSTATUS", "status");
        // Maps a property to an attribute the change does not have.
        properties.put("NOSUCH", "nosuchattribute");
        // 999999 matches no record here and is gone from the set after the call.
        HashSet<Long> expanded = new HashSet<Long>(Arrays.asList(changeId, 999999L));
        HashSet<Long> selected = new HashSet<Long>(Arrays.asList(taskId));
        PmChgGanttServiceRemote gantt = (PmChgGanttServiceRemote) MXServer.getMXServer().lookup("PMCHGGANTT");
        IlvDefaultGanttModel model = gantt.getWorkorderModel(user, changes, properties, expanded, selected);

        List<IlvGeneralActivity> bars = new ArrayList<IlvGeneralActivity>();
        for (Iterator<?> it = model.activityPreorderIterator(model.getRootActivity()); it.hasNext();)
            bars.add((IlvGeneralActivity) it.next());
        // The bars are the root, GCH1 and GTK1; GTK2, without dates, has no bar.
        assertEquals(3, bars.size());
        IlvGeneralActivity change = bars.get(1), task = bars.get(2);
        assertEquals("GCH1", change.getID());
        assertEquals("GTK1", task.getID());
        assertEquals("WOCHANGE", change.getProperty("OBJECT_NAME"));
        assertEquals("WAPPR", change.getProperty("WOSTATUS"));
        assertEquals("pmchg_impl_task.gif", task.getProperty("ICON_NAME"));
        // The flagged task's red is taken by its change as well.
        assertEquals("0xff4444", task.getProperty("BAR_COLOR"));
        assertEquals("0xff4444", change.getProperty("BAR_COLOR"));
        assertEquals(Boolean.TRUE, change.getProperty("IS_EXPANDED"));
        assertEquals(Boolean.TRUE, task.getProperty("IS_SELECTED"));
        // After the call the map no longer holds the unknown attribute, expanded has lost the ID
        // with no record, and selected is empty.
        assertFalse(properties.containsKey("NOSUCH"));
        assertEquals(new HashSet<Long>(Arrays.asList(changeId)), expanded);
        assertTrue(selected.isEmpty());
        // No warning is set on the root for this set.
        assertNull(model.getRootActivity().getProperty("WARNING_MSG"));
    }
    @Test
    public void aSetOverTheMaximumIsCutAtItsEarliestAndWarns() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=gmax2 SITEID=north \"SCHEDSTART=2034-02-03 08:00\" \"SCHEDFINISH=2034-02-03 18:00\"");
        c.run("add WOCHANGE WONUM=gmax1 SITEID=north \"SCHEDSTART=2034-02-02 08:00\" \"SCHEDFINISH=2034-02-02 18:00\"");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", user);
        changes.setWhere("wonum like 'GMAX%'");
        changes.setOrderBy("schedstart");
        PmChgGanttServiceRemote gantt = (PmChgGanttServiceRemote) MXServer.getMXServer().lookup("PMCHGGANTT");
        // Caps the model at one record through the server registry's properties.
        MXServer.getMXServer().getRegistry().properties.setProperty(PmChgGanttServiceRemote.MAX_RECORD_COUNT_KEY, "1");
        try
        {
            // The overload without the expanded and selected ID sets.
            IlvDefaultGanttModel model = gantt.getWorkorderModel(user, changes, new HashMap<String, String>());
            Iterator<?> bars = model.activityPreorderIterator(model.getRootActivity());
            // Skips the root.
            bars.next();
            assertEquals("GMAX1", ((IlvGeneralActivity) bars.next()).getID());
            // Only the earliest change is kept; GMAX2 is cut.
            assertFalse(bars.hasNext());
            assertTrue(model.getRootActivity().getProperty("WARNING_MSG") != null);
        }
        finally
        {
            // Removes the cap even when an assertion fails, so later tests don't inherit it.
            MXServer.getMXServer().getRegistry().properties.remove(PmChgGanttServiceRemote.MAX_RECORD_COUNT_KEY);
        }
    }
}
