/*
 * Three tests drive the actual CI application's create CI dialog by typing events as "tester" into
 * a Console, after calling CILifecycleTest.defaultLifecycle() and seeding classes, templates and
 * actual CIs through a SYSTEM_USER console. Each test then reads the CI rows found by ACTCINUM.
 * The typed console's output is the message of each assertion, so a failure shows what the events
 * printed.
 */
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
        // The one template maps actual CI class CRDACT to CI class CRDCI.
        c.run("add CITEMPLATE TOPCICLASSID=CRDCI TOPACTCICLASSID=CRDACT ACTCICLASSID=CRDACT CICLASSID=CRDCI");
        c.run("add ACTCI ACTCINUM=CRDACT1 ACTCINAME=db01 CLASSSTRUCTUREID=CRDACT");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("event ACTCI filterrows ACTCINUM=CRDACT1");
        typed.run("event ACTCI CREATECI"); // its template check passed, the dialog placed as CREATECI opens, its class preset
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp();
        // The dialog bean's CICLASSID already holds CRDCI from the template before anything is
        // typed into it.
        assertEquals(out.toString(), "CRDCI", app.getDataBean("CREATECI").getString("CICLASSID"));
        typed.run("event ACTCI execute");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("actcinum = 'CRDACT1'");
        // The CI made for CRDACT1 has the preset class.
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
        // The classification CRDSCI carries attribute CRDRAM.
        c.run("add CLASSSPEC CLASSSTRUCTUREID=CRDSCI ASSETATTRID=CRDRAM"); // its use with CIs given by the classification
        c.run("add CITEMPLATE TOPCICLASSID=CRDSCI TOPACTCICLASSID=CRDSACT ACTCICLASSID=CRDSACT CICLASSID=CRDSCI");
        c.run("add ACTCI ACTCINUM=CRDSACT1 ACTCINAME=db02 CLASSSTRUCTUREID=CRDSACT");
        // The actual CI has value 16 for CRDRAM; with COPYATTRIBUTES=Y that value should reach the
        // new CI.
        c.run("add ACTCISPEC ACTCINUM=CRDSACT1 ASSETATTRID=CRDRAM CLASSSTRUCTUREID=CRDSACT ALNVALUE=16");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("event ACTCI filterrows ACTCINUM=CRDSACT1");
        typed.run("event ACTCI CREATECI");
        // The value is set on the dialog's own bean (ACTCI:CREATECI), not on the main record.
        typed.run("event ACTCI:CREATECI setvalue COPYATTRIBUTES=Y");
        typed.run("event ACTCI execute");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("actcinum = 'CRDSACT1'");
        // The null check turns a missing CI into an assertion failure that carries the console
        // output.
        assertEquals(out.toString(), "CRDSCI", cis.getMbo(0) == null ? null : cis.getMbo(0).getString("CLASSSTRUCTUREID"));
        MboSetRemote specs = cis.getMbo(0).getMboSet("CISPECCLASS"); // its specification row, the actual CI's value copied
        // The CI's CISPECCLASS rows must hold CRDRAM with value 16. The isEmpty check gives null,
        // so an absent row fails the comparison.
        assertEquals(out.toString(), "CRDRAM 16", specs.isEmpty() ? null : specs.getMbo(0).getString("ASSETATTRID") + " " + specs.getMbo(0).getString("ALNVALUE"));
    }
    @Test
    public void aSecondCreateCIPromotesWhatIsNewInTheHierarchy() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        for (String cls : new String[] {"CRDHSRVA", "CRDHAPPA", "CRDHSRV", "CRDHAPP"})
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cls + " CLASSIFICATIONID=" + cls);
        // CRDHSRVA and CRDHSRV are the top-level classes; CRDHAPPA and CRDHAPP are the classes
        // beneath them.
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CRDHSRVA OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CRDHAPPA OBJECTNAME=ACTCI TOPLEVEL=0");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CRDHSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CRDHAPP OBJECTNAME=CI TOPLEVEL=0");
        // Both templates have top CI class CRDHSRV and top actual class CRDHSRVA: one template
        // covers the host, the other the application under it.
        c.run("add CITEMPLATE TOPCICLASSID=CRDHSRV TOPACTCICLASSID=CRDHSRVA ACTCICLASSID=CRDHSRVA CICLASSID=CRDHSRV");
        c.run("add CITEMPLATE TOPCICLASSID=CRDHSRV TOPACTCICLASSID=CRDHSRVA ACTCICLASSID=CRDHAPPA CICLASSID=CRDHAPP");
        // Matching CRDRUNS rules exist on the actual CI side and on the CI side, so the
        // host-to-application link can be carried over.
        c.run("add RELATIONRULES RELATIONNUM=RELATION.CRDRUNS SOURCECLASS=CRDHSRVA TARGETCLASS=CRDHAPPA CARDINALITY=1:N");
        c.run("add RELATIONRULES RELATIONNUM=RELATION.CRDRUNS SOURCECLASS=CRDHSRV TARGETCLASS=CRDHAPP CARDINALITY=1:N");
        // Host CRDH1 runs application CRDP1.
        c.run("add ACTCI ACTCINUM=CRDH1 CLASSSTRUCTUREID=CRDHSRVA");
        c.run("add ACTCI ACTCINUM=CRDP1 CLASSSTRUCTUREID=CRDHAPPA");
        c.run("add ACTCIRELATION RELATIONNUM=RELATION.CRDRUNS SOURCECI=CRDH1 TARGETCI=CRDP1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("event ACTCI filterrows ACTCINUM=CRDH1");
        typed.run("event ACTCI CREATECI");
        // The first execute makes CIs for CRDH1 and CRDP1.
        typed.run("event ACTCI execute");
        typed.run("event ACTCI dialogclose");
        c.run("add ACTCI ACTCINUM=CRDP2 CLASSSTRUCTUREID=CRDHAPPA"); // found under the promoted host later
        c.run("add ACTCIRELATION RELATIONNUM=RELATION.CRDRUNS SOURCECI=CRDH1 TARGETCI=CRDP2");
        typed.run("event ACTCI CREATECI"); // the record read, its CINUM filled by its init(), is no change to save first
        typed.run("event ACTCI execute");
        typed.run("event ACTCI dialogclose");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("actcinum in ('CRDH1', 'CRDP1', 'CRDP2')");
        // The first pass made 2 CIs and the second only CRDP2's, giving 3; a second CI for CRDH1
        // or CRDP1 would push the count above 3.
        assertEquals(out.toString(), 3, cis.count());
        typed.run("event ACTCI setvalue ACTCINAME=renamed"); // a change typed is saved first
        out.reset();
        typed.run("event ACTCI CREATECI");
        // With the typed rename unsaved, CREATECI prints inventory#savecontinue first.
        assertEquals("inventory#savecontinue", out.toString().split("\\R")[0]);
    }
}
