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
}
