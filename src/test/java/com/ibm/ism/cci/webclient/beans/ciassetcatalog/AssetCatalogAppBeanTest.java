/*
 * Checks how the classification application spreads specifications and templates. The first test
 * adds a spec through the current record's CLASSSPEC set and saves it with a SAVE event; the
 * second adds one through the console on a parent class with apply-down; the third sends CIHIERAR
 * then SAVE twice for each top-level classification. Each test sets up its classes and CIs through
 * a console, then counts the CISPEC or CITEMPLATE rows that were made, queried under the system
 * user.
 */
package com.ibm.ism.cci.webclient.beans.ciassetcatalog;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The classification application's save: a specification added to a classification used with CIs goes on each of its CIs. */
public class AssetCatalogAppBeanTest
{
    /**
     * One classification used with CIs and one CI of it; after the save the CI must hold exactly
     * one CISPEC row for the attribute, tagged with that classification.
     */
    @Test
    public void aNewSpecificationGoesOnTheClassificationsCIs() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=SPCRAM");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SPC1 CLASSIFICATIONID=SPCSERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SPC1 OBJECTNAME=CI");
        c.run("add CI CINUM=SPCCI1 CLASSSTRUCTUREID=SPC1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("ASSETCATALOG");
        app.getAppBean().setUserWhere("classstructureid = 'SPC1'");
        app.getAppBean().reset();
        // The spec is added through the current record's CLASSSPEC relation, so the SAVE event
        // stores it together with the classification.
        app.getAppBean().getMbo().getMboSet("CLASSSPEC").add().setValue("ASSETATTRID", "SPCRAM");

        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote specs = MXServer.getMXServer().getMboSet("CISPEC", MXServer.getMXServer().getSystemUserInfo());
        specs.setWhere("cinum = 'SPCCI1' and assetattrid = 'SPCRAM'");
        // The session's warnings serve as the failure text.
        assertEquals(session.getWarnings().toString(), 1, specs.count());
        assertEquals("SPC1", specs.getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    /** a specification added to a parent class to apply down its hierarchy goes to each child class and their CIs (applyDownHierarchy) */
    @Test
    public void aSpecificationAppliedDownGoesOnTheChildClassesCIs() throws Exception
    {
        // Console output is captured because the parent's identifier is read back from it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        for (String cls : new String[] {"ADP", "ADC1", "ADC2"})
        {
            // ADP is added first with no parent, and ADC1 and ADC2 each name it as their parent;
            // every class gets one CI named after it.
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cls + " CLASSIFICATIONID=" + cls + "CLASS" + (cls.equals("ADP") ? "" : " PARENT=ADP"));
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + cls + " OBJECTNAME=CI");
            c.run("add CI CINUM=" + cls + "CI CLASSSTRUCTUREID=" + cls);
        }
        // The first output line is the add report for ADP; stripping its prefix leaves the token
        // that the next command uses to name that record.
        String parent = bytes.toString().split("\n")[0].replace("added CLASSSTRUCTURE ", "").trim();
        c.run("add ASSETATTRIBUTE ASSETATTRID=ADRAM");
        // The CLASSSPEC is added as a child of the parent record with APPLYDOWNHIER=1; no save
        // event follows, so the console's add alone has to spread it.
        c.run("add CLASSSTRUCTURE " + parent + " CLASSSPEC ASSETATTRID=ADRAM APPLYDOWNHIER=1");
        MboSetRemote specs = MXServer.getMXServer().getMboSet("CISPEC", MXServer.getMXServer().getSystemUserInfo());
        // Limiting the query to the child classes' IDs checks that each child CI's row was made
        // under its own classification, giving a count of 2.
        specs.setWhere("assetattrid = 'ADRAM' and cinum in ('ADC1CI', 'ADC2CI') and classstructureid in ('ADC1', 'ADC2')");
        assertEquals(bytes.toString(), 2, specs.count());
    }

    /** CIHIERAR gives a classification that is top level for CIs (CLASSUSEWITH TOPLEVEL) its CI template, once: sent again on its
     *  screen after the save, it finds it (two classifications) */
    @Test
    public void aTopLevelClassificationGetsItsTemplate() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add MAXVARS VARNAME=SHOWMANAGECIHIERAR VARVALUE=1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // One session is shared, and each classification gets a fresh app instance.
        for (String top : new String[] {"HTOP", "HTOP2"})
        {
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + top + " CLASSIFICATIONID=" + top);
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + top + " OBJECTNAME=CI TOPLEVEL=1");
            AppInstance app = session.openApp("ASSETCATALOG");
            app.getAppBean().setUserWhere("classstructureid = '" + top + "'");
            app.getAppBean().reset();
            // Two rounds of CIHIERAR then SAVE; the second round has to find the template the
            // first made, so the count below stays at 1.
            for (int i = 0; i < 2; i++)
            {
                WebClientRuntime.sendEvent(new WebClientEvent("CIHIERAR", app.getId(), null, session));
                WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            }
            MboSetRemote templates = MXServer.getMXServer().getMboSet("CITEMPLATE", MXServer.getMXServer().getSystemUserInfo());
            // The template's own class and its top class must both be the top-level
            // classification.
            templates.setWhere("ciclassid = '" + top + "' and topciclassid = '" + top + "'");
            assertEquals(session.getWarnings().toString(), 1, templates.count());
        }
    }
}
