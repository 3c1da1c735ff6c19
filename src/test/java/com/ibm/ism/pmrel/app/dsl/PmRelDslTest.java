/*
 * Checks the software library PMRELDSL. A library is refused until the ACTCI.APP.SOFTWAREIMAGE
 * class exists, and copyNewCiToDslRecSet followed by a save creates a CI of the APP.SOFTWAREIMAGE
 * class plus a library line. A line's CINUM must name an existing CI. With the discovery and
 * registration settings placed in the registry, copyOmpPkgToDslRecSet followed by a save names and
 * registers the image. The second test drives the screens through console events with actual CIs
 * on; because registry properties are shared server state, each test restores them in finally.
 */
package com.ibm.ism.pmrel.app.dsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** The definitive software library: a new software image in a library becomes a CI of the software image class; a line names a CI. */
public class PmRelDslTest
{
    @Test
    public void savingALibraryMakesTheCIsOfItsNewImages() throws Exception
    {
        // Loads the default CI lifecycle before any CI is made.
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PMRELDSL DSLNUM=dsl1 ORGID=eagle SITEID=north");
        // Without the actual software image class, the add fails with classnotdefined naming that
        // class.
        assertTrue(bytes.toString(), bytes.toString().contains("error pmreldsl#classnotdefined [ACTCI.APP.SOFTWAREIMAGE]"));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=DSLACT CLASSIFICATIONID=ACTCI.APP.SOFTWAREIMAGE");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=DSLIMG CLASSIFICATIONID=APP.SOFTWAREIMAGE");
        c.run("add ASSETATTRIBUTE ASSETATTRID=NAME");
        c.run("add ASSETATTRIBUTE ASSETATTRID=VERSION");
        // The same DSLNUM now succeeds, because the refused first add left no row.
        c.run("add PMRELDSL DSLNUM=dsl1 ORGID=eagle SITEID=north");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote libraries = MXServer.getMXServer().getMboSet("PMRELDSL", user);
        libraries.setWhere("dslnum = 'DSL1'");
        PmRelDslMbo library = (PmRelDslMbo) libraries.getMbo(0);
        MboSetRemote images = MXServer.getMXServer().getMboSet("PMRELNPOMPCI", user);
        MboRemote image = images.add();
        image.setValue("CINUM", "DSL.AGENT");
        image.setValue("DESCRIPTION", "Agent image");
        image.setValue("VERSION", "7.1");
        // Turns the unsaved image rows into library lines; the CI is checked only after the
        // library set is saved.
        library.copyNewCiToDslRecSet(images);
        libraries.save();

        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", user);
        cis.setWhere("cinum = 'DSL.AGENT'");
        MboRemote ci = cis.getMbo(0);
        assertEquals("Agent image", ci.getString("description"));
        // The CI takes DSLIMG, the structure classified APP.SOFTWAREIMAGE, and starts in NOT
        // READY.
        assertEquals("DSLIMG", ci.getString("classstructureid"));
        assertEquals("NOT READY", ci.getString("status"));
        MboSetRemote lines = library.getMboSet("PMRELDSLCIRLN");
        // reset rereads the lines from the store: one line, flagged M, carrying the image's
        // description.
        lines.reset();
        assertEquals(1, lines.count());
        assertEquals("M", lines.getMbo(0).getString("newciflg"));
        assertEquals("Agent image", lines.getMbo(0).getString("description"));

        // a library's image line names a CI (PmRelDslFldCINum on PMRELDSLCIRLN.CINUM): one no CI has is refused
        for (String dsl : new String[] {"dslci1", "dslci2"})
        {
            c.run("add CI CINUM=" + dsl + ".img");
            bytes.reset();
            c.run("add PMRELDSL DSLNUM=" + dsl + " ORGID=eagle SITEID=north");
            // The regex keeps the text after the last space of the single output line, which is
            // the new library's ID.
            String id = bytes.toString().trim().replaceAll(".* ", "");
            bytes.reset();
            // Adds a line through the library's PMRELDSLCIRLN relation; an existing CINUM is
            // accepted, and running two libraries shows the check repeats for each one.
            c.run("add PMRELDSL " + id + " PMRELDSLCIRLN CINUM=" + dsl + ".img");
            assertTrue(bytes.toString(), bytes.toString().startsWith("added PMRELDSLCIRLN"));
            bytes.reset();
            c.run("add PMRELDSL " + id + " PMRELDSLCIRLN CINUM=" + dsl + ".none");
            // The error names the field and the upper-cased value, so dslci1.none appears as
            // DSLCI1.NONE.
            assertEquals("error pmreldsl#invaliddslci [CINUM, " + dsl.toUpperCase() + ".NONE]", bytes.toString().trim());
        }

        // with the discovery server on (pmrel.istaddminuse 1 and its TADDM.* settings) and the name registration (DIS.db.*), a
        // library's new image saved is sent to the server, which names it, and its names are registered
        java.util.Properties settings = MXServer.getMXServer().getRegistry().properties;
        // Each pair is a registry key and value; pmrel.istaddminuse 1 turns the discovery server
        // on, and the DIS.db.* keys point name registration at an in-memory H2 database.
        String[][] on = {{"pmrel.istaddminuse", "1"}, {"TADDM.ServerHostName", "cmdb.example"}, {"TADDM.UserName", "dsluser"},
            {"TADDM.UserPassword", "secret"}, {"pmrel.dslname", "Library"}, {"DIS.db.url", "jdbc:h2:mem:dis"}, {"DIS.db.driver", "org.h2.Driver"},
            {"DIS.db.userid", "dis"}, {"DIS.db.password", "dis"}, {"DIS.db.schema", "DIS"}};
        try
        {
            // The keys are set inside the try, so the finally removes them even if a step fails.
            for (String[] setting : on)
                settings.setProperty(setting[0], setting[1]);
            // The OMP whose name and GUID each library below carries.
            c.run("add OMP NAME=ompdsl OMPGUID=G-OMPDSL PRODUCTNAME=Deployer MANUFACTURER=Example HOSTNAME=deploy.example");
            for (String dsl : new String[] {"dslsent1", "dslsent2"})
            {
                c.run("add PMRELDSL DSLNUM=" + dsl + " ORGID=eagle SITEID=north OMPNAME=ompdsl OMPGUID=G-OMPDSL");
                MboSetRemote saved = MXServer.getMXServer().getMboSet("PMRELDSL", user);
                saved.setWhere("dslnum = '" + dsl.toUpperCase() + "'");
                PmRelDslMbo sending = (PmRelDslMbo) saved.getMbo(0);
                MboRemote offered = MXServer.getMXServer().getMboSet("PMRELNPOMPCI", user).add(); // an image of the OMP, as its dialog lists it
                offered.setValue("DESCRIPTION", "Image " + dsl);
                offered.setValue("VERSION", "2.0");
                offered.setValue("CISOURCETOKEN", "tok-" + dsl);
                // The offered image has no CINUM, only a description, a version and a source
                // token.
                sending.copyOmpPkgToDslRecSet(new java.util.Vector<MboRemote>(java.util.List.of(offered)));
                saved.save();
                MboSetRemote sent = sending.getMboSet("PMRELDSLCIRLN");
                sent.reset();
                // The name comes from the description upper-cased, so "Image dslsent1" gives IMAGE
                // DSLSENT1.
                assertEquals("IMAGE " + dsl.toUpperCase(), sent.getMbo(0).getString("CINUM")); // the name the server gave, registered
                // Registration gives the line a 32-character GUID.
                assertEquals(32, sent.getMbo(0).getString("GUID").length());
            }
        }
        finally
        {
            // Every key is removed, then pmrel.istaddminuse is set to 0, leaving discovery
            // explicitly off for later tests.
            for (String[] setting : on)
                settings.remove(setting[0]);
            settings.setProperty("pmrel.istaddminuse", "0");
        }
    }

    /** typed into the start with actual CIs on (pmrel.createactci 1): a library's image chosen from its OMP, saved, gets its actual CI
     *  and its OMP's relation to it (OMPCIRLN, whose records the save takes as the host's OmpCiRel) */
    @Test
    public void savingALibraryWithActualCIsRelatesItsOmpToTheImage() throws Exception
    {
        // Registry properties are shared by all tests, so createactci is set back to 0 in finally.
        java.util.Properties settings = MXServer.getMXServer().getRegistry().properties;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        try
        {
            settings.setProperty("pmrel.createactci", "1");
            // The commands form one string split on |: the OMP, IM IMACT and its OMPIMRLN
            // endpoint, the IMIMPORT custom action, both image classes, two attributes and
            // software module 81, then the library and the events that filter to it, open the OMP
            // image selection, select all rows, execute, close the dialog and save.
            for (String line : ("add OMP NAME=ompact OMPGUID=OMPACT1|add IM IMNAME=IMACT CLASSNAME=com.ibm.tivoli.tpm.im.TpmServiceInvoker"
                    + "|add OMPIMRLN OMPGUID=OMPACT1 IMNAME=IMACT ENDPOINTNAME=IMACTEP|add ACTION ACTION=IMIMPORT TYPE=CUSTOM VALUE=com.ibm.ism.im.ImportSoftwareAction OBJECTNAME=PMRELDSL"
                    + "|add CLASSSTRUCTURE CLASSSTRUCTUREID=ACTIMG CLASSIFICATIONID=APP.SOFTWAREIMAGE|add CLASSSTRUCTURE CLASSSTRUCTUREID=ACTACT CLASSIFICATIONID=ACTCI.APP.SOFTWAREIMAGE"
                    + "|add ASSETATTRIBUTE ASSETATTRID=NAME|add ASSETATTRIBUTE ASSETATTRID=VERSION|add TPSOFTWAREMODULE ID=81 NAME=actagent VERSION=3.0 \"DESCRIPTION=Act agent\""
                    + "|add PMRELDSL DSLNUM=ACTLIB OMPNAME=ompact OMPGUID=OMPACT1|event PMRELDSL filterrows DSLNUM=ACTLIB|event PMRELDSL:selectci SELOMPCI"
                    + "|event PMRELDSL:selectimagesomp toggleselectallrows|event PMRELDSL:selectimagesomp execute|event PMRELDSL dialogclose|event PMRELDSL SAVE").split("\\|"))
                c.run(line);
        }
        finally
        {
            settings.setProperty("pmrel.createactci", "0");
            // Turns actual CIs off and deletes every class structure classified
            // ACTCI.APP.SOFTWAREIMAGE, saving straight away.
            MboSetRemote actual = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
            actual.setWhere("classificationid = 'ACTCI.APP.SOFTWAREIMAGE'");
            actual.deleteAll(); // other tests add a library before the actual image class is defined
            actual.save();
        }
        // The SAVE event must have reached the library's application.
        assertTrue(bytes.toString(), bytes.toString().contains("sent SAVE to pmreldsl"));
        MboSetRemote related = MXServer.getMXServer().getMboSet("OMPCIRLN", null);
        related.setWhere("ompguid = 'OMPACT1'");
        MboSetRemote actualCIs = MXServer.getMXServer().getMboSet("ACTCI", null);
        // The OMP's relation row holds the CI's GUID; the actual CI with that GUID takes the
        // software module's description, Act agent.
        actualCIs.setWhere("guid = '" + related.getMbo(0).getString("CIGUID") + "'");
        assertEquals("Act agent", actualCIs.getMbo(0).getString("DESCRIPTION"));
    }
}
