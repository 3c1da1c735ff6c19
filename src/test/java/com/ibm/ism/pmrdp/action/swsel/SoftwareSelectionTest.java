/*
 * Checks the initial topology preparation of software selection on a service instance whose
 * topology has three variable nodes. The test links a customization to the instance's topology and
 * makes a top and an operation workorder that both name the instance. It then puts the server
 * quantity and one chosen software into the input container. After the action runs on the top
 * workorder, each node must have one customization item with the expected cardinality, and the
 * software's attributes must be in the top workorder's input container.
 */
package com.ibm.ism.pmrdp.action.swsel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Software selection: a new project's topology is customized by the servers asked for and the software chosen, whose attributes go to the input container. */
public class SoftwareSelectionTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public SoftwareSelectionTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** a variable node of a classification in the topology */
    private static MboRemote node(MboSetRemote nodes, String name, String classId, int min) throws Exception
    {
        MboRemote node = nodes.add();
        node.setValue("NAME", name);
        node.setValue("CLASSSTRUCTUREID", classId);
        node.setValue("MIN_CARDINALITY", min);
        node.setValue("MAX_CARDINALITY_UNBOUNDED", true);
        return node;
    }

    @Test
    public void theServersGetTheQuantityAskedForTheChosenSoftwareOneAndTheOthersTheirMinimum() throws Exception
    {
        // Maps local structure ids to classifications. The db node's classification, PMRDPCLCDB2,
        // is the one the chosen software names.
        for (String[] c : new String[][] {{"SWSVS", "PMRDPCLCVS"}, {"SWSDB", "PMRDPCLCDB2"}, {"SWSWEB", "PMRDPCLCWEB"}})
            console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + c[0] + " CLASSIFICATIONID=" + c[1]);
        console.run("add PMZHBSSVCI NAME=SWS1");
        MboSetRemote instances = set("PMZHBSSVCI", "name = 'SWS1'");
        MboRemote topology = instances.getMbo(0).getMboSet("SERVICETOPOLOGY").getMbo(0);
        MboSetRemote nodes = topology.getMboSet("TOP_NODES");
        long server = node(nodes, "server", "SWSVS", 1).getUniqueIDValue();
        long db = node(nodes, "db", "SWSDB", 0).getUniqueIDValue();
        // The minimums are 1, 0 and 2 for the server, db and web nodes.
        long web = node(nodes, "web", "SWSWEB", 2).getUniqueIDValue();
        MboRemote customization = instances.getMbo(0).getMboSet("TOPOLOGYCUSTOMIZATION").add();
        customization.setValue("SERVICE_INSTANCE_ID", instances.getMbo(0).getUniqueIDValue());
        customization.setValue("TOPOLOGY_TEMPLATE_ID", topology.getUniqueIDValue());
        instances.save();
        console.run("add WORKORDERSPEC WONUM=SWS1OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=1");
        // Both workorders carry the instance id, while only the operation carries a sequence.
        for (String wonum : new String[] {"SWS1", "SWS1OP"})
            console.run("add WORKORDERSPEC WONUM=" + wonum + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCIID NUMVALUE=" + instances.getMbo(0).getUniqueIDValue());
        console.run("add PMZHBWLSWO WONUM=SWS1 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBWLSWO WONUM=SWS1OP SITEID=S1 PARENT=SWS1 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        // the request's values, as an operation puts them in the top workorder's input container
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'SWS1OP'").getMbo(0);
        op.getInputContainer().setValue("PMRDPCLCPR_SERVERQTY", "3");
        // A software entry is its classification followed by its attributes in braces, written as
        // KEY=VALUE pairs split by semicolons.
        op.getInputContainer().setValue("PMRDPCLCPR_SOFTWARENAME1", "PMRDPCLCDB2{DB2PORT=50000;DB2USER=db2inst1}");
        op.getThisMboSet().save();

        console.run("action SWSELINITIALTOPOLOGYPREPARATIONACTION PMZHBWLSWO " + set("PMZHBWLSWO", "wonum = 'SWS1'").getMbo(0).getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("ran SWSELINITIALTOPOLOGYPREPARATIONACTION"));
        MboSetRemote items = set("PMZHBWTOCUI", "customization_id = " + customization.getUniqueIDValue());
        assertEquals(3, items.count());
        for (int i = 0; i < 3; i++)
        {
            long id = items.getMbo(i).getLong("TOPOLOGY_NODE_ID");
            // Expected cardinality: the server node gets the asked quantity, 3; the db node gets 1
            // because its software was chosen, though its minimum is 0; the web node keeps its
            // minimum, 2.
            assertEquals(id == server ? 3 : id == db ? 1 : 2, items.getMbo(i).getInt("CARDINALITY"));
            assertTrue(id == server || id == db || id == web);
        }
        MboSetRemote input = set("PMZHBCINPUTCONTAINER", "wonum = 'SWS1' and name = 'DB2PORT'");
        // DB2PORT from the software entry must be stored with the value 50000.
        assertEquals("50000", input.getMbo(0).getString("ALNVALUE"));
    }
}
