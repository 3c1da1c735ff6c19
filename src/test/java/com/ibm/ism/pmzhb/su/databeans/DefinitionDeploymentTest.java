/*
 * Drives the update package application against a running server to check deployment on service
 * definitions and on the instances of a package's source definition. The first test builds its
 * records through the server's object sets and moves the package through DESIGN, WAPPR and
 * APPROVED. It then fires dialog events through the web client runtime and reads the results from
 * the session messages and from queries on PMZHBUPKGDPL and SR. The second test does the same
 * through a Console whose output is captured in a byte buffer, so every parsed id and checked
 * message comes from that printed text.
 */
package com.ibm.ism.pmzhb.su.databeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** An approved package deployed on definitions: a definition in design chosen gets a request and a pending deployment; on the
 *  instances of its source definition: each chosen gets a request and a pending deployment. */
public class DefinitionDeploymentTest
{
    @Test
    public void aDefinitionChosenGetsARequestAndAPendingDeployment() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote defs = server.getMboSet("PMZHBSSVCD", null);
        MboRemote d = defs.add();
        d.setValue("NAME", "tsd-a", 11L);
        d.setValue("SDNUM", "tsd-a", 11L);
        d.setValue("STATUS", "DESIGN", 11L);
        defs.save();
        MboSetRemote packages = server.getMboSet("PMZHBUPKG", null);
        StatefulMboRemote pkg = (StatefulMboRemote) packages.add();
        pkg.setValue("PACKAGENUM", "UPD9");
        packages.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBUPKG");
        // The user where and the reset narrow the app bean to package UPD9, so getMbo() on the
        // next lines returns that package rather than whichever record the application opens on.
        app.getAppBean().setUserWhere("packagenum = 'UPD9'");
        app.getAppBean().reset();
        pkg = (StatefulMboRemote) app.getAppBean().getMbo();
        // Each status is changed one step at a time in this order, and the approval is saved
        // through the app bean before the dialog is opened.
        for (String status : new String[] {"DESIGN", "WAPPR", "APPROVED"})
            pkg.changeStatus(status, null, null);
        app.getAppBean().save();
        WebClientRuntime.sendEvent(new WebClientEvent("newdeploymentsd", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("newdeploymentsd");
        // Walks the dialog's set by index until getMbo returns null and selects only rows whose
        // NAME starts with tsd-, so any other definitions the dialog lists stay unchosen.
        for (int i = 0; dialog.getMboSet().getMbo(i) != null; i++)
            if (dialog.getMboSet().getMbo(i).getString("NAME").startsWith("tsd-"))
                dialog.getMboSet().getMbo(i).select();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newdeploymentsd", null, session));
        // The session collects the messages the events raised. Exactly one is expected, and the
        // full list is the failure text.
        assertEquals(session.getMessages().toString(), 1, session.getMessages().size());
        assertEquals(true, session.getMessages().get(0).startsWith("ctjzh#CTJZH2122I"));
        MboSetRemote deployments = server.getMboSet("PMZHBUPKGDPL", null);
        // Pending deployments are counted by the package's unique id, and one is expected because
        // tsd-a is the only definition this test adds.
        deployments.setWhere("update_package_id = " + pkg.getUniqueIDValue() + " and status = 'PENDING'");
        assertEquals(1, deployments.count());
        MboSetRemote requests = server.getMboSet("SR", null);
        // The request is found by its classification and by a description naming the chosen
        // definition, not by a link to the package.
        requests.setWhere("classificationid = 'PMZHBUSUPDCSD' and description like '%Service Definition tsd-%'");
        assertEquals(1, requests.count());
    }

    /** typed into the start: the instances of the package's source definition in operation or maintenance, all chosen, get a
     *  request and a pending deployment each (one in design is not offered); a package not approved is refused */
    @Test
    public void theInstancesOfItsSourceDefinitionChosenGetAPendingDeploymentEach() throws Exception
    {
        // The PrintStream flushes on each write, so out.toString() right after a run holds what
        // that run printed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add PMZHBSSVCD NAME=tsdi SDNUM=TSDI");
        // After an add the console prints the prefix "added PMZHBSSVCD " followed by the new
        // record's id. Cutting that prefix off the trimmed output leaves the id, which is used as
        // SERVICEDEFINITIONID below.
        String sd = out.toString().trim().substring("added PMZHBSSVCD ".length());
        for (String status : new String[] {"OPERATION", "MAINTENANCE", "DESIGN"})
            console.run("add PMZHBSSVCI NAME=tsdi-" + status + " SERVICEDEFINITIONID=" + sd + " DEFINITIONREVISION=1 STATUS=" + status);
        // Cleared so the package's id can be cut from output that holds only its add. From here
        // on, the buffer accumulates all the text the assertTrue checks.
        out.reset();
        console.run("add PMZHBUPKG PACKAGENUM=TSDIP SOURCE_ID=" + sd + " SOURCE_OBJECTNAME=PMZHBSSVCD");
        String pkg = out.toString().trim().substring("added PMZHBUPKG ".length());
        // Filters the application to package TSDIP so the following events act on it.
        console.run("event PMZHBUPKG filterrows PACKAGENUM=TSDIP");
        // The first attempt runs while the package is not yet approved. The dialog is closed
        // before the status changes.
        console.run("event PMZHBUPKG newdeploymentsdi");
        console.run("event PMZHBUPKG:newdeploymentsdi execute");
        console.run("event PMZHBUPKG dialogclose");
        for (String status : new String[] {"DESIGN", "WAPPR", "APPROVED"})
            console.run("status PMZHBUPKG " + pkg + " " + status);
        // Reopened after approval, and toggleselectallrows chooses every row the dialog offers.
        console.run("event PMZHBUPKG newdeploymentsdi");
        console.run("event PMZHBUPKG:newdeploymentsdi toggleselectallrows");
        console.run("event PMZHBUPKG:newdeploymentsdi execute");
        // Both the earlier refusal naming APPROVED and the later CTJZH2122I must appear in the one
        // accumulated output.
        assertTrue(out.toString(), out.toString().contains("ctjzh#CTJZH2130E [APPROVED]") && out.toString().contains("ctjzh#CTJZH2122I"));
        MboSetRemote deployed = MXServer.getMXServer().getMboSet("PMZHBSSVCI", null);
        // Instances are found through the target ids of this package's pending deployments.
        // Ordering by name puts MAINTENANCE at index 0 and OPERATION at index 1.
        deployed.setWhere("pmzhbssvciid in (select target_id from pmzhbupkgdpl where status = 'PENDING' and update_package_id = " + pkg + ")");
        deployed.setOrderBy("name");
        assertEquals("tsdi-MAINTENANCE tsdi-OPERATION", deployed.getMbo(0).getString("NAME") + " " + deployed.getMbo(1).getString("NAME"));
        // A count of two shows that the DESIGN instance got no deployment.
        assertEquals(2, deployed.count());
    }
}
