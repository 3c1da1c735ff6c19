/*
 * Checks the PMTCOBBOARDMSG text a ticket builds from service notices. The notices are scoped to
 * its asset, its CI, a location above its own, its classification, and the assets and CIs of rows
 * in its targets data bean. Tests drive the SR and INCIDENT applications through one
 * SessionContext for the tester user and WebClientRuntime events, and set up records with a
 * Console. The notice helper saves one current, approved notice with a single scope, and notices
 * reduces the text to fixed words. Other tests cover a duplicated notice's own id and the
 * self-service center's list under a CONDITION record.
 */
package com.ibm.tsd.app.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.util.Date;

import org.junit.Test;


import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The service notices a request lists (PMTCOBBOARDMSG) follow its targets in the targets dialog. */
public class ServiceNoticesTest
{
    /**
     * The user, and the web session every test opens its applications in, are built once for each
     * test instance.
     */
    private final UserInfo user;
    private final SessionContext session;

    public ServiceNoticesTest() throws Exception
    {
        user = MXServer.getMXServer().getUserInfo("tester");
        session = new SessionContext(user);
    }

    /**
     * Saves an approved service notice posted 86400000 ms (one day) before now and expiring one
     * day after, so it is current while the test runs.
     */
    private void notice(String subject, String attribute, String value) throws Exception
    {
        MboRemote n = MXServer.getMXServer().getMboSet("BULLETINBOARD", user).add();
        n.setValue("SUBJECT", subject);
        n.setValue("STATUS", "APPROVED");
        n.setValue("PMTCOSHOWAS", "SERVICENOTICE");
        n.setValue("POSTDATE", new Date(System.currentTimeMillis() - 86400000L));
        n.setValue("EXPIREDATE", new Date(System.currentTimeMillis() + 86400000L));
        MboRemote scope = n.getMboSet("PMTCOSRVNOTICE").add();
        scope.setValue(attribute, value);
        // An asset scope also gets the asset's site, BEDFORD.
        if (attribute.equals("ASSETNUM"))
            scope.setValue("ASSETSITEID", "BEDFORD");
        n.getThisMboSet().save();
    }

    /**
     * Turns each known subject found in the list into a fixed word, always in the same order.
     * Plotter and mail notices give "plotter mail ", whatever order the list holds them in.
     */
    private static String notices(MboRemote ticket) throws Exception
    {
        String list = ticket.getString("PMTCOBBOARDMSG");
        return (list.contains("Plotter room closed") ? "plotter " : "") + (list.contains("Mail relay down") ? "mail " : "")
                + (list.contains("Scanner moved") ? "scanner" : "");
    }

    @Test
    public void aRequestListsTheNoticesOfItsAssetCIAndTargets() throws Exception
    {
        for (String asset : new String[] {"TSDPLOT1", "TSDSCAN1"})
        {
            MboRemote a = MXServer.getMXServer().getMboSet("ASSET", user).add();
            a.setValue("ASSETNUM", asset);
            a.setValue("SITEID", "BEDFORD");
            a.getThisMboSet().save();
        }
        for (String cinum : new String[] {"TSDMAILCI", "TSDSCANCI"})
        {
            MboRemote ci = MXServer.getMXServer().getMboSet("CI", user).add();
            ci.setValue("CINUM", cinum);
            ci.getThisMboSet().save();
        }
        notice("Plotter room closed", "ASSETNUM", "TSDPLOT1");
        notice("Mail relay down", "CINUM", "TSDMAILCI");
        notice("Scanner moved", "CINUM", "TSDSCANCI");
        AppInstance app = session.openApp("SR");
        // INSERT, sent to the application's id, makes a new request, which the app bean then
        // holds.
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        MboRemote sr = app.getAppBean().getMbo();
        sr.setValue("DESCRIPTION", "Plot is smeared");
        sr.setValue("ASSETNUM", "TSDPLOT1"); // typed alone, the asset gives the request its site
        assertEquals("BEDFORD", sr.getString("ASSETSITEID"));
        assertEquals("plotter ", notices(sr));
        sr.setValue("CINUM", "TSDMAILCI");
        assertEquals("plotter mail ", notices(sr));
        // Clearing the asset drops its notice, while the CI's notice stays.
        sr.setValueNull("ASSETNUM");
        assertEquals("mail ", notices(sr));

        DataBean targets = app.getDataBean("targets"); // the request's targets, placed by the registry
        MboRemote target = targets.getMboSet().add();
        target.setValue("SITEID", "BEDFORD", MboConstants.NOACCESSCHECK);
        target.setValue("ASSETNUM", "TSDPLOT1");
        assertEquals("plotter mail ", notices(sr));
        // The first toggle marks the current target row deleted, which drops the plotter notice.
        // The second toggle undeletes the row, and the notice returns.
        WebClientRuntime.sendEvent(new WebClientEvent("toggledeleterow", "targets", null, session)); // its delete button, then again its undelete
        assertEquals("mail ", notices(sr));
        WebClientRuntime.sendEvent(new WebClientEvent("toggledeleterow", "targets", null, session));
        assertEquals("plotter mail ", notices(sr));
        // A second target row naming the scanner CI adds the scanner notice.
        targets.getMboSet().add().setValue("CINUM", "TSDSCANCI"); // a target's CI too
        assertEquals("plotter mail scanner", notices(sr));
    }

    @Test
    public void aRequestAtALocationListsTheNoticesOfTheLocationsAboveIt() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add LOCATIONS LOCATION=TSDBLDG SITEID=BEDFORD");
        c.run("add LOCATIONS LOCATION=TSDROOM SITEID=BEDFORD");
        // The LOCANCESTOR row makes the building an ancestor of the room.
        c.run("add LOCANCESTOR LOCATION=TSDROOM ANCESTOR=TSDBLDG SITEID=BEDFORD");
        MboRemote n = MXServer.getMXServer().getMboSet("BULLETINBOARD", user).add();
        n.setValue("SUBJECT", "Building closed");
        n.setValue("STATUS", "APPROVED");
        n.setValue("PMTCOSHOWAS", "SERVICENOTICE");
        n.setValue("POSTDATE", new Date(System.currentTimeMillis() - 86400000L));
        n.setValue("EXPIREDATE", new Date(System.currentTimeMillis() + 86400000L));
        MboRemote scope = n.getMboSet("PMTCOSRVNOTICE").add();
        // The notice names the building, while the request below names only the room.
        scope.setValue("LOCATION", "TSDBLDG");
        scope.setValue("LOCSITEID", "BEDFORD");
        n.getThisMboSet().save();
        AppInstance app = session.openApp("SR");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        MboRemote sr = app.getAppBean().getMbo();
        sr.setValue("ASSETSITEID", "BEDFORD");
        sr.setValue("LOCATION", "TSDROOM");
        // The list itself is the failure message, so a missing notice shows what was listed
        // instead.
        assertTrue(sr.getString("PMTCOBBOARDMSG"), sr.getString("PMTCOBBOARDMSG").contains("Building closed"));
    }

    /** a request classified by its classification id alone lists, as its target's CI is given, the notices of that CI and those
     *  of that CI within its class (its class's ancestors by their own classification, CLASSANCESTOR.CLASSIFICATIONID) */
    @Test
    public void aRequestClassifiedByItsIdAloneListsTheNoticesOfItsClassAndTarget() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDNCLS CLASSIFICATIONID=TSDNCLS");
        c.run("add CI CINUM=TSDNCI");
        notice("Plotter room closed", "CINUM", "TSDNCI");
        psdi.mbo.MboSetRemote n = MXServer.getMXServer().getMboSet("BULLETINBOARD", user);
        n.setWhere("subject = 'Plotter room closed'");
        // The first notice's scope gets the class added beside its CI, while the second names only
        // the CI. Both must be listed.
        n.getMbo(0).getMboSet("PMTCOSRVNOTICE").getMbo(0).setValue("CLASSSTRUCTUREID", "TSDNCLS");
        n.save();
        notice("Mail relay down", "CINUM", "TSDNCI");
        c.run("add SR CLASSIFICATIONID=TSDNCLS \"DESCRIPTION=classed by id\"");
        AppInstance app = session.openApp("SR");
        // Loads the request that the console created through a user where clause and a reset, so
        // it is read from storage rather than created in the application.
        app.getAppBean().setUserWhere("description = 'classed by id'");
        app.getAppBean().reset();
        MboRemote sr = app.getAppBean().getMbo();
        app.getDataBean("targets").getMboSet().add().setValue("CINUM", "TSDNCI");
        assertEquals("plotter mail ", notices(sr));
    }

    /** a notice's duplicate on its screen has its own unique id: the service provider's boards list the two apart, the source's
     *  customer link stays the source's, and an incident of the notices' class lists both, each by its own id */
    @Test
    public void aNoticesDuplicateHasItsOwnId() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDDUPCLS CLASSIFICATIONID=TSDDUPCLS");
        // The class is recorded as its own ancestor at level 0.
        c.run("add CLASSANCESTOR CLASSSTRUCTUREID=TSDDUPCLS ANCESTOR=TSDDUPCLS HIERARCHYLEVELS=0");
        c.run("add PLUSPCUSTOMER CUSTOMER=TSDDCUST");
        bytes.reset();
        c.run("add BULLETINBOARD \"SUBJECT=Printer queue slow\" PMTCOSHOWAS=SERVICENOTICE STATUS=APPROVED POSTDATE=2020-01-01 EXPIREDATE=2099-01-01");
        // The new notice's id is the last space-separated word of the console's reply.
        String id = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add BULLETINBOARD " + id + " PMTCOSRVNOTICE CLASSSTRUCTUREID=TSDDUPCLS");
        psdi.mbo.MboSetRemote boards = MXServer.getMXServer().getMboSet("PLUSPBB", user);
        boards.setWhere("subject like 'Printer queue%'");
        // The PLUSPBB view of the same notice supplies the BULLETINBOARDUID that the customer link
        // is owned by.
        String uid = boards.getMbo(0).getString("BULLETINBOARDUID");
        c.run("add PLUSPBB " + uid + " PLUSPCUSTASSOC CUSTOMER=TSDDCUST");
        // The subject of the copy is changed to one that the like filter still matches, so both
        // rows count.
        for (String line : "event BBOARD filterrows \"SUBJECT=Printer queue slow\"|event BBOARD DUPLICATE|event BBOARD setvalue \"SUBJECT=Printer queue slower\"|event BBOARD SAVE".split("\\|"))
            c.run(line);
        boards.reset();
        assertEquals(bytes.toString(), 2, boards.count());
        // Whichever of the two rows does not carry the source's uid is the copy.
        String copy = boards.getMbo(0).getString("BULLETINBOARDUID").equals(uid) ? boards.getMbo(1).getString("BULLETINBOARDUID") : boards.getMbo(0).getString("BULLETINBOARDUID");
        assertTrue(bytes.toString(), !copy.equals(uid));
        bytes.reset();
        c.run("list PLUSPCUSTASSOC ownertable = 'PLUSPBB' and ownerid in ('" + uid + "', '" + copy + "')");
        // The pattern must match the whole output, and its "." matches no line break, so a second
        // link line, such as one owned by the copy, would fail it.
        assertTrue(bytes.toString(), bytes.toString().trim().matches("\\d+  CUSTOMER=TSDDCUST  OWNERTABLE=PLUSPBB  OWNERID=" + uid + "  .*"));
        AppInstance app = session.openApp("INCIDENT");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        MboRemote incident = app.getAppBean().getMbo();
        incident.setValue("CLASSSTRUCTUREID", "TSDDUPCLS");
        // Ids are listed in square brackets, and both the source and the copy must appear.
        String ids = incident.getString("PMTCOBBOARDMSGIDS");
        assertTrue(ids + incident.getString("PMTCOBBOARDMSG"), ids.contains("[" + uid + "]") && ids.contains("[" + copy + "]"));
    }

    /** in the self-service center (pmcom.ticket.enable.serviceBulletinInSelfService 1) a request opened in its dialog lists the
     *  notices for self service (SELFSERVACCESS) of its asset while the condition SCTICKET, a CONDITION record, is false for it */
    @Test
    public void theSelfServiceCenterListsTheSelfServiceNoticesByTheConditionRecord() throws Exception
    {
        java.util.Properties p = MXServer.getMXServer().getRegistry().properties;
        p.setProperty(PmtcoFldTkBBoardMsg.ENABLE_SEVICE_BULLETIN_IN_SELF_SERVICE, "1");
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSET ASSETNUM=TSDSSA1 SITEID=BEDFORD");
        notice("Kiosk closed", "ASSETNUM", "TSDSSA1");
        notice("Desk moved", "ASSETNUM", "TSDSSA1");
        psdi.mbo.MboSetRemote kiosk = MXServer.getMXServer().getMboSet("BULLETINBOARD", user);
        kiosk.setWhere("subject = 'Kiosk closed'");
        // Only the kiosk notice is marked for self service, and the desk notice stays unmarked.
        c.run("set BULLETINBOARD " + kiosk.getMbo(0).getUniqueIDValue() + " SELFSERVACCESS=1");
        // The condition is true only for the request described "tsdss shown".
        c.run("add CONDITION CONDITIONNUM=SCTICKET TYPE=EXPRESSION \"EXPRESSION=description = 'tsdss shown'\"");
        psdi.mbo.MboSetRemote condition = MXServer.getMXServer().getMboSet("CONDITION", user);
        condition.setWhere("conditionnum = 'SCTICKET'");
        String shown = "";
        try
        {
            for (String d : new String[] {"tsdss listed", "tsdss shown"})
            {
                c.run("add SR ASSETNUM=TSDSSA1 SITEID=BEDFORD \"DESCRIPTION=" + d + "\"");
                psdi.mbo.MboSetRemote sr = MXServer.getMXServer().getMboSet("SR", user);
                sr.setWhere("description = '" + d + "'");
                // Opens the request by its unique id in the self-service view dialog. Its list is
                // then read from the session's current application.
                c.run("event SRMSSCTR srmssviewsr " + sr.getMbo(0).getUniqueIDValue());
                AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                    .getWebClientSession(user.getLoginID())).getCurrentApp();
                String list = app.getDataBean("srmssviewsr").getMbo().getString("PMTCOBBOARDMSG");
                shown += d + ":" + (list.contains("Kiosk closed") ? " kiosk" : "") + (list.contains("Desk moved") ? " desk" : "") + " ";
            }
        }
        finally
        {
            p.remove(PmtcoFldTkBBoardMsg.ENABLE_SEVICE_BULLETIN_IN_SELF_SERVICE);
            c.run("delete CONDITION " + condition.getMbo(0).getUniqueIDValue());
        }
        // The listed request shows only the self-service kiosk notice, and the request for which
        // SCTICKET is true shows neither notice.
        assertEquals("tsdss listed: kiosk tsdss shown: ", shown);
    }
}
