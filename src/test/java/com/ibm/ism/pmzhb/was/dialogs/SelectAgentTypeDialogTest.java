/*
 * Makes a service definition with a monitoring definition and two agent types, LZ and MVSSYS. In
 * the topology application it then inserts a template topology owned by that definition, with one
 * node of class PMZHBWTNCOS, and saves it. It opens the selectagent dialog, notes how many agent
 * types it offers and the first one's key, picks that one, and reads back the node's agent
 * assignments. Resetting the dialog then shows whether the picked type is still offered. One
 * assertion checks all three: LZ alone offered, one assignment, nothing left to offer.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A monitored node of a service definition's topology: the agent type dialog offers the definition's agent types for the node's kind
 * that it has not yet, and the one picked is assigned to the node. */
public class SelectAgentTypeDialogTest
{
    @Test
    public void anAgentTypeOfTheDefinitionIsAssignedOnce() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "agent types");
        sd.setValue("SDNUM", "SATD");
        definitions.save();
        MboSetRemote monitoring = server.getMboSet("PMZHBPMD", null);
        MboRemote md = monitoring.add();
        md.setValue("NAME", "satd", 11L);
        md.setValue("SERVICEDEFINITIONID", sd.getUniqueIDValue(), 11L);
        monitoring.save();
        MboSetRemote agents = server.getMboSet("PMZHBPMAT", null);
        for (String key : new String[] {"LZ", "MVSSYS"}) // a Linux agent, and one for z/OS databases only
        {
            MboRemote agent = agents.add();
            agent.setValue("NAME", key, 11L);
            agent.setValue("PRODUCTKEY", key, 11L);
            agent.setValue("MONITORINGDEFINITIONID", md.getUniqueIDValue(), 11L);
            agent.setValue("TOPOLOGYNODEID", -1, 11L);
        }
        agents.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "agents");
        MboRemote topology = app.getAppBean().getMbo();
        topology.setValue("IS_TEMPLATE", true);
        // The topology is owned by the service definition, whose monitoring definition holds the
        // two agent types.
        topology.setValue("OWNER_ID", sd.getUniqueIDValue(), 11L);
        MboRemote node = topology.getMboSet("TOP_NODES").add();
        node.setValue("NAME", "linux");
        // For a node of this class only LZ is expected to be offered, not MVSSYS.
        node.setValue("CLASSIFICATIONID", "PMZHBWTNCOS", 11L);
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean nodes = app.getDataBean("tmonitored_nodes_table"); // the registry's, with the node's agents table, whose button opens the dialog
        WebClientRuntime.sendEvent(new WebClientEvent("selectagent", app.getId(), null, session));
        DataBean dialog = app.getDataBean("selectagent");
        // Count and first key in one string: "1LZ" means LZ is the only type offered.
        String offered = dialog.getMboSet().count() + dialog.getMbo(0).getString("PRODUCTKEY");
        // selectrecord, sent to the dialog with the first row's unique id, picks LZ.
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "selectagent", String.valueOf(dialog.getMbo(0).getUniqueIDValue()), session));
        MboSetRemote saved = server.getMboSet("PMZHBWMAAS", null);
        // The node's id is read from the first row of the monitored nodes table, which is the node
        // saved above.
        saved.setWhere("topology_node_id = " + nodes.getMbo(0).getUniqueIDValue());
        // Reset requeries the dialog's set, so a count of 0 shows the assigned type is no longer
        // offered.
        dialog.reset();
        assertEquals(session.getMessages().toString(), "1LZ 1 0", offered + " " + saved.count() + " " + dialog.getMboSet().count());
    }
}
