/*
 * Builds attributes, classifications, assets, actual CIs and CIs through a Console with discarded
 * output, then checks the derived fields of the CI's CISPEC row. The first test switches on a
 * registry variable only around the CI's addition, removing it in a finally block so no later test
 * runs with it. The other tests change values either on the fetched spec row itself or through the
 * CI's CISPEC relationship, saving the CI set in the second case.
 */
package com.ibm.ism.cci.app.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A CI's specification shows its value and tells where its actual CI's value differs; a summary table's value is written into the CI's;
 * a CI's classification gives it the class's specification rows, with its linked asset's values where assets and CIs are kept in step. */
public class CISpecVarianceTest
{
    /**
     * Returns the first CISPEC row of the CI; each test's CI is given a single spec row, so which
     * row comes first does not matter.
     */
    private static MboRemote spec(String cinum) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("CISPEC", MXServer.getMXServer().getSystemUserInfo());
        s.setWhere("cinum = '" + cinum + "'");
        return s.getMbo(0);
    }

    @Test
    public void aClassifiedCITakesItsAssetsSpecificationValues() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SPCLS CLASSIFICATIONID=SP.SERVER");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SPRAM");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=SPCLS ASSETATTRID=SPRAM");
        c.run("add ASSET ASSETNUM=SPA1 SITEID=CCISITE CLASSSTRUCTUREID=SPCLS");
        c.run("add ASSETSPEC ASSETNUM=SPA1 SITEID=CCISITE CLASSSTRUCTUREID=SPCLS ASSETATTRID=SPRAM NUMVALUE=16");
        // Set only for the CI's addition; the finally removes it even when the command throws.
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        try
        {
            c.run("add CI CINUM=SPCI1 ASSETNUM=SPA1 CLASSSTRUCTUREID=SPCLS");
        }
        finally
        {
            MXServer.getMXServer().getRegistry().properties.remove("maxvar.PLUSPSYNCASSETCI");
        }
        // The CI command names no value, so NUMVALUE 16 can only have come from SPA1's ASSETSPEC
        // row.
        MboRemote spec = spec("SPCI1");
        assertEquals("SPRAM", spec.getString("ASSETATTRID"));
        assertEquals(16.0, spec.getDouble("NUMVALUE"), 0.0);
    }

    @Test
    public void theSpecificationShowsTheActualCIsOtherValue() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // DATATYPE=ALN, so the values below are held as text in ALNVALUE.
        c.run("add ASSETATTRIBUTE ASSETATTRID=VARRAM DATATYPE=ALN");
        c.run("add ACTCI ACTCINUM=VARACT1");
        c.run("add ACTCISPEC ACTCINUM=VARACT1 ASSETATTRID=VARRAM ALNVALUE=16GB");
        c.run("add CI CINUM=VARCI1 ACTCINUM=VARACT1");
        // The CI's own 4GB differs from its actual CI VARACT1's 16GB.
        c.run("add CISPEC CINUM=VARCI1 ASSETATTRID=VARRAM ALNVALUE=4GB");
        MboRemote spec = spec("VARCI1");
        // PMCCISPECVALUE shows the CI's own value, while the actual CI's differing value is shown
        // apart in ACTUALVARIANCE.
        assertEquals("4GB", spec.getString("PMCCISPECVALUE"));
        assertEquals(true, spec.getBoolean("HASACTUALVARIANCE"));
        assertEquals("16GB", spec.getString("ACTUALVARIANCE"));
        // The shown value follows ALNVALUE at once, without a save.
        spec.setValue("ALNVALUE", "16GB");
        assertEquals("16GB", spec.getString("PMCCISPECVALUE"));
        spec.setValueNull("ALNVALUE"); // a value cleared clears the value shown
        assertEquals("", spec.getString("PMCCISPECVALUE"));
    }

    @Test
    public void aSummaryValueIsWrittenIntoTheCIsSpecification() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=SUMRAM DATATYPE=ALN");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SUMCL CLASSIFICATIONID=SUM.SERVER");
        c.run("add CI CINUM=SUMSP1 CLASSSTRUCTUREID=SUMCL");
        c.run("add CISPEC CINUM=SUMSP1 ASSETATTRID=SUMRAM CLASSSTRUCTUREID=SUMCL ALNVALUE=4GB");
        // The spec row is reached through the CI's CISPEC relationship, so the change below is
        // saved with the CI set.
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("cinum = 'SUMSP1'");
        MboRemote summary = cis.getMbo(0).getMboSet("CISPEC").getMbo(0);
        // The summary field starts from the spec's ALNVALUE of 4GB.
        assertEquals("4GB", summary.getString("CCISUMSPECVALUE"));
        summary.setValue("CCISUMSPECVALUE", "8GB");
        cis.save();
        // spec() opens a fresh set, so 8GB here was stored by the CI set's save.
        assertEquals("8GB", spec("SUMSP1").getString("ALNVALUE"));
    }
}
