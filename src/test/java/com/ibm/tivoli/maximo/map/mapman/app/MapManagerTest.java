/*
 * Drives map managers through Console commands, takes each new manager's id from the last word of
 * the console output, and counts related rows by map name. The first test checks that a site
 * cannot sit under two active managers, that a new manager has 4 map tips and 10 menu items, that
 * each duplicate carries a copy of its site, tips and menu items, and that a delete undone before
 * save keeps them while a saved delete removes them. The other tests check the menu item names and
 * the site check made when a site is added on its own.
 */
package com.ibm.tivoli.maximo.map.mapman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A map manager: its default map tips, one active manager a site, its sites and map tips, with their menu items, duplicated and
 *  deleted with it. */
public class MapManagerTest
{
    /**
     * Opens a new set with no user info and counts the rows of the given object whose mapname
     * matches.
     */
    private static int count(String object, String mapname) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere("mapname = '" + mapname + "'");
        return set.count();
    }

    @Test
    public void aSiteHasOneActiveMapManagerWhoseSitesAndTipsFollowIt() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add MAPMANAGER DESCRIPTION=mmnorth ACTIVE=1");
        // The greedy ".* " strips everything up to the last space, leaving the new manager's id.
        String north = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add MAPMANAGER " + north + " MAPSITES SITEID=MMSITE1");
        bytes.reset();
        // South is added inactive, so adding MMSITE1 to it is accepted.
        c.run("add MAPMANAGER DESCRIPTION=mmsouth");
        String south = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add MAPMANAGER " + south + " MAPSITES SITEID=MMSITE1");
        bytes.reset();
        // Activating south is refused because active north already holds MMSITE1, and the console
        // prints the error key with that site.
        c.run("set MAPMANAGER " + south + " ACTIVE=1");
        assertEquals("error mapman#duplicateactivesite [MMSITE1]", bytes.toString().trim());

        MboSetRemote managers = MXServer.getMXServer().getMboSet("MAPMANAGER", MXServer.getMXServer().getUserInfo("tester"));
        managers.setWhere("description = 'mmnorth'");
        MboRemote manager = managers.getMbo(0);
        String mapname = manager.getString("mapname");
        // A newly added manager already has 4 map tips and 10 menu items.
        assertEquals(4, count("MAPTIP", mapname));
        assertEquals(10, count("MAPTIPMENU", mapname));
        c.run("event MAPMANAGER filterrows DESCRIPTION=mmnorth");
        c.run("event MAPMANAGER DUPLICATE"); // the screen's copy, and that copy's copy, each saved
        c.run("event MAPMANAGER SAVE");
        c.run("event MAPMANAGER DUPLICATE");
        c.run("event MAPMANAGER SAVE");
        // Both copies keep the description mmnorth but are inactive, which separates them from the
        // active original.
        managers.setWhere("description = 'mmnorth' and active = 0");
        managers.reset();
        assertEquals(2, managers.count());
        for (int i = 0; i < 2; i++)
        {
            String copy = managers.getMbo(i).getString("mapname");
            assertEquals(1, count("MAPSITES", copy));
            assertEquals(4, count("MAPTIP", copy));
            assertEquals(10, count("MAPTIPMENU", copy));
        }
        // The original is found again by its map name for the delete checks.
        managers.setWhere("mapname = '" + mapname + "'");
        managers.reset();
        manager = managers.getMbo(0);
        manager.delete();
        manager.undelete();
        managers.save();
        // A delete undone before the save keeps all 10 menu items.
        assertEquals(10, count("MAPTIPMENU", mapname));
        manager.delete();
        managers.save();
        // The saved delete takes the manager's sites, tips and menu items with it.
        assertEquals(0, count("MAPSITES", mapname));
        assertEquals(0, count("MAPTIP", mapname));
        assertEquals(0, count("MAPTIPMENU", mapname));
    }

    /** a new manager's menu items are named by the default values of the map tip menus' domain */
    @Test
    public void aNewManagersMenuItemsAreNamed() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add MAPMANAGER DESCRIPTION=mmnamed");
        MboSetRemote items = MXServer.getMXServer().getMboSet("MAPTIPMENU", null);
        // The order by sits inside the where text, so the names come back in maptipmenuid order.
        items.setWhere("mapname = (select mapname from mapmanager where description = 'mmnamed') order by maptipmenuid");
        StringBuilder names = new StringBuilder();
        for (int i = 0; items.getMbo(i) != null; i++)
            names.append(items.getMbo(i).getString("OBJECTNAME")).append(' ').append(items.getMbo(i).getString("MENUITEMNAME")).append('\n');
        // The ten names expected here match the count of 10 menu items in the first test.
        assertEquals("ASSET Drill Down\nASSET View Work Details\nASSET Asset Details\nLOCATIONS Drill Down\nLOCATIONS View Work Details\n"
                + "WORKORDER Assign Work Order\nWORKORDER Drill Down\nWORKORDER View Work Details\nWORKORDER Asset Details\n"
                + "SERVICEADDRESS Address Related Records\n", names.toString());
    }

    /** a site added alone to an active manager is checked as its save validates the manager: refused where another active
     *  manager or the same one holds it */
    @Test
    public void aSiteAddedAloneToAnActiveManagerIsChecked() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        String[] managers = new String[2];
        for (int i = 0; i < 2; i++)
        {
            // The buffer is reset before each add so that only that add's output, and so only its
            // id, is read.
            bytes.reset();
            c.run("add MAPMANAGER DESCRIPTION=mmalone ACTIVE=1");
            managers[i] = bytes.toString().trim().replaceAll(".* ", "");
        }
        // Resetting here leaves exactly the output of the four site adds for the match below.
        bytes.reset();
        c.run("add MAPMANAGER " + managers[0] + " MAPSITES SITEID=MMSITE2");
        c.run("add MAPMANAGER " + managers[1] + " MAPSITES SITEID=MMSITE2");
        // MMSITE2 is refused a second time even on the manager that already holds it.
        c.run("add MAPMANAGER " + managers[0] + " MAPSITES SITEID=MMSITE2");
        c.run("add MAPMANAGER " + managers[1] + " MAPSITES SITEID=MMSITE3");
        // Expected output: the first add accepted, two errors for MMSITE2, then MMSITE3 accepted;
        // on failure, the actual output is shown.
        assertTrue(bytes.toString(), bytes.toString().matches("added MAPSITES \\d+ to MAPMANAGER \\d+\n(error mapman#duplicateactivesite \\[MMSITE2\\]\n){2}"
                + "added MAPSITES \\d+ to MAPMANAGER \\d+\n"));
        MboSetRemote sites = MXServer.getMXServer().getMboSet("MAPSITES", null);
        sites.setWhere("siteid = 'MMSITE2'");
        // Only one MMSITE2 row is stored.
        assertEquals(1, sites.count());
    }
}
