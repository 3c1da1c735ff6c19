package com.ibm.ism.srmapp.ci.iface.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The CI load: a CI class named by its classification, or by its hierarchy path where two share it, gives its specification columns. */
public class CILoadUtilityTest
{
    private static void add(String object, String... values) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        MboRemote m = s.add();
        for (int i = 0; i < values.length; i += 2)
            m.setValue(values[i], values[i + 1]);
        s.save();
    }

    @Test
    public void aClassSharedByTwoParentsIsFoundByItsHierarchyPathAndGivesItsSpecificationColumns() throws Exception
    {
        add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "CILA", "CLASSIFICATIONID", "CILOADSRV", "HIERARCHYPATH", "CILOADA \\ CILOADSRV");
        add("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "CILB", "CLASSIFICATIONID", "CILOADSRV", "HIERARCHYPATH", "CILOADB \\ CILOADSRV");
        add("ASSETATTRIBUTE", "ASSETATTRID", "CILOADRAM", "DATATYPE", "NUMERIC");
        add("CLASSSPEC", "CLASSSTRUCTUREID", "CILB", "ASSETATTRID", "CILOADRAM");

        CILoadUtility.loadStaticLists("CILOADB \\ CILOADSRV");
        assertEquals("CILB", CILoadUtility.classstructureId);
        assertEquals("CILOADB \\ CILOADSRV", CILoadUtility.ciHierarchyPath);
        assertEquals("NUMERIC", CILoadUtility.sourceColumnsCiSpec.get("CILOADRAM"));
        try
        {
            CILoadUtility.loadStaticLists("CILOADC \\ CILOADSRV");
            fail("no class has that path");
        }
        catch (MXException e)
        {
            assertEquals("incorrectciclass", e.getErrorKey());
        }
    }
}
