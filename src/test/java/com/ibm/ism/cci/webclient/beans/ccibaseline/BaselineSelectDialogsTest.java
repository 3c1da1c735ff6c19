package com.ibm.ism.cci.webclient.beans.ccibaseline;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI baseline application's dialogs that choose members from another baseline, a collection, relations or the children of a member. */
public class BaselineSelectDialogsTest
{
    private static Console console() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        return new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
    }

    private static AppInstance open(SessionContext session, String baseline) throws Exception
    {
        AppInstance app = session.openApp("CCIBASELINE");
        app.getAppBean().setUserWhere("baselinenum = '" + baseline + "'");
        app.getAppBean().reset();
        return app;
    }

    /** the table bean of a dialog: its parent is the dialog's bean */
    private static DataBean table(SessionContext session, AppInstance app, DataBean dialog, String id) throws Exception
    {
        DataBean t = new SelectCIsFromTableResultsBean();
        t.setupBean(session, app, dialog, null, id);
        app.addDataBean(id, t, null).setParent(dialog, null);
        return t;
    }

    private static String cis(DataBean bean) throws Exception
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; bean.getMbo(i) != null; i++)
            b.append(bean.getMbo(i).getString("CINUM")).append(' ');
        return b.toString().trim();
    }

    private static int members(String baseline, String ci) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("CCIBASELINEMEMBER", MXServer.getMXServer().getSystemUserInfo());
        s.setWhere("baselinenum = '" + baseline + "' and cinum = '" + ci + "'");
        return s.count();
    }

    @Test
    public void theCIsOfAnotherBaselineOrACollectionBecomeMembers() throws Exception
    {
        Console c = console();
        for (String ci : new String[] { "BLFA", "BLFB", "BLFC" })
            c.run("add CI CINUM=" + ci);
        c.run("add CCIBASELINE BASELINENUM=BLFROM");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLFROM VERSION=1 CINUM=BLFA");
        c.run("add CCIBASELINE BASELINENUM=BLOTHER");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLOTHER VERSION=1 CINUM=BLFA");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLOTHER VERSION=1 CINUM=BLFB");
        c.run("add COLLECTION COLLECTIONNUM=BLFCOLL");
        c.run("add COLLECTDETAILS COLLECTIONNUM=BLFCOLL CINUM=BLFA");
        c.run("add COLLECTDETAILS COLLECTIONNUM=BLFCOLL CINUM=BLFC");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = open(session, "BLFROM");

        DataBean fromBaseline = app.addDataBean("selectfrombaseline", new SelectFromBaselineBean(), "CCIBLSELECTBL");
        fromBaseline.setUserWhere("baselinenum = 'BLOTHER'");
        DataBean blTable = table(session, app, fromBaseline, "baseline_select_from_blm_Table");
        assertEquals("BLFA BLFB", cis(blTable)); // a member already is listed, and skipped when added
        WebClientRuntime.sendEvent(new WebClientEvent("selectall", "selectfrombaseline", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "selectfrombaseline", null, session));
        assertEquals("[baseline#membersAddedToBaseline [1]]", session.getMessages().toString());

        session.getMessages().clear();
        DataBean fromCollection = app.addDataBean("selectfromcollection", new SelectFromCollectionBean(), "CCIBLSELECTCOLL");
        fromCollection.setUserWhere("collectionnum = 'BLFCOLL'");
        DataBean collTable = table(session, app, fromCollection, "baseline_select_from_collections_Table");
        assertEquals("BLFC", cis(collTable));
        WebClientRuntime.sendEvent(new WebClientEvent("selectall", "selectfromcollection", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "selectfromcollection", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertEquals(session.getMessages().toString(), 1, members("BLFROM", "BLFB") + members("BLFROM", "BLFC") - 1);
        assertEquals(1, members("BLFROM", "BLFC"));
    }

    @Test
    public void theOtherEndsOfTheMembersRelationsBecomeMembers() throws Exception
    {
        Console c = console();
        for (String ci : new String[] { "BLRA", "BLRB", "BLRC", "BLRD" })
            c.run("add CI CINUM=" + ci);
        c.run("add CIRELATION RELATIONNUM=RELATION.BLR SOURCECI=BLRA TARGETCI=BLRB");
        c.run("add CIRELATION RELATIONNUM=RELATION.BLR SOURCECI=BLRC TARGETCI=BLRA");
        c.run("add CIRELATION RELATIONNUM=RELATION.BLR SOURCECI=BLRA TARGETCI=BLRD");
        c.run("add CCIBASELINE BASELINENUM=BLREL");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLREL VERSION=1 CINUM=BLRA");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLREL VERSION=1 CINUM=BLRD");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = open(session, "BLREL");
        DataBean relations = app.addDataBean("selectfromrelations", new SelectFromRelationsBean(), "CCIBLSELECTREL");
        assertEquals(2, relations.count()); // not the relation between two members
        WebClientRuntime.sendEvent(new WebClientEvent("selectall", "selectfromrelations", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "selectfromrelations", null, session));
        assertEquals("[baseline#membersAddedToBaseline [2]]", session.getMessages().toString());
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertEquals(2, members("BLREL", "BLRB") + members("BLREL", "BLRC"));
    }

    @Test
    public void theChildrenThatAMemberPromotesBecomeMembers() throws Exception
    {
        Console c = console();
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BLCSRV CLASSIFICATIONID=BLC.SERVER");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BLCAPP CLASSIFICATIONID=BLC.APP");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=BLCSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CITEMPLATE TOPCICLASSID=BLCSRV CICLASSID=BLCSRV ACTCICLASSID=BLCSRV");
        c.run("add CITEMPLATE TOPCICLASSID=BLCSRV CICLASSID=BLCAPP ACTCICLASSID=BLCAPP");
        c.run("add RELATIONRULES RELATIONNUM=RELATION.RUNS SOURCECLASS=BLCSRV TARGETCLASS=BLCAPP REVRELATIONSHIP=0");
        c.run("add CI CINUM=BLCHOST CLASSSTRUCTUREID=BLCSRV");
        c.run("add CI CINUM=BLCAPP1 CLASSSTRUCTUREID=BLCAPP");
        c.run("add CIRELATION RELATIONNUM=RELATION.RUNS SOURCECI=BLCHOST TARGETCI=BLCAPP1");
        c.run("add CCIBASELINE BASELINENUM=BLCHILD");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLCHILD VERSION=1 CINUM=BLCHOST");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = open(session, "BLCHILD");
        WebClientRuntime.sendEvent(new WebClientEvent("SELECTCHILDREN", "baseline_cis_table", null, session));
        assertEquals("[baseline#AddChildrenLongOp [null]]", session.getMessages().toString());
        session.getMessages().clear();
        MXApplicationYesNoCancelException.setUserInput("SELECTCHILDREN", session.getMXSession().getUserInfo(), MXApplicationYesNoCancelException.YES);
        WebClientRuntime.sendEvent(new WebClientEvent("SELECTCHILDREN", "baseline_cis_table", null, session));
        MXApplicationYesNoCancelException.setUserInput("SELECTCHILDREN", session.getMXSession().getUserInfo(), MXApplicationYesNoCancelException.NULL); // the answer was for that event alone
        assertEquals(session.getMessages().toString(), "ccibaseline_populate_child_members", app.getCurrentPageId());
        assertEquals("BLCAPP1", cis(app.getDataBean("ccibaseline_select_childmembers_table")));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", app.getId(), null, session)); // its OK: the dialog's SelectFromChildrenBean
        assertEquals("[baseline#membersAddedToBaseline [1]]", session.getMessages().toString());
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertEquals(1, members("BLCHILD", "BLCAPP1"));
    }
}
