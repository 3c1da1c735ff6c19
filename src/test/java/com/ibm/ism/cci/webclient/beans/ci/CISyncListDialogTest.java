package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI application's list synchronise dialog: dosync copies each selected CI's actual CI's values into its specifications. */
public class CISyncListDialogTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void theSelectedCIsTakeTheirActualCIsValues() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SYLSRV CLASSIFICATIONID=SYL.SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SYLSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SYLSRV OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SYLRAM DATATYPE=ALN");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=SYLSRV ASSETATTRID=SYLRAM");
        c.run("add ACTCI ACTCINUM=SYLACT1 CLASSSTRUCTUREID=SYLSRV");
        long actciid = set("ACTCI", "actcinum = 'SYLACT1'").getMbo(0).getLong("ACTCIID");
        c.run("add ACTCISPEC ACTCINUM=SYLACT1 REFOBJECTID=" + actciid + " ASSETATTRID=SYLRAM CLASSSTRUCTUREID=SYLSRV ALNVALUE=16GB");
        c.run("add CI CINUM=SYLCI1 CLASSSTRUCTUREID=SYLSRV ACTCINUM=SYLACT1");
        long ciid = set("CI", "cinum = 'SYLCI1'").getMbo(0).getLong("CIID");
        c.run("add CISPEC CINUM=SYLCI1 REFOBJECTID=" + ciid + " ASSETATTRID=SYLRAM CLASSSTRUCTUREID=SYLSRV ALNVALUE=4GB");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = 'SYLCI1'");
        app.getAppBean().reset();
        MboSetRemote list = app.getResultsBean().getMboSet();
        list.setWhere("cinum = 'SYLCI1'");
        list.getMbo(0).select();
        app.setOnListTab(true);
        DataBean sync = app.addDataBean("synccis", new CCISyncAuthorizedCIsBean(), "CISYNCCI");
        sync.setValue("OVERWRITEATTRIBUTES", "Y");
        WebClientRuntime.sendEvent(new WebClientEvent("dosync", "synccis", null, session));
        assertEquals(session.getMessages().toString(), "16GB", set("CISPEC", "cinum = 'SYLCI1'").getMbo(0).getString("ALNVALUE"));
    }

    @Test
    public void aSyncInTheBackgroundMailsItsOptionsAndCounts() throws Exception
    {
        MXServer.getMXServer().getRegistry().properties.setProperty("mxe.adminEmail", "admin@example.org");
        MXServer.getMXServer().getRegistry().properties.setProperty("mail.smtp.host", "localhost");
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true)).run("add CI CINUM=SYLMAIL1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = 'SYLMAIL1'");
        app.getAppBean().reset();
        MboSetRemote list = app.getResultsBean().getMboSet();
        list.setWhere("cinum = 'SYLMAIL1'");
        list.getMbo(0).select();
        app.setOnListTab(true);
        DataBean sync = app.addDataBean("synccis", new CCISyncAuthorizedCIsBean(), "CISYNCCI");
        sync.setValue("OVERWRITEATTRIBUTES", "Y");
        sync.setValue("ASYNC", "Y");
        sync.setValue("TOEMAILADDR", "sylmail@example.org");
        WebClientRuntime.sendEvent(new WebClientEvent("dosync", "synccis", null, session));
        String mail = null;
        for (int i = 0; mail == null && i < 100; i++, Thread.sleep(100))
            for (String[] m : MXServer.getMXServer().getOutbox())
                if (m[0].equals("sylmail@example.org"))
                    mail = m[3];
        assertTrue(mail, mail.contains("ccici#emailoverwriteattributes [true]\nccici#emailsyncrelcis [false]"));
        assertTrue(mail, mail.contains("ccici#emailsynccisselected [1]"));
    }
}
