package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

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
        for (String cls : new String[] {"PZD1", "PZD2"})
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cls + " CLASSIFICATIONID=" + cls);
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

    /** typed into the start: the class dialog the node details' button opens (the registry's classify_button, classify) gives the
     *  node shown, each of two, a subclass of its class and refuses another */
    @Test
    public void aNodeTakesASubclassOfItsClassFromItsDialog() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // a class added under another has its ancestors (CLASSANCESTOR), which the dialog reads
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (String cls : new String[] {"PZTOP", "PZSUB PARENT=PZTOP", "PZOUT"})
        {
            out.reset();
            c.run("add CLASSSTRUCTURE DESCRIPTION=" + cls.split(" ")[0] + " CLASSIFICATIONID=" + cls.split(" ")[0] + " CLASSSTRUCTUREID=" + cls);
            ids.add(out.toString().trim().replaceAll(".* ", ""));
            c.run("add CLASSUSEWITH OBJECTNAME=PMZHBWTN CLASSSTRUCTUREID=" + cls.split(" ")[0]); // a class the node's dialog offers
        }
        out.reset();
        c.run("add PMZHBWTOPO NAME=pzclass IS_TEMPLATE=1");
        String topology = out.toString().trim().replaceAll("(?s).* ", "");
        for (String node : new String[] {"a", "b"})
            c.run("add PMZHBWTOPO " + topology + " TOP_NODES NAME=pzclass" + node + " CLASSSTRUCTUREID=PZTOP");
        out.reset();
        for (String typed : new String[] {"event PMZHBWTOPO filterrows NAME=PZCLASS", "event PMZHBWTOPO:classify_button classify",
            "event PMZHBWTOPO:classify selectrecord " + ids.get(2), "event PMZHBWTOPO:classify selectrecord " + ids.get(1), "event PMZHBWTOPO SAVE",
            "event PMZHBWTOPO:node_details nextrow", "event PMZHBWTOPO:classify_button classify", "event PMZHBWTOPO:classify selectrecord " + ids.get(1), "event PMZHBWTOPO SAVE"})
            c.run(typed);
        assertEquals(out.toString(), 1, out.toString().split("ctjzh#CTJZH3221E \\[PZOUT, PZTOP\\]", -1).length - 1);
        MboSetRemote nodes = MXServer.getMXServer().getMboSet("PMZHBWTN", null);
        nodes.setWhere("topology_id = " + topology);
        nodes.setOrderBy("name");
        assertEquals("PZSUB PZSUB", nodes.getMbo(0).getString("CLASSSTRUCTUREID") + " " + nodes.getMbo(1).getString("CLASSSTRUCTUREID"));
    }
}
