package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboConstants;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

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
        WebClientRuntime.sendEvent(new WebClientEvent("alloc", app.getId(), null, session)); // the dialog the registry places
        assertTrue(session.getWarnings().toString(), session.getWarnings().toString().contains("license#cannotAllocateWOStatus ['APPR','INPRG','WMATL']"));
        assertEquals("a work order waiting for approval has no licence allocations", "main", app.getCurrentPageId());
        app.getAppBean().getMbo().setValue("status", "APPR", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        WebClientRuntime.sendEvent(new WebClientEvent("alloc", app.getId(), null, session));
        assertEquals(0, app.getDataBean("alloc").getMboSet().count());
    }
}
