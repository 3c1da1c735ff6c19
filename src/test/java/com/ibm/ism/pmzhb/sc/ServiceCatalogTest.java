package com.ibm.ism.pmzhb.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The service catalog: service definitions through their set, field classes, status handler and history. */
public class ServiceCatalogTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private String run(String... commands) throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String command : commands)
            c.run(command);
        return bytes.toString();
    }

    private static MboRemote definition(String sdnum) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        s.setWhere("sdnum = '" + sdnum + "'");
        return s.getMbo(0);
    }

    @Test
    public void aNewDefinitionIsSavedInDesignWithItsHistory() throws Exception
    {
        String out = run("add PMZHBSSVCD NAME=web SDNUM=SD1", "add PMZHBSSVCD NAME=web SDNUM=SD2");
        assertTrue(out, out.contains("added PMZHBSSVCD"));
        assertTrue(out, out.contains("error ctjzh#CTJZH0012E_DEF_UNIQUE_NAME"));
        MboRemote sd = definition("SD1");
        assertEquals("DESIGN", sd.getString("STATUS"));
        MboSetRemote history = sd.getMboSet("SERVICEDEFINITIONSTATUS");
        assertEquals(1, history.count());
        assertEquals("DESIGN", history.getMbo(0).getString("STATUS"));
    }

    @Test
    public void aDefinitionIsApprovedOnlyWhenAllItsManagementPlansAre() throws Exception
    {
        run("add PMZHBSSVCD NAME=db SDNUM=SD3");
        StatefulMboRemote sd = (StatefulMboRemote) definition("SD3");
        StatefulMboRemote plan = (StatefulMboRemote) sd.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "install");
        sd.getThisMboSet().save();
        assertEquals("DESIGN", plan.getString("STATUS"));
        try
        {
            sd.changeStatus("APPROVED", null, null);
            fail();
        }
        catch (MXApplicationException e)
        {
            assertEquals("cannot switch to approved", e.getErrorKey());
        }
        plan.changeStatus("APPROVED", null, null);
        sd.changeStatus("APPROVED", null, null);
        sd.getThisMboSet().save();
        assertEquals("APPROVED", definition("SD3").getString("STATUS"));
    }

    @Test
    public void aPlansIdIsNeededAndUniqueAmongItsDefinitionsPlans() throws Exception
    {
        run("add PMZHBSSVCD NAME=mail SDNUM=SD4");
        MboRemote sd = definition("SD4");
        sd.getMboSet("MANAGEMENTPLANS").add().setValue("MPNUM", "INSTALL");
        MboRemote remove = sd.getMboSet("MANAGEMENTPLANS").add();
        remove.setValue("MPNUM", "REMOVE");
        sd.getThisMboSet().save();
        bytes.reset();
        assertEquals("error ctjzh#CTJZH0065E_ID_NOT_EMPTY", run("set PMZHBSMPLN " + remove.getUniqueIDValue() + " MPNUM=\"\"").trim());
        UserInfo user = MXServer.getMXServer().getUserInfo("planner");
        user.setInteractive(true); // a user of the screens
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PMZHBSMPLN", user);
        plans.setWhere("pmzhbsmplnid = " + remove.getUniqueIDValue());
        try
        {
            plans.getMbo(0).setValue("MPNUM", "INSTALL");
            fail("the id of another plan of the definition");
        }
        catch (MXApplicationException e)
        {
            assertEquals("CTJZH0064E_PLN_UNIQUE_ID", e.getErrorKey());
        }
    }

    @Test
    public void aNewInstancesNameIsNoneOfTheDefinitionsInstances() throws Exception
    {
        run("add PMZHBSSVCD NAME=shop SDNUM=SD5");
        MboRemote sd = definition("SD5");
        sd.getMboSet("SERVICEINSTANCES").add().setValue("NAME", "shop-1");
        sd.getThisMboSet().save();
        bytes.reset();
        String out = run("set PMZHBSSVCD " + sd.getUniqueIDValue() + " NEWINSTANCENAME=shop-1", "set PMZHBSSVCD " + sd.getUniqueIDValue() + " NEWINSTANCENAME=shop-2");
        assertEquals("error ctjzh#CTJZH0068E [shop-1]|saved PMZHBSSVCD " + sd.getUniqueIDValue(), out.trim().replace("\n", "|"));
    }
}
