package com.ibm.ism.pmzhb.su.actions;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The workflow of an update package on its landscape workorder: to DESIGN, refined once an item is selected, to WAPPR, approved with the workorder. */
public class UpdatePackageWorkflowActionsTest
{
    @Test
    public void theWorkflowMovesTheWorkordersPackageToApproved() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PMZHBWLSWO WONUM=UWA1 SITEID=S1");
        console.run("add PMZHBWTIR");
        MboSetRemote records = MXServer.getMXServer().getMboSet("PMZHBWTIR", null);
        records.setOrderBy("pmzhbwtirid desc");
        console.run("add PMZHBUPKG PACKAGENUM=UWA1 WONUM=UWA1 SITEID=S1 TOPO_INSTANTIATION_RECORD_ID=" + records.getMbo(0).getUniqueIDValue());
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        workorders.setWhere("wonum = 'UWA1'");
        long wo = workorders.getMbo(0).getUniqueIDValue();
        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum = 'UWA1'");
        long pkg = packages.getMbo(0).getUniqueIDValue();

        console.run("action UPDATEPACKAGESTATUSCHANGETODESIGNACTION PMZHBWLSWO " + wo);
        console.run("condition ISUPDATEPACKAGEREFINED PMZHBWLSWO " + wo);
        console.run("add PMZHBUPKGITEM UPDATE_PACKAGE_ID=" + pkg + " OBJECTNAME=PMZHBWTN IS_SELECTED=Y");
        console.run("condition ISUPDATEPACKAGEREFINED PMZHBWLSWO " + wo);
        console.run("action UPDATEPACKAGESTATUSCHANGETOWAPPRACTION PMZHBWLSWO " + wo);
        console.run("action APPROVEUPDATEPACKAGEACTION PMZHBWLSWO " + wo);
        String out = bytes.toString();
        assertEquals(out, "ISUPDATEPACKAGEREFINED is false|ISUPDATEPACKAGEREFINED is true|", out.replaceAll("(?m)^(?!ISUPDATE).*\\n", "").replace("\n", "|"));
        packages.reset();
        assertEquals("APPROVED", packages.getMbo(0).getString("STATUS"));
        workorders.reset();
        assertEquals("APPR", workorders.getMbo(0).getString("STATUS"));
    }
}
