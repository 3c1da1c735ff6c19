package com.ibm.ism.pmzhb.sc.dialogs.mapexpr;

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

/** The table of other nodes of a task's mapping dialog: the topology's nodes but the task's executing and target node. */
public class OtherNodeTableDataBeanTest
{
    @Test
    public void theOtherNodesAreAllButTheTasksOwn() throws Exception
    {
        MXServer mx = MXServer.getMXServer();
        MboSetRemote definitions = mx.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "other ON1");
        sd.setValue("SDNUM", "ON1");
        definitions.save();
        MboSetRemote topologies = mx.getMboSet("PMZHBWTOPO", null);
        MboRemote topology = topologies.add();
        topology.setValue("NAME", "ON1");
        topology.setValue("IS_TEMPLATE", "Y");
        topology.setValue("OWNER_ID", sd.getUniqueIDValue());
        MboRemote server = topology.getMboSet("NODES").add();
        server.setValue("NAME", "server");
        topology.getMboSet("NODES").add().setValue("NAME", "db");
        topologies.save();
        MboRemote task = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS").add();
        task.setValue("PMZHBWTNID_EXECUTING", server.getUniqueIDValue());
        task.setValue("PMZHBWTNID_TARGET", server.getUniqueIDValue());
        definitions.save();

        SessionContext session = new SessionContext(mx.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'ON1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("othernodeexpr", app.getId(), null, session)); // the dialog of another node's properties
        DataBean others = app.getDataBean("othernodes"); // its table of the topology's nodes
        assertEquals("1 db", others.count() + " " + others.getMbo(0).getString("NAME"));
    }
}
