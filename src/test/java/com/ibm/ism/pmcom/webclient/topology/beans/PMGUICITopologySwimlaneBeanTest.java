/*
 * Checks the swimlane table of the classifications' swimlanes dialog in ASSETCATALOG. The first
 * test toggles deletion on three rows. It expects the lane 0 to stay without an error being
 * asserted, the lane a classification group points to to be refused with an error key, and the
 * unused lane to be marked. The second test marks one lane for deletion and takes a group out of
 * another lane. It expects only the group's change to reach the database until the dialog's
 * execute event.
 */
package com.ibm.ism.pmcom.webclient.topology.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The topology's swimlane table deletes a swimlane that no classification group is in, never the swimlane 0. */
public class PMGUICITopologySwimlaneBeanTest
{
    @Test
    public void aSwimlaneWithAClassificationGroupOrTheFirstStays() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // Lane ids are text, so the first lane's id is the string 0; SWL7 is used by group SWLG1,
        // and SWL8 by no group.
        c.run("add PMGUITOPOLOGYSWIMLANE TOPOLOGYSWIMLANEID=0 NAME=Default");
        c.run("add PMGUITOPOLOGYSWIMLANE TOPOLOGYSWIMLANEID=SWL7 NAME=Network");
        c.run("add PMGUITOPOLOGYSWIMLANE TOPOLOGYSWIMLANEID=SWL8 NAME=Storage");
        c.run("add CCICLASSIFICATIONGROUP CLASSIFICATIONGROUPID=SWLG1 TOPOLOGYSWIMLANEID=SWL7");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("ASSETCATALOG");
        // Sending the swimlanes event opens the dialog, after which its beans can be fetched by
        // id; the instanceof check confirms the class of the bean found there.
        WebClientRuntime.sendEvent(new WebClientEvent("swimlanes", app.getId(), null, session)); // the classifications' swimlanes dialog, placed as swimlanes
        DataBean lanes = app.getDataBean("swimlanes");
        assertTrue(lanes instanceof PMGUICITopologySwimlaneBean);
        // The set is limited to the three lanes added here, and the asserts below expect them at
        // rows 0, 1 and 2 in the order 0, SWL7, SWL8.
        lanes.getMboSet().setWhere("topologyswimlaneid in ('0', 'SWL7', 'SWL8')");
        lanes.reset();
        String[] refusals = new String[3];
        for (int row = 0; row < 3; row++)
        {
            // Each event carries its own row number and is made current before the call, and the
            // bean's current row is set to match it.
            WebClientEvent event = new WebClientEvent("toggledeleterow", "swimlanes", null, null, null, row, session);
            session.setCurrentEvent(event);
            lanes.setCurrentRow(row);
            // A refused deletion throws MXException; its error key is kept for that row, and the
            // loop goes on to the remaining rows.
            try
            {
                lanes.callMethod(event);
            }
            catch (MXException e)
            {
                refusals[row] = e.getErrorKey();
            }
        }

        // Row 0 stays unmarked, row 1 is refused with the key CannotRemoveCITopologySwinlane as
        // spelled in the code, and row 2 is marked for deletion.
        assertFalse(lanes.getMboSet().getMbo(0).toBeDeleted());
        assertEquals("CannotRemoveCITopologySwinlane", refusals[1]);
        assertFalse(lanes.getMboSet().getMbo(1).toBeDeleted());
        assertTrue(lanes.getMboSet().getMbo(2).toBeDeleted());
    }

    /** a group taken out of one swimlane saves the group alone: another swimlane marked for deletion stays until the dialog's OK */
    @Test
    public void aGroupTakenOutLeavesASwimlaneMarkedForDeletionToTheDialogsOk() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PMGUITOPOLOGYSWIMLANE TOPOLOGYSWIMLANEID=SWL21 NAME=Web");
        c.run("add PMGUITOPOLOGYSWIMLANE TOPOLOGYSWIMLANEID=SWL22 NAME=Mail");
        c.run("add CCICLASSIFICATIONGROUP CLASSIFICATIONGROUPID=SWLG22 NAME=Servers TOPOLOGYSWIMLANEID=SWL22");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("ASSETCATALOG");
        WebClientRuntime.sendEvent(new WebClientEvent("swimlanes", app.getId(), null, session));
        DataBean lanes = app.getDataBean("swimlanes");
        lanes.getMboSet().setWhere("topologyswimlaneid in ('SWL21', 'SWL22')");
        lanes.reset();
        // The toggle event names row 0, SWL21, and is called without the current row being set
        // first.
        WebClientEvent delete = new WebClientEvent("toggledeleterow", "swimlanes", null, null, null, 0, session);
        session.setCurrentEvent(delete);
        lanes.callMethod(delete);
        // The current row moves to SWL22 before the group at row 0 of swimlanegroups is removed.
        lanes.setCurrentRow(1);
        WebClientEvent remove = new WebClientEvent("removeClassificationGroup", "swimlanegroups", null, null, null, 0, session);
        session.setCurrentEvent(remove);
        app.getDataBean("swimlanegroups").callMethod(remove);

        // A separate set read from the server shows what was saved: SWL21 is still stored and
        // SWLG22's lane is now empty, so removing the group saved the group but not the pending
        // deletion.
        psdi.mbo.MboSetRemote stored = MXServer.getMXServer().getMboSet("PMGUITOPOLOGYSWIMLANE", null);
        stored.setWhere("topologyswimlaneid = 'SWL21'");
        assertEquals(1, stored.count());
        psdi.mbo.MboSetRemote group = MXServer.getMXServer().getMboSet("CCICLASSIFICATIONGROUP", null);
        group.setWhere("classificationgroupid = 'SWLG22'");
        assertEquals("", group.getMbo(0).getString("TOPOLOGYSWIMLANEID"));
        // After the execute event is sent to the application, reset rereads the stored set and
        // SWL21 is gone.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", app.getId(), null, session));
        stored.reset();
        assertEquals(0, stored.count());
    }
}
