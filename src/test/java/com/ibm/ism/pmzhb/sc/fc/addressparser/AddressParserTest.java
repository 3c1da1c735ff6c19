/*
 * Checks the address language in two ways: the parser's refusals of bad input, and the interpreter
 * resolving parsed addresses over a small topology stored through the MXServer sets. The tests
 * share one parser. The second test builds its data in order, because each assertion needs the
 * rows saved before it: classifications, then a template topology of three nodes, then a
 * monitoring agent, scenario and event, then a CI reached through a resource allocation record.
 * Each address is parsed, then interpreted from the node web1, which is passed as both node
 * arguments.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreter;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreterFactory;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.NodeOfTypeNotFoundException;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The address language: its parser and the interpreter that resolves an address on a topology. */
public class AddressParserTest
{
    /**
     * One parser serves both tests; both only call parse on it.
     */
    private final AddressParser parser = AddressParserFactory.create().createParser();

    /**
     * Asserts that parsing fails with a MissingTokenException whose expected-token list is exactly
     * the given string. Any other exception propagates and fails the test, except
     * ExpressionOverflow, which is declared.
     */
    private void expectMissing(String address, String expected) throws ExpressionOverflow
    {
        try
        {
            parser.parse(address);
            // Reached only if parse returned normally; the address becomes the failure message.
            fail(address);
        }
        catch (MissingTokenException e)
        {
            // The address is the assertion message, so a failure names the input. The list is
            // compared as one comma-separated string, so the order of token types matters.
            assertEquals(address, expected, e.getExpectedTokenTypesList());
        }
    }

    @Test
    public void refusesIncompleteAndOverlongAddresses() throws Exception
    {
        // Each case stops at the first token the grammar cannot accept. For example, a quoted
        // string after ">=" expects NUMBER, and a lone "[" expects an IDENTIFIER.
        expectMissing("[Server]{name=\"a\"}.port >= \"x\"", "NUMBER");
        expectMissing("<SERVER>.ip", "OPERATOR_BIGGER_THEN, TARGET");
        expectMissing("#([Server].ip", "OPERATOR_CLOSE_BRACKET");
        expectMissing("<TARGET>->runsOn{name=x}.ip", "NUMBER, STRING, TABLE");
        expectMissing("<TARGET>|HOST|.ip", "CI, MONITORING_AGENT, SCENARIO, EVENT, MONITORING_SERVER");
        expectMissing("[", "IDENTIFIER");
        expectMissing("[Server]", "OPERATOR_DOT");
        try
        {
            // A complete address followed by more input raises ExpressionOverflow rather than a
            // missing-token error.
            parser.parse("<TARGET>.ip [x]");
            fail();
        }
        catch (ExpressionOverflow e)
        {
            // the whole address must be one expression
        }
    }

    @Test
    public void anAddressIsResolvedOnTheNodesOfATopology() throws Exception
    {
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        // Two classifications whose ids, PZA1 and PZA2, the nodes below refer to; addresses name
        // them by classification, as SERVER and DATABASE.
        for (String[] c : new String[][] {{"PZA1", "SERVER"}, {"PZA2", "DATABASE"}})
        {
            MboRemote cs = classes.add();
            cs.setValue("CLASSSTRUCTUREID", c[0], 11L);
            cs.setValue("CLASSIFICATIONID", c[1], 11L);
        }
        classes.save();
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "addressed");
        sd.setValue("SDNUM", "SDA");
        MboRemote topology = sd.getMboSet("SERVICETOPOLOGY").add();
        topology.setValue("IS_TEMPLATE", true, 11L);
        MboSetRemote nodes = topology.getMboSet("NODES");
        TopologyNodeMboRemote first = null;
        // web1 and web2 are SERVER nodes and db1 is the only DATABASE node; db1 gets web1 as its
        // parent.
        for (String[] n : new String[][] {{"web1", "PZA1"}, {"web2", "PZA1"}, {"db1", "PZA2"}})
        {
            MboRemote node = nodes.add();
            node.setValue("TOPOLOGY_ID", topology.getUniqueIDValue(), 11L);
            node.setValue("NAME", n[0], 11L);
            node.setValue("CLASSSTRUCTUREID", n[1], 11L);
            // The first node added, web1, becomes the start node for every interpret call.
            if (first == null)
                first = (TopologyNodeMboRemote) node;
            else if (n[0].equals("db1"))
                node.setValue("PARENT_NODE_ID", first.getUniqueIDValue(), 11L);
        }
        definitions.save();

        AddressInterpreter interpreter = new AddressInterpreterFactory().create();
        String[] servers = interpreter.interpret(parser.parse("[SERVER].NAME"), first, first);
        // The order of the interpreter's results is not asserted, so they are sorted before
        // comparing.
        java.util.Arrays.sort(servers);
        assertEquals("[web1, web2]", java.util.Arrays.toString(servers));
        // The # operator turns the two SERVER names into their count.
        assertEquals("[2]", java.util.Arrays.toString(interpreter.interpret(parser.parse("#([SERVER].NAME)"), first, first)));
        assertEquals("[db1]", java.util.Arrays.toString(interpreter.interpret(parser.parse("[DATABASE].NAME"), first, first)));
        // ->PARENT follows db1's PARENT_NODE_ID to web1.
        assertEquals("[web1]", java.util.Arrays.toString(interpreter.interpret(parser.parse("[DATABASE]->PARENT.NAME"), first, first)));
        MboSetRemote agents = MXServer.getMXServer().getMboSet("PMZHBPLAI", null);
        MboRemote agent = agents.add();
        agent.setValue("NAME", "agt", 11L);
        // The agent runs on the third node added, db1.
        agent.setValue("TOPOLOGYNODEINSTANCEID", nodes.getMbo(2).getUniqueIDValue(), 11L);
        MboRemote scenario = agent.getMboSet("SCENARIOINSTANCES").add();
        scenario.setValue("NAME", "sc1", 11L);
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "addressed-1");
        definitions.save();
        // The instance's monitoring definition instance is read back rather than added.
        MboRemote hub = si.getMboSet("MONITORINGDEFINITIONINSTANCE").getMbo(0); // made with the instance
        hub.setValue("NAME", "hub", 11L);
        hub.getThisMboSet().save();
        agent.setValue("MONITORINGDEFINITIONINSTANCEID", hub.getUniqueIDValue(), 11L);
        agents.save();
        MboSetRemote events = MXServer.getMXServer().getMboSet("PMZHBPEVI", null);
        MboRemote event = events.add();
        event.setValue("NAME", "ev1", 11L);
        event.setValue("SCENARIOINSTANCEID", scenario.getUniqueIDValue(), 11L);
        events.save();
        // Each |TYPE| step moves from the current objects to related ones: db1 to its agent, then
        // to its scenario and event, or to the agent's monitoring server hub.
        assertEquals("[agt]", java.util.Arrays.toString(interpreter.interpret(parser.parse("[DATABASE]|MONITORING_AGENT|.NAME"), first, first)));
        assertEquals("[sc1]", java.util.Arrays.toString(interpreter.interpret(parser.parse("[DATABASE]|MONITORING_AGENT||SCENARIO|.NAME"), first, first)));
        assertEquals("[ev1]", java.util.Arrays.toString(interpreter.interpret(parser.parse("[DATABASE]|MONITORING_AGENT||SCENARIO||EVENT|.NAME"), first, first)));
        assertEquals("[hub]", java.util.Arrays.toString(interpreter.interpret(parser.parse("[DATABASE]|MONITORING_AGENT||MONITORING_SERVER|.NAME"), first, first)));
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
        MboRemote ci = cis.add();
        ci.setValue("CINUM", "PZACI1", 11L);
        ci.setValue("CINAME", "dbhost", 11L);
        cis.save();
        MboSetRemote rars = MXServer.getMXServer().getMboSet("PMZHBWRAR", null);
        MboRemote rar = rars.add();
        MboRemote ciar = rar.getMboSet("CIARS").add();
        ciar.setValue("CINUM", "PZACI1", 11L);
        rars.save();
        // db1 reaches CI PZACI1 through the record's CIARS row. That is why |CI| yields that CI's
        // CINAME.
        nodes.getMbo(2).setValue("RESOURCE_ALLOCATION_RECORD_ID", rar.getUniqueIDValue(), 11L);
        definitions.save();
        assertEquals("[dbhost]", java.util.Arrays.toString(interpreter.interpret(parser.parse("[DATABASE]|CI|.CINAME"), first, first)));
        try
        {
            // No node is of class ROUTER, so interpretation throws rather than returning an empty
            // array.
            interpreter.interpret(parser.parse("[ROUTER].NAME"), first, first);
            fail();
        }
        catch (NodeOfTypeNotFoundException e)
        {
            // no node of that class in the topology
        }
    }
}
