/*
 * Customizes a template topology's node for a landscape workorder through the workorder screen's
 * dialogs. Each test saves a template with one node and a workorder whose customization points at
 * that template. It then opens PMZHBWLSWA filtered to that workorder, sends the dialog's web
 * client events, and reads the PMZHBWTOCUI items of the customization. The first test checks the
 * cardinality dialog against the node's bounds; the second checks the picking of one of the node's
 * allocation records.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A workorder's topology customization: a variable node's cardinality item is made once, and its dialog takes a cardinality
 * within the node's bounds only. */
public class CustomizeNodeCardinalityTest
{
    @Test
    public void aNodesCardinalityIsCustomizedWithinItsBounds() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null);
        MboRemote template = topologies.add();
        template.setValue("NAME", "cardinality", 11L);
        template.setValue("IS_TEMPLATE", true, 11L);
        MboRemote node = template.getMboSet("TOP_NODES").add();
        node.setValue("NAME", "web", 11L);
        // The node's bounds are 1 to 4: the dialog below is expected to refuse 9 and accept 3.
        node.setValue("MIN_CARDINALITY", 1, 11L);
        node.setValue("MAX_CARDINALITY", 4, 11L);
        topologies.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        MboRemote wo = LandscapeWorkorders.add(workorders, "CNC1", null, null, null);
        MboRemote customization = wo.getMboSet("PMZHB*PMZHBWTOCU").add();
        customization.setValue("TOPOLOGY_TEMPLATE_ID", template.getUniqueIDValue(), 11L);
        workorders.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA"); // the landscape workorders' screen, its customization tables as the registry places them
        // Filtering on WONUM makes the workorder just saved the screen's current record.
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"WONUM", "CNC1"}, session));
        DataBean customizations = app.getDataBean("customization");
        for (int i = 0; i < 2; i++) // the second time the item made the first time; the row's button opens the dialog
            WebClientRuntime.sendEvent(new WebClientEvent("customizeNodeCardinality", "var_nodes_card_table", null, session));
        DataBean dialog = app.getDataBean("customizeNodeCardinality");
        // Stays empty if no exception is thrown, in which case the final assertion fails.
        String refused = "";
        try
        {
            dialog.getMbo().setValue("CARDINALITY", 9);
        }
        catch (MXException e)
        {
            refused = e.getErrorGroup() + "#" + e.getErrorKey();
        }
        dialog.getMbo().setValue("CARDINALITY", 3);
        // The dialog's execute event writes the chosen cardinality to the customization item.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "customizeNodeCardinality", null, session));
        MboSetRemote items = server.getMboSet("PMZHBWTOCUI", null);
        items.setWhere("customization_id = " + customizations.getMbo(0).getUniqueIDValue());
        // Expected: 9 refused with CTJZH3212E, and a single item with cardinality 3 of type
        // CARDINALITY, even though the dialog was opened twice. The session's messages serve as
        // the failure text.
        assertEquals(session.getMessages().toString(), "ctjzh#CTJZH3212E 1 3 CARDINALITY",
                refused + " " + items.count() + " " + items.getMbo(0).getInt("CARDINALITY") + " " + items.getMbo(0).getString("CUSTOMIZATION_TYPE"));
    }

    @Test
    public void aNodesResourceAllocationIsCustomizedToOneOfItsRecords() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null);
        MboRemote template = topologies.add();
        template.setValue("NAME", "allocation", 11L);
        template.setValue("IS_TEMPLATE", true, 11L);
        MboRemote node = template.getMboSet("TOP_NODES").add();
        node.setValue("NAME", "db", 11L);
        node.setValue("NEEDS_RESOURCE_ALLOCATION", true, 11L);
        topologies.save();
        MboSetRemote rars = server.getMboSet("PMZHBWRAR", null);
        // Two allocation records, small and large, belong to the one node.
        for (String size : new String[] {"small", "large"})
        {
            MboRemote rar = rars.add();
            rar.setValue("DESCRIPTION", size, 11L);
            rar.setValue("TOPOLOGY_NODE_ID", node.getUniqueIDValue(), 11L);
        }
        rars.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        MboRemote wo = LandscapeWorkorders.add(workorders, "CNR1", null, null, null);
        wo.getMboSet("PMZHB*PMZHBWTOCU").add().setValue("TOPOLOGY_TEMPLATE_ID", template.getUniqueIDValue(), 11L);
        workorders.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA");
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"WONUM", "CNR1"}, session));
        DataBean customizations = app.getDataBean("customization");
        WebClientRuntime.sendEvent(new WebClientEvent("customizeNodeResourceAllocation", "var_nodes_rar_table", null, session)); // opens its dialog
        DataBean records = app.getDataBean("customizerar_rars"); // the dialog's table, two beans down: the item's node's records
        // The records table's row order is not fixed, so the row of the large record is found
        // first.
        int row = records.getMbo(0).getString("DESCRIPTION").equals("large") ? 0 : 1;
        WebClientEvent pick = new WebClientEvent("selectrecord", "customizerar_rars", null, session);
        // The event's row picks the record selected from the dialog's table.
        pick.setRow(row);
        WebClientRuntime.sendEvent(pick);
        MboSetRemote items = server.getMboSet("PMZHBWTOCUI", null);
        items.setWhere("customization_id = " + customizations.getMbo(0).getUniqueIDValue());
        // Expected: one RESOURCE_ALLOCATION item whose allocation record is the large one.
        assertEquals(session.getMessages().toString(), "1 RESOURCE_ALLOCATION large",
                items.count() + " " + items.getMbo(0).getString("CUSTOMIZATION_TYPE") + " " + items.getMbo(0).getMboSet("RESOURCE_ALLOCATION_RECORD").getMbo(0).getString("DESCRIPTION"));
    }
}
