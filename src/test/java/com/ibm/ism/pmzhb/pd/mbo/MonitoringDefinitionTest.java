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
    @Test
    public void anAgentTypeTemplateIsCopiedWithItsScenariosAndEvents() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PMZHBSSVCD NAME=monitored SDNUM=MON1");
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        definitions.setWhere("sdnum = 'MON1'");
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
        assertEquals(0, template.getInt("MONITORINGDEFINITIONID"));

        AgentTypeMboRemote copy = template.copyAgentType((AgentTypeMboSetRemote) definition.getMboSet("AGENTTYPES_WCOPIES"),
            definition.getInt("PMZHBPMDID"), 5, false, 0);
        definitions.save();
        assertEquals(template.getUniqueIDValue(), copy.getLong("COPYOF"));
        assertEquals(definition.getUniqueIDValue(), copy.getLong("MONITORINGDEFINITIONID"));
        assertEquals("OS agent", copy.getString("NAME"));
        MboRemote copiedScenario = copy.getMboSet("SCENARIOTYPES").getMbo(0);
        assertEquals(scenario.getUniqueIDValue(), copiedScenario.getLong("COPYOF"));
        assertEquals(5, copiedScenario.getInt("TOPOLOGYNODEID"));
        MboRemote copiedEvent = copiedScenario.getMboSet("EVENTTYPES").getMbo(0);
        assertEquals("disk_full", copiedEvent.getString("SITUATIONNAME"));
        assertEquals(event.getUniqueIDValue(), copiedEvent.getLong("COPYOF"));
    }
}
