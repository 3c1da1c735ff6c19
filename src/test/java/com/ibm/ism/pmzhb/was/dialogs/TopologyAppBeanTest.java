/*
 * Builds a template topology with a node db and a child schema through the application and saves
 * it. It then deletes db through its own set, outside the application. A new session opens the
 * same topology and saves it again, which must leave schema with a null PARENT_NODE_ID. node
 * queries PMZHBWTN with a where clause and returns its first row.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The topology application: saving a topology clears the parents of nodes whose parent is gone. */
public class TopologyAppBeanTest
{
    @Test
    public void savingATopologyClearsParentsThatAreGone() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        DataBean bean = app.getAppBean();
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        bean.setValue("NAME", "parents");
        bean.setValue("IS_TEMPLATE", "Y");
        MboRemote topology = bean.getMbo();
        MboRemote db = topology.getMboSet("TOP_NODES").add();
        db.setValue("NAME", "db");
        MboRemote schema = db.getMboSet("ALL_CHILDREN").add();
        schema.setValue("NAME", "schema");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        String nodes = "topology_id = " + topology.getUniqueIDValue();
        // Before the deletion the child points at db's unique id, so the null read at the end
        // comes from the later save and not from the first.
        assertEquals(db.getUniqueIDValue(), node(nodes + " and name = 'schema'").getLong("PARENT_NODE_ID"));

        MboRemote gone = node(nodes + " and name = 'db'");
        gone.delete();
        // The deletion is saved through the node's own set, so only the save in the new session
        // can clear the child's reference.
        gone.getThisMboSet().save();

        session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        app = session.openApp("PMZHBWTOPO");
        app.getAppBean().getMboSet().setWhere("pmzhbwtopoid = " + topology.getUniqueIDValue());
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertTrue(node(nodes + " and name = 'schema'").isNull("PARENT_NODE_ID"));
    }

    private static MboRemote node(String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("PMZHBWTN", null);
        s.setWhere(where);
        // getMbo(0) gives null when nothing matches, so a caller reading a field from it would
        // fail there.
        return s.getMbo(0);
    }
}
