/*
 * Builds two input parameters for one operation id and a third for the next id, plus a definition
 * whose single task uses the first id. The task maps PORT and the other operation's OLD, and a
 * template topology is owned by the definition. The test opens PMZHBSD on that definition and
 * executes the adaptinput dialog. The mappings bean should then hold OLD marked for deletion and a
 * new HOST mapping whose value is DefaultMapping. After a save and a reset, a second execute must
 * report only the no-changes message.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The dialog that adapts a task's parameter mappings to its operation's signature: mappings of parameters gone are deleted, parameters without a mapping get one. */
public class AdaptMappingsTest
{
    @Test
    public void theMappingsFollowTheOperationsInputParameters() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        // An id the test picks. No PMZHBWTNOP record is added for it here; the parameters and the
        // task only carry it as a number.
        long operation = 9471001L;
        MboSetRemote parameters = server.getMboSet("PMZHBWTNOPIF", null);
        long[] ids = new long[3];
        String[] names = {"HOST", "PORT", "OLD"};
        for (int i = 0; i < 3; i++)
        {
            MboRemote p = parameters.add();
            // Rows 0 and 1 belong to operation, row 2 to operation + 1. OLD is therefore no input
            // of the task's operation.
            p.setValue("OPERATION_ID", i < 2 ? operation : operation + 1); // the last one of another signature
            p.setValue("PARAMETER_NAME", names[i]);
            p.setValue("IS_INPUT", true);
            // The ids follow names, so ids[0] is HOST, ids[1] is PORT and ids[2] is OLD.
            ids[i] = p.getUniqueIDValue();
        }
        parameters.save();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "adapt AM1");
        sd.setValue("SDNUM", "AM1");
        MboRemote task = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS").add();
        task.setValue("PMZHBWTNOPID", operation, 11L);
        // PORT is already mapped, so HOST is the one input of the operation that still lacks a
        // mapping.
        task.getMboSet("PARAMETER_MAPPINGS").add().setValue("PMZHBWTNOPIFID", ids[1]);
        task.getMboSet("PARAMETER_MAPPINGS").add().setValue("PMZHBWTNOPIFID", ids[2]); // a parameter the operation no longer has
        definitions.save();
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null); // the definition's topology, whose nodes a task's nodes are
        MboRemote topology = topologies.add();
        topology.setValue("NAME", "AM1");
        topology.setValue("IS_TEMPLATE", "Y");
        topology.setValue("OWNER_ID", sd.getUniqueIDValue());
        topologies.save();

        // A web session for the user, in which the application is opened and events are sent.
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'AM1'");
        app.getAppBean().reset();
        DataBean mappings = app.getDataBean("taskmapping"); // the task's mappings, as the registry places them
        // Sent to the application's id, the event opens the dialog. The next event, addressed to
        // the dialog's id, runs it.
        WebClientRuntime.sendEvent(new WebClientEvent("adaptinput", app.getId(), null, session)); // its dialog
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "adaptinput", null, session));
        MboSetRemote set = mappings.getMboSet();
        // Three rows: PORT's and OLD's, plus the one added for HOST. OLD is only marked for
        // deletion, so it still counts.
        assertEquals(3, set.count());
        String rows = "";
        // Only OLD's and HOST's rows add text; PORT's row adds an empty string. The check after
        // the loop uses contains, so the order of the rows does not matter.
        for (int i = 0; i < 3; i++) // the set's order is its own: each mapping by its parameter
            rows += set.getMbo(i).getLong("PMZHBWTNOPIFID") == ids[2] ? "OLD deleted " + set.getMbo(i).toBeDeleted() + ";"
                    : set.getMbo(i).getLong("PMZHBWTNOPIFID") == ids[0] ? "HOST " + set.getMbo(i).getString("PMZHBWTNOPIFNAME") + " "
                    + set.getMbo(i).getString("VALUE") + ";" : "";
        // The collected rows are the failure message, so a mismatch shows what each row held.
        assertTrue(rows, rows.contains("OLD deleted true;") && rows.contains("HOST HOST DefaultMapping;"));

        // The save writes the deletion and the new mapping. The reset reloads the set, so the
        // second execute sees the stored mappings rather than the pending ones.
        mappings.save();
        mappings.reset();
        // Cleared so that the comparison sees only the second execute's message.
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "adaptinput", null, session));
        assertEquals("[ctjzh#CTJZH0060I_NO_CHANGES_FOUND]", session.getMessages().toString());
    }
}
