/*
 * Checks how RMDateTimeConverter turns epoch milliseconds into portal server time strings and
 * lists of sampling times, and how XMLNavigator looks up, adds and removes nodes in two XML files
 * loaded by name. The last test writes to resourceMonitoringTestRequests.xml and checks each
 * change through a new navigator, so removeNode must undo the addition for later runs to start
 * from the same file.
 */
package com.ibm.tivoli.prism.resourcemonitoring.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** The date converter and the XML navigator. */
public class UtilitiesTest
{
    @Test
    public void datesBecomePortalServerTimesAndSamplingTimes()
    {
        // clear drops the current time, including its milliseconds, so the instant is exactly the
        // given second in the default time zone.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2010, Calendar.AUGUST, 23, 18, 5, 9);
        // A leading 1, then the two-digit year 10, month, day, hour, minute and second, then three
        // digits that are 000 when the flag is true and 999 when it is false.
        assertEquals("1100823180509000", RMDateTimeConverter.getPortalServerDateAndTime(c.getTimeInMillis(), true));
        assertEquals("1100823180509999", RMDateTimeConverter.getPortalServerDateAndTime(c.getTimeInMillis(), false));

        // the interval is in minutes
        assertArrayEquals(new long[] {0, 300000, 600000}, RMDateTimeConverter.getContiguousPortalServerDateTimes(0, 700000, 5));
        // A zero interval gives the start alone, and a negative one gives null.
        assertArrayEquals(new long[] {7}, RMDateTimeConverter.getContiguousPortalServerDateTimes(7, 700000, 0));
        assertNull(RMDateTimeConverter.getContiguousPortalServerDateTimes(0, 700000, -1));
    }

    @Test
    public void theNavigatorFindsTheRootAndItsTargetsByKey()
    {
        XMLNavigator navigator = new XMLNavigator("resourceMonitoringThresholdRequests.xml");
        assertEquals("0", navigator.getRootAttribute("RequestResponse", "interval"));

        navigator = new XMLNavigator("resourceMonitoringTestRequests.xml");
        // Finds the MonitoringTargets child of RequestResponse whose name is web1 and reads its
        // hostName; when no child is named db1, the lookup returns null.
        assertEquals("web1.example", navigator.getNthLevelNodeAttribute("RequestResponse", "MonitoringTargets", "name", "web1", "hostName"));
        assertNull(navigator.getNthLevelNode("RequestResponse", "MonitoringTargets", "name", "db1"));
    }

    @Test
    public void aNodeAddedOrRemovedIsSavedToTheDocumentItWasLoadedFrom()
    {
        XMLNavigator navigator = new XMLNavigator("resourceMonitoringTestRequests.xml");
        // addNode takes parallel lists of attribute names and values; a second navigator over the
        // same file finds the node, so the addition was saved.
        navigator.addNode(navigator.getRootNode("RequestResponse"), "MonitoringTargets", new ArrayList<>(List.of("name", "hostName")),
                new ArrayList<>(List.of("app1", "app1.example")));
        assertEquals("app1.example", new XMLNavigator("resourceMonitoringTestRequests.xml")
                .getNthLevelNodeAttribute("RequestResponse", "MonitoringTargets", "name", "app1", "hostName"));
        // Removing by the same name key restores the file.
        navigator.removeNode(navigator.getRootNode("RequestResponse"), "MonitoringTargets", "name", "app1");
        assertNull(new XMLNavigator("resourceMonitoringTestRequests.xml").getNthLevelNode("RequestResponse", "MonitoringTargets", "name", "app1"));
    }
}
