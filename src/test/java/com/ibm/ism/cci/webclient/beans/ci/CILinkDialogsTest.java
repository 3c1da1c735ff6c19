package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.webclient.system.beans.DataBean;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI application's link and synchronise dialogs: the CI shown is linked to the actual CI of its GUID that no CI has yet, and takes its values. */
public class CILinkDialogsTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void theCIShownIsLinkedToTheActualCIOfItsGuid() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ACTCI ACTCINUM=LNKACT1 CCIDISGUID=GUIDLNK1");
        c.run("add CI CINUM=LNKCI1 CCIDISGUID=GUIDLNK1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = 'LNKCI1'");
        app.getAppBean().reset();
        app.addDataBean("linkci", new CCILinkCIBean(), "CILINKCI");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "linkci", null, session));
        assertEquals(session.getMessages().toString(), "LNKACT1", set("CI", "cinum = 'LNKCI1'").getMbo(0).getString("ACTCINUM"));
    }

    @Test
    public void theSynchroniseDialogCopiesTheActualCIsValues() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SYNSRV CLASSIFICATIONID=SYN.SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SYNSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SYNSRV OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SYNRAM DATATYPE=ALN");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=SYNSRV ASSETATTRID=SYNRAM");
        c.run("add ACTCI ACTCINUM=SYNACT1 CLASSSTRUCTUREID=SYNSRV");
        long actciid = set("ACTCI", "actcinum = 'SYNACT1'").getMbo(0).getLong("ACTCIID");
        c.run("add ACTCISPEC ACTCINUM=SYNACT1 REFOBJECTID=" + actciid + " ASSETATTRID=SYNRAM CLASSSTRUCTUREID=SYNSRV ALNVALUE=8GB");
        c.run("add CI CINUM=SYNCI1 CLASSSTRUCTUREID=SYNSRV ACTCINUM=SYNACT1");
        long ciid = set("CI", "cinum = 'SYNCI1'").getMbo(0).getLong("CIID");
        c.run("add CISPEC CINUM=SYNCI1 REFOBJECTID=" + ciid + " ASSETATTRID=SYNRAM CLASSSTRUCTUREID=SYNSRV ALNVALUE=4GB");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = 'SYNCI1'");
        app.getAppBean().reset();
        DataBean sync = app.addDataBean("syncci", new CCISyncAuthorizedCIBean(), "CISYNCCI");
        sync.setValue("OVERWRITEATTRIBUTES", "Y");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "syncci", null, session));
        assertEquals(session.getMessages().toString(), "8GB", set("CISPEC", "cinum = 'SYNCI1'").getMbo(0).getString("ALNVALUE"));
    }

    /** the synchronise dialog on CIs of a class whose attribute has its use with CIs (CLASSSPECUSEWITH): the CI takes its actual CI's value */
    @Test
    public void theSynchroniseDialogReadsTheAttributesUseWithCIs() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SYUSRV CLASSIFICATIONID=SYU.SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SYUSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SYUSRV OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SYURAM DATATYPE=ALN");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=SYUSRV ASSETATTRID=SYURAM");
        c.run("add CLASSSPECUSEWITH CLASSSTRUCTUREID=SYUSRV ASSETATTRID=SYURAM OBJECTNAME=CI");
        c.run("add ACTCI ACTCINUM=SYUACT1 CLASSSTRUCTUREID=SYUSRV");
        long actciid = set("ACTCI", "actcinum = 'SYUACT1'").getMbo(0).getLong("ACTCIID");
        c.run("add ACTCISPEC ACTCINUM=SYUACT1 REFOBJECTID=" + actciid + " ASSETATTRID=SYURAM CLASSSTRUCTUREID=SYUSRV ALNVALUE=16GB");
        c.run("add CI CINUM=SYUCI1 CLASSSTRUCTUREID=SYUSRV ACTCINUM=SYUACT1");
        long ciid = set("CI", "cinum = 'SYUCI1'").getMbo(0).getLong("CIID");
        c.run("add CISPEC CINUM=SYUCI1 REFOBJECTID=" + ciid + " ASSETATTRID=SYURAM CLASSSTRUCTUREID=SYUSRV ALNVALUE=4GB");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = 'SYUCI1'");
        app.getAppBean().reset();
        DataBean sync = app.addDataBean("syncci", new CCISyncAuthorizedCIBean(), "CISYNCCI");
        sync.setValue("OVERWRITEATTRIBUTES", "Y");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "syncci", null, session));
        assertEquals(session.getMessages().toString(), "16GB", set("CISPEC", "cinum = 'SYUCI1'").getMbo(0).getString("ALNVALUE"));
    }
}
