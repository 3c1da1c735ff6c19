package com.ibm.ism.rba.webclient.beans.wfdesign;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The runbook designer's process actions on the process shown: deactivate, disable and enable, start by itself or not, and not deletable then deletable. */
public class RBAWFDesignActionsTest
{
    /** typed into the start: the first process activated, deactivated, disabled and made to start by itself; the second disabled and enabled, made to start by itself and no longer, its
     *  delete refused while it is not deletable, then deleted once it is */
    @Test
    public void theActionsChangeTheProcessShown() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        for (String name : new String[] {"RBAACT1", "RBAACT2"})
            console.run("add WFPROCESS PROCESSNAME=" + name + " PROCESSREV=1 OBJECTNAME=SR");
        for (String typed : new String[] {"filterrows PROCESSNAME=RBAACT1", "ACTIVATE", "SAVE", "DEACTIVATE", "SAVE", "DISABLE", "AUTOINIT", "SAVE",
            "filterrows PROCESSNAME=RBAACT2", "DISABLE", "SAVE", "ENABLE", "AUTOINIT", "ATOINITCLR", "NODELETE", "DELETE", "SAVE"})
            console.run("event RBAWFDESIGN " + typed);
        assertEquals(1, out.toString().split("access#nodelete", -1).length - 1);
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        processes.setWhere("processname like 'RBAACT%'");
        processes.setOrderBy("processname");
        assertEquals("RBAACT1 false false true, RBAACT2 true false", processes.getMbo(0).getString("PROCESSNAME") + " " + processes.getMbo(0).getBoolean("ACTIVE")
            + " " + processes.getMbo(0).getBoolean("ENABLED") + " " + processes.getMbo(0).getBoolean("AUTOINITIATE") + ", "
            + processes.getMbo(1).getString("PROCESSNAME") + " " + processes.getMbo(1).getBoolean("ENABLED") + " " + processes.getMbo(1).getBoolean("AUTOINITIATE"));
        for (String typed : new String[] {"DELETABLE", "DELETE", "SAVE"})
            console.run("event RBAWFDESIGN " + typed);
        processes.reset();
        assertEquals(1, processes.count());
    }
}
