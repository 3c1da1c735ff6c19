/*
 * Inserts a template topology with one node in the topology application and saves it. It then adds
 * a row to the node's resource allocation records table and saves again. Finally it reads that
 * node's records from the database and checks that there is one record and that it has one CI
 * allocation requirement, though the test never adds a requirement.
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

/** A template node's resource allocation records table: a record added comes with its first CI allocation requirement. */
public class RARTableTest
{
    @Test
    public void aRecordAddedHasItsFirstRequirement() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "rars");
        app.getAppBean().setValue("IS_TEMPLATE", "Y"); // a template: editable once saved (TopologyAppBean)
        app.getAppBean().getMbo().getMboSet("TOP_NODES").add().setValue("NAME", "template");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean details = app.getDataBean("node_details"); // the registry's: the node's details and its allocation records table rar_table
        // addrow is sent to rar_table, not to the application, so the record is added to that
        // table's set for the node in details.
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "rar_table", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote records = MXServer.getMXServer().getMboSet("PMZHBWRAR", null);
        // Filtered on the node shown in details, so records of other nodes in the database are not
        // counted.
        records.setWhere("topology_node_id = " + details.getMbo(0).getUniqueIDValue());
        // The session's messages are the failure text, so a refused save shows why the count is
        // not 1.
        assertEquals(session.getMessages().toString(), 1, records.count());
        // The record's CIARS relationship must hold exactly one requirement.
        assertEquals(1, records.getMbo(0).getMboSet("CIARS").count());
    }
}
