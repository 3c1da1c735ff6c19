/*
 * Sets up a service definition with one service instance, a logical agent on the instance's
 * monitoring definition and a landscape workorder on that instance. It then routes the workflow
 * from the PMZHBWLSWM console. While the monitoring definition's hub and depot fields are empty,
 * routing prints CTJZH1017E before the "sent" line; once the console sets them, only the "sent"
 * line appears. A workorder without a service instance gets the same message.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Routing a landscape workorder's workflow from its application (PMZHBWLSWM, 11-pmzhb-was.reg) first checks the monitoring
 *  settings of its service instance. */
public class ValidateRequiredInputFieldsTest
{
    @Test
    public void theWorkflowIsRoutedOnlyWithTheHubAndAgentSettings() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "routing VRF1");
        sd.setValue("SDNUM", "VRF1");
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "VRF1-1");
        definitions.save();
        // The monitoring definition instance is not added here; getMbo(0) takes the first record
        // of the relationship after the definitions were saved.
        MboSetRemote monitorings = si.getMboSet("MONITORINGDEFINITIONINSTANCE"); // made with the instance
        MboRemote pmdi = monitorings.getMbo(0);
        MboRemote agent = pmdi.getMboSet("LOGICALAGENTINSTANCES").add();
        // The agent's link to the monitoring definition is set explicitly from its unique id.
        agent.setValue("MONITORINGDEFINITIONINSTANCEID", pmdi.getUniqueIDValue());
        agent.setValue("PRODUCTKEY", "LZ");
        agent.setValue("TGTUSERNAME", "root");
        agent.setValue("TGTPASSWORD", "secret");
        monitorings.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "VRF1", null, null, si);
        workorders.save();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        // filterrows first makes VRF1 the app's current record so that ROUTEWF acts on it; the
        // output is then reset so that only the route's output is compared.
        console.run("event PMZHBWLSWM filterrows WONUM=VRF1");
        out.reset();
        console.run("event PMZHBWLSWM ROUTEWF");
        // Line breaks are replaced by spaces, so the message and the "sent" line compare as one
        // string.
        assertEquals("ctjzh#CTJZH1017E sent ROUTEWF to pmzhbwlswm ", out.toString().replaceAll("\\R", " "));

        // The stored monitoring definition, addressed by its unique id, gets HUBNAME, HUBPROT1,
        // HUBPORT1, DEPOTNAME and LOGINUSERNAME; after that the same route no longer prints the
        // message.
        console.run("set PMZHBPMDI " + pmdi.getUniqueIDValue() + " HUBNAME=hub HUBPROT1=IP.PIPE HUBPORT1=1918 DEPOTNAME=depot LOGINUSERNAME=SYSADMIN");
        out.reset();
        console.run("event PMZHBWLSWM ROUTEWF");
        assertEquals("sent ROUTEWF to pmzhbwlswm ", out.toString().replaceAll("\\R", " "));
    }

    /** a workorder of no service instance, so of no monitoring definition, is held with the message */
    @Test
    public void aWorkorderWithoutMonitoringDefinitionIsHeldWithTheMessage() throws Exception
    {
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "VRF2", null, null, null);
        workorders.save();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("event PMZHBWLSWM filterrows WONUM=VRF2");
        out.reset();
        console.run("event PMZHBWLSWM ROUTEWF");
        // The output is the same as the first route in the test above, where the settings were
        // missing.
        assertEquals("ctjzh#CTJZH1017E sent ROUTEWF to pmzhbwlswm ", out.toString().replaceAll("\\R", " "));
    }
}
