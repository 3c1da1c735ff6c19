package com.ibm.tsd.app.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import com.ibm.tsd.pmsrv.webclient.beans.PmSRMultiAssetLocCIBean;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The service notices a request lists (PMTCOBBOARDMSG) follow its targets in the targets dialog. */
public class ServiceNoticesTest
{
    private final UserInfo user;
    private final SessionContext session;

    public ServiceNoticesTest() throws Exception
    {
        user = MXServer.getMXServer().getUserInfo("tester");
        session = new SessionContext(user);
    }

    private void notice(String subject, String asset) throws Exception
    {
        MboRemote n = MXServer.getMXServer().getMboSet("BULLETINBOARD", user).add();
        n.setValue("SUBJECT", subject);
        n.setValue("STATUS", "APPROVED");
        n.setValue("PMTCOSHOWAS", "SERVICENOTICE");
        n.setValue("POSTDATE", new Date(System.currentTimeMillis() - 86400000L));
        n.setValue("EXPIREDATE", new Date(System.currentTimeMillis() + 86400000L));
        MboRemote scope = n.getMboSet("PMTCOSRVNOTICE").add();
        scope.setValue("ASSETNUM", asset);
        scope.setValue("ASSETSITEID", "BEDFORD");
        n.getThisMboSet().save();
    }

    @Test
    public void aRequestListsTheNoticesOfItsTargetsAssetWhileTheTargetStays() throws Exception
    {
        notice("Plotter room closed", "TSDPLOT1");
        notice("Scanner moved", "TSDSCAN1");
        AppInstance app = session.openApp("SR");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        MboRemote sr = app.getAppBean().getMbo();
        sr.setValue("DESCRIPTION", "Plot is smeared");
        DataBean targets = app.addDataBean("targets", new PmSRMultiAssetLocCIBean(), "MULTIASSETLOCCI");
        MboRemote target = targets.getMboSet().add();
        target.setValue("ASSETNUM", "TSDPLOT1", 2L);
        target.setValue("SITEID", "BEDFORD", 2L);

        targets.delete(0);
        assertEquals("", sr.getString("PMTCOBBOARDMSG"));
        targets.undelete(0);
        assertTrue(sr.getString("PMTCOBBOARDMSG"), sr.getString("PMTCOBBOARDMSG").contains("Plotter room closed"));
        assertFalse(sr.getString("PMTCOBBOARDMSG").contains("Scanner moved"));
    }
}
