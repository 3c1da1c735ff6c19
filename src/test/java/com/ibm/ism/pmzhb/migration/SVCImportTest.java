package com.ibm.ism.pmzhb.migration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest;
import psdi.server.MXServer;

/** Migration: an imported update package is marked imported and its items point to it by its id on this system. */
public class SVCImportTest
{
    @Test
    public void anImportedPackagesItemsTakeItsNewId() throws Exception
    {
        PmcfgLcMgtInboundProcessingTest.load("PMZHBUPKG", "<PMZHBUPKG><PMZHBUPKGID>901</PMZHBUPKGID><PACKAGENUM>UPIMP</PACKAGENUM>"
                + "<CONTENTUID>UPIMP-1</CONTENTUID><STATUS>DESIGN</STATUS>"
                + "<PMZHBUPKGITEM><UPDATE_PACKAGE_ID>901</UPDATE_PACKAGE_ID><OBJECTNAME>PMZHBWTN</OBJECTNAME><CONTENTUID>UPIMP-2</CONTENTUID>"
                + "<IS_SELECTED>1</IS_SELECTED></PMZHBUPKGITEM></PMZHBUPKG>");

        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum = 'UPIMP'");
        MboRemote pkg = packages.getMbo(0);
        assertEquals("DESIGN", pkg.getString("STATUS"));
        assertEquals(true, pkg.getBoolean("IS_IMPORTED"));
        MboSetRemote items = MXServer.getMXServer().getMboSet("PMZHBUPKGITEM", null);
        items.setWhere("contentuid = 'UPIMP-2'");
        assertEquals(pkg.getUniqueIDValue(), items.getMbo(0).getLong("UPDATE_PACKAGE_ID"));
    }

    /** a package loaded again updates the package and items its content ids name (SVCImport.compareMboKeyValues) */
    @Test
    public void aPackageLoadedTwiceIsUpdated() throws Exception
    {
        for (int load = 0; load < 2; load++)
            PmcfgLcMgtInboundProcessingTest.load("PMZHBUPKG", "<PMZHBUPKG><PMZHBUPKGID>902</PMZHBUPKGID><PACKAGENUM>UPTWICE</PACKAGENUM>"
                    + "<CONTENTUID>UPTWICE-1</CONTENTUID><STATUS>DESIGN</STATUS><PMZHBUPKGITEM><UPDATE_PACKAGE_ID>902</UPDATE_PACKAGE_ID>"
                    + "<OBJECTNAME>PMZHBWTN</OBJECTNAME><CONTENTUID>UPTWICE-2</CONTENTUID></PMZHBUPKGITEM></PMZHBUPKG>");
        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("contentuid = 'UPTWICE-1'");
        MboSetRemote items = MXServer.getMXServer().getMboSet("PMZHBUPKGITEM", null);
        items.setWhere("contentuid = 'UPTWICE-2'");
        assertEquals("1 1", packages.count() + " " + items.count());
    }
}
