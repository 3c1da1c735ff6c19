/*
 * Tests topologies and their nodes against the running server, mostly through object sets, with
 * console add commands used for some setup. The first test builds a template topology with a
 * parent and a child node, checks what the saved child takes from them, and checks which
 * cardinality changes are refused. The other three tests give two nodes the same numeric spec
 * value under a uniqueness definition, run the topology's resolution, and read back which value
 * was moved on. The private set helper gives each read a new set filtered by a where clause.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Topologies: their nodes, the nodes' cardinality rules and classification path, and the uniqueness of their values. */
public class TopologyTest
{
    /**
     * Opens a new set of the named object, restricted by the where clause; callers read from it
     * after a save, so the values they check come from the stored rows rather than from the
     * objects they set.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void aNodeTakesItsTopologyAndKeepsItsCardinalityRules() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The console prints an added line for the object when the add works; the bytes are passed
        // as the assertion message so that a refusal is visible.
        new Console("tester", new PrintStream(bytes, true)).run("add PMZHBWTOPO NAME=webshop IS_TEMPLATE=1");
        assertTrue(bytes.toString(), bytes.toString().contains("added PMZHBWTOPO"));
        for (String cls : new String[] {"SERVER", "APP"}) // the classifications its nodes are of
            new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cls + " CLASSIFICATIONID=" + cls);
        MboSetRemote topologies = set("PMZHBWTOPO", "name = 'webshop'");
        MboRemote topology = topologies.getMbo(0);
        // The server node is added through the topology's node set and the app node through the
        // server's child set, so the app gets both its parent and its topology from those
        // relationships.
        MboRemote server = topology.getMboSet("TOP_NODES").add();
        server.setValue("NAME", "server");
        server.setValue("CLASSSTRUCTUREID", "SERVER");
        server.setValue("MIN_CARDINALITY", 1);
        server.setValue("MAX_CARDINALITY", 2);
        MboRemote app = server.getMboSet("ALL_CHILDREN").add();
        app.setValue("NAME", "app");
        app.setValue("CLASSSTRUCTUREID", "APP");
        topologies.save();
        // After the save the app is expected to hold the topology's id, the server's id as parent,
        // IS_TEMPLATE true like its template topology, and a UUID of 24 lowercase hex characters.
        assertEquals(topology.getUniqueIDValue(), app.getLong("TOPOLOGY_ID"));
        assertEquals(server.getUniqueIDValue(), app.getLong("PARENT_NODE_ID"));
        assertTrue(app.getBoolean("IS_TEMPLATE"));
        assertTrue(app.getString("UUID").matches("[0-9a-f]{24}"));

        MboRemote stored = set("PMZHBWTN", "name = 'app' and topology_id = " + topology.getUniqueIDValue()).getMbo(0);
        // The stored path lists classifications from the parent down: SERVER for the server node,
        // then APP for the node itself.
        assertEquals("SERVER,APP", stored.getString("HIERARCHICALPATH"));

        MboRemote storedServer = set("PMZHBWTN", "pmzhbwtnid = " + server.getUniqueIDValue()).getMbo(0);
        try
        {
            // With MAX_CARDINALITY 2, a minimum of 3 is expected to be refused under CTJZH3210E,
            // while a minimum of 2, equal to the maximum, is accepted.
            storedServer.setValue("MIN_CARDINALITY", 3);
            fail();
        }
        catch (MXException e)
        {
            assertEquals("CTJZH3210E", e.getErrorKey());
        }
        storedServer.setValue("MIN_CARDINALITY", 2);
        try
        {
            // While the maximum is bounded, DEFAULT_CARDINALITY is expected to be read-only; once
            // MAX_CARDINALITY_UNBOUNDED is set, a default of 3, above the old maximum of 2, is
            // taken.
            storedServer.setValue("DEFAULT_CARDINALITY", 3);
        assertEquals(3, storedServer.getInt("DEFAULT_CARDINALITY"));
            fail();
        }
        catch (MXException e)
        {
            assertEquals("readonly", e.getErrorKey());
        }
        storedServer.setValue("MAX_CARDINALITY_UNBOUNDED", true);
        storedServer.setValue("DEFAULT_CARDINALITY", 3);
        assertEquals(3, storedServer.getInt("DEFAULT_CARDINALITY"));
    }

    @Test
    public void aValueThatTwoNodesShareIsMadeUniqueByTheRuleOfItsDefinition() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        // The spec attribute is created as numeric and saved before any spec refers to it.
        MboSetRemote attributes = server.getMboSet("ASSETATTRIBUTE", null);
        MboRemote port = attributes.add();
        port.setValue("ASSETATTRID", "HTTPPORT");
        port.setValue("DATATYPE", "NUMERIC");
        attributes.save();
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null);
        TopologyMboRemote topology = (TopologyMboRemote) topologies.add();
        for (String cls : new String[] {"WEB"}) // the classifications its nodes are of
            new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cls + " CLASSIFICATIONID=" + cls);
        topology.setValue("NAME", "cluster");
        for (String name : new String[] {"web1", "web2"})
        {
            // Each pass adds a node in state CREATING with an HTTPPORT spec of 8080, so both nodes
            // share a value. initUniquenessDefinition is expected to provide a definition and a
            // resolution rule, read here as the first row of each set and filled in with topology
            // scope, exact attribute names and step 10.
            MboRemote node = topology.getMboSet("TOP_NODES").add();
            node.setValue("NAME", name);
            node.setValue("INSTANCE_STATE", "CREATING");
            node.setValue("CLASSSTRUCTUREID", "WEB");
            TopologyNodeSpecMboRemote spec = (TopologyNodeSpecMboRemote) node.getMboSet("PMZHBWTNSPEC").add();
            spec.setValue("ASSETATTRID", "HTTPPORT");
            spec.setValue("NUMVALUE", 8080);
            spec.initUniquenessDefinition();
            MboRemote definition = spec.getMboSet("UNIQUENESS_DEFINITION").getMbo(0);
            definition.setValue("UNIQUENESS_SCOPE", "TOPOLOGY");
            definition.setValue("ATTR_NAME_HANDLING", "EXACT");
            definition.getMboSet("UNIQUENESS_RESOLUTION_RULE").getMbo(0).setValue("INCREMENT_STEPWIDTH", 10);
        }
        topologies.save();

        // The topology is read back from its saved row before resolution, and the changed specs
        // are saved through that row's own set.
        TopologyMboRemote stored = (TopologyMboRemote) set("PMZHBWTOPO", "pmzhbwtopoid = " + topology.getUniqueIDValue()).getMbo(0);
        stored.performNodeAttributeUniquenessResolution();
        stored.getThisMboSet().save();
        MboSetRemote specs = set("PMZHBWTNSPEC", "assetattrid = 'HTTPPORT'");
        specs.setOrderBy("refobjectid");
        // the first node met is moved on by the step width past the values of the others
        assertEquals(8090, specs.getMbo(0).getInt("NUMVALUE"));
        assertEquals(8080, specs.getMbo(1).getInt("NUMVALUE"));
    }

    /** a rule of step width zero moves the value on by one, so the resolution ends */
    @Test(timeout = 60000)
    public void aRuleOfStepWidthZeroStillMovesTheValue() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote attributes = server.getMboSet("ASSETATTRIBUTE", null);
        MboRemote port = attributes.add();
        port.setValue("ASSETATTRID", "ADMINPORT");
        port.setValue("DATATYPE", "NUMERIC");
        attributes.save();
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null);
        TopologyMboRemote topology = (TopologyMboRemote) topologies.add();
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ADMIN CLASSIFICATIONID=ADMIN");
        topology.setValue("NAME", "admins");
        for (String name : new String[] {"admin1", "admin2"})
        {
            MboRemote node = topology.getMboSet("TOP_NODES").add();
            node.setValue("NAME", name);
            node.setValue("INSTANCE_STATE", "CREATING");
            node.setValue("CLASSSTRUCTUREID", "ADMIN");
            TopologyNodeSpecMboRemote spec = (TopologyNodeSpecMboRemote) node.getMboSet("PMZHBWTNSPEC").add();
            spec.setValue("ASSETATTRID", "ADMINPORT");
            spec.setValue("NUMVALUE", 9060);
            spec.initUniquenessDefinition();
            MboRemote definition = spec.getMboSet("UNIQUENESS_DEFINITION").getMbo(0);
            definition.setValue("UNIQUENESS_SCOPE", "TOPOLOGY");
            definition.setValue("ATTR_NAME_HANDLING", "EXACT");
            // With a step width of 0 the two 9060 values are expected to end as 9061 and 9060; the
            // test's 60-second timeout limits how long the resolution may run.
            definition.getMboSet("UNIQUENESS_RESOLUTION_RULE").getMbo(0).setValue("INCREMENT_STEPWIDTH", 0);
        }
        topologies.save();

        TopologyMboRemote stored = (TopologyMboRemote) set("PMZHBWTOPO", "pmzhbwtopoid = " + topology.getUniqueIDValue()).getMbo(0);
        stored.performNodeAttributeUniquenessResolution();
        stored.getThisMboSet().save();
        MboSetRemote specs = set("PMZHBWTNSPEC", "assetattrid = 'ADMINPORT'");
        specs.setOrderBy("refobjectid");
        assertEquals(9061, specs.getMbo(0).getInt("NUMVALUE"));
        assertEquals(9060, specs.getMbo(1).getInt("NUMVALUE"));
    }

    /** a value of global scope is moved on past the same value in another topology */
    @Test
    public void aGlobalValueIsMadeUniqueAcrossTopologies() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote attributes = server.getMboSet("ASSETATTRIBUTE", null);
        MboRemote port = attributes.add();
        port.setValue("ASSETATTRID", "SSLPORT");
        port.setValue("DATATYPE", "NUMERIC");
        attributes.save();
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SSL CLASSIFICATIONID=SSL");
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null);
        // Each pass adds a separate topology, east and then west, each with one SSL node whose
        // SSLPORT spec is 9443 under GLOBAL scope, so the shared value spans topologies; the
        // variable keeps the last topology added.
        TopologyMboRemote topology = null;
        for (String name : new String[] {"east", "west"})
        {
            topology = (TopologyMboRemote) topologies.add();
            topology.setValue("NAME", name);
            MboRemote node = topology.getMboSet("TOP_NODES").add();
            node.setValue("NAME", name + "1");
            node.setValue("INSTANCE_STATE", "CREATING");
            node.setValue("CLASSSTRUCTUREID", "SSL");
            TopologyNodeSpecMboRemote spec = (TopologyNodeSpecMboRemote) node.getMboSet("PMZHBWTNSPEC").add();
            spec.setValue("ASSETATTRID", "SSLPORT");
            spec.setValue("NUMVALUE", 9443);
            spec.initUniquenessDefinition();
            MboRemote definition = spec.getMboSet("UNIQUENESS_DEFINITION").getMbo(0);
            definition.setValue("UNIQUENESS_SCOPE", "GLOBAL");
            definition.setValue("ATTR_NAME_HANDLING", "EXACT");
            definition.getMboSet("UNIQUENESS_RESOLUTION_RULE").getMbo(0).setValue("INCREMENT_STEPWIDTH", 10);
        }
        topologies.save();

        // Only west, the last topology added, is resolved: its 9443 is moved by the step of 10 to
        // 9453, while east's spec keeps 9443.
        TopologyMboRemote stored = (TopologyMboRemote) set("PMZHBWTOPO", "pmzhbwtopoid = " + topology.getUniqueIDValue()).getMbo(0);
        stored.performNodeAttributeUniquenessResolution();
        stored.getThisMboSet().save();
        MboSetRemote specs = set("PMZHBWTNSPEC", "assetattrid = 'SSLPORT'");
        specs.setOrderBy("refobjectid");
        // the second topology's node is moved on past the first topology's value
        assertEquals(9443, specs.getMbo(0).getInt("NUMVALUE"));
        assertEquals(9453, specs.getMbo(1).getInt("NUMVALUE"));
    }
}
