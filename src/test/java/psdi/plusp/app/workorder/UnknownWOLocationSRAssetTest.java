package psdi.plusp.app.workorder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A work order's location (PlusPFldWOLoc) and a request's asset (PmtcoFldTKAssetnum) that do not exist are refused (system#notvalid,
 *  the host's FldWOLoc, FldTKAssetnum); a work order takes a location of its site, a request an asset of its asset site, which a
 *  location of another site gives it. */
public class UnknownWOLocationSRAssetTest
{
    @Test
    public void anUnknownWorkOrderLocationOrRequestAssetIsRefused() throws Exception
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(o, true));
        for (String cmd : new String[] {"add SITE SITEID=wlsite ORGID=eagle", "add LOCATIONS LOCATION=wlloc SITEID=wlsite ORGID=eagle",
                "add ASSET ASSETNUM=wlast SITEID=wlsite ORGID=eagle", "add LOCATIONS LOCATION=wlfar SITEID=bedford ORGID=eagle",
                "add ASSET ASSETNUM=wlfarast SITEID=bedford ORGID=eagle LOCATION=wlfar"})
            c.run(cmd);
        String[] ids = new String[4];
        for (int i = 0; i < 4; i++)
        {
            o.reset();
            c.run(i < 2 ? "add WORKORDER SITEID=wlsite ORGID=eagle" : "add SR SITEID=wlsite ORGID=eagle");
            ids[i] = (i < 2 ? "WORKORDER " : "SR ") + o.toString().replaceAll("(?s)added \\w+ (\\d+).*", "$1");
        }
        o.reset();
        for (String id : ids)
            c.run("set " + id + (id.startsWith("SR") ? " ASSETNUM=" : " LOCATION=") + "nosuch");
        c.run("set " + ids[0] + " LOCATION=wlloc");
        c.run("set " + ids[1] + " LOCATION=wlfar");
        c.run("set " + ids[2] + " ASSETNUM=wlast");
        c.run("set " + ids[3] + " LOCATION=wlfar");
        c.run("set " + ids[3] + " ASSETNUM=wlast");
        c.run("set " + ids[3] + " ASSETNUM=wlfarast");
        assertEquals("error system#notvalid [NOSUCH, LOCATION]\nerror system#notvalid [NOSUCH, LOCATION]\n"
                + "error system#notvalid [NOSUCH, ASSETNUM]\nerror system#notvalid [NOSUCH, ASSETNUM]\n"
                + "saved " + ids[0] + "\nerror system#notvalid [WLFAR, LOCATION]\nsaved " + ids[2] + "\nsaved " + ids[3] + "\n"
                + "error system#notvalid [WLAST, ASSETNUM]\nsaved " + ids[3] + "\n", o.toString());
    }

    /** a work order takes a location of the site given after it, at two sites not the user's insert site (MAIN); a new one on the
     *  technician's screen has the insert site and takes a location of it typed first */
    @Test
    public void aWorkOrdersLocationBeforeItsSiteIsOfThatSite() throws Exception
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(o, true));
        for (String site : new String[] {"bedford", "nashua", "main"})
            c.run("add LOCATIONS LOCATION=ws" + site + " SITEID=" + site);
        o.reset();
        c.run("add WORKORDER LOCATION=wsbedford SITEID=bedford ORGID=eagle");
        c.run("add WORKORDER LOCATION=wsnashua SITEID=nashua ORGID=eagle");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("TECHTABLET");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("LOCATION", "wsmain");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", null);
        wos.setWhere("location like 'WS%'");
        wos.setOrderBy("workorderid");
        StringBuilder b = new StringBuilder(o.toString().replaceAll("\\d+", "#"));
        for (int i = 0; wos.getMbo(i) != null; i++)
            b.append(wos.getMbo(i).getString("LOCATION")).append(' ').append(wos.getMbo(i).getString("SITEID")).append('\n');
        assertEquals("added WORKORDER #\nadded WORKORDER #\nWSBEDFORD BEDFORD\nWSNASHUA NASHUA\nWSMAIN MAIN\n", b.toString());
    }

    /** a licence change's and release's, a release's and a change task's location (PlusPFldWOLoc) is one of its site, which gives it
     *  its customer and charge account */
    @Test
    public void aLicenceChangesReleasesAndTasksLocationIsTaken() throws Exception
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(o, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=wlcust STATUS=ACTIVE");
        c.run("add LOCATIONS LOCATION=wllic SITEID=bedford PLUSPCUSTOMER=wlcust PLUSPCUSTCHACCT=6100");
        o.reset();
        for (String object : new String[] {"TLOAMWOCHANGE", "TLOAMWORELEASE", "WORELEASE", "WOACTIVITY"})
            for (String location : new String[] {"wllic", "nosuch"})
                c.run("add " + object + " SITEID=bedford ORGID=eagle LOCATION=" + location);
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", null);
        wos.setWhere("location = 'WLLIC' and pluspcustomer = 'WLCUST' and pluspcustchacct = '6100'");
        assertEquals("added TLOAMWOCHANGE #\nerror system#notvalid [NOSUCH, LOCATION]\n"
                + "added TLOAMWORELEASE #\nerror system#notvalid [NOSUCH, LOCATION]\nadded WORELEASE #\nerror system#notvalid [NOSUCH, LOCATION]\n"
                + "added WOACTIVITY #\nerror system#notvalid [NOSUCH, LOCATION]\n4",
                o.toString().replaceAll("\\d+", "#") + wos.count());
    }

    /** a change's location (PlusPFldWOUserCustLoc) is one of its site (a new one has the insert site): an unknown one and another site's are refused */
    @Test
    public void aChangesUnknownOrOtherSitesLocationIsRefused() throws Exception
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(o, true));
        c.run("add LOCATIONS LOCATION=wlchg SITEID=bedford");
        c.run("add LOCATIONS LOCATION=wlchgfar SITEID=nashua");
        c.run("add LOCATIONS LOCATION=wlchgmain SITEID=main");
        o.reset();
        for (String location : new String[] {"nosuch", "wlchgfar", "wlchg"})
            c.run("add WOCHANGE SITEID=bedford ORGID=eagle LOCATION=" + location);
        c.run("add WOCHANGE LOCATION=wlchgmain"); // a new change has the user's insert site
        assertEquals("error system#notvalid [NOSUCH, LOCATION]\nerror system#notvalid [WLCHGFAR, LOCATION]\nadded WOCHANGE #\nadded WOCHANGE #\n",
                o.toString().replaceAll("\\d+", "#"));
    }
}
