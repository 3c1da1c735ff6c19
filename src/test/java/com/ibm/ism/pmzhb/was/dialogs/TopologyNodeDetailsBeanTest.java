package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A node's details in the topology application: clearing its classification asks first and, on yes, clears it. */
public class TopologyNodeDetailsBeanTest
{
    @Test
    public void aNodesClassificationIsClearedOnYes() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "details");
        app.getAppBean().setValue("IS_TEMPLATE", "Y");
        MboRemote node = app.getAppBean().getMbo().getMboSet("TOP_NODES").add();
        node.setValue("NAME", "classified");
        node.setValue("CLASSSTRUCTUREID", "PZD1", 11L);
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean details = app.addDataBean("node_details", new TopologyNodeDetailsBean(), "TOP_NODES");
        WebClientRuntime.sendEvent(new WebClientEvent("clearTopologyNodeClassification", "node_details", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("ctjzh#CTJZH3220I")); // the question
        assertEquals("PZD1", details.getMbo(0).getString("CLASSSTRUCTUREID"));
        WebClientEvent yes = new WebClientEvent("clearTopologyNodeClassification", "node_details", null, session);
        yes.setMessageReturn(8);
        WebClientRuntime.sendEvent(yes);
        assertEquals("", details.getMbo(0).getString("CLASSSTRUCTUREID"));
    }
}
