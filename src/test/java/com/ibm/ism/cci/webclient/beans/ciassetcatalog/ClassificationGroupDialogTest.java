package com.ibm.ism.cci.webclient.beans.ciassetcatalog;

import static org.junit.Assert.assertEquals;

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

/** The classification group dialog: removeclassification takes the classification of the row out of the group shown, saved. */
public class ClassificationGroupDialogTest
{
    @Test
    public void theClassificationOfTheRowLeavesTheGroup() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CCICLASSIFICATIONGROUP CLASSIFICATIONGROUPID=CGRP NAME=servers");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CGRP1 CLASSIFICATIONID=CGRP.ONE CLASSIFICATIONGROUPID=CGRP");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("ASSETCATALOG");
        DataBean groups = new DataBean();
        groups.setupBean(session, app, null, "CCICLASSIFICATIONGROUP", "groups");
        groups.setUserWhere("classificationgroupid = 'CGRP'");
        DataBean dialog = new CCIClassificationGroupDialogBean();
        dialog.setupBean(session, app, groups, "CLASSSTRUCTURE", "classgroup");
        assertEquals("CGRP1", dialog.getMbo(0).getString("CLASSSTRUCTUREID"));
        WebClientEvent remove = new WebClientEvent("removeclassification", "classgroup", null, null, null, 0, session);
        session.setCurrentEvent(remove);
        dialog.callMethod(remove);
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", MXServer.getMXServer().getSystemUserInfo());
        classes.setWhere("classstructureid = 'CGRP1'");
        assertEquals(session.getMessages().toString(), "", classes.getMbo(0).getString("CLASSIFICATIONGROUPID"));
    }
}
