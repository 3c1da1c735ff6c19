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

    @Test
    public void theDialogShowsTheNodesAndOperationOfTheWorkorder() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "MOA0", null, null, null);
        LandscapeWorkorderMboRemote wo = LandscapeWorkorders.add(workorders, "MOA1", "MOA0", "PMZHBCLSOPWOCLASS", null);
        workorders.save();
        wo.getInputContainer().setValue("$$NODE_ID", Long.toString(add("PMZHBWTN", "moa-exec")));
        wo.getInputContainer().setValue("$$TARGET_NODE_ID", Long.toString(add("PMZHBWTN", "moa-target")));
        wo.getInputContainer().setValue("$$OPERATION_ID", Long.toString(add("PMZHBWTNOP", "moa-op")));
        workorders.save();
        MboSetRemote params = server.getMboSet("PMZHBWTNOPIF", null);
        for (String name : new String[] {"in", "out"})
        {
            MboRemote param = params.add();
            param.setValue("PARAMETER_NAME", name, 11L);
            param.setValue("IS_INPUT", name.equals("in"), 11L);
            param.setValue("WONUM", "MOA1", 11L);
            param.setValue("SITEID", "S1", 11L);
        }
        params.save();
        AppInstance app = new SessionContext(server.getUserInfo("tester")).openApp("PMZHBOZAN");
        app.getAppBean().setUserWhere("wonum = 'MOA1'");
        app.getAppBean().reset();
        String shown = app.addDataBean("execnode", new ManualOperationAssignmentExecNodeBean(), null).getMbo(0).getString("NAME")
            + " " + app.addDataBean("targetnode", new ManualOperationAssignmentTargetNodeBean(), null).getMbo(0).getString("NAME")
            + " " + app.addDataBean("operation", new ManualOperationAssignmentOperationBean(), null).getMbo(0).getString("NAME");
        assertEquals("moa-exec moa-target moa-op", shown);
        // the operation's parameters of the workorder: its inputs in the one table, its outputs in the other
        MboSetRemote in = app.addDataBean("inparams", new ManualOperationAssignmentInParamsTable(), null).getMboSet();
        MboSetRemote out = app.addDataBean("outparams", new ManualOperationAssignmentOutParamsTable(), null).getMboSet();
        assertEquals("1in 1out", in.count() + in.getMbo(0).getString("PARAMETER_NAME") + " " + out.count() + out.getMbo(0).getString("PARAMETER_NAME"));
    }
}
