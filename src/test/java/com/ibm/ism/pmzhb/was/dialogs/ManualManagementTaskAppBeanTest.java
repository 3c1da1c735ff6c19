package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** A manual management task is routed on only when each output parameter of its operation has a value. */
public class ManualManagementTaskAppBeanTest
{
    @Test
    public void anOutputWithoutValueStopsTheRouting() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote operations = server.getMboSet("PMZHBWTNOP", null);
        MboRemote op = operations.add();
        op.setValue("NAME", "mmt-op", 11L);
        op.setValue("OPOWNER", "mmt-op", 11L); // an operation is one of a kind for its owner and number
        MboRemote out = op.getMboSet("ALL_INTERFACE").add();
        out.setValue("OPERATION_ID", op.getUniqueIDValue(), 11L);
        out.setValue("PARAMETER_NAME", "HostName", 11L);
        out.setValue("IS_INPUT", false, 11L);
        operations.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "MMT0", null, null, null);
        LandscapeWorkorderMboRemote wo = LandscapeWorkorders.add(workorders, "MMT1", "MMT0", "PMZHBCLSOPWOCLASS", null);
        workorders.save();
        wo.getInputContainer().setValue("$$OPERATION_ID", Long.toString(op.getUniqueIDValue()));
        workorders.save();

        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBOZAN");
        final MboSetRemote outputs = op.getMboSet("OUTPUT_INTERFACE");
        app.addDataBean("output_params_table", new DataBean() { // the screen's table of the operation's outputs
            protected MboSetRemote getMboSetRemote() { return outputs; }
        }, null);
        DataBean bean = new ManualManagementTaskAppBean();
        bean.setupBean(session, app, null, "PMZHBWLSWO", "mmtask");
        bean.setUserWhere("wonum = 'MMT1'");
        try
        {
            bean.callMethod(new WebClientEvent("ROUTEWF", "mmtask", null, session));
            fail();
        }
        catch (MXException e)
        {
            assertEquals("ctjzh#CTJZH3222E [HostName, mmt-op]", e.getMessage());
        }
    }
}
