package com.ibm.ism.pmrel.webclient.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmrel.webclient.beans.dsl.PmRelDslSelectCIBean;

import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The dialog beans of the release screens, each through an event of its control. */
public class PmRelScreensTest
{
    private static String send(SessionContext session, String target, String event)
    {
        WebClientRuntime.sendEvent(new WebClientEvent(event, target, null, session));
        String messages = String.join("|", session.getMessages());
        session.getMessages().clear();
        return messages;
    }

    @Test
    public void aNewLibraryIsSavedBeforeItTakesCIs() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRELDSL");
        send(session, app.getId(), "INSERT");
        app.getAppBean().setValue("DSLNUM", "dslsel1");
        app.addDataBean("selectci", new PmRelDslSelectCIBean(), null);
        assertEquals("inventory#savecontinue", send(session, "selectci", "SELCCMCI"));
    }
}
