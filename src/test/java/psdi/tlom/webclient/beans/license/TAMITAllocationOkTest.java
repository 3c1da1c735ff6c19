/*
 * Drives a work order's allocation dialog from setup to issue. A licence of capacity 5 with one
 * software row and a reservation for WAL2 is saved, then the work order is added through the
 * console and given a licence line and APPR status. A free-form allocation is added from the
 * dialog's allocff tab and its OK is sent twice: first above the licence's capacity, then within
 * it, after which the allocation must carry the work order and a LICISSUE transaction.
 */
package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboConstants;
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

/** a work order's allocation dialog: a tab adds an allocation of its kind; allocok above the licence's capacity it asks first; its allocations are issued to the work order. */
public class TAMITAllocationOkTest
{
    @Test
    public void allocationsOfAWorkOrderAreIssuedToIt() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        user.setInteractive(true);
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        LicenseRemote licence = (LicenseRemote) licences.add();
        licence.setValue("licensenum", "lic-alloc");
        licence.setValue("orgid", "eaglena");
        licence.setValue("capacity", 5);
        licence.getMboSet("TLOAMLICSW").add().setValue("tloamsoftwareid", 42L);
        licence.changeStatus("ACTIVE", null, "in use");
        // The reservation ties 2 units to WAL2; the flags are OR-ed so wonum, refwo and siteid go
        // in without access checks or validation, before the work order exists.
        MboRemote reservation = licence.getMboSet("TAMITLICRESERV").add();
        reservation.setValue("wonum", "WAL2", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        reservation.setValue("refwo", "WAL2", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        reservation.setValue("siteid", "BEDFORD", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        reservation.setValue("capacity", 2);
        licence.calculateCapacity();
        licences.save();
        // Console output goes to a discarded stream; the query on 'WAL2' later finds this
        // lower-case wonum, so the test relies on it being stored upper-cased.
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add TLOAMWO WONUM=wal2 SITEID=bedford ORGID=eaglena");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("TLOAMWO", user);
        wos.setWhere("wonum = 'WAL2'");
        MboRemote line = wos.getMbo(0).getMboSet("TLOAMWPLICENSE").add();
        line.setValue("orgid", "eaglena");
        line.setValue("licensenum", "lic-alloc");
        line.setValue("linecost", 100);
        // Line cost 100 over a requested capacity of 4 is what gives the issue's unit cost of 25
        // checked at the end.
        line.setValue("requestedcap", 4);
        wos.getMbo(0).setValue("status", "APPR", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        wos.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMWO");
        app.getAppBean().getMboSet().setWhere("wonum = 'WAL2'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("alloc", app.getId(), null, session)); // the dialog the registry places, with its licence and tabs
        DataBean dialog = app.getDataBean("alloc");
        // The licence is reached through the dialog's first row; this same object is recalculated
        // after each capacity change.
        LicenseRemote planned = (LicenseRemote) dialog.getMboSet().getMbo(0).getMboSet("TLOAMLICENSE").getMbo(0);
        DataBean others = app.getDataBean("allocff");
        // addrow on allocff adds the row that others.getMbo() returns next, and the tab marks it
        // with targetobject OTHERS.
        WebClientRuntime.sendEvent(new WebClientEvent("addrow", "allocff", null, session));
        MboRemote allocation = others.getMbo();
        assertEquals("OTHERS", allocation.getString("targetobject"));
        allocation.setValue("allocateto", "desk 7");
        // 6 exceeds the licence's capacity of 5, so the first OK must answer with
        // totalIntCapGreaterLicCap instead of finishing.
        others.setValue(0, "capacity", "6", 0L);
        planned.calculateCapacity();

        // One event object is sent twice; clearing the messages between makes the second check see
        // only the second send.
        WebClientEvent ok = new WebClientEvent("allocok", "alloc", null, session);
        WebClientRuntime.sendEvent(ok);
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("license#totalIntCapGreaterLicCap"));
        session.getMessages().clear();

        // At 3 the allocation fits within 5, so the OK completes silently and 2.0 is left
        // available, 5 less 3.
        allocation.setValue("capacity", 3);
        planned.calculateCapacity();
        WebClientRuntime.sendEvent(ok);
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        assertEquals(2.0, planned.getDouble("availablecapacity"), 0.001);
        assertEquals("WAL2", allocation.getString("wonum"));
        // The issue is read from the allocation's TLOAMLICTRANSWO set; 25 is the line's 100
        // divided by its requested 4.
        MboRemote issue = allocation.getMboSet("TLOAMLICTRANSWO").getMbo(0);
        assertEquals("WAL2", issue.getString("wonum"));
        assertEquals("LICISSUE", issue.getString("transtype"));
        assertEquals(25.0, issue.getDouble("unitcost"), 0.001);
    }
}
