package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI application's add-an-operating-system dialog on a computer system: a CI of the operating system classification named after
 * the system, installed on it, whose name specification is the name typed. */
public class CIAddOnCSDialogsTest
{
    @Test
    public void anOperatingSystemIsAddedInstalledOnTheComputerSystem() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CSOS CLASSIFICATIONID=SYS.OPERATINGSYSTEM");
        c.run("add ASSETATTRIBUTE ASSETATTRID=OPERATINGSYSTEM_NAME");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=CSOS ASSETATTRID=OPERATINGSYSTEM_NAME");
        c.run("add RELATION RELATIONNUM=RELATION.INSTALLEDON");
        c.run("add CI CINUM=CSHOST1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = 'CSHOST1'");
        app.getAppBean().reset();
        MboSetRemote dialog = app.addDataBean("addos", new CCIAddOSOnCSBean(), "CI").getMboSet();
        MboRemote os = null;
        for (int i = 0; dialog.getMbo(i) != null; i++)
            os = dialog.getMbo(i); // the row the dialog added
        assertEquals("CSOS", os.getString("CLASSSTRUCTUREID"));
        os.setValue("CINUM", "linux");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "addos", null, session));

        MboSetRemote relations = app.getAppBean().getMbo().getMboSet("SCI_CIRELATION_CSTOOS");
        relations.reset();
        assertEquals(session.getMessages().toString(), "CSHOST1: LINUX", relations.getMbo(0).getString("SOURCECI"));
        MboRemote spec = relations.getMbo(0).getMboSet("SOURCECI").getMbo(0).getMboSet("CISPECCLASS").getMbo(0);
        assertEquals("LINUX", spec.getString("ALNVALUE"));
    }
}
