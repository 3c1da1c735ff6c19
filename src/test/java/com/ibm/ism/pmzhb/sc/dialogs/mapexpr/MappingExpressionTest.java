package com.ibm.ism.pmzhb.sc.dialogs.mapexpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The mapping expression dialogs of a management plan's task: the chosen node property becomes the parameter's expression, which the address check validates against the task's nodes. */
public class MappingExpressionTest
{
    private static UserInfo user() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("mapper");
        user.setInteractive(true);
        return user;
    }

    /** a service definition's task, with one parameter mapping, whose executing and target node, where asked, is the server of the definition's topology */
    private static MboRemote task(String sdnum, boolean executing, boolean target) throws Exception
    {
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", user());
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "map " + sdnum);
        sd.setValue("SDNUM", sdnum);
        definitions.save();
        MboSetRemote topologies = MXServer.getMXServer().getMboSet("PMZHBWTOPO", user());
        MboRemote topology = topologies.add();
        topology.setValue("NAME", sdnum);
        topology.setValue("IS_TEMPLATE", "Y");
        topology.setValue("OWNER_ID", sd.getUniqueIDValue());
        MboRemote server = topology.getMboSet("TOP_NODES").add();
        server.setValue("NAME", "server");
        server.getMboSet("PMZHBWTNSPEC").add().setValue("ASSETATTRID", "PORT");
        topologies.save();

        MboRemote plan = sd.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "install");
        MboRemote operation = MXServer.getMXServer().getMboSet("PMZHBWTNOP", null).add(); // a task's operation, which its save requires
        operation.setValue("OPNUM", sdnum, 11L);
        operation.getThisMboSet().save();
        MboRemote task = plan.getMboSet("TASKS").add();
        task.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
        if (executing)
            task.setValue("PMZHBWTNID_EXECUTING", server.getUniqueIDValue());
        if (target)
            task.setValue("PMZHBWTNID_TARGET", server.getUniqueIDValue());
        task.getMboSet("PARAMETER_MAPPINGS").add();
        return task;
    }

    @Test
    public void aMappingExpressionNeedsTheTasksExecutingNodeThenItsTargetNode() throws Exception
    {
        // the target node's dialog, on a task without an executing node
        task("MX2", false, true).getOwner().getOwner().getThisMboSet().save(); // the definition, with its plan and task
        SessionContext session = new SessionContext(user());
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'MX2'");
        app.getAppBean().reset();
        app.getDataBean("taskmapping").getMbo(); // the table the registry places shows the task's mapping as its current row
        WebClientRuntime.sendEvent(new WebClientEvent("targetnodeexpr", app.getId(), null, session)); // the dialog of its target node's properties
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "targetnodeexpr", null, session));
        assertEquals("[ctjzh#CTJZH0022E_MISSING_MANAGED_FROM_NODE]", session.getMessages().toString());

        // an expression typed into the mapping of a task that has its executing node only
        MboRemote mapping = task("MX1", true, false).getMboSet("PARAMETER_MAPPINGS").getMbo(0);
        mapping.setValue("USAGE", "EXPRESSION");
        try
        {
            mapping.setValue("VALUE", "<>.PORT");
            fail();
        }
        catch (MXException e)
        {
            assertEquals("CTJZH0021E_MISSING_MANAGED_TO_NODE", e.getErrorKey());
        }
    }
    /** typed into the start: the mapping table shown has its current row, which each builder's selectrecord sets to the property
     *  chosen of the executing node, the target node or another node, on two tasks; a task with no target node refused */
    @Test
    public void theBuildersSetTheMappingShown() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("mapper", new java.io.PrintStream(out, true));
        String values = "";
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=MXNODE CLASSIFICATIONID=MXNODE");
        c.run("add ASSETATTRIBUTE ASSETATTRID=PORT");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=MXNODE ASSETATTRID=PORT");
        for (String sdnum : new String[] {"MX3", "MX4", "MX5"})
        {
            MboRemote task = task(sdnum, true, !sdnum.equals("MX5"));
            MboSetRemote nodes = task.getOwner().getOwner().getMboSet("SERVICETOPOLOGY").getMbo(0).getMboSet("TOP_NODES");
            nodes.getMbo(0).setValue("CLASSSTRUCTUREID", "MXNODE");
            MboRemote other = nodes.add();
            other.setValue("NAME", "web");
            other.setValue("CLASSSTRUCTUREID", "MXNODE");
            other.getMboSet("PMZHBWTNSPEC").add().setValue("ASSETATTRID", "PORT");
            task.getOwner().getOwner().getThisMboSet().save();
            nodes.save();
            c.run("event PMZHBSD filterrows SDNUM=" + sdnum);
            for (String builder : sdnum.equals("MX5") ? new String[] {"executingnodeexpr"} : new String[] {"executingnodeexpr", "targetnodeexpr", "othernodeexpr"})
            {
                out.reset();
                c.run("event PMZHBSD " + builder);
                c.run("event PMZHBSD:" + builder + " selectrecord");
                MboSetRemote mappings = MXServer.getMXServer().getMboSet("PMZHBSMTPM", null);
                mappings.setWhere("pmzhbsmpltid = " + task.getUniqueIDValue());
                values += mappings.getMbo(0).getString("VALUE") + " " + out.toString().replaceAll("(?m)^sent \\w+ to pmzhbsd\n", "") + "| ";
                c.run("event PMZHBSD dialogcancel");
            }
        }
        assertEquals("<>.PORT | <TARGET>.PORT | [MXNODE].PORT | <>.PORT | <TARGET>.PORT | [MXNODE].PORT |  ctjzh#CTJZH0021E_MISSING_MANAGED_TO_NODE\n| ", values);
    }
}
