/*
 * Inserts and saves a template topology with one node, then adds a specification row through the
 * node_specs table's addrow event. It sets HTTPPORT on that row, saves again, and reads the node's
 * specifications back from the database. Exactly one specification must be saved, and it must have
 * exactly one UNIQUENESS_DEFINITION.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A node's specifications table: a row added comes with its uniqueness definition. */
public class TopologyNodeSpecTableTest
{
    @Test
    public void aSpecificationAddedHasItsUniquenessDefinition() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "specrows");
        app.getAppBean().setValue("IS_TEMPLATE", "Y"); // a template: editable once saved (TopologyAppBean)
        app.getAppBean().getMbo().getMboSet("TOP_NODES").add().setValue("NAME", "template");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean details = app.getDataBean("node_details"); // the registry's: the node's details and its specifications table
        DataBean specs = app.getDataBean("node_specs");
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "node_specs", null, session));
        specs.getMbo().setValue("ASSETATTRID", "HTTPPORT");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMZHBWTNSPEC", null);
        // refobjectid ties a specification to its node, whose id is read from the first row of the
        // details bean.
        saved.setWhere("refobjectid = " + details.getMbo(0).getUniqueIDValue());
        // The session's messages are the failure text, so a refused save shows why the count is
        // not 1.
        assertEquals(session.getMessages().toString(), 1, saved.count());
        assertEquals(1, saved.getMbo(0).getMboSet("UNIQUENESS_DEFINITION").count());
    }
}
