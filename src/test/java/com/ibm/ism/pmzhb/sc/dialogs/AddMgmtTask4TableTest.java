/*
 * Tests the task table of a management plan in PMZHBSD. The first test builds a plan with two
 * tasks, the second depending on the first, and sends addtask while the first task is current. It
 * then reads the first task's successor edges: one runs from the second task to the new one, the
 * other from the new one to the first. The second test works through a Console. It makes a
 * definition, a template topology with nodes server and db, a plan, and three tasks whose node
 * names are typed, one name matching no node. It then picks db into the last task, saves, and
 * checks the printed rows.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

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

/** The task table of a management plan: a task added after another comes between it and the tasks that depend on it. */
public class AddMgmtTask4TableTest
{
    @Test
    public void aTaskAddedAfterAnotherTakesOverItsSuccessors() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "tasks AMT1");
        sd.setValue("SDNUM", "AMT1");
        MboSetRemote tasks = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS");
        MboRemote operation = server.getMboSet("PMZHBWTNOP", null).add(); // a task's operation, which its save requires
        operation.setValue("OPNUM", "AMT1", 11L);
        // The operation is saved on its own so that its id exists before the tasks take it.
        operation.getThisMboSet().save();
        MboRemote first = tasks.add();
        MboRemote second = tasks.add();
        first.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
        second.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
        MboRemote dependency = second.getMboSet("DEPENDSON").add();
        dependency.setValue("PMZHBSMPLTID_SOURCE", second.getUniqueIDValue());
        // The second task is the dependency's source and the first its target. The assertions
        // below read edges in that same source>target form.
        dependency.setValue("PMZHBSMPLTID_TARGET", first.getUniqueIDValue());
        // A single save writes the definition, its plan, both tasks and the dependency.
        definitions.save();
        // The topology is owned by the definition's id. The task table looks up nodes in it.
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null); // the definition's topology, whose nodes a task's nodes are
        MboRemote topology = topologies.add();
        topology.setValue("NAME", "AMT1");
        topology.setValue("IS_TEMPLATE", "Y");
        topology.setValue("OWNER_ID", sd.getUniqueIDValue());
        topologies.save();

        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'AMT1'");
        app.getAppBean().reset();
        // On opening, the first task is the table's current row, so addtask is made relative to
        // it.
        DataBean table = app.getDataBean("mgmttask_table"); // the plan's tasks, as the registry places them: the first is the current row
        WebClientRuntime.sendEvent(new WebClientEvent("addtask", "mgmttask_table", null, session));
        // After addtask the table's current row is the new task, so its id is read here.
        long added = table.getMbo().getUniqueIDValue();
        // Index 0 of the table's set is the first task.
        MboSetRemote successors = table.getMboSet().getMbo(0).getMboSet("SUCCESSORS");
        assertEquals(2, successors.count());
        // the new edge first: added to the set, which its scan of the successors left on no record
        assertEquals(second.getUniqueIDValue() + ">" + added, successors.getMbo(1).getString("PMZHBSMPLTID_SOURCE") + ">" + successors.getMbo(1).getString("PMZHBSMPLTID_TARGET"));
        // Index 0 holds added>first: the new task follows the first.
        assertEquals(added + ">" + first.getUniqueIDValue(), successors.getMbo(0).getString("PMZHBSMPLTID_SOURCE") + ">" + successors.getMbo(0).getString("PMZHBSMPLTID_TARGET"));
    }

    /** a task's node typed by its name, or picked, takes that node of the plan's topology, its id and name; a name of no node gives no id */
    @Test
    public void aTasksNodeTypedByItsNameTakesItsId() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Every command's output goes to out, which the test parses for ids and rows.
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(out, true));
        c.run("add PMZHBSSVCD NAME=nodes SDNUM=AMT2");
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        definitions.setWhere("sdnum = 'AMT2'");
        // The definition's id, read from the database because the console added it.
        String sd = Long.toString(definitions.getMbo(0).getUniqueIDValue());
        out.reset();
        c.run("add PMZHBWTOPO NAME=AMT2 IS_TEMPLATE=Y OWNER_ID=" + sd);
        // The capture takes the digits after "added PMZHBWTOPO". (?s) lets .* span the output's
        // line breaks.
        String topology = out.toString().replaceAll("(?s).*added PMZHBWTOPO (\\d+).*", "$1");
        // Adds nodes server and db and plan p1, then shows AMT2. The first task gets server and db
        // typed, the second gets nosuch, and the third gets nothing typed before the save.
        for (String line : new String[] {"add PMZHBWTOPO " + topology + " NODES NAME=server", "add PMZHBWTOPO " + topology + " NODES NAME=db",
                "add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=p1", "event PMZHBSD filterrows SDNUM=AMT2", "event PMZHBSD:mgmttask_table addtask",
                "event PMZHBSD:mgmttask_table setvalue TN_EXECUTING_NAME=server", "event PMZHBSD:mgmttask_table setvalue TN_TARGET_NAME=db",
                "event PMZHBSD:mgmttask_table addtask", "event PMZHBSD:mgmttask_table setvalue TN_EXECUTING_NAME=nosuch", "event PMZHBSD:mgmttask_table addtask"})
            c.run(line);
        MboSetRemote nodes = MXServer.getMXServer().getMboSet("PMZHBWTN", null);
        // Ordering by name puts db at index 0 and server at index 1.
        nodes.setWhere("topology_id = " + topology + " order by name");
        // The bean of the PMZHBSD application that the console opened in the TESTER session.
        DataBean table = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp().getDataBean("mgmttask_table");
        // Passing a record rather than a string sets the value as a lookup pick, into the table's
        // current row, which is the third task.
        table.setValue("TN_EXECUTING_NAME", nodes.getMbo(0)); // picked from the lookup: db
        out.reset();
        c.run("event PMZHBSD SAVE");
        // Prints the table's rows into out, after the save's own output.
        c.run("rows PMZHBSD:mgmttask_table");
        // Ids follow the name order: index 0 is db, index 1 is server.
        String db = Long.toString(nodes.getMbo(0).getUniqueIDValue()), server = Long.toString(nodes.getMbo(1).getUniqueIDValue());
        String rows = out.toString();
        // Expected rows: the first task has both ids from its typed names. The second shows nosuch
        // with a target id of 0. The third has db as both executing and target node.
        assertEquals(rows, true, rows.contains("PMZHBWTNID_TARGET=" + db + "  PMZHBWTNID_EXECUTING=" + server + "  TN_EXECUTING_NAME=server  TN_TARGET_NAME=db")
                && rows.contains("PMZHBWTNID_TARGET=0  TN_EXECUTING_NAME=nosuch")
                && rows.contains("PMZHBWTNID_TARGET=" + db + "  PMZHBWTNID_EXECUTING=" + db + "  TN_EXECUTING_NAME=db  TN_TARGET_NAME=db"));
    }
}
