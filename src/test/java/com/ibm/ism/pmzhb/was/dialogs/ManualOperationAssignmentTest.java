package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A manual operation's dialog shows the executing node, the target node and the operation named in its workorder's input container,
 * and the workorder's input and output parameters each in its table. */
public class ManualOperationAssignmentTest
{
    private long add(String object, String name) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        MboRemote mbo = set.add();
        mbo.setValue("NAME", name, 11L);
        if (object.equals("PMZHBWTNOP"))
            mbo.setValue("OPOWNER", name, 11L); // an operation is one of a kind for its owner and number
        set.save();
        return mbo.getUniqueIDValue();
    }

    /** the landscape workorders' screen (PMZHBWLSWA) and the controls the registry places on it, on two operation workorders filtered
     *  in turn: each shows its own nodes, operation and parameters */
    @Test
    public void theDialogShowsTheNodesAndOperationOfTheWorkorder() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "MOA0", null, null, null);
        MboSetRemote params = server.getMboSet("PMZHBWTNOPIF", null);
        for (String wonum : new String[] {"MOA1", "MOA2"})
        {
            LandscapeWorkorderMboRemote wo = LandscapeWorkorders.add(workorders, wonum, "MOA0", "PMZHBCLSOPWOCLASS", null);
            MboRemote sequence = wo.getMboSet("WORKORDERSPECCLASS").add(); // its values' place in its top workorder's container
            sequence.setValue("WONUM", wonum, 11L);
            sequence.setValue("SITEID", "S1", 11L);
            sequence.setValue("ASSETATTRID", "PMZHB_OPERATION_SEQUENCE", 11L);
            sequence.setValue("NUMVALUE", wonum.substring(3), 11L);
            workorders.save();
            wo.getInputContainer().setValue("$$NODE_ID", Long.toString(add("PMZHBWTN", wonum + "-exec")));
            wo.getInputContainer().setValue("$$TARGET_NODE_ID", Long.toString(add("PMZHBWTN", wonum + "-target")));
            wo.getInputContainer().setValue("$$OPERATION_ID", Long.toString(add("PMZHBWTNOP", wonum + "-op")));
            workorders.save();
            for (String name : new String[] {"in", "out"})
            {
                MboRemote param = params.add();
                param.setValue("PARAMETER_NAME", wonum + name, 11L);
                param.setValue("IS_INPUT", name.equals("in"), 11L);
                param.setValue("WONUM", wonum, 11L);
                param.setValue("SITEID", "S1", 11L);
            }
        }
        params.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA");
        String shown = "";
        for (String wonum : new String[] {"MOA1", "MOA2"})
        {
            WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"WONUM", wonum}, session));
            for (String table : new String[] {"execnode", "targetnode", "operation"})
                shown += app.getDataBean(table).getMbo(0).getString("NAME") + " ";
            // the operation's parameters of the workorder: its inputs in the one table, its outputs in the other
            for (String table : new String[] {"inparams", "output_params_table"})
                shown += app.getDataBean(table).count() + app.getDataBean(table).getMbo(0).getString("PARAMETER_NAME") + " ";
        }
        assertEquals("MOA1-exec MOA1-target MOA1-op 1MOA1in 1MOA1out MOA2-exec MOA2-target MOA2-op 1MOA2in 1MOA2out ", shown);
    }
}
