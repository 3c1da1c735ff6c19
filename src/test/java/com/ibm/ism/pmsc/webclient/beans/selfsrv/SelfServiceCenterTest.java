package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** The self-service center's dialogs: a request shown only to its own user, a ticket by its id, a request from an asset. */
public class SelfServiceCenterTest
{
    private static long id(String object, String idName, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.getMbo(0).getLong(idName);
    }

    private static DataBean open(SessionContext session, String id, DataBean bean, String object, Object value) throws Exception
    {
        AppInstance app = session.openApp("SRMSSCTR");
        session.setCurrentEvent(new WebClientEvent("show", id, value, session));
        return app.addDataBean(id, bean, object);
    }

    @Test
    public void theDialogsShowWhatTheEventNamesAndARequestOnlyToItsOwnUser() throws Exception
    {
        Console console = new Console("ssuser", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=SSUSER");
        console.run("add PERSON PERSONID=SSOTHER");
        console.run("add SR DESCRIPTION=ssmine");
        console.run("add SR DESCRIPTION=sstheirs REPORTEDBY=SSOTHER AFFECTEDPERSON=SSOTHER");
        console.run("add ASSET ASSETNUM=SSPC1 SITEID=SS1");
        console.run("add MAXVARS VARNAME=PMSCASSETCICLASS VARVALUE=SSCLASS");
        long mine = id("SR", "TICKETUID", "description = 'ssmine'");
        long theirs = id("SR", "TICKETUID", "description = 'sstheirs'");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("ssuser"));

        DataBean view = open(session, "viewsr", new SRMSSViewSRDataBean(), null, String.valueOf(mine));
        assertEquals("ssmine", view.getMbo().getString("DESCRIPTION"));
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        open(session, "viewsr2", new SRMSSViewSRDataBean(), null, String.valueOf(theirs));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("srmssSRNotForUser"));

        open(session, "viewticket", new SRMSSViewTicketDataBean(), null, "999999");
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("srmssInvalidSRID"));
        open(session, "viewticket2", new SRMSSViewTicketDataBean(), null, "x");
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("srmssInvalidEventValue"));
        SessionContext tickets = new SessionContext(MXServer.getMXServer().getUserInfo("ssuser")); // its requests all listed
        assertEquals("sstheirs ssmine", open(tickets, "viewticket3", new SRMSSViewTicketDataBean(), null, String.valueOf(theirs)).getMbo().getString("DESCRIPTION")
                + " " + open(tickets, "viewticket4", new SRMSSViewTicketDataBean(), null, String.valueOf(mine)).getMbo().getString("DESCRIPTION"));

        long asset = id("ASSET", "ASSETID", "assetnum = 'SSPC1'");
        AppInstance app = session.openApp("SRMSSCTR");
        SRMSSViewAssetDataBean assetView = new SRMSSViewAssetDataBean();
        session.setCurrentEvent(new WebClientEvent("show", "viewasset", String.valueOf(asset), session)); // the event that opens the dialog names the asset
        assetView.setupBean(session, app, null, "ASSET", "viewasset");
        session.setCurrentEvent(new WebClientEvent("srmsscreatesr", "viewasset", null, session));
        assetView.srmsscreatesr();
        DataBean created = app.getDataBean("srmsscreatesr"); // the new request dialog's request takes the asset and class
        assertEquals("srmsscreatesr SSPC1 SSCLASS", app.getCurrentPageId() + " " + created.getString("ASSETNUM") + " " + created.getString("CLASSSTRUCTUREID"));
        assertFalse(session.getMessages().toString().contains("NotValidOrOperatingAsset"));
    }

    /** the new request dialog (srmsscreatesr), opened by the event the navigator's createsr queues: its bean (CreateSRDataBean)
     *  makes a request of the user from self service, which its srmsaverecord saves */
    @Test
    public void theNewRequestDialogSavesARequestOfTheUser() throws Exception
    {
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        Console console = new Console("ssnew", new PrintStream(shown, true));
        console.run("add PERSON PERSONID=SSNEW");
        for (int i = 0; i < 2; i++)
        {
            console.run("event SRMSSCTR srmsscreatesr");
            console.run("event SRMSSCTR srmsaverecord");
        }
        assertEquals("", shown.toString().replaceAll("(added PERSON|sent srmsscreatesr to|sent srmsaverecord to) \\w+\\R", ""));
        MboSetRemote made = MXServer.getMXServer().getMboSet("SR", null);
        made.setWhere("reportedby = 'SSNEW' and externalsystem = 'SELFSERVICE' and status = 'NEW'");
        assertEquals(2, made.count());
    }

    /** the navigator opens a start center (an option of the self-service center) only for a user whose groups hold it */
    @Test
    public void theNavigatorOpensAStartCenterOnlyWhereTheUsersGroupsHoldItsOption() throws Exception
    {
        Console console = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add GROUPUSER GROUPNAME=SSLICGRP USERID=SSLICUSER");
        console.run("add APPLICATIONAUTH APP=SRMSSCTR OPTIONNAME=SSLICCTR GROUPNAME=SSLICGRP");
        assertFalse(startCenter("sslicuser").contains("noaccesstostartctr"));
        assertTrue(startCenter("ssnolic").contains("noaccesstostartctr"));
    }

    private static String startCenter(String user) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo(user));
        AppInstance app = session.openApp("SRMSSCTR");
        app.addDataBean("navigator", new NavigatorDataBean(), null);
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(new WebClientEvent("gotoLIC", "navigator", "SSLICCTR", session));
        return session.getMessages().toString();
    }

    @Test
    public void aNoticeReadIsMarkedOnceForItsReader() throws Exception
    {
        Console console = new Console("ssreader", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=SSREADER");
        console.run("add BULLETINBOARD \"SUBJECT=Mail is back\"");
        long notice = id("BULLETINBOARD", "BULLETINBOARDUID", "subject = 'Mail is back'");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("ssreader"));
        AppInstance app = session.openApp("SRMSSCTR");
        SRMSSMyNewsDetails news = new SRMSSMyNewsDetails();
        session.setCurrentEvent(new WebClientEvent("show", "mynews", String.valueOf(notice), session));
        news.setupBean(session, app, null, "BULLETINBOARD", "mynews");
        assertEquals("Mail is back", news.getMbo().getString("SUBJECT"));
        news.cancelDialog();
        news.cancelDialog();
        MboSetRemote marks = MXServer.getMXServer().getMboSet("BBMSGSTATUS", null);
        marks.setWhere("bulletinboarduid = " + notice);
        assertEquals(1, marks.count());
        assertEquals("SSREADER", marks.getMbo(0).getString("PERSONID"));
    }
}
