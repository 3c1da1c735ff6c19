/*
 * Checks the designer's go to instance event against applications and processes the test builds
 * itself. A helper saves active processes and calls setLOD on some, with the system property
 * rba.lod.objects set to SOLUTION,WORKORDER meanwhile. The test sends GOTOINS on the process shown
 * and picks an application in the dialog that opens. It then reads each process back for the
 * application and GOTOINSTANCE flag stored. Refused cases are checked through the session's
 * messages, in the order the events ran.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcess;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The runbook designer's go to instance: only for a process launched on demand, in the application chosen among its object's. */
public class RBAGoToInstanceTest
{
    /**
     * Adds, fills and saves one active process in a set of its own; only when lod is true is
     * setLOD called, after the save, through a cast that needs the set's objects to be
     * RBAWFProcess.
     */
    private static MboRemote process(String name, String object, boolean lod) throws Exception
    {
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", name);
        process.setValue("OBJECTNAME", object);
        process.setValue("ACTIVE", true);
        processes.save();
        if (lod)
            ((RBAWFProcess) process).setLOD();
        return process;
    }

    /**
     * Reads the process from a new set on each call, so the values seen are the stored ones, not
     * those held by another set.
     */
    private static MboRemote saved(String name) throws Exception
    {
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        processes.setWhere("processname = '" + name + "'");
        return processes.getMbo(0);
    }

    @Test
    public void theProcessGoesToItsInstanceInTheChosenApplication() throws Exception
    {
        MboSetRemote apps = MXServer.getMXServer().getMboSet("MAXAPPS", null);
        for (String app : new String[] {"RBAGOA", "RBAGOB", "RBAGOC", "RBAGOD"})
        {
            MboRemote a = apps.add();
            a.setValue("APP", app);
            // RBAGOA and RBAGOB sort before RBAGOC and get SOLUTION; RBAGOC and RBAGOD get
            // WORKORDER, so each object has two applications to choose among.
            a.setValue("MAINTBNAME", app.compareTo("RBAGOC") < 0 ? "SOLUTION" : "WORKORDER");
        }
        apps.save();
        // Set only while the processes are made and cleared in finally, so it does not stay set
        // for other tests even if a process fails to save.
        System.setProperty("rba.lod.objects", "SOLUTION,WORKORDER");
        try
        {
            process("RBAGO1", "SOLUTION", true);
            process("RBAGO2", "SOLUTION", false);
            process("RBAGO3", "WORKORDER", true);
        }
        finally
        {
            System.clearProperty("rba.lod.objects");
        }

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        app.getAppBean().setUserWhere("processname = 'RBAGO1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("GOTOINS", app.getId(), null, session));
        // RBAGO1 was given setLOD, so GOTOINS is expected to open the application dialog.
        assertEquals("SELECTGOTOINSAPP", app.getCurrentPageId());
        WebClientEvent select = new WebClientEvent("selectrecord", "selectgotoinsapp", null, session);
        // Row 1 is the second application listed for SOLUTION; the assertion expects it to be
        // RBAGOB.
        select.setRow(1);
        WebClientRuntime.sendEvent(select);
        assertEquals("RBAGOB true", saved("RBAGO1").getString("APP") + " " + saved("RBAGO1").getBoolean("GOTOINSTANCE"));

        // Cleared so the next assertion sees just the two messages from the events below.
        session.getMessages().clear();
        // RBAGO1 already has its application and flag, so this is expected to yield
        // rba#gotoInstanceAlready.
        WebClientRuntime.sendEvent(new WebClientEvent("GOTOINS", app.getId(), null, session));
        app.getAppBean().setUserWhere("processname = 'RBAGO2'");
        app.getAppBean().reset();
        // RBAGO2 was saved without setLOD, so this yields rba#gotoInstanceNotLOD, listed after the
        // first message.
        WebClientRuntime.sendEvent(new WebClientEvent("GOTOINS", app.getId(), null, session));
        assertEquals("[rba#gotoInstanceAlready, rba#gotoInstanceNotLOD]", session.getMessages().toString());

        // another process, of another object, in the same screen (its second row): the dialog opens anew on that object's applications
        app.getAppBean().setUserWhere("processname in ('RBAGO2', 'RBAGO3')");
        app.getAppBean().reset();
        app.getAppBean().setCurrentRow(1);
        WebClientRuntime.sendEvent(new WebClientEvent("GOTOINS", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", app.getId(), null, session)); // its first row, the dialog taking the event
        // Expected RBAGOC, a WORKORDER application, rather than the SOLUTION ones listed for
        // RBAGO1.
        assertEquals("RBAGOC true", saved("RBAGO3").getString("APP") + " " + saved("RBAGO3").getBoolean("GOTOINSTANCE"));
    }
}
