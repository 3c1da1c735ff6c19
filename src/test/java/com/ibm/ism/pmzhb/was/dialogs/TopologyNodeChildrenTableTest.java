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

/** A node's children table in the topology application: a row added is a child with its PARENT relation to the node. */
public class TopologyNodeChildrenTableTest
{
    @Test
    public void aChildAddedIsRelatedToItsParent() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "children");
        app.getAppBean().setValue("IS_TEMPLATE", "Y"); // a template, editable whoever designs it (an instance only by PMZHBSADM)
        app.getAppBean().getMbo().getMboSet("TOP_NODES").add().setValue("NAME", "host");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean details = app.getDataBean("node_details"); // the registry's: the node's details and its children table
        DataBean children = app.getDataBean("node_children");
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "node_children", null, session));
        children.getMbo().setValue("NAME", "guest");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        long host = details.getMbo(0).getUniqueIDValue();
        MboSetRemote relations = MXServer.getMXServer().getMboSet("PMZHBWTR", null);
        relations.setWhere("target_node_id = " + host + " and name = 'PARENT'");
        assertEquals(session.getMessages().toString(), 1, relations.count());
        MboRemote guest = relations.getMbo(0).getMboSet("SOURCE_NODE").getMbo(0);
        assertEquals("guest " + host, guest.getString("NAME") + " " + guest.getLong("PARENT_NODE_ID"));
    }
}
