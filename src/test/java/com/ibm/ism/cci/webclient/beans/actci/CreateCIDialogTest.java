package com.ibm.ism.cci.webclient.beans.actci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("event ACTCI filterrows ACTCINUM=CRDACT1");
        typed.run("event ACTCI CREATECI"); // its template check passed, the dialog placed as CREATECI opens, its class preset
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp();
        assertEquals(out.toString(), "CRDCI", app.getDataBean("CREATECI").getString("CICLASSID"));
        typed.run("event ACTCI execute");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("actcinum = 'CRDACT1'");
        assertEquals(out.toString(), "CRDCI", cis.getMbo(0).getString("CLASSSTRUCTUREID"));
    }
    @Test
    public void theDialogMakesTheCIOfAClassWithASpecification() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=CRDRAM");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CRDSACT CLASSIFICATIONID=CRDS.ACT");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CRDSCI CLASSIFICATIONID=CRDS.CI");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CRDSACT OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CRDSCI OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=CRDSCI ASSETATTRID=CRDRAM"); // its use with CIs given by the classification
        c.run("add CITEMPLATE TOPCICLASSID=CRDSCI TOPACTCICLASSID=CRDSACT ACTCICLASSID=CRDSACT CICLASSID=CRDSCI");
        c.run("add ACTCI ACTCINUM=CRDSACT1 ACTCINAME=db02 CLASSSTRUCTUREID=CRDSACT");
        c.run("add ACTCISPEC ACTCINUM=CRDSACT1 ASSETATTRID=CRDRAM CLASSSTRUCTUREID=CRDSACT ALNVALUE=16");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("event ACTCI filterrows ACTCINUM=CRDSACT1");
        typed.run("event ACTCI CREATECI");
        typed.run("event ACTCI:CREATECI setvalue COPYATTRIBUTES=Y");
        typed.run("event ACTCI execute");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("actcinum = 'CRDSACT1'");
        assertEquals(out.toString(), "CRDSCI", cis.getMbo(0) == null ? null : cis.getMbo(0).getString("CLASSSTRUCTUREID"));
        MboSetRemote specs = cis.getMbo(0).getMboSet("CISPECCLASS"); // its specification row, the actual CI's value copied
        assertEquals(out.toString(), "CRDRAM 16", specs.isEmpty() ? null : specs.getMbo(0).getString("ASSETATTRID") + " " + specs.getMbo(0).getString("ALNVALUE"));
    }
}
