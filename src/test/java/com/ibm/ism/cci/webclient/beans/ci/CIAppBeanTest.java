/*
 * Checks that CREATESR in the CI application saves the CI shown first: a name changed in the app
 * bean but not yet saved must be in the database once the event has run.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI application's CREATESR: the CI shown is saved before a service request is made of it. */
public class CIAppBeanTest
{
    @Test
    public void theCIShownIsSavedBeforeARequestIsMade() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=CIAPP1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        // The user where and the reset make CIAPP1 the record shown, so the value set next is an
        // unsaved change to it.
        app.getAppBean().setUserWhere("cinum = 'CIAPP1'");
        app.getAppBean().reset();
        app.getAppBean().setValue("CINAME", "web front");

        WebClientRuntime.sendEvent(new WebClientEvent("CREATESR", app.getId(), null, session));
        assertEquals("[]", session.getMessages().toString());
        // A new set read with the system user sees only what was saved, so the name proves the
        // save happened.
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("cinum = 'CIAPP1'");
        assertEquals("web front", cis.getMbo(0).getString("CINAME"));
    }
}
