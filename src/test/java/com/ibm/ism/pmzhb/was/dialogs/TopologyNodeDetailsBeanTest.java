package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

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

/** A node's details in the topology application: clearing its classification asks first and, on yes, clears it; its class
 * dialog gives it a subclass of its class and refuses another. */
public class TopologyNodeDetailsBeanTest
{
    /** typed into the start on the node_details table the registry places: the first node's question answered no keeps its class,
     *  the next node's answered yes clears it, saved */
    @Test
    public void aNodesClassificationIsClearedOnYes() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PMZHBWTOPO NAME=pzdetails IS_TEMPLATE=1");
        String topology = out.toString().trim().replaceAll(".* ", "");
        for (String node : new String[] {"NAME=kept CLASSSTRUCTUREID=PZD1", "NAME=cleared CLASSSTRUCTUREID=PZD2"})
            c.run("add PMZHBWTOPO " + topology + " TOP_NODES " + node);
        out.reset();
        for (String typed : new String[] {"event PMZHBWTOPO filterrows NAME=PZDETAILS", "event PMZHBWTOPO:node_details clearTopologyNodeClassification",
            "answer no", "event PMZHBWTOPO:node_details nextrow", "event PMZHBWTOPO:node_details clearTopologyNodeClassification", "answer yes", "event PMZHBWTOPO SAVE"})
            c.run(typed);
        MboSetRemote nodes = MXServer.getMXServer().getMboSet("PMZHBWTN", null);
        nodes.setWhere("topology_id = " + topology);
        nodes.setOrderBy("name");
        assertEquals("ctjzh#CTJZH3220I answered no ctjzh#CTJZH3220I answered yes cleared: kept:PZD1", out.toString().replaceAll("(?m)^sent .*\\R", "").replaceAll("\\R", " ")
            + nodes.getMbo(0).getString("NAME") + ":" + nodes.getMbo(0).getString("CLASSSTRUCTUREID") + " " + nodes.getMbo(1).getString("NAME") + ":" + nodes.getMbo(1).getString("CLASSSTRUCTUREID"));
    }

    @Test
    public void aNodeTakesASubclassOfItsClassFromItsDialog() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // a class added under another has its ancestors (CLASSANCESTOR), which the dialog reads
        for (String cls : new String[] {"PZTOP", "PZSUB PARENT=PZTOP", "PZLEAF PARENT=PZSUB", "PZOUT"})
            c.run("add CLASSSTRUCTURE DESCRIPTION=" + cls.split(" ")[0] + " CLASSIFICATIONID=" + cls.split(" ")[0] + " CLASSSTRUCTUREID=" + cls);
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "classdialog");
        app.getAppBean().setValue("IS_TEMPLATE", "Y"); // a template: editable once saved (TopologyAppBean)
        MboRemote node = app.getAppBean().getMbo().getMboSet("TOP_NODES").add();
        node.setValue("NAME", "classdialog");
        node.setValue("CLASSSTRUCTUREID", "PZTOP", 11L);
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean details = app.getDataBean("node_details"); // the registry's, over the new topology's TOP_NODES
        WebClientEvent click = new WebClientEvent("associateTopologyNodeClassification", "node_details", null, session);
        click.setSourceControl(app.getCurrentPage().createRuntimeControlInstance("classify_button", "pushbutton", null));
        session.setCurrentEvent(click);
        click.getSourceControlInstance().setProperty("datasrc", "node_details"); // the node's class button
        app.addDataBean("classify", new AssociateTopologyNodeClassificationBean(), "CLASSSTRUCTURE", click);
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        classes.setWhere("classstructureid in ('PZOUT', 'PZSUB', 'PZLEAF')");
        classes.setOrderBy("classstructureid desc");
        for (int i = 0; i < 3; i++) // PZSUB under the node's PZTOP, PZOUT outside it, PZLEAF under PZSUB
            WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "classify", String.valueOf(classes.getMbo(i).getUniqueIDValue()), session));
        assertEquals("[ctjzh#CTJZH3221E [PZOUT, PZSUB]]", session.getMessages().toString());
        assertEquals("PZLEAF", details.getMbo(0).getString("CLASSSTRUCTUREID"));
    }
}
