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

/** A topology's co-location page: a standalone node added to a group or to a new group of its own; a node taken out of its group, and the members of a group removed, are free again. */
public class ColocationGroupDialogsTest
{
    @Test
    public void nodesJoinGroupsAndARemovedGroupFreesThem() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "coloc");
        app.getAppBean().getMbo().setValue("IS_TEMPLATE", true); // a template in design: no instance's administrator needed
        MboRemote topology = app.getAppBean().getMbo();
        topology.getMboSet("COLOC_GROUPS").add().setValue("DESCRIPTION", "pair");
        for (String name : new String[] {"lpar1", "lpar2"})
        {
            MboRemote node = topology.getMboSet("TOP_NODES").add();
            node.setValue("NAME", name);
            node.setValue("NEEDS_RESOURCE_ALLOCATION", true);
        }
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        long topologyId = topology.getUniqueIDValue();
        MboSetRemote rars = MXServer.getMXServer().getMboSet("PMZHBWRAR", null); // lpar2's allocation, its group's when it has one
        MboRemote rar = rars.add();
        rar.setValue("TOPOLOGY_NODE_ID", topology.getMboSet("TOP_NODES").getMbo(1).getUniqueIDValue(), 11L);
        rars.save();
        // the registry's co-location page: the groups table, its members table, whose button opens the add dialog, and the standalone nodes
        DataBean groups = app.getDataBean("coloc_groups_table");
        DataBean members = app.getDataBean("coloc_members_table");
        WebClientRuntime.sendEvent(new WebClientEvent("addColocationGroupMember", "coloc_members_table", null, session));
        MboRemote lpar1 = app.getDataBean("addColocationGroupMember").getMboSet().getMbo(0);
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "addColocationGroupMember", String.valueOf(lpar1.getUniqueIDValue()), session));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session)); // the dialog saved in a set of its own: the page read afresh
        WebClientRuntime.sendEvent(new WebClientEvent("colocateNode", "coloc_standalone_table", null, session)); // the row's button opens its dialog
        WebClientRuntime.sendEvent(new WebClientEvent("defineNewColocationGroup", "colocateNode", null, session));
        MboSetRemote nodes = MXServer.getMXServer().getMboSet("PMZHBWTN", null);
        nodes.setWhere("topology_id = " + topologyId + " and coloc_group_id is not null");
        nodes.setOrderBy("name");
        assertEquals(session.getMessages().toString(), "lpar1 pair, lpar2 lpar2", nodes.getMbo(0).getString("NAME") + " "
                + nodes.getMbo(0).getMboSet("COLOC_GROUP").getMbo(0).getString("DESCRIPTION") + ", " + nodes.getMbo(1).getString("NAME") + " "
                + nodes.getMbo(1).getMboSet("COLOC_GROUP").getMbo(0).getString("DESCRIPTION"));
        groups.reset(); // the groups table read again, as the page shows it after the save
        int lpar2Group = groups.getMbo(0).getString("DESCRIPTION").equals("lpar2") ? 0 : 1;
        groups.setCurrentRow(lpar2Group);
        members.reset();
        WebClientRuntime.sendEvent(new WebClientEvent("removeColocationGroupMember", "coloc_members_table", null, session));
        groups.reset();
        groups.setCurrentRow(1 - lpar2Group);
        WebClientRuntime.sendEvent(new WebClientEvent("removeColocationGroup", "coloc_groups_table", null, session));
        nodes.reset();
        MboSetRemote left = MXServer.getMXServer().getMboSet("PMZHBWTCLGR", null);
        left.setWhere("topology_id = " + topologyId);
        assertEquals(session.getMessages().toString(), "0 lpar2", nodes.count() + " " + left.getMbo(0).getString("DESCRIPTION"));
    }
    /** typed into the start on a template's co-location page: a group defined on a node with an allocation record takes a node whose
     *  record compares (the add dialog) and one with none (the colocate dialog); one whose record's requirement does not compare is
     *  refused, CTJZH3202E */
    @Test
    public void aGroupWhoseMemberHasARecordTakesANodeWithAComparableRecordOrNone() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PMZHBWTOPO NAME=pzcolocrar IS_TEMPLATE=1");
        String topology = out.toString().trim().replaceAll(".* ", "");
        for (String node : new String[] {"a", "b", "c", "d"})
            c.run("add PMZHBWTOPO " + topology + " TOP_NODES NAME=" + node + " NEEDS_RESOURCE_ALLOCATION=1");
        for (String typed : new String[] {" filterrows NAME=PZCOLOCRAR", ":rar_table addrow", ":node_details nextrow", ":rar_table addrow",
            ":node_details nextrow", ":node_details nextrow", ":rar_table addrow", " SAVE"}) // records of a, b and d
            c.run("event PMZHBWTOPO" + typed);
        MboSetRemote rars = MXServer.getMXServer().getMboSet("PMZHBWRAR", null);
        rars.setWhere("topology_id = " + topology);
        rars.setOrderBy("topology_node_id");
        for (int i = 0; i < 3; i++) // a's and b's require one class, d's another
            c.run("add PMZHBWRREQ RARID=" + rars.getMbo(i).getUniqueIDValue() + " CLASSSTRUCTUREID=" + (i < 2 ? "PZCLX" : "PZCLY"));
        out.reset();
        for (String typed : new String[] {":coloc_standalone_table colocateNode", ":colocateNode defineNewColocationGroup", " SAVE",
            ":coloc_members_table addColocationGroupMember", ":addColocationGroupMember nextrow", ":addColocationGroupMember nextrow",
            ":addColocationGroupMember selectrecord", ":addColocationGroupMember prevrow", ":addColocationGroupMember prevrow",
            ":addColocationGroupMember selectrecord", " SAVE", ":coloc_standalone_table colocateNode", ":colocateNode selectrecord", " SAVE"})
            c.run("event PMZHBWTOPO" + typed); // a's group; d refused, b added; c colocated into it
        MboSetRemote nodes = MXServer.getMXServer().getMboSet("PMZHBWTN", null);
        nodes.setWhere("topology_id = " + topology + " and coloc_group_id is not null");
        nodes.setOrderBy("name");
        String members = "";
        for (int i = 0; nodes.getMbo(i) != null; i++)
            members += nodes.getMbo(i).getString("NAME");
        assertEquals(out.toString(), "ctjzh#CTJZH3202E [d, " + rars.getMbo(2).getLong("TOPOLOGY_NODE_ID") + ", a] abc",
            out.toString().replaceAll("(?m)^sent .*\\R", "").trim() + " " + members);
    }

    /** typed into the start on the registry's groups table: a group with a provisioned member (CREATED) is kept, CTJZH3208E; the next
     *  row's, whose member is being created, is removed */
    @Test
    public void aGroupWithAProvisionedMemberIsKept() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PMZHBWTOPO NAME=pzcolocmade IS_TEMPLATE=1");
        String topology = out.toString().trim().replaceAll(".* ", "");
        for (String[] g : new String[][] {{"made", "CREATED"}, {"planned", "CREATING"}})
        {
            out.reset();
            c.run("add PMZHBWTOPO " + topology + " COLOC_GROUPS DESCRIPTION=pz" + g[0]);
            c.run("add PMZHBWTOPO " + topology + " TOP_NODES NAME=" + g[0] + " NEEDS_RESOURCE_ALLOCATION=1 INSTANCE_STATE=" + g[1]
                + " COLOC_GROUP_ID=" + out.toString().trim().replaceAll("(?s) to .*", "").replaceAll(".* ", ""));
        }
        out.reset();
        for (String typed : new String[] {" filterrows NAME=PZCOLOCMADE", ":coloc_groups_table removeColocationGroup", ":coloc_groups_table nextrow", ":coloc_groups_table removeColocationGroup"})
            c.run("event PMZHBWTOPO" + typed);
        MboSetRemote left = MXServer.getMXServer().getMboSet("PMZHBWTCLGR", null);
        left.setWhere("topology_id = " + topology);
        assertEquals("ctjzh#CTJZH3208E [pzmade] 1 pzmade", out.toString().replaceAll("(?m)^sent .*\\R", "").trim() + " " + left.count() + " " + left.getMbo(0).getString("DESCRIPTION"));
    }
}
