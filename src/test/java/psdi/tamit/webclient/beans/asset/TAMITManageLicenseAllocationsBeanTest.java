/*
 * Tests the asset application's licence allocations dialog twice, once through a web client
 * session with its events and data beans and once by typing events into a Console. Both set up one
 * asset with an allocation of 4 on each of two licences of capacity 10. Each ticks one row in the
 * dialog and executes, then checks that only that licence lost its allocation and is back to 10
 * available, while the other stays at 6.
 */
package psdi.tamit.webclient.beans.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.tlom.app.license.LicenseRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The asset application's licence allocations dialog: the selected allocations go, and their licences get the capacity back. */
public class TAMITManageLicenseAllocationsBeanTest
{
    @Test
    public void theSelectedAllocationsAreDeletedAndTheirLicencesRecalculated() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
        MboRemote asset = assets.add();
        asset.setValue("assetnum", "MLAA1");
        asset.setValue("siteid", "BEDFORD");
        assets.save();
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        for (String licensenum : new String[] {"MLALIC1", "MLALIC2"})
        {
            // The cast gives access to calculateCapacity, which is called after the allocation is
            // added so that the saved available capacity counts the 4 allocated.
            LicenseRemote licence = (LicenseRemote) licences.add();
            licence.setValue("licensenum", licensenum);
            licence.setValue("orgid", "EAGLENA");
            licence.setValue("capacity", 10);
            MboRemote allocation = licence.getMboSet("TLOAMLICINTDISTASSET").add();
            allocation.setValue("assetnum", "MLAA1");
            allocation.setValue("siteid", "BEDFORD");
            allocation.setValue("capacity", 4);
            licence.calculateCapacity();
        }
        // One save of the licence set saves both licences together with their allocations.
        licences.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMASSET");
        // The where clause limits the application's set to the asset made above, so the dialog
        // opens on that asset.
        app.getAppBean().getMboSet().setWhere("assetnum = 'MLAA1'");
        WebClientRuntime.sendEvent(new WebClientEvent("managelicalloc", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("managelicalloc");
        // Ordering by licensenum makes row 0 the allocation of MLALIC1, the one selected and
        // deleted.
        dialog.getMboSet().setOrderBy("licensenum");
        dialog.getMboSet().getMbo(0).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "managelicalloc", null, session));
        // The session's messages must name the licence whose allocation was deleted.
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("MLALIC1"));

        licences.setWhere("licensenum in ('MLALIC1', 'MLALIC2')");
        licences.setOrderBy("licensenum");
        licences.reset();
        // MLALIC1 is back to 10 with no allocations, and MLALIC2 keeps 10 - 4 = 6 with its one
        // allocation.
        assertEquals(10.0, licences.getMbo(0).getDouble("availablecapacity"), 0.001);
        assertEquals(0, licences.getMbo(0).getMboSet("TLOAMLICINTDIST").count());
        assertEquals(6.0, licences.getMbo(1).getDouble("availablecapacity"), 0.001);
        assertEquals(1, licences.getMbo(1).getMboSet("TLOAMLICINTDIST").count());
    }

    /** a row ticked and the dialog cancelled: opened again, its OK deletes only the row then ticked */
    @Test
    public void aCancelledDialogsTickIsNotCarriedOut() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ASSET ASSETNUM=MLAC1 SITEID=BEDFORD");
        for (String licensenum : new String[] {"MLACLIC1", "MLACLIC2"})
        {
            bytes.reset();
            c.run("add TLOAMLICENSE LICENSENUM=" + licensenum + " ORGID=EAGLENA CAPACITY=10");
            // The pattern pulls the id out of the "added TLOAMLICENSE <id>" reply, which is why
            // bytes is reset before each licence add; the allocation is then added under that
            // licence.
            c.run("add TLOAMLICENSE " + bytes.toString().replaceAll("(?s).*added TLOAMLICENSE (\\d+).*", "$1") + " TLOAMLICINTDISTASSET ASSETNUM=MLAC1 SITEID=BEDFORD CAPACITY=4");
        }
        bytes.reset();
        // The events filter to the asset, open the dialog, tick the first row and cancel. They
        // then reopen the dialog, move to the next row, tick it and execute, so only MLACLIC2's
        // row is ticked at execute.
        for (String event : new String[] {" filterrows ASSETNUM=MLAC1", " managelicalloc", ":managelicalloc toggleselectrow", " dialogcancel",
                " managelicalloc", ":managelicalloc nextrow", ":managelicalloc toggleselectrow", ":managelicalloc execute"})
            c.run("event TLOAMASSET" + event);
        // The list prints each licence with its AVAILABLECAPACITY in licensenum order, which the
        // pattern below depends on.
        c.run("list TLOAMLICENSE licensenum like 'MLACLIC%' order by licensenum");
        assertTrue(bytes.toString(), bytes.toString().contains("licenseSwAllocationsDeletedInfo [MLACLIC2]"));
        assertTrue(bytes.toString(), bytes.toString().matches("(?s).*MLACLIC1 [^\\n]*AVAILABLECAPACITY=6.00.*MLACLIC2 [^\\n]*AVAILABLECAPACITY=10.00.*")); // the first kept, as counted when its allocation was added
    }
}
