package com.ibm.ism.pmzhb.su;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Service units: an update package through its set, status handler and history. */
public class UpdatePackageTest
{
    @Test
    public void aPackageGoesFromCreatedThroughDesignAndReviewToApproved() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(bytes, true)).run("add PMZHBUPKG PACKAGENUM=UP1 \"DESCRIPTION=New middleware\"");
        assertTrue(bytes.toString(), bytes.toString().startsWith("added PMZHBUPKG"));
        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum = 'UP1'");
        StatefulMboRemote pkg = (StatefulMboRemote) packages.getMbo(0);
        assertEquals("CREATED", pkg.getString("STATUS"));
        for (String skipped : new String[] {"WAPPR", "APPROVED"})
        {
            try
            {
                pkg.changeStatus(skipped, null, null);
                fail(skipped);
            }
            catch (MXException e)
            {
                assertTrue(e.getErrorKey(), e.getErrorKey().startsWith("cannot switch to"));
            }
        }
        pkg.changeStatus("DESIGN", null, null);
        pkg.changeStatus("WAPPR", null, null);
        pkg.changeStatus("APPROVED", null, null);
        packages.save();
        assertEquals("APPROVED", pkg.getString("STATUS"));
        assertEquals(3, pkg.getMboSet("UPDATE_PACKAGE_STATUS").count());
    }
}
