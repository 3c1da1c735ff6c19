/*
 * Checks two paths of the CI load. In the first, SimpleFormatDataImport on a MAXEXTIFACEIN row
 * loads a flat comma-separated file. The file's header names an external system and an interface,
 * and its records go into the object named by the system property IFACE.<interface>.MOS. A file of
 * another interface, or one naming an unknown CI class, is refused with particular error keys. In
 * the second, CILoadUtility's static loadStaticLists resolves a classification shared by two
 * classes through its hierarchy path and fills static fields, and retrieveMBOList fails for an
 * unknown object. Rows are made through add, which saves each at once.
 */
package com.ibm.ism.srmapp.ci.iface.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import psdi.iface.app.extsystem.SimpleFormatDataImport;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The CI load: a CI class named by its classification, or by its hierarchy path where two share it, gives its specification columns; the data load of a file of an enterprise service. */
public class CILoadUtilityTest
{
    /**
     * Values come in name and value pairs, values[0] set to values[1] and so on, so their count
     * must be even.
     */
    private static void add(String object, String... values) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        MboRemote m = s.add();
        for (int i = 0; i < values.length; i += 2)
            m.setValue(values[i], values[i + 1]);
        // Saved at once so that sets fetched later find the row.
        s.save();
    }

    @Test
    public void aDataLoadFileOfItsServiceMakesItsRecordsAndOneOfAnotherIsRefused() throws Exception
    {
        // Maps the interface CSVOFFERS to PMSCOFFERING, the object its records are loaded into; it
        // is cleared in finally so later tests do not inherit it.
        System.setProperty("IFACE.CSVOFFERS.MOS", "PMSCOFFERING");
        try
        {
            add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "CILOFF", "CLASSIFICATIONID", "CILOFF");
            MboRemote load = MXServer.getMXServer().getMboSet("MAXEXTIFACEIN", null).add();
            load.setValue("EXTSYSNAME", "EXTCSV");
            load.setValue("IFACENAME", "CSVOFFERS");
            // First line: external system, interface, action and language; second line: column
            // names; then an empty line and one record whose quoted description holds a comma.
            String file = "EXTCSV,CSVOFFERS,Sync,EN\r\nITEMNUM,ITEMSETID,CLASSSTRUCTUREID,DESCRIPTION\r\n\r\nOFFCSV1,SET1,CILOFF,\"loaded, from a file\"\r\n";
            ((SimpleFormatDataImport) load).importData(new ByteArrayInputStream(file.getBytes("UTF-8")), "FLAT", ",", false, null, false, "offers.csv", "\"");
            MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
            offerings.setWhere("itemnum = 'OFFCSV1'");
            // The quote argument passed to importData keeps the comma inside the quoted
            // description.
            assertEquals("loaded, from a file", offerings.getMbo(0).getString("DESCRIPTION"));
            try
            {
                ((SimpleFormatDataImport) load).importData(new ByteArrayInputStream(file.replace("CSVOFFERS", "CSVOTHER").getBytes("UTF-8")),
                        "FLAT", ",", false, null, false, "other.csv", "\"");
                // Reached only if the file naming CSVOTHER loads without an exception.
                fail("a file of another service");
            }
            catch (MXException e)
            {
                // The outer key is the parsing error; its cause carries the key for a file whose
                // enterprise service does not match the load's.
                assertEquals("import_flat_parsing_error errorDataloadEntServ", e.getErrorKey() + " " + ((MXException) e.getCause()).getErrorKey());
            }
        }
        finally
        {
            System.clearProperty("IFACE.CSVOFFERS.MOS");
        }
    }

    @Test
    public void aSimpleCIFileLoadsItsCIsWithTheirClassAndSpecificationAndOneOfNoClassIsRefused() throws Exception
    {
        System.setProperty("IFACE.SIMPLECIS.MOS", "CI");
        try
        {
            // The class needs a hierarchy path as well, since the CI load can look a class up by
            // its path.
            add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "CILSIMPLE", "CLASSIFICATIONID", "CILSIMPLE", "HIERARCHYPATH", "CILSIMPLE");
            add("ASSETATTRIBUTE", "ASSETATTRID", "CILSRAM", "DATATYPE", "NUMERIC");
            add("ASSETATTRIBUTE", "ASSETATTRID", "CILSOS", "DATATYPE", "ALN");
            add("CLASSSPEC", "CLASSSTRUCTUREID", "CILSIMPLE", "ASSETATTRID", "CILSRAM");
            // Linking both attributes to CILSIMPLE gives the file its specification columns
            // CILSRAM and CILSOS.
            add("CLASSSPEC", "CLASSSTRUCTUREID", "CILSIMPLE", "ASSETATTRID", "CILSOS");
            MboRemote load = MXServer.getMXServer().getMboSet("MAXEXTIFACEIN", null).add();
            load.setValue("EXTSYSNAME", "EXTCI");
            load.setValue("IFACENAME", "SIMPLECIS");
            // Two lines before the usual header name the CI class, the second holding CILSIMPLE;
            // columns named after the class's attributes carry specification values.
            String file = "SIMPLECI,,\r\nCILSIMPLE,,\r\nEXTCI,SIMPLECIS,Sync,EN\r\nCI_CINUM,CINAME,CILSRAM,CILSOS\r\n"
                    + "CILS1,first,16,linux\r\nCILS2,second,32,aix\r\n";
            ((SimpleFormatDataImport) load).importData(new ByteArrayInputStream(file.getBytes("UTF-8")), "FLAT", ",", false, null, false, "cis.csv", "\"");
            MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
            cis.setWhere("cinum like 'CILS%'");
            // Ordered so that row 0 is CILS1 and row 1 is CILS2.
            cis.setOrderBy("cinum");
            assertEquals("CILSIMPLE second", cis.getMbo(0).getString("CLASSSTRUCTUREID") + " " + cis.getMbo(1).getString("CINAME"));
            MboSetRemote specs = cis.getMbo(1).getMboSet("CISPEC");
            specs.setOrderBy("assetattrid");
            // By attribute id, CILSOS comes before CILSRAM: the ALN value "aix", then the numeric
            // 32 read back as the double 32.0.
            assertEquals("aix 32.0", specs.getMbo(0).getString("ALNVALUE") + " " + specs.getMbo(1).getDouble("NUMVALUE"));
            assertEquals(2, specs.count());
            try
            {
                ((SimpleFormatDataImport) load).importData(new ByteArrayInputStream(file.replace("\nCILSIMPLE", "\nCILSNONE").getBytes("UTF-8")),
                        "FLAT", ",", false, null, false, "none.csv", "\"");
                // Reached only if the file with the class CILSNONE, which has no CLASSSTRUCTURE
                // row, loads.
                fail("a class none has");
            }
            catch (MXException e)
            {
                assertEquals("incorrectciclass", e.getErrorKey());
            }
        }
        finally
        {
            System.clearProperty("IFACE.SIMPLECIS.MOS");
        }
    }

    @Test
    public void aClassSharedByTwoParentsIsFoundByItsHierarchyPathAndGivesItsSpecificationColumns() throws Exception
    {
        // Both classes share the classification CILOADSRV, so only the hierarchy path tells them
        // apart; each "\\" is one backslash in the string.
        add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "CILA", "CLASSIFICATIONID", "CILOADSRV", "HIERARCHYPATH", "CILOADA \\ CILOADSRV");
        add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "CILB", "CLASSIFICATIONID", "CILOADSRV", "HIERARCHYPATH", "CILOADB \\ CILOADSRV");
        add("ASSETATTRIBUTE", "ASSETATTRID", "CILOADRAM", "DATATYPE", "NUMERIC");
        add("CLASSSPEC", "CLASSSTRUCTUREID", "CILB", "ASSETATTRID", "CILOADRAM");

        // Resolves the path and fills the static fields read below.
        CILoadUtility.loadStaticLists("CILOADB \\ CILOADSRV");
        assertEquals("CILB", CILoadUtility.classstructureId);
        assertEquals("CILOADB \\ CILOADSRV", CILoadUtility.ciHierarchyPath);
        // sourceColumnsCiSpec maps an attribute id to its data type; only CILB is linked to
        // CILOADRAM.
        assertEquals("NUMERIC", CILoadUtility.sourceColumnsCiSpec.get("CILOADRAM"));
        try
        {
            // The same classification under the parent CILOADC, which no class's path has.
            CILoadUtility.loadStaticLists("CILOADC \\ CILOADSRV");
            fail("no class has that path");
        }
        catch (MXException e)
        {
            assertEquals("incorrectciclass", e.getErrorKey());
        }
    }

    @Test
    public void aListOfAnObjectThereIsNotFailsInsteadOfComingBackEmpty() throws Exception
    {
        try
        {
            // Every other argument is null; the unknown object name alone is expected to fail with
            // noobject rather than give an empty list.
            CILoadUtility.retrieveMBOList("CILNOSUCHOBJECT", "VALUE", null, null, null, null);
            fail("an object there is not");
        }
        catch (Exception e)
        {
            // Cast because the catch takes any Exception.
            assertEquals("noobject", ((MXException) e).getErrorKey());
        }
    }
}
