/*
 * Checks that a package created from an approved service definition through the newupdatepackage
 * dialog starts workflow PMZHBUDFSD. The test registers that process on PMZHBWLSWO, then adds and
 * approves a definition with a template topology it owns. It opens the definition application
 * narrowed to that record and sends the dialog events. An execute without a package number must
 * fail with CTJZH0035E. After the number is set, execute must report the workflow start and leave
 * one active instance.
 */
package com.ibm.ism.pmzhb.su.databeans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A new update package of an approved service definition: named, it starts its workflow on a new landscape workorder. */
public class UpdatePackageWorkflowTest
{
    @Test
    public void aNamedPackageOfAnApprovedDefinitionStartsItsWorkflow() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote processes = server.getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        // The process is registered on the landscape workorder object, which the WFINSTANCE query
        // below filters by ownertable.
        process.setValue("PROCESSNAME", "PMZHBUDFSD");
        process.setValue("OBJECTNAME", "PMZHBWLSWO");
        processes.save();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "update UPD1");
        sd.setValue("SDNUM", "UPD1");
        // Saved before changeStatus and saved again afterwards to store the APPROVED status.
        definitions.save();
        ((StatefulMboRemote) sd).changeStatus("APPROVED", null, null);
        definitions.save();
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null);
        MboRemote topology = topologies.add();
        topology.setValue("NAME", "UPD1");
        topology.setValue("IS_TEMPLATE", "Y");
        // The topology belongs to the definition through OWNER_ID and is marked as a template.
        topology.setValue("OWNER_ID", sd.getUniqueIDValue());
        topologies.save();

        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'UPD1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("newupdatepackage", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("newupdatepackage");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newupdatepackage", null, session));
        // With no package number set, the only message is CTJZH0035E.
        assertEquals("[ctjzh#CTJZH0035E]", session.getMessages().toString());

        session.getMessages().clear();
        dialog.setValue("PACKAGENUM", "UPD1P");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "newupdatepackage", null, session));
        // WONUM is read from the dialog after execute, and it is the workorder number expected in
        // the started message.
        String wonum = dialog.getString("WONUM");
        assertEquals("[ctjzh#CTJZH0005I_WF_STARTED [PMZHBUDFSD, " + wonum + "]]", session.getMessages().toString());
        MboSetRemote instances = server.getMboSet("WFINSTANCE", null);
        instances.setWhere("processname = 'PMZHBUDFSD' and active = 1 and ownertable = 'PMZHBWLSWO'");
        assertEquals(1, instances.count());
    }
}
