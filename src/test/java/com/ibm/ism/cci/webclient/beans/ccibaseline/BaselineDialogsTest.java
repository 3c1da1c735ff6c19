package com.ibm.ism.cci.webclient.beans.ccibaseline;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;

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

/** The CI baseline application's dialogs: the comparison with the actual CIs, asked first, shown with its results, cleared on leaving it; the CIs selected as members; a collection made of the members. */
public class BaselineDialogsTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aComparisonIsAskedForShownAndCleared() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=BLDLGCI");
        MboSetRemote baselines = set("CCIBASELINE", "1=0");
        CCIBaselineRemote bl = (CCIBaselineRemote) baselines.add();
        bl.setValue("BASELINENUM", "BLDLG");
        bl.getMboSet("CCIBASELINEMEMBER").add().setValue("CINUM", "BLDLGCI");
        baselines.save();
        baselines = set("CCIBASELINE", "baselinenum = 'BLDLG'");
        ((CCIBaselineRemote) baselines.getMbo(0)).activate();
        baselines.save();
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CCIBASELINE");
        app.getAppBean().setUserWhere("baselinenum = 'BLDLG'");
        app.getAppBean().reset();

        WebClientRuntime.sendEvent(new WebClientEvent("COMPACTUAL", app.getId(), null, session));
        assertEquals("[baseline#do_baseline_comparison]", session.getMessages().toString());
        session.getMessages().clear();
        MXApplicationYesNoCancelException.setUserInput("do_baseline_comparison", session.getUserInfo(), MXApplicationYesNoCancelException.YES);
        WebClientRuntime.sendEvent(new WebClientEvent("COMPACTUAL", app.getId(), null, session));
        MXApplicationYesNoCancelException.setUserInput("do_baseline_comparison", session.getUserInfo(), MXApplicationYesNoCancelException.NULL); // the answer was for that event alone
        assertEquals("[system#saverecord]", session.getMessages().toString());
        DataBean compared = app.addDataBean("compactual", new CompareWithActualBean(), "CCIBLCOMPREQ");
        assertEquals("NOACTCILINKED", compared.getMbo().getMboSet("CCIBLCOMPSUMA").getMbo(0).getString("SUMMARY"));
        DataBean summaries = new PopulateResultsForRequestIDBean();
        summaries.setupBean(session, app, compared, "CCIBLCOMPSUMA", "compsummaries");
        assertEquals("BLDLGCI NOACTCILINKED", summaries.getMbo(0).getString("CINUM") + " " + summaries.getMbo(0).getString("SUMMARY"));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "compactual", null, session));
        assertEquals(0, set("CCIBLCOMPREQ", "baselinenum = 'BLDLG'").count());
    }

    @Test
    public void theSelectedCIsBecomeMembers() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=BLSELCI1");
        c.run("add CI CINUM=BLSELCI2");
        c.run("add CCIBASELINE BASELINENUM=BLSEL");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLSEL VERSION=1 CINUM=BLSELCI1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CCIBASELINE");
        app.getAppBean().setUserWhere("baselinenum = 'BLSEL'");
        app.getAppBean().reset();
        DataBean cis = app.addDataBean("selectmembers", new SelectMembersBean(), "CCIBLSELECTCI");
        int row = -1;
        for (int i = 0; cis.getMbo(i) != null; i++)
        {
            assertEquals(false, cis.getMbo(i).getString("CINUM").equals("BLSELCI1"));
            if (cis.getMbo(i).getString("CINUM").equals("BLSELCI2"))
                row = i;
        }
        cis.getMbo(row).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "selectmembers", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertEquals(session.getMessages().toString(), 1, set("CCIBASELINEMEMBER", "baselinenum = 'BLSEL' and cinum = 'BLSELCI2'").count());
    }

    @Test
    public void theMembersMakeANewCollection() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=BLCOLCI");
        c.run("add CCIBASELINE BASELINENUM=BLCOL");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLCOL VERSION=1 CINUM=BLCOLCI");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CCIBASELINE");
        app.getAppBean().setUserWhere("baselinenum = 'BLCOL'");
        app.getAppBean().reset();
        app.addDataBean("collection", new AddToOrCreateCollectionBean(), "CCIBLCOLLECTION");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "collection", null, session));
        MboSetRemote details = set("COLLECTDETAILS", "cinum = 'BLCOLCI'");
        String collection = details.getMbo(0).getString("COLLECTIONNUM");
        assertEquals("[baseline#CreatedCollectionMessage [" + collection + "]]", session.getMessages().toString());
        assertEquals(1, set("COLLECTION", "collectionnum = '" + collection + "'").count());
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "collection", null, session)); // a second takes the next free number
        assertEquals(session.getMessages().toString(), 2, set("COLLECTDETAILS", "cinum = 'BLCOLCI'").count());
    }
}
