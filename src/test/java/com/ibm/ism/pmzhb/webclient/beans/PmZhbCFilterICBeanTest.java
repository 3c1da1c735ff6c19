/*
 * Creates a top landscape workorder with two operation workorders under it. Each operation gets a
 * PMZHB_OPERATION_SEQUENCE specification and its own PORT value written through its input
 * container. The test then opens PMZHBWLSWA filtered to the second operation and reads the input
 * container table. It expects exactly one row, holding that operation's PORT value and not the
 * other's.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The input container table of an operation workorder shows the top workorder's values of the operation's sequence only. */
public class PmZhbCFilterICBeanTest
{
    @Test
    public void anOperationsTableShowsItsSequencesInputs() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "FIC1", null, null, null);
        LandscapeWorkorderMboRemote[] ops = new LandscapeWorkorderMboRemote[2];
        for (int i = 0; i < 2; i++)
        {
            // Operations FIC1OP0 and FIC1OP1 are added with FIC1 and the operation class, and get
            // sequence numbers i + 1, that is 1 and 2.
            ops[i] = LandscapeWorkorders.add(workorders, "FIC1OP" + i, "FIC1", "PMZHBCLSOPWOCLASS", null);
            MboRemote sequence = ops[i].getMboSet("WORKORDERSPECCLASS").add();
            sequence.setValue("WONUM", "FIC1OP" + i, 11L);
            sequence.setValue("SITEID", "S1", 11L);
            sequence.setValue("ASSETATTRID", "PMZHB_OPERATION_SEQUENCE", 11L);
            sequence.setValue("NUMVALUE", i + 1, 11L);
        }
        // This first save stores the workorders and their sequence specifications; the
        // input-container values are written afterward and saved in a second pass.
        workorders.save();
        ops[0].getInputContainer().setValue("PORT", "8080");
        ops[1].getInputContainer().setValue("PORT", "9090");
        workorders.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA");
        // filterrows with WONUM FIC1OP1 makes the second operation, sequence 2, the app's current
        // record.
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"WONUM", "FIC1OP1"}, session));
        DataBean table = app.getDataBean("inputcontainer_table1"); // as the registry places it
        // Count, name and value are joined into one string, so a single assertion reports all
        // three; a count of 2 would mean the other operation's 8080 is shown as well.
        assertEquals("1 PORT 9090", table.count() + " " + table.getMbo(0).getString("NAME") + " " + table.getMbo(0).getString("ALNVALUE"));
    }
}
