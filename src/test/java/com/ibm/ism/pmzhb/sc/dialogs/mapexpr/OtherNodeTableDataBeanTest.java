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
        MboRemote operation = mx.getMboSet("PMZHBWTNOP", null).add(); // a task's operation, which its save requires
        operation.setValue("OPNUM", "ON1", 11L);
        operation.getThisMboSet().save();
        MboRemote task = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS").add();
        task.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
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
    /** typed into the start: each opening of the dialog lists the other nodes of the task it is opened for (its class's where
     *  clause on the topology's nodes read again), the second task's first, then the first task's, on two definitions */
    @Test
    public void eachOpeningListsTheOtherNodesOfItsTask() throws Exception
    {
        MXServer mx = MXServer.getMXServer();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(out, true));
        String listed = "";
        for (String sdnum : new String[] {"ON2", "ON3"})
        {
            MboSetRemote definitions = mx.getMboSet("PMZHBSSVCD", null);
            MboRemote sd = definitions.add();
            sd.setValue("NAME", "other " + sdnum);
            sd.setValue("SDNUM", sdnum);
            definitions.save();
            MboSetRemote topologies = mx.getMboSet("PMZHBWTOPO", null);
            MboRemote topology = topologies.add();
            topology.setValue("NAME", sdnum);
            topology.setValue("IS_TEMPLATE", "Y");
            topology.setValue("OWNER_ID", sd.getUniqueIDValue());
            MboRemote[] nodes = new MboRemote[3];
            for (int n = 0; n < 3; n++)
                (nodes[n] = topology.getMboSet("NODES").add()).setValue("NAME", new String[] {"server", "db", "web"}[n]);
            topologies.save();
            MboRemote operation = mx.getMboSet("PMZHBWTNOP", null).add(); // a task's operation, which its save requires
            operation.setValue("OPNUM", sdnum, 11L);
            operation.getThisMboSet().save();
            MboSetRemote tasks = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS");
            for (int[] ends : new int[][] {{0, 1}, {1, 1}}) // the first task on the server, its target the db; the second on the db alone
            {
                MboRemote task = tasks.add();
                task.setValue("PMZHBWTNID_EXECUTING", nodes[ends[0]].getUniqueIDValue());
                task.setValue("PMZHBWTNID_TARGET", nodes[ends[1]].getUniqueIDValue());
                task.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
            }
            definitions.save();
            c.run("event PMZHBSD filterrows SDNUM=" + sdnum);
            for (String move : new String[] {"nextrow", "prevrow"})
            {
                c.run("event PMZHBSD:mgmttask_table " + move);
                c.run("event PMZHBSD othernodeexpr");
                DataBean others = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp().getDataBean("othernodes");
                for (int i = 0; others.getMbo(i) != null; i++)
                    listed += others.getMbo(i).getString("NAME") + " ";
                listed += "| ";
                c.run("event PMZHBSD dialogcancel");
            }
        }
        assertEquals(out.toString(), "server web | web | server web | web | ", listed);
    }
}
