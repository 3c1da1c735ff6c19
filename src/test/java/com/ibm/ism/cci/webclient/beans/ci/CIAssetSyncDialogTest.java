/*
 * Checks that the asset synchronise dialog copies a CI's location onto its linked asset of the
 * generic class. The PLUSPSYNCASSETCI registry property is turned on for the test and removed
 * after it.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI application's asset synchronise dialog: a CI gives its location to its generic linked asset. */
public class CIAssetSyncDialogTest
{
    /**
     * Runs after each test, so the property set during it is not left on for other tests.
     */
    @After
    public void syncOff() throws Exception
    {
        MXServer.getMXServer().getRegistry().properties.remove("maxvar.PLUSPSYNCASSETCI");
    }

    @Test
    public void aGenericAssetTakesItsCIsLocation() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SASSRV CLASSIFICATIONID=SAS.SERVER");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ASSETGENERIC CLASSIFICATIONID=ASSETGENERIC"); // the generic asset class, CCIASSETGENCLASS
        c.run("add ASSET ASSETNUM=SASSET1 SITEID=CCISITE CLASSSTRUCTUREID=ASSETGENERIC");
        c.run("add LOCATIONS LOCATION=SYNCLOC1 SITEID=CCISITE");
        c.run("add CI CINUM=SASCI1 CLASSSTRUCTUREID=SASSRV ASSETNUM=SASSET1 CILOCATION=SYNCLOC1");
        // Set only after the records are made, so only the dialog's events run with it on.
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        for (String line : "event CI filterrows CINUM=SASCI1|event CI syncassetci|event CI:syncassetci syncAssetCI".split("\\|"))
            typed.run(line); // the dialog placed as syncassetci
        // The asset was added with no location, so SYNCLOC1 on it can only come from the dialog.
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", MXServer.getMXServer().getSystemUserInfo());
        assets.setWhere("assetnum = 'SASSET1'");
        assertEquals(out.toString(), "SYNCLOC1", assets.getMbo(0).getString("LOCATION"));
    }
}
