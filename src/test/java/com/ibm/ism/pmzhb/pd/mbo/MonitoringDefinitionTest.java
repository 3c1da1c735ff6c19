/*
 * Tests the monitoring definition records through the server's console and record sets. Each test
 * adds records, either with typed console commands or by adding to sets, and saves them. It then
 * reads them back through a new set filtered by a where clause, so it checks what the server
 * stored rather than pending edits. The id helper takes a new record's key from the console's
 * output, so one command's result can feed the next command. All tests share one running server
 * and its database, and they pick out their own rows by a number, a name prefix or a key.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Monitoring definitions: an agent type template copied into a service definition's monitoring definition. */
public class MonitoringDefinitionTest
{
    /**
     * Builds a template agent type with one scenario and one event, then copies it into a
     * monitoring definition. At every level the copy must point back at its source record through
     * COPYOF, and it must carry the topology node id that the copy call was given.
     */
    @Test
    public void anAgentTypeTemplateIsCopiedWithItsScenariosAndEvents() throws Exception
    {
        // Console output goes to a buffer that is never read; the definition numbered MON1 is
        // found again below by that number.
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PMZHBSSVCD NAME=monitored SDNUM=MON1");
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        definitions.setWhere("sdnum = 'MON1'");
        // Added through the definition's MONITORINGDEFINITION relationship and saved below with
        // the definitions set.
        MboRemote definition = definitions.getMbo(0).getMboSet("MONITORINGDEFINITION").add();
        definition.setValue("NAME", "hub");
        definitions.save();

        MboSetRemote templates = MXServer.getMXServer().getMboSet("PMZHBPMAT", null);
        AgentTypeMboRemote template = (AgentTypeMboRemote) templates.add();
        template.setValue("NAME", "OS agent");
        MboRemote scenario = template.getMboSet("SCENARIOTYPES").add();
        scenario.setValue("NAME", "disk");
        MboRemote event = scenario.getMboSet("EVENTTYPES").add();
        event.setValue("SITUATIONNAME", "disk_full");
        templates.save();
        // A template belongs to no monitoring definition, so after the save its
        // MONITORINGDEFINITIONID reads 0.
        assertEquals(0, template.getInt("MONITORINGDEFINITIONID"));

        // The copy goes into the definition's AGENTTYPES_WCOPIES set with the definition's key and
        // 5 as the node; the asserts check that this 5 lands in the copied scenario's
        // TOPOLOGYNODEID.
        AgentTypeMboRemote copy = template.copyAgentType((AgentTypeMboSetRemote) definition.getMboSet("AGENTTYPES_WCOPIES"),
            definition.getInt("PMZHBPMDID"), 5, false, 0);
        // Saved through the definitions set, which reaches the copy's set through the definition's
        // relationship.
        definitions.save();
        assertEquals(template.getUniqueIDValue(), copy.getLong("COPYOF"));
        assertEquals(definition.getUniqueIDValue(), copy.getLong("MONITORINGDEFINITIONID"));
        assertEquals("OS agent", copy.getString("NAME"));
        // One scenario and one event were added, so index 0 is the copy of each.
        MboRemote copiedScenario = copy.getMboSet("SCENARIOTYPES").getMbo(0);
        assertEquals(scenario.getUniqueIDValue(), copiedScenario.getLong("COPYOF"));
        assertEquals(5, copiedScenario.getInt("TOPOLOGYNODEID"));
        MboRemote copiedEvent = copiedScenario.getMboSet("EVENTTYPES").getMbo(0);
        assertEquals("disk_full", copiedEvent.getString("SITUATIONNAME"));
        assertEquals(event.getUniqueIDValue(), copiedEvent.getLong("COPYOF"));
    }

    /**
     * Chains a classified CI carrying an FQDN spec, a resource allocation record that allocates
     * that CI, a topology node on that record, an agent on the node and a scenario instance on the
     * agent; HOSTNAME must come back as the spec's ALNVALUE.
     */
    @Test
    public void aScenarioInstancesHostIsTheFQDNOfTheCIAllocatedToItsAgentsNode() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=HOSTCLS CLASSIFICATIONID=HOSTCLS");
        c.run("add CI CINUM=HOSTCI CLASSSTRUCTUREID=HOSTCLS");
        c.run("add ASSETATTRIBUTE ASSETATTRID=COMPUTERSYSTEM_FQDN");
        c.run("add CISPEC CINUM=HOSTCI CLASSSTRUCTUREID=HOSTCLS ASSETATTRID=COMPUTERSYSTEM_FQDN ALNVALUE=web1.example.org");
        // The helper returns the new key, so the next record can refer to it.
        String rar = id(c, out, "add PMZHBWRAR DESCRIPTION=hostrar");
        c.run("add PMZHBWCIAR RARID=" + rar + " CINUM=HOSTCI");
        String node = id(c, out, "add PMZHBWTN RESOURCE_ALLOCATION_RECORD_ID=" + rar);
        String agent = id(c, out, "add PMZHBPLAI TOPOLOGYNODEINSTANCEID=" + node);
        String scenario = id(c, out, "add PMZHBPSCI NAME=hosted LOGICALAGENTINSTANCEID=" + agent);
        MboSetRemote scenarios = MXServer.getMXServer().getMboSet("PMZHBPSCI", null);
        scenarios.setWhere("pmzhbpsciid = " + scenario);
        assertEquals("web1.example.org", scenarios.getMbo(0).getString("HOSTNAME"));
    }

    /**
     * A scenario instance with no agent reaches no CI, and its HOSTNAME reads as the empty string.
     */
    @Test
    public void aScenarioInstanceWithoutAnAllocatedCIHasNoHost() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String scenario = id(new Console("tester", new PrintStream(out, true)), out, "add PMZHBPSCI NAME=unhosted");
        MboSetRemote scenarios = MXServer.getMXServer().getMboSet("PMZHBPSCI", null);
        scenarios.setWhere("pmzhbpsciid = " + scenario);
        assertEquals("", scenarios.getMbo(0).getString("HOSTNAME"));
    }

    /**
     * Two adds in a set that is never saved: a new set with the same filter counts 0 stored rows,
     * while the set itself counts its 2 new records.
     */
    @Test
    public void aNewScenarioInstanceLeavesTheEditsOfItsSetUnsaved() throws Exception
    {
        MboSetRemote scenarios = MXServer.getMXServer().getMboSet("PMZHBPSCI", null);
        scenarios.setWhere("name like 'unsaved%'");
        scenarios.add().setValue("NAME", "unsaved");
        scenarios.add().setValue("NAME", "unsaved too");
        MboSetRemote stored = MXServer.getMXServer().getMboSet("PMZHBPSCI", null);
        stored.setWhere("name like 'unsaved%'");
        assertEquals(0, stored.count());
        assertEquals(2, scenarios.count());
    }

    /**
     * Clears the buffer, runs the command and keeps the text after the last space of the trimmed
     * output; for example "added PMZHBWRAR 42" gives "42". The pattern's dot stops at a line
     * break, so this depends on the command printing a single line.
     */
    private static String id(Console c, ByteArrayOutputStream out, String command)
    {
        out.reset();
        c.run(command);
        return out.toString().trim().replaceAll(".* ", "");
    }
}
