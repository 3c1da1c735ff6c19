package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    @Test
    public void aNodesClassificationIsClearedOnYes() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "details");
        app.getAppBean().setValue("IS_TEMPLATE", "Y");
        MboRemote node = app.getAppBean().getMbo().getMboSet("TOP_NODES").add();
        node.setValue("NAME", "classified");
        node.setValue("CLASSSTRUCTUREID", "PZD1", 11L);
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean details = app.addDataBean("node_details", new TopologyNodeDetailsBean(), "TOP_NODES");
        WebClientRuntime.sendEvent(new WebClientEvent("clearTopologyNodeClassification", "node_details", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("ctjzh#CTJZH3220I")); // the question
        assertEquals("PZD1", details.getMbo(0).getString("CLASSSTRUCTUREID"));
        WebClientEvent yes = new WebClientEvent("clearTopologyNodeClassification", "node_details", null, session);
        yes.setMessageReturn(8);
        WebClientRuntime.sendEvent(yes);
        assertEquals("", details.getMbo(0).getString("CLASSSTRUCTUREID"));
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
        DataBean details = app.addDataBean("node_details", new TopologyNodeDetailsBean(), "TOP_NODES");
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
