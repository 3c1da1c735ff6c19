package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboConstants;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** A work order's licence allocation dialog opens only on an approved, started or waiting work order. */
public class TAMITAllocationBeanTest
{
    @Test
    public void licencesAreAllocatedOnlyOnAnApprovedWorkOrder() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add TLOAMWO WONUM=wal1 SITEID=bedford");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("TLOAMWO");
        app.getAppBean().getMboSet().setWhere("wonum = 'WAL1'");
        app.getAppBean().reset();
        try
        {
            app.addDataBean("allocations", new TAMITAllocationBean(), "TLOAMSHOWPLANLICENSE");
            fail("a work order waiting for approval has no licence allocations");
        }
        catch (MXException e)
        {
            assertEquals("cannotAllocateWOStatus", e.getErrorKey());
            assertTrue(e.getMessage(), e.getMessage().contains("'APPR','INPRG','WMATL'"));
        }
        app.getAppBean().getMbo().setValue("status", "APPR", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        assertEquals(0, app.addDataBean("allocations", new TAMITAllocationBean(), "TLOAMSHOWPLANLICENSE").getMboSet().count());
    }
}
