package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A manual management task is routed on only when each output parameter of its operation has a value. */
public class ManualManagementTaskAppBeanTest
{
    /** typed into the start on the landscape workorders' screen (PMZHBWLSWA, whose bean it is) and its table of the workorder's
     *  outputs (output_params_table): routed with an output empty, refused; its value typed and saved, routed */
    @Test
    public void anOutputWithoutValueStopsTheRouting() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote operations = server.getMboSet("PMZHBWTNOP", null);
        MboRemote op = operations.add();
        op.setValue("NAME", "mmt-op", 11L);
        op.setValue("OPOWNER", "mmt-op", 11L); // an operation is one of a kind for its owner and number
        operations.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "MMT0", null, null, null);
        LandscapeWorkorderMboRemote wo = LandscapeWorkorders.add(workorders, "MMT1", "MMT0", "PMZHBCLSOPWOCLASS", null);
        workorders.save();
        wo.getInputContainer().setValue("$$OPERATION_ID", Long.toString(op.getUniqueIDValue()));
        workorders.save();
        MboSetRemote params = server.getMboSet("PMZHBWTNOPIF", null); // the operation's output, the workorder's (PREPAREMANUALOPERATIONACTION)
        MboRemote out = params.add();
        out.setValue("PARAMETER_NAME", "HostName", 11L);
        out.setValue("IS_INPUT", false, 11L);
        out.setValue("WONUM", "MMT1", 11L);
        out.setValue("SITEID", "S1", 11L);
        params.save();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String typed : new String[] {" filterrows WONUM=MMT1", " ROUTEWF", ":output_params_table setvalue PARAMETER_VALUE=host1", " SAVE", " ROUTEWF"})
            c.run("event PMZHBWLSWA" + typed);
        assertEquals("ctjzh#CTJZH3222E [HostName, mmt-op] sent ROUTEWF to pmzhbwlswa sent ROUTEWF to pmzhbwlswa ", bytes.toString().replaceAll("(?m)^sent (?!ROUTEWF).*\\R", "").replaceAll("\\R", " "));
    }
}
