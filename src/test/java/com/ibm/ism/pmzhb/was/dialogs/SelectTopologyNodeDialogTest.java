/*
 * Saves a template node and two instance nodes of it, neither selected, and a service instance
 * whose management plan requires that template node in state SELFORMOD. A landscape workorder of
 * the instance names the plan through a specification row. In the landscape workorders'
 * application it opens the selectTopologyNode dialog from the selected nodes table, picks the
 * first node offered, then unselects it. It checks the counts at each step and the unselected
 * instances left in the database.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A management plan's node selection on its workorder: the dialog offers the instances of the requirement's template node not yet
 * selected, the one picked is selected (and so at once in the selected nodes table, which the save reads again), and
 * unselected it is offered again. */
public class SelectTopologyNodeDialogTest
{
    @Test
    public void anInstanceOfTheRequiredTemplateIsSelectedAndUnselected() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote nodes = server.getMboSet("PMZHBWTN", null);
        MboRemote template = nodes.add();
        template.setValue("NAME", "stn-template", 11L);
        template.setValue("IS_TEMPLATE", true, 11L);
        nodes.save();
        for (String name : new String[] {"stn-1", "stn-2"})
        {
            MboRemote instance = nodes.add();
            instance.setValue("NAME", name, 11L);
            // GROUP_TEMPLATE_NODE_ID makes each node an instance of the template. Both start
            // unselected, so both can be offered.
            instance.setValue("GROUP_TEMPLATE_NODE_ID", template.getUniqueIDValue(), 11L);
            instance.setValue("IS_SELECTED", false, 11L);
        }
        nodes.save();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "node selection");
        sd.setValue("SDNUM", "STN");
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "STN-1");
        MboRemote plan = si.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "modify");
        MboRemote requirement = plan.getMboSet("TOPOLOGY_REQUIREMENTS").add();
        requirement.setValue("REQUIRED_INSTANCE_STATE", "SELFORMOD", 11L);
        // The requirement points at the template node by its unique id; the template's instances
        // are what the dialog is expected to offer.
        requirement.setValue("PMZHBWTNID", template.getUniqueIDValue(), 11L);
        definitions.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorderMboRemote wo = LandscapeWorkorders.add(workorders, "STN1", null, null, si);
        MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add();
        spec.setValue("WONUM", "STN1", 11L);
        spec.setValue("SITEID", "S1", 11L);
        // PMZHB_PMZHBSMPLNID carries the plan's unique id as a number, which ties the workorder to
        // the plan and its requirement.
        spec.setValue("ASSETATTRID", "PMZHB_PMZHBSMPLNID", 11L);
        spec.setValue("NUMVALUE", plan.getUniqueIDValue(), 11L);
        workorders.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA"); // the landscape workorders' screen and the tables the registry places on it
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"WONUM", "STN1"}, session));
        DataBean requirements = app.getDataBean("requirements");
        DataBean selected = app.getDataBean("selectednodes");
        // The event is sent to selectednodes, whose button opens the dialog; the dialog is then
        // found under its own id.
        WebClientRuntime.sendEvent(new WebClientEvent("selectTopologyNode", "selectednodes", null, session)); // its button opens the dialog
        DataBean dialog = app.getDataBean("selectTopologyNode");
        // 1 2 0 is expected: one requirement, two instances offered, none selected yet.
        String offered = requirements.getMboSet().count() + " " + dialog.getMboSet().count() + " " + selected.getMboSet().count();
        // Picks the first node offered by its unique id; the assertion expects it to be stn-1.
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "selectTopologyNode", String.valueOf(dialog.getMbo(0).getUniqueIDValue()), session));
        // Read straight after the pick with no save, so "1stn-1" shows the table follows the
        // selection at once.
        String picked = selected.getMboSet().count() + selected.getMbo(0).getString("NAME");
        // Sent to selectednodes with no value; afterwards both instances are expected to be
        // unselected in the database again.
        WebClientRuntime.sendEvent(new WebClientEvent("unselectTopologyNode", "selectednodes", null, session));
        // Narrows the shared node set to this template's unselected instances, and reset requeries
        // it, so the count reads the database after the unselect.
        nodes.setWhere("group_template_node_id = " + template.getUniqueIDValue() + " and is_selected = 0");
        nodes.reset();
        // The three stages are joined into one string, and the session's messages are the failure
        // text, so a mismatch shows which step failed and why.
        assertEquals(session.getMessages().toString(), "1 2 0, 1stn-1, 2", offered + ", " + picked + ", " + nodes.count());
    }
}
