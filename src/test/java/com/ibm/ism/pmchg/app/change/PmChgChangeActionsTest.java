package com.ibm.ism.pmchg.app.change;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** A change's workflow actions: its scheduling project's name, its target CIs' request for change. */
public class PmChgChangeActionsTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void aChangesActionsReachItsProjectAndItsCIs() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WOCHANGE WONUM=cachg SITEID=north ORGID=eagle WORKORDERID=91817");
        c.run("add CI CINUM=ca.x");
        c.run("add MULTIASSETLOCCI RECORDKEY=cachg CINUM=ca.x");
        c.run("add SKDPROJECT NAME=caproj");
        long project = set("SKDPROJECT", "name = 'CAPROJ'").getMbo(0).getUniqueIDValue();
        c.run("add SKDACTIVITY SKDPROJECTID=" + project + " OBJECTID=91817 REFOBJNAME=WOCHANGE");
        long change = set("WOCHANGE", "wonum = 'CACHG'").getMbo(0).getUniqueIDValue();

        c.run("action PMCHGSETPROJECTSCHEDULER WOCHANGE " + change);
        c.run("action PMCHGAUTOADDRFCTOCI WOCHANGE " + change);
        assertEquals("ran PMCHGSETPROJECTSCHEDULER\nran PMCHGAUTOADDRFCTOCI\n",
                bytes.toString().substring(bytes.toString().indexOf("ran ")));
        assertEquals("CAPROJ", set("WOCHANGE", "wonum = 'CACHG'").getMbo(0).getString("PMCHGSKDPRG"));
        assertEquals("CACHG", set("CI", "cinum = 'CA.X'").getMbo(0).getString("RFC"));
    }

    @Test
    public void theReportActionsTellTheChangesValuesAsWarnings() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WOCHANGE WONUM=rpchg SITEID=north RISK=HIGH WOPRIORITY=2 PMCOMIMPACT=3 PMCHGOUTAGEIMPACT=4");
        long change = set("WOCHANGE", "wonum = 'RPCHG'").getMbo(0).getUniqueIDValue();
        bytes.reset();
        for (String action : new String[] {"RISK", "PRIORITY", "IMPACT", "VALUE"})
            c.run("action PMCHGREPORT" + action + " WOCHANGE " + change);
        assertEquals("ran PMCHGREPORTRISK\nwarning pmchg#RiskCalculatedValue [HIGH]\nran PMCHGREPORTPRIORITY\nwarning pmchg#PriorityCalculatedValue [2]\n"
                + "ran PMCHGREPORTIMPACT\nwarning pmchg#ImpactCalculatedValue [3]\nran PMCHGREPORTVALUE\nwarning pmchg#WorkflowCalculatedValue [4, PMCHGOUTAGEIMPACT]\n",
                bytes.toString());
    }
}
