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
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The actual CI application's create CI dialog: its one template presets the CI class, execute makes the actual CI's CI of that class. */
public class CreateCIDialogTest
{
    @Test
    public void theDialogMakesTheCIOfItsTemplatesClass() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CRDACT CLASSIFICATIONID=CRD.ACT");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CRDCI CLASSIFICATIONID=CRD.CI");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CRDACT OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CRDCI OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CITEMPLATE TOPCICLASSID=CRDCI TOPACTCICLASSID=CRDACT ACTCICLASSID=CRDACT CICLASSID=CRDCI");
        c.run("add ACTCI ACTCINUM=CRDACT1 ACTCINAME=db01 CLASSSTRUCTUREID=CRDACT");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("ACTCI");
        app.getAppBean().setUserWhere("actcinum = 'CRDACT1'");
        app.getAppBean().reset();
        DataBean dialog = app.addDataBean("createci", new CCICreateAuthorizedCIBean(), "PROMOTECI");
        assertEquals("CRDCI", dialog.getString("CICLASSID"));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "createci", null, session));
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("actcinum = 'CRDACT1'");
        assertEquals(session.getMessages().toString(), "CRDCI", cis.getMbo(0).getString("CLASSSTRUCTUREID"));
    }
}
