/*
 * Four tests cover the asset and software choices opened from licence allocation. The first opens
 * the work order application in a session, sets the allocation dialog's default capacity and opens
 * the asset choice. It checks that the choice lists every asset of the organization until the
 * TAMITSEARCHWO filter narrows it to the work order's asset. The second and third type the same
 * steps into the console, checking that each work order's asset goes to its own licence and that a
 * reopened choice copies only its new tick. The last sets the bean up by hand on a licence and
 * checks that its software lookup offers only the licence's software.
 */
package psdi.tlom.webclient.beans.license;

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
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** the allocation dialog's asset choice: it resets the licence's default capacity; "search the work order" keeps the work order's asset. */
public class SelectMoreObjectsTest
{
    @Test
    public void theWorkOrderSearchKeepsItsAsset() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        // Console output is discarded; every check here reads beans or record sets.
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "lic-pick");
        licence.setValue("orgid", "eaglena");
        // The reservation's work order and site skip access checks and validation; WAL3 itself is
        // added only after this save.
        MboRemote reservation = licence.getMboSet("TAMITLICRESERV").add();
        reservation.setValue("refwo", "WAL3", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        reservation.setValue("siteid", "BEDFORD", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        licences.save();
        console.run("add ASSET ASSETNUM=a300 SITEID=bedford ORGID=eaglena");
        console.run("add ASSET ASSETNUM=a301 SITEID=bedford ORGID=eaglena");
        console.run("add TLOAMWO WONUM=wal3 SITEID=bedford ORGID=eaglena ASSETNUM=a300");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("TLOAMWO", user);
        wos.setWhere("wonum = 'WAL3'");
        MboRemote line = wos.getMbo(0).getMboSet("TLOAMWPLICENSE").add();
        line.setValue("orgid", "eaglena");
        line.setValue("licensenum", "lic-pick");
        // APPR is forced without validation; it is one of the statuses on which the allocation
        // dialog opens.
        wos.getMbo(0).setValue("status", "APPR", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        wos.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMWO");
        app.getAppBean().getMboSet().setWhere("wonum = 'WAL3'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("alloc", app.getId(), null, session)); // the allocation dialog the registry places
        DataBean licenceBean = app.getDataBean("alloclic");
        // Setting 4 here is what lets the assertion below show that opening the asset choice
        // brings the default capacity back to 1.
        licenceBean.getMbo().setValue("defcapacity", 4);
        WebClientRuntime.sendEvent(new WebClientEvent("pickasset", app.getId(), null, session)); // the asset choice the registry places
        // The bean placed as pickasset is cast to SelectMoreObjects so the test can set its
        // query-by-example and refresh it.
        SelectMoreObjects assets = (SelectMoreObjects) app.getDataBean("pickasset");
        assertEquals(1, licenceBean.getMbo().getInt("defcapacity"));
        // The count is read live, so assets that other tests added to EAGLENA are counted too, and
        // the equality holds whatever they left.
        MboSetRemote orgAssets = MXServer.getMXServer().getMboSet("ASSET", user); // the organization's, other tests' too
        orgAssets.setWhere("orgid = 'EAGLENA'");
        assertEquals(orgAssets.count(), assets.getMboSet().count());

        // With TAMITSEARCHWO true and a refresh, only WAL3's asset A300 remains, though A301 sits
        // at the same site.
        assets.setQbe("TAMITSEARCHWO", "true");
        assets.doRefresh();
        assertEquals(1, assets.getMboSet().count());
        assertEquals("A300", assets.getMboSet().getMbo(0).getString("assetnum"));
    }

    /** typed into the start: the asset choice of each work order's allocation dialog, narrowed to the work order's asset, gives
     *  the line's licence an allocation of it (copyAssets, License.copyAssets over INTALLCOMPASSETS); copy, a method every record
     *  has, is no event of the dialog */
    @Test
    public void eachWorkOrdersAssetChosenIsAllocatedItsLicence() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // Each pass makes a licence, an asset and an approved work order that plans that licence
        // on that asset, so each dialog run has one line and one asset.
        for (String n : new String[] {"1", "2"})
        {
            c.run("add TLOAMLICENSE LICENSENUM=lic-cp" + n + " ORGID=eaglena CAPACITY=10");
            c.run("add ASSET ASSETNUM=acp" + n + " SITEID=bedford ORGID=eaglena");
            out.reset();
            c.run("add TLOAMWO WONUM=wcp" + n + " SITEID=bedford ORGID=eaglena ASSETNUM=acp" + n);
            // Only the work order add replied since the reset, so its digits are the new record's
            // id.
            String wo = out.toString().replaceAll("\\D", "");
            c.run("add TLOAMWO " + wo + " TLOAMWPLICENSE ORGID=eaglena LICENSENUM=lic-cp" + n);
            c.run("status TLOAMWO " + wo + " APPR");
        }
        // For each work order the same ten commands run: filter to it, open allocation and the
        // asset choice, narrow to its asset, select all, try copy, copy the assets, close, confirm
        // and save.
        for (String n : new String[] {"1", "2"})
            for (String typed : new String[] {"event TLOAMWO filterrows WONUM=WCP" + n, "event TLOAMWO alloc", "event TLOAMWO pickasset",
                "event TLOAMWO:pickasset filterrows TAMITSEARCHWO=true", "event TLOAMWO:pickasset toggleselectallrows",
                "event TLOAMWO:pickasset copy", "event TLOAMWO:pickasset copyAssets", "event TLOAMWO:pickasset dialogclose", "event TLOAMWO:alloc allocok", "event TLOAMWO SAVE"})
                c.run(typed);
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", MXServer.getMXServer().getUserInfo("tester"));
        licences.setWhere("licensenum like 'LIC-CP%'");
        licences.setOrderBy("licensenum");
        StringBuilder allocated = new StringBuilder();
        // Each LIC-CP licence in name order and each of its allocations is walked as
        // licence:asset; getMbo returns null past the last row, which ends both loops.
        for (int i = 0; licences.getMbo(i) != null; i++)
            for (int j = 0; licences.getMbo(i).getMboSet("TLOAMLICINTDIST").getMbo(j) != null; j++)
                allocated.append(licences.getMbo(i).getString("licensenum")).append(':').append(licences.getMbo(i).getMboSet("TLOAMLICINTDIST").getMbo(j).getString("assetnum")).append(' ');
        // Each licence holds exactly the asset of its own work order, and no other.
        assertEquals("LIC-CP1:ACP1 LIC-CP2:ACP2 ", allocated.toString());
        // copy is refused once per work order run, so the error appears twice; splitting with -1
        // keeps the trailing piece, so pieces minus one is the count.
        assertEquals(2, out.toString().split("error system#noevent \\[copy, tloamwo\\]", -1).length - 1);
    }

    /** typed into the start: the asset choice OK'd (dialogok) and opened again acts on the tick of its new opening alone */
    @Test
    public void theAssetChoiceOpenedAgainAllocatesOnlyItsOwnTick() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add ORGANIZATION ORGID=agorg"); // an organization of its own: the choice lists its assets alone, in their order
        c.run("add SITE SITEID=agsite ORGID=agorg");
        c.run("add TLOAMLICENSE LICENSENUM=lic-ag ORGID=agorg CAPACITY=10");
        // The assets name only their site, agsite, which belongs to agorg.
        for (String n : new String[] {"1", "2", "3"})
            c.run("add ASSET ASSETNUM=aga" + n + " SITEID=agsite");
        out.reset();
        c.run("add TLOAMWO WONUM=wag SITEID=agsite ASSETNUM=aga1");
        String wo = out.toString().replaceAll("\\D", "");
        c.run("add TLOAMWO " + wo + " TLOAMWPLICENSE ORGID=agorg LICENSENUM=lic-ag");
        c.run("status TLOAMWO " + wo + " APPR");
        // First opening: move to the second asset, tick it, copy and OK. Second opening: move
        // twice to the third, tick, copy and OK. AGA1, the work order's own asset, is never
        // ticked.
        for (String typed : new String[] {"filterrows WONUM=WAG", "alloc", "pickasset", ":pickasset nextrow", ":pickasset toggleselectrow",
            ":pickasset copyAssets", ":pickasset dialogok", "pickasset", ":pickasset nextrow", ":pickasset nextrow", ":pickasset toggleselectrow",
            ":pickasset copyAssets", ":pickasset dialogok", ":alloc allocok", "SAVE"})
            c.run("event TLOAMWO" + (typed.startsWith(":") ? "" : " ") + typed);
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", MXServer.getMXServer().getUserInfo("tester"));
        licences.setWhere("licensenum = 'LIC-AG'");
        MboSetRemote allocations = licences.getMbo(0).getMboSet("TLOAMLICINTDIST");
        StringBuilder allocated = new StringBuilder();
        for (int i = 0; allocations.getMbo(i) != null; i++)
            allocated.append(allocations.getMbo(i).getString("assetnum")).append(' ');
        // One allocation per opening, so the first opening's tick is not copied again by the
        // second.
        assertEquals(out.toString(), "AGA2 AGA3 ", allocated.toString());
    }

    /**
     * Two software are saved but only lookup.sw1 goes on the licence, so the lookup must return
     * that one row.
     */
    @Test
    public void theSoftwareNameLookupOffersTheSoftwareAllocatedOnTheLicence() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote software = MXServer.getMXServer().getMboSet("TLOAMSOFTWARE", user);
        software.add().setValue("swname", "lookup.sw1");
        software.add().setValue("swname", "lookup.sw2");
        software.save();
        // The set is narrowed by name so that getMbo(0) is lookup.sw1 and its id can be put on the
        // licence's software line.
        software.setWhere("swname = 'lookup.sw1'");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "lic-look");
        licence.setValue("orgid", "eaglena");
        licence.getMboSet("TLOAMLICSW").add().setValue("tloamsoftwareid", software.getMbo(0).getLong("tloamsoftwareid"));
        licences.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        app.getAppBean().setUserWhere("licensenum = 'LIC-LOOK'");
        app.getAppBean().reset();
        // The bean is built and set up by hand on the licence app bean, rather than opened by an
        // event, so its lookup can be read directly.
        SelectMoreObjects dialog = new SelectMoreObjects();
        dialog.setupBean(session, app, app.getAppBean(), "TAMITDPAHWM", "pickhwm");
        // SWNAME is set as the return attribute before the lookup set is fetched, so the rows read
        // below are software records by name.
        dialog.setReturnAttribute("SWNAME");
        MboSetRemote offered = dialog.getRemoteForLookup();
        assertEquals(1, offered.count());
        assertEquals("lookup.sw1", offered.getMbo(0).getString("swname"));
    }
}
