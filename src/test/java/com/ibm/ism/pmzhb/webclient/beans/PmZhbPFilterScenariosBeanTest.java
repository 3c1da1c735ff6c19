package com.ibm.ism.pmzhb.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The scenario table of a problem determination workorder: the logical scenarios of its service instance on the host of its managed system. */
public class PmZhbPFilterScenariosBeanTest
{
    /** a logical scenario instance of service instance 9471301 whose agent runs on the node of that primary identifier */
    private static MboRemote scenario(String name, String host) throws Exception
    {
        MXServer mx = MXServer.getMXServer();
        MboRemote node = mx.getMboSet("PMZHBWTN", null).add();
        node.setValue("NAME", name, 11L);
        node.setValue("PRIMARY_IDENTIFIER", host, 11L);
        node.getThisMboSet().save();
        MboRemote agent = mx.getMboSet("PMZHBPLAI", null).add();
        agent.setValue("TOPOLOGYNODEINSTANCEID", node.getUniqueIDValue(), 11L);
        agent.getThisMboSet().save();
        MboRemote scenario = mx.getMboSet("PMZHBPSCI", null).add();
        scenario.setValue("NAME", name, 11L);
        scenario.setValue("SERVICEINSTANCEID", 9471301L, 11L);
        scenario.setValue("ISPHYSICALSCENARIO", false, 11L);
        scenario.setValue("LOGICALAGENTINSTANCEID", agent.getUniqueIDValue(), 11L);
        scenario.getThisMboSet().save();
        return scenario;
    }

    /** the scenario table the registry places on the workorder's screen (PMZHBPWO, filtered to it) */
    private static DataBean table(String wonum) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBPWO");
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"WONUM", wonum}, session));
        return app.getDataBean("service_instance_table");
    }

    /** its count and the names of its rows */
    private static String shown(DataBean scenarios) throws Exception
    {
        scenarios.getMboSet(); // the table shown: its records read, then counted
        String shown = String.valueOf(scenarios.count());
        for (int i = 0; i < scenarios.count(); i++)
            shown += " " + scenarios.getMbo(i).getString("NAME");
        return shown;
    }

    @Test
    public void theTableKeepsTheScenariosOfTheManagedSystemsHost() throws Exception
    {
        scenario("disk", "host1.example.com");
        scenario("cpu", "host2.example.com");
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PMZHBPWO WONUM=PFS1 SITEID=S1 PMZHBSSVCIID=9471301 PMZHBPSYS=host1:LZ");
        c.run("add PMZHBPWO WONUM=PFS2 SITEID=S1 PMZHBSSVCIID=9471301 PMZHBPSYS=host2:LZ");
        c.run("add PMZHBPWO WONUM=PFS3 SITEID=S1 PMZHBSSVCIID=9471301 PMZHBPSYS=host3:LZ"); // a host that runs none
        assertEquals("1 cpu, 0", shown(table("PFS2")) + ", " + shown(table("PFS3")));

        DataBean scenarios = table("PFS1");
        assertEquals("1 disk", shown(scenarios));
        scenarios.setCurrentRow(0); // the row chosen is kept on the workorder
        assertEquals(scenarios.getMbo(0).getString("PMZHBPSCIID"), scenarios.getParent().getMbo().getString("SELECTEDSCENARIOINSTANCE"));
    }
    /** typed into the start: the table opens on its first row (not where its class's filter left the set), and a scenario is chosen
     *  by moving to it (nextrow, prevrow), kept on the workorder, on two workorders; a move past its last or before its first row,
     *  or on a table with no row (a host that runs none), leaves the row chosen, with no error */
    @Test
    public void theTableOpensOnItsFirstRowAndARowMovedToIsChosen() throws Exception
    {
        String first = scenario("pfnfirst", "pfnhost.example.com").getString("PMZHBPSCIID"), second = scenario("pfnsecond", "pfnhost.example.com").getString("PMZHBPSCIID");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        String chosen = "";
        for (String wonum : new String[] {"PFN1", "PFN2"})
        {
            c.run("add PMZHBPWO WONUM=" + wonum + " SITEID=S1 PMZHBSSVCIID=9471301 PMZHBPSYS=pfnhost:LZ");
            c.run("event PMZHBPWO filterrows WONUM=" + wonum);
            for (String move : new String[] {"nextrow", "nextrow", "prevrow", "prevrow"})
            {
                c.run("event PMZHBPWO:service_instance_table " + move);
                MboRemote wo = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp().getAppBean().getMbo();
                chosen += wo.getString("WONUM").equals(wonum) ? wo.getString("SELECTEDSCENARIOINSTANCE") + " " : "";
            }
        }
        c.run("add PMZHBPWO WONUM=PFN3 SITEID=S1 PMZHBSSVCIID=9471301 PMZHBPSYS=pfnnone:LZ");
        c.run("event PMZHBPWO filterrows WONUM=PFN3");
        c.run("event PMZHBPWO:service_instance_table nextrow");
        c.run("event PMZHBPWO:service_instance_table prevrow");
        assertEquals(out.toString(), (second + " " + second + " " + first + " " + first + " ").repeat(2), chosen);
        assertFalse(out.toString(), out.toString().contains("system#event"));
    }
}
