/*
 * Creates a service instance, finds the topology made with it, and adds four nodes that differ in
 * instance state, class and responsible role. It then marks class PZEDIT of that topology as
 * changed on create. With a workorder of the instance open in the landscape workorders'
 * application, it sets the workorder's next assignee role to each of two roles in turn and reads
 * the nodes_to_edit table each time. The expected string gives the count and the node shown for
 * each role.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A workorder's nodes to edit at creation: the instance's nodes being created whose class is changed on creation and that are
 * the role's, the instance operator's also those of no role. */
public class NodesToEditAtCreationTableTest
{
    @Test
    public void eachRoleEditsItsCreatingNodes() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "edit at creation");
        sd.setValue("SDNUM", "NEC");
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "NEC-1");
        definitions.save();
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null); // the instance's topology, made with it
        // The instance's topology is the non-template one it owns; getMbo(0) relies on the save
        // above having made exactly one.
        topologies.setWhere("owner_id = " + si.getUniqueIDValue() + " and is_template = 0");
        MboRemote topology = topologies.getMbo(0);
        // Each row is name, instance state, class and role. Only "any" and "admins" are CREATING
        // with class PZEDIT; "other" has a class not marked below, and "done" is already CREATED.
        String[][] nodes = {{"any", "CREATING", "PZEDIT", null}, {"admins", "CREATING", "PZEDIT", "PMZHBSSA"},
            {"other", "CREATING", "PZOTHER", null}, {"done", "CREATED", "PZEDIT", null}};
        for (String[] n : nodes)
        {
            MboRemote node = topology.getMboSet("TOP_NODES").add();
            node.setValue("NAME", n[0], 11L);
            node.setValue("INSTANCE_STATE", n[1], 11L);
            node.setValue("CLASSSTRUCTUREID", n[2], 11L);
            node.setValue("RESPONSIBLE_ROLE", n[3], 11L);
        }
        topologies.save();
        MboSetRemote extended = server.getMboSet("PMZHBWSAEXI", null);
        MboRemote edit = extended.add();
        // This extended info ties class PZEDIT to this topology, and CHANGE_ON_CREATE marks the
        // class as changed on creation.
        edit.setValue("TOPOLOGY_ID", topology.getUniqueIDValue(), 11L);
        edit.setValue("CLASSSTRUCTUREID", "PZEDIT", 11L);
        edit.setValue("CHANGE_ON_CREATE", true, 11L);
        extended.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        // The workorder belongs to the instance whose topology holds the four nodes.
        MboRemote wo = LandscapeWorkorders.add(workorders, "NEC1", null, null, si);
        workorders.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA");
        StringBuilder shown = new StringBuilder();
        // PMZHBSSIO expects "any", the node of no role. PMZHBSSA expects "admins", its own role's
        // node, with a count of 1, so the node of no role is not shown for it.
        for (String role : new String[] {"PMZHBSSIO", "PMZHBSSA"})
        {
            wo.setValue("NEXT_ASSIGNEE_ROLE", role, 11L); // the workorder's next role, as the assignment action gives it
            // The role is saved before the filter reloads the workorder, so the table is read with
            // the new role.
            workorders.save();
            WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"WONUM", "NEC1"}, session));
            MboSetRemote edited = app.getDataBean("nodes_to_edit").getMboSet(); // as the registry places it
            // The count and then the first name, so one check covers both how many nodes are shown
            // and which.
            shown.append(edited.count()).append(edited.getMbo(0).getString("NAME")).append(' ');
        }
        assertEquals("1any 1admins ", shown.toString());
    }
}
