/*
 * Builds a class tree, a licence reserved for a work order, two classified assets and the approved
 * work order, through the console and the record sets. It then drives the work order application
 * by events, opening the allocation dialog and its asset choice. It checks that two assets are
 * offered, runs the class search on the parent class and selects it. The choice must then be back
 * on screen and offer only the asset whose class lies under that parent.
 */
package psdi.tamit.webclient.beans.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.tlom.webclient.beans.license.SelectMoreObjects;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The allocation dialog's class search: the class chosen closes it and narrows the asset choice it was opened from, read already, to the class's descendants. */
public class TAMITSearchSpecBeanTest
{
    @Test
    public void theClassChosenNarrowsTheAssetsToItsDescendants() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The console writes its replies into the buffer, which this test never reads; the console
        // is used only to add records.
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSIT CLASSIFICATIONID=TSIT HIERARCHYPATH=TSIT");
        // TSLAP has TSIT as its parent, so an asset of class TSLAP is a descendant of TSIT; TSCAR
        // has no parent and lies outside that tree.
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSLAP CLASSIFICATIONID=TSLAP PARENT=TSIT");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSCAR CLASSIFICATIONID=TSCAR");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "lic-ts");
        licence.setValue("orgid", "eaglena");
        MboRemote reservation = licence.getMboSet("TAMITLICRESERV").add();
        reservation.setValue("refwo", "WTS", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        // Both values are set with the access-check and validation flags, before the work order
        // WTS is added further down.
        reservation.setValue("siteid", "BEDFORD", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        licences.save();
        console.run("add ASSET ASSETNUM=ts1 SITEID=bedford ORGID=eaglena CLASSSTRUCTUREID=TSLAP");
        console.run("add ASSET ASSETNUM=ts2 SITEID=bedford ORGID=eaglena CLASSSTRUCTUREID=TSCAR");
        console.run("add TLOAMWO WONUM=wts SITEID=bedford ORGID=eaglena");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("TLOAMWO", user);
        wos.setWhere("wonum = 'WTS'");
        MboRemote line = wos.getMbo(0).getMboSet("TLOAMWPLICENSE").add();
        line.setValue("orgid", "eaglena");
        line.setValue("licensenum", "lic-ts");
        // The status is set to APPR with the same two flags.
        wos.getMbo(0).setValue("status", "APPR", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        wos.save();
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMWO");
        app.getAppBean().getMboSet().setWhere("wonum = 'WTS'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("alloc", app.getId(), null, session)); // the allocation dialog the registry places
        WebClientRuntime.sendEvent(new WebClientEvent("pickasset", app.getId(), null, session)); // the asset choice the registry places
        SelectMoreObjects assets = (SelectMoreObjects) app.getDataBean("pickasset");
        // The user where clause limits the choice to the two test assets, so other assets in the
        // database don't change the counts.
        assets.setUserWhere("assetnum in ('TS1', 'TS2')");
        assets.reset();
        assertEquals(2, assets.getMboSet().count());
        WebClientRuntime.sendEvent(new WebClientEvent("searchspec", "pickasset", null, session)); // its class search, opened from it
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", "searchspec", new String[] {"CLASSSTRUCTUREID", "TSIT"}, session));
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "searchspec", null, session)); // closes it, the choice read again
        assertEquals("pickasset", app.getCurrentPageId());
        // Of TS1 (class TSLAP, child of TSIT) and TS2 (class TSCAR), only TS1 is left; it was
        // added as ts1 and is read back as TS1.
        assertEquals(1, assets.getMboSet().count());
        assertEquals("TS1", assets.getMboSet().getMbo(0).getString("assetnum"));
    }
}
