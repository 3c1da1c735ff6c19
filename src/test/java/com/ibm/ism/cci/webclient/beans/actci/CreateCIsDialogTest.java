package com.ibm.ism.cci.webclient.beans.actci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;

/** The actual CI application's list dialog of CIs to create (CREATECIS, 05-cci.reg): the selected actual CIs each get their CI of the class chosen. */
public class CreateCIsDialogTest
{
    /** CREATECIS checks the selection in a long operation, and its event's pass after it (hasLongOpCompleted) opens the dialog,
     *  with its bean over PROMOTECI, whose execute makes the CIs of the actual CIs selected, each of the class chosen */
    @Test
    public void theListsCreateCIsOpensItsDialogOnceItsLongOperationIsDone() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CRLACT CLASSIFICATIONID=CRL.ACT");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CRLCI CLASSIFICATIONID=CRL.CI");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CRLACT OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CRLCI OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CITEMPLATE TOPCICLASSID=CRLCI TOPACTCICLASSID=CRLACT ACTCICLASSID=CRLACT CICLASSID=CRLCI");
        for (String n : new String[] {"1", "2", "3"})
            c.run("add ACTCI ACTCINUM=CRLACT" + n + " CLASSSTRUCTUREID=CRLACT");
        c.run("event ACTCI nextrow");
        AppInstance app = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession(
            MXServer.getMXServer().getSystemUserInfo().getLoginID()).openApp("ACTCI");
        app.getResultsBean().getMboSet().setWhere("actcinum like 'CRLACT%'"); // the list's query
        app.getResultsBean().getMboSet().reset();
        c.run("event ACTCI:results_showlist toggleselectallrows"); // the list's select all, on the list tab
        c.run("event ACTCI CREATECIS");
        DataBean dialog = app.getDataBean("CREATECIS"); // the dialog's bean, as its registry line declares it
        assertEquals("CREATECIS CCICreateAuthorizedCIsBean CRLCI", app.getCurrentPageId() + " "
                + (dialog == null ? null : dialog.getClass().getSimpleName() + " " + dialog.getString("CICLASSID")));
        c.run("event ACTCI execute"); // its OK
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("actcinum like 'CRLACT%' and classstructureid = 'CRLCI'");
        cis.setOrderBy("actcinum");
        assertEquals(3, cis.count());
        assertEquals("CRLACT1 CRLACT3", cis.getMbo(0).getString("ACTCINUM") + " " + cis.getMbo(2).getString("ACTCINUM"));
    }
}
