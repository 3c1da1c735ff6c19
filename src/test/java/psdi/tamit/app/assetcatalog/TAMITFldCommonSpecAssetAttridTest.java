/*
 * Tests, through a console and direct queries of the server's sets, that with the registry
 * variable PLUSPSYNCASSETCI set to 1 the specification rows of an asset and its linked CI take
 * each other's values. Each test sets the variable, adds a classification and attributes, adds an
 * asset and a CI that names it, then adds or changes spec rows on one side and reads the alnvalue
 * on the other with value(). syncOff removes the variable after each test. Each test uses its own
 * class, attribute and record names, so rows left by one test do not match another's queries.
 */
package psdi.tamit.app.assetcatalog;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A new specification row of a CI or asset kept in step with its linked asset or CI takes the linked record's value. */
public class TAMITFldCommonSpecAssetAttridTest
{
    /**
     * Runs after each test, whether it passed or failed, so the variable set in a test does not
     * stay set for later tests.
     */
    @After
    public void syncOff() throws Exception
    {
        MXServer.getMXServer().getRegistry().properties.remove("maxvar.PLUSPSYNCASSETCI");
    }

    private static String value(String object, String attribute) throws Exception
    {
        // The set is read with a null user, and the filter is the attribute alone, so the first
        // matching row is returned whichever record it belongs to.
        MboSetRemote specs = MXServer.getMXServer().getMboSet(object, null);
        specs.setWhere("assetattrid = '" + attribute + "'");
        return specs.getMbo(0).getString("alnvalue");
    }

    @Test
    public void aNewSpecRowTakesItsLinkedRecordsValue() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SPECSYNC CLASSIFICATIONID=SPEC.SYNC");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SPECRAM");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SPECDISK");
        bytes.reset();
        c.run("add ASSET ASSETNUM=SPECA1 SITEID=CCISITE CLASSSTRUCTUREID=SPECSYNC");
        // The new asset's id is taken as the last space-separated word of the add's output.
        String asset = bytes.toString().trim().replaceAll(".* ", "");
        bytes.reset();
        // The CI is created naming SPECA1 as its asset, and the next command also sets the asset's
        // CINUM, linking them both ways.
        c.run("add CI CINUM=SPECCI1 CLASSSTRUCTUREID=SPECSYNC ASSETLOCSITEID=CCISITE ASSETNUM=SPECA1");
        String ci = bytes.toString().trim().replaceAll("(?s).* ", "");
        c.run("set ASSET " + asset + " CINUM=SPECCI1");
        // SPECRAM gets 16 on the asset before the CI has the row, so the CI's new row, added
        // without a value, should take 16; SPECDISK goes the other way, from the CI's 500 to the
        // asset's new row.
        c.run("add ASSET " + asset + " ASSETSPECCLASS ASSETATTRID=SPECRAM ALNVALUE=16");
        c.run("add CI " + ci + " CISPECCLASS ASSETATTRID=SPECRAM");
        c.run("add CI " + ci + " CISPECCLASS ASSETATTRID=SPECDISK ALNVALUE=500");
        c.run("add ASSET " + asset + " ASSETSPECCLASS ASSETATTRID=SPECDISK");
        assertEquals("16", value("CISPEC", "SPECRAM"));
        assertEquals("500", value("ASSETSPEC", "SPECDISK"));
    }

    @Test
    public void aCISpecValueChangedIsGivenToItsLinkedAssetsSpec() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SPECSYNC2 CLASSIFICATIONID=SPEC.SYNC2");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SPECCPU");
        bytes.reset();
        c.run("add ASSET ASSETNUM=SPECA2 SITEID=CCISITE CLASSSTRUCTUREID=SPECSYNC2");
        String asset = bytes.toString().trim().replaceAll(".* ", "");
        bytes.reset();
        c.run("add CI CINUM=SPECCI2 CLASSSTRUCTUREID=SPECSYNC2 ASSETLOCSITEID=CCISITE ASSETNUM=SPECA2");
        String ci = bytes.toString().trim().replaceAll("(?s).* ", "");
        c.run("add ASSET " + asset + " ASSETSPECCLASS ASSETATTRID=SPECCPU ALNVALUE=2");
        bytes.reset();
        c.run("add CI " + ci + " CISPECCLASS ASSETATTRID=SPECCPU");
        // The id of the new CI spec row is the number after "CISPEC" in the output.
        String spec = bytes.toString().trim().replaceAll("(?s).*CISPEC (\\d+).*", "$1");
        // Changing the CI's row to 4 should be copied to the asset's SPECCPU row, which held 2.
        c.run("set CI " + ci + " CISPEC " + spec + " ALNVALUE=4");
        assertEquals("4", value("ASSETSPEC", "SPECCPU"));
    }

    @Test
    public void anAssetSpecValueChangedIsGivenToItsLinkedCIsSpec() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SPECSYNC4 CLASSIFICATIONID=SPEC.SYNC4");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SPECGPU");
        bytes.reset();
        c.run("add ASSET ASSETNUM=SPECA4 SITEID=CCISITE CLASSSTRUCTUREID=SPECSYNC4");
        String asset = bytes.toString().trim().replaceAll(".* ", "");
        bytes.reset();
        c.run("add CI CINUM=SPECCI4 CLASSSTRUCTUREID=SPECSYNC4 ASSETLOCSITEID=CCISITE ASSETNUM=SPECA4");
        String ci = bytes.toString().trim().replaceAll("(?s).* ", "");
        bytes.reset();
        c.run("add ASSET " + asset + " ASSETSPECCLASS ASSETATTRID=SPECGPU ALNVALUE=1");
        // The id of the new asset spec row is the number after "ASSETSPEC" in the output.
        String spec = bytes.toString().trim().replaceAll("(?s).*ASSETSPEC (\\d+).*", "$1");
        c.run("add CI " + ci + " CISPECCLASS ASSETATTRID=SPECGPU");
        // Changing the asset's row from 1 to 2 should be copied to the CI's SPECGPU row.
        c.run("set ASSET " + asset + " ASSETSPEC " + spec + " ALNVALUE=2");
        assertEquals("2", value("CISPEC", "SPECGPU"));
    }

    @Test
    public void anAssetGivenAClassGetsItsSpecRowsWithItsLinkedCIsValues() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SPECSYNC3 CLASSIFICATIONID=SPEC.SYNC3");
        // The class is made usable by both assets and CIs and given two spec attributes, so a
        // record given this class gets a row for each attribute.
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SPECSYNC3 OBJECTNAME=ASSET");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SPECSYNC3 OBJECTNAME=CI");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SPECMEM");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SPECHDD");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=SPECSYNC3 ASSETATTRID=SPECMEM");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=SPECSYNC3 ASSETATTRID=SPECHDD");
        bytes.reset();
        // The asset is added without a class and gets one only after the CI already holds its
        // values.
        c.run("add ASSET ASSETNUM=SPECA3 SITEID=CCISITE");
        String asset = bytes.toString().trim().replaceAll(".* ", "");
        bytes.reset();
        c.run("add CI CINUM=SPECCI3 CLASSSTRUCTUREID=SPECSYNC3 ASSETLOCSITEID=CCISITE ASSETNUM=SPECA3");
        String ci = bytes.toString().trim().replaceAll("(?s).* ", "");
        MboSetRemote specs = MXServer.getMXServer().getMboSet("CISPEC", null);
        specs.setWhere("cinum = 'SPECCI3' and assetattrid = 'SPECMEM'");
        // The CI's SPECMEM row, found by query, is set to 64 before the asset is given the class.
        c.run("set CI " + ci + " CISPEC " + specs.getMbo(0).getUniqueIDValue() + " ALNVALUE=64");
        c.run("set ASSET " + asset + " CLASSSTRUCTUREID=SPECSYNC3");
        specs = MXServer.getMXServer().getMboSet("ASSETSPEC", null);
        specs.setWhere("assetnum = 'SPECA3' and classstructureid = 'SPECSYNC3'");
        // Giving the asset the class should create both attribute rows, with the SPECMEM row
        // taking the CI's 64.
        assertEquals(2, specs.count());
        assertEquals("64", value("ASSETSPEC", "SPECMEM"));
    }
}
