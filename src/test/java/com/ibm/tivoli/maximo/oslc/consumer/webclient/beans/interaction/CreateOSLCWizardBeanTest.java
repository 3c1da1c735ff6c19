/*
 * Opens the provider application on one provider, sends oslcwizard to open the wizard bean, then
 * drives it with nexttab, setvalue and complete events and reads the session's messages. The
 * checks cover the required value of each tab, the application that genapp requires, and the
 * resource type each completed interaction keeps, which is listed afterwards through the console.
 */
package com.ibm.tivoli.maximo.oslc.consumer.webclient.beans.interaction;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The OSLC interaction wizard asks each step's required values before it moves to the next step. */
public class CreateOSLCWizardBeanTest
{
    @Test
    public void eachStepAsksItsRequiredValues() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add OSLCPROVIDER PROVIDERNAME=OSLCWIZ1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("OSLCPROVIDER");
        // The provider is selected through the app where and a reset before the wizard opens.
        app.getAppBean().setAppWhere("providername = 'OSLCWIZ1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("oslcwizard", app.getId(), null, session)); // the wizard, placed by the registry
        CreateOSLCWizardBean wizard = (CreateOSLCWizardBean) app.getDataBean("oslcwizard");
        // The same nexttab event is reused for all four steps.
        WebClientEvent next = new WebClientEvent("nexttab", "oslcwizard", null, session);

        String[] messages = new String[4];
        for (int step = 0; step < 4; step++)
        {
            // Messages are cleared so that each entry holds only that step's messages.
            session.getMessages().clear();
            // The service provider is set only before the third call, so the second call reports
            // it missing and the third does not.
            if (step == 2)
                wizard.setValue("SERVICEPROVIDER", "http://provider/catalog");
            // APPNAME is set before the fourth call, yet the Object value is still reported
            // missing.
            if (step == 3)
                wizard.setValue("APPNAME", "PMCHANGE");
            wizard.callMethod(next);
            messages[step] = session.getMessages().toString();
        }

        assertEquals("[]", messages[0]);
        assertEquals("[oslc#missingrequired [Service Provider]]", messages[1]);
        assertEquals("[]", messages[2]);
        assertEquals("[oslc#missingrequired [Object]]", messages[3]);
    }

    /** a field changed on the screen goes through the bean (setValueFromComponent): generating the application needs one */
    @Test
    public void generatingTheApplicationNeedsOne() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add OSLCPROVIDER PROVIDERNAME=OSLCWIZ2");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("OSLCPROVIDER");
        app.getAppBean().setAppWhere("providername = 'OSLCWIZ2'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("oslcwizard", app.getId(), null, session));
        // A setvalue event carries the attribute and its value as a pair, as a screen field would.
        WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "oslcwizard", new String[] {"genapp", "true"}, session));
        assertEquals("[oslc#missingrequired [Application]]", session.getMessages().toString());
    }

    /** the resource type typed in the wizard (setValueFromComponent) stays with each interaction it makes */
    @Test
    public void eachInteractionKeepsItsResourceType() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // The end point's handler is BaseRouterHandler.
        c.run("add MAXHANDLER HANDLERNAME=OSLCWIZH HANDLERCLASS=psdi.iface.router.BaseRouterHandler");
        c.run("add MAXENDPOINT ENDPOINTNAME=OSLCWIZEP HANDLERNAME=OSLCWIZH");
        c.run("add OSLCPROVIDER PROVIDERNAME=OSLCWIZ3 ENDPOINTNAME=OSLCWIZEP"); // the provider whose end point discovers a type's usages
        for (String type : new String[] {"http://open-services.net/ns/cm#ChangeRequest", "http://open-services.net/ns/rm#Requirement"})
        {
            // Each type gets its own session and wizard, so no state carries from the first pass
            // into the second.
            SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
            AppInstance app = session.openApp("OSLCPROVIDER");
            app.getAppBean().setAppWhere("providername = 'OSLCWIZ3'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("oslcwizard", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "oslcwizard", new String[] {"resourcetype", type}, session));
            WebClientRuntime.sendEvent(new WebClientEvent("complete", "oslcwizard", null, session));
            // Each completion reports oslccomplete with no parameters.
            assertEquals("[oslc#oslccomplete []]", session.getMessages().toString());
        }
        out.reset();
        c.run("list OSLCINTERACTION providername = 'OSLCWIZ3'");
        // Each listed line is reduced to its RESOURCETYPE value, and the lines are joined by
        // spaces in the order the console lists them.
        assertEquals("http://open-services.net/ns/cm#ChangeRequest http://open-services.net/ns/rm#Requirement",
                out.toString().replaceAll("(?m)^.*RESOURCETYPE=(\\S+).*$", "$1").trim().replace('\n', ' '));
    }
}
