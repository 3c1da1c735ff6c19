package com.ibm.ism.rba.webclient.beans.wfdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcessSet;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The designer's classification tree narrows its list to the processes of the node chosen; a query dialog clears it again. */
public class SelectWorkflowClassificationBeanTest
{
    private static String listed(AppInstance app) throws Exception
    {
        MboSetRemote list = app.getResultsBean().getMboSet();
        String names = "";
        for (int i = 0; list.getMbo(i) != null; i++)
            if (list.getMbo(i).getString("processname").startsWith("RBACT"))
                names += list.getMbo(i).getString("processname") + " ";
        return names.trim();
    }

    @Test
    public void theUnclassifiedNodeListsTheProcessesOfNoClassification() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WFPROCESS PROCESSNAME=RBACT1 CLASSSTRUCTUREID=RBACTCLASS");
        c.run("add WFPROCESS PROCESSNAME=RBACT2");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        SelectWorkflowClassificationBean tree = (SelectWorkflowClassificationBean) app.getDataBean("workflowClassification_tree");
        WebClientRuntime.sendEvent(new WebClientEvent("selectnode", "wfclasstree", RBAWFProcessSet.UNCLASSIFIED_UID, session)); // a node clicked on the tree the registry places
        assertEquals("RBACT2", listed(app));

        // the where clause dialog, placed as workflowwhereclause, clears the tree's choice and lists all processes again
        WebClientRuntime.sendEvent(new WebClientEvent("workflowwhereclause", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "workflowwhereclause", null, session));
        assertEquals("", tree.getuniqueidvalue());
        assertTrue(listed(app), listed(app).contains("RBACT1") && listed(app).contains("RBACT2"));
    }

    /** Show All Records on the designer, its classification tree on the page, lists all processes again after a node narrowed
     *  them; on the administration screen, all instances */
    @Test
    public void showAllRecordsListsAllProcessesAndAllInstances() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WFPROCESS PROCESSNAME=RBSHOW1 CLASSSTRUCTUREID=RBACTCLASS");
        c.run("add WFPROCESS PROCESSNAME=RBSHOW2");
        c.run("add WFINSTANCE PROCESSNAME=RBSHOW1 OWNERTABLE=SR OWNERID=1 ACTIVE=1");
        c.run("add WFINSTANCE PROCESSNAME=RBSHOW2 OWNERTABLE=SR OWNERID=2 ACTIVE=1");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        WebClientRuntime.sendEvent(new WebClientEvent("selectnode", "wfclasstree", RBAWFProcessSet.UNCLASSIFIED_UID, session)); // a node clicked on the tree the registry places
        assertEquals("RBSHOW2", names(app.getResultsBean().getMboSet()));
        WebClientRuntime.sendEvent(new WebClientEvent("useAllRecsQuery", app.getId(), null, session));
        assertEquals("[]", session.getMessages().toString());
        assertEquals("RBSHOW1 RBSHOW2", names(app.getResultsBean().getMboSet()));

        AppInstance admin = session.openApp("RBAWFADMIN");
        WebClientRuntime.sendEvent(new WebClientEvent("useAllRecsQuery", admin.getId(), null, session));
        assertEquals("[]", session.getMessages().toString());
        assertEquals("RBSHOW1 RBSHOW2", names(admin.getResultsBean().getMboSet()));
    }

    /** the names of the processes (or of the instances' processes) listed, of this test's */
    private static String names(MboSetRemote list) throws Exception
    {
        String names = "";
        for (int i = 0; list.getMbo(i) != null; i++)
            if (list.getMbo(i).getString("processname").startsWith("RBSHOW"))
                names += list.getMbo(i).getString("processname") + " ";
        return names.trim();
    }

    /** the advanced search's find lists the processes of the values typed in it */
    @Test
    public void theAdvancedSearchListsTheProcessesItsValuesFind() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WFPROCESS PROCESSNAME=RBACTAS1");
        c.run("add WFPROCESS PROCESSNAME=RBACTAS2");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("event RBAWFDESIGN searchmore"); // the dialog placed as searchmore, a field typed its query by example
        typed.run("event RBAWFDESIGN:searchmore setvalue PROCESSNAME==RBACTAS2");
        typed.run("event RBAWFDESIGN:searchmore defaultExec");
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp();
        assertEquals(out.toString(), "RBACTAS2", listed(app));
        typed.run("event RBAWFDESIGN:searchmore clearqryandfld"); // the query goes too
        assertTrue(listed(app), listed(app).contains("RBACTAS1 RBACTAS2"));
        typed.run("event RBAWFDESIGN:searchmore setvalue PROCESSNAME==RBACTAS2");
        typed.run("event RBAWFDESIGN:searchmore defaultExec");
        typed.run("event RBAWFDESIGN:searchmore restoredefaultqry"); // the default query back: all again
        assertTrue(listed(app), listed(app).contains("RBACTAS1 RBACTAS2"));
        typed.run("event RBAWFDESIGN:searchmore defaultExec");
        assertTrue(listed(app), listed(app).contains("RBACTAS1 RBACTAS2"));

        // its clear empties the values typed, so the next find lists all processes again
        typed.run("event RBAWFDESIGN:searchmore setvalue PROCESSNAME==RBACTAS1");
        typed.run("event RBAWFDESIGN:searchmore clearfield");
        typed.run("event RBAWFDESIGN:searchmore defaultExec");
        assertTrue(listed(app), listed(app).contains("RBACTAS1 RBACTAS2"));
        assertEquals(out.toString(), false, out.toString().contains("error") || out.toString().contains("system#"));
    }

    /** a classification node lists the processes of it and of its children (the classifications whose PARENT it is, used with processes) */
    @Test
    public void aClassificationNodeListsTheProcessesOfItAndItsChildren() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBATOP CLASSIFICATIONID=RBATOP");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBALOW CLASSIFICATIONID=RBALOW PARENT=RBATOP");
        for (String cls : new String[] {"RBATOP", "RBALOW"})
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + cls + " OBJECTNAME=WFPROCESS");
        c.run("add WFPROCESS PROCESSNAME=RBACT3 CLASSSTRUCTUREID=RBALOW");
        c.run("add WFPROCESS PROCESSNAME=RBACT4");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        MboSetRemote top = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        top.setWhere("classstructureid = 'RBATOP'");
        WebClientRuntime.sendEvent(new WebClientEvent("selectnode", "wfclasstree", top.getMbo(0).getString("CLASSSTRUCTUREUID"), session)); // a node clicked on the tree the registry places
        assertEquals("RBACT3", listed(app));
    }

    /** on the administration screen, a node clicked on its tree lists the instances of the classification and its children */
    @Test
    public void theAdministrationTreesNodeListsTheInstancesOfItAndItsChildren() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAITOP CLASSIFICATIONID=RBAITOP");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAIKID CLASSIFICATIONID=RBAIKID PARENT=RBAITOP");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAIOTH CLASSIFICATIONID=RBAIOTH");
        String[] classes = {"RBAITOP", "RBAIKID", "RBAIOTH"};
        for (int i = 0; i < classes.length; i++)
        {
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + classes[i] + " OBJECTNAME=WFINSTANCE");
            c.run("add WFINSTANCE PROCESSNAME=RBSHOW" + classes[i].substring(4) + " OWNERTABLE=SR OWNERID=" + (i + 11) + " ACTIVE=1 CLASSSTRUCTUREID=" + classes[i]);
        }
        MboSetRemote uids = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        uids.setWhere("classstructureid like 'RBAI%'");
        uids.setOrderBy("classificationid");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        String listed = "";
        for (String line : new String[] {"selectnode " + uids.getMbo(2).getString("CLASSSTRUCTUREUID"), "togglechildren " + uids.getMbo(2).getString("CLASSSTRUCTUREUID"),
                "selectnode " + uids.getMbo(0).getString("CLASSSTRUCTUREUID"), "selectnode " + uids.getMbo(1).getString("CLASSSTRUCTUREUID")})
        {
            typed.run("event RBAWFADMIN:wfclasstree " + line); // the tree the registry places over the tree's bean
            AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp();
            listed += names(app.getResultsBean().getMboSet()) + "; ";
        }
        assertEquals(out.toString(), "RBSHOWKID RBSHOWTOP; RBSHOWKID RBSHOWTOP; RBSHOWKID; RBSHOWOTH; ", listed.replace("RBSHOWTOP RBSHOWKID", "RBSHOWKID RBSHOWTOP"));
        assertEquals(out.toString(), false, out.toString().contains("system#"));
    }

    /** the designer's classification dialog gives the process the path of the classification chosen, and that classification */
    @Test
    public void theClassificationDialogGivesTheProcessThePathChosen() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAASC CLASSIFICATIONID=RBAASC HIERARCHYPATH=RBAASCPATH");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=RBAASC OBJECTNAME=SR");
        c.run("add WFPROCESS PROCESSNAME=RBAASCP OBJECTNAME=SR");

        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        classes.setWhere("classstructureid = 'RBAASC'");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        for (String line : ("event RBAWFDESIGN filterrows PROCESSNAME=RBAASCP|event RBAWFDESIGN:hierarchypath_lookup associatewfclass"
                + "|event RBAWFDESIGN:associatewfclass selectrecord " + classes.getMbo(0).getUniqueIDValue() + "|event RBAWFDESIGN SAVE").split("\\|"))
            typed.run(line); // the lookup's button and its dialog placed as hierarchypath_lookup and associatewfclass
        MboSetRemote saved = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        saved.setWhere("processname = 'RBAASCP'");
        assertEquals(out.toString(), "RBAASCPATH RBAASC", saved.getMbo(0).getString("HIERARCHYPATH") + " " + saved.getMbo(0).getString("OBJCLASSID"));
    }

    /** the designer's search of actions by classification lists the classifications used with ACTION alone (one used with SR
     * alone is no row of it: refused) and the actions of the classification chosen that are of the process's object or of none,
     * and gives the designer's action the one chosen */
    @Test
    public void theActionSearchListsTheClassificationsActionsOfTheProcesssObject() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBASAC CLASSIFICATIONID=RBASAC");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=RBASAC OBJECTNAME=ACTION");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBASAS CLASSIFICATIONID=RBASAS");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=RBASAS OBJECTNAME=SR");
        c.run("add WFPROCESS PROCESSNAME=RBASAP OBJECTNAME=SR");
        for (String a : new String[] {"RBASA1 OBJECTNAME=SR", "RBASA2 OBJECTNAME=INCIDENT", "RBASA3"})
            c.run("add ACTION ACTION=" + a + " CLASSSTRUCTUREID=RBASAC");
        c.run("add WFNODE PROCESSNAME=RBASAP PROCESSREV=1 NODEID=1 NODETYPE=TASK");
        c.run("add WFNODE PROCESSNAME=RBASAP PROCESSREV=1 NODEID=2 NODETYPE=TASK");
        c.run("add WFACTION PROCESSNAME=RBASAP PROCESSREV=1 ACTIONID=1 OWNERNODEID=1 MEMBERNODEID=2");
        c.run("add WFACTION PROCESSNAME=RBASAP PROCESSREV=1 ACTIONID=2 OWNERNODEID=2 MEMBERNODEID=1");
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        classes.setWhere("classstructureid in ('RBASAC', 'RBASAS')");
        classes.setOrderBy("classstructureid");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // typed into the start: the action's dialog, its search button, the search and its select value dialog, placed by the registry
        typed.run("event RBAWFDESIGN filterrows PROCESSNAME=RBASAP");
        String listed = "";
        for (String action : new String[] {"1&nodeid=1", "2&nodeid=2"})
        {
            typed.run("event RBAWFDESIGN:actions properties ?actionid=" + action);
            typed.run("event RBAWFDESIGN:action_search searchactions");
            typed.run("event RBAWFDESIGN:searchactions selectrecord " + classes.getMbo(1).getUniqueIDValue());
            typed.run("event RBAWFDESIGN:searchactions selectrecord " + classes.getMbo(0).getUniqueIDValue());
            typed.run("event RBAWFDESIGN:searchactions selectvalue");
            DataBean values = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                    .getWebClientSession("TESTER")).getCurrentApp().getDataBean("selectvalue");
            for (int i = 0; values.getMbo(i) != null; i++)
                listed += values.getMbo(i).getString("ACTION") + " ";
            if (action.startsWith("1"))
                typed.run("event RBAWFDESIGN:selectvalue nextrow");
            typed.run("event RBAWFDESIGN:selectvalue execute");
            typed.run("event RBAWFDESIGN:wfactionproperties execute");
        }
        assertEquals(out.toString(), "RBASA1 RBASA3 RBASA1 RBASA3", listed.trim());
        assertEquals(out.toString(), 2, out.toString().split("system#norecord \\[searchactions\\]", -1).length - 1);
        MboSetRemote actions = MXServer.getMXServer().getMboSet("WFACTION", null);
        actions.setWhere("processname = 'RBASAP'");
        actions.setOrderBy("actionid");
        assertEquals("RBASA3 RBASA1", actions.getMbo(0).getString("ACTION") + " " + actions.getMbo(1).getString("ACTION"));
        out.reset();
        typed.run("event RBAWFDESIGN:selectvalue execute"); // closed: refused
        assertEquals("error system#nocontrol [selectvalue, rbawfdesign]", out.toString().replace("> ", "").trim());
    }
}
