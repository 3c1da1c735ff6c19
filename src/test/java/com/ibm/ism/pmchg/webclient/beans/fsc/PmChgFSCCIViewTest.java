package com.ibm.ism.pmchg.webclient.beans.fsc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The forward schedule's CI views: the tasks on or impacting the chosen CI scheduled outside its change window. */
public class PmChgFSCCIViewTest
{
    @Test
    public void theCIViewsKeepTheTasksOnOrImpactingTheChosenCIOutsideItsChangeWindow() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=fsv.a PMCHGCWNUM=fsvcw PMCHGCWORG=eagle");
        c.run("add CI CINUM=fsv.b PMCHGCWNUM=fsvcw PMCHGCWORG=eagle");
        c.run("add PMCHGCCW CALNUM=fsvcw ORGID=eagle \"STARTTIME=2034-03-04 00:00\" \"ENDTIME=2034-03-04 12:00\"");
        c.run("add WOCHANGE WONUM=fsvchg SITEID=north");
        c.run("add WOACTIVITY WONUM=fsva1 PARENT=fsvchg SITEID=north ORGID=eagle \"SCHEDSTART=2034-03-04 08:00\" \"SCHEDFINISH=2034-03-04 10:00\"");
        c.run("add WOACTIVITY WONUM=fsva2 PARENT=fsvchg SITEID=north ORGID=eagle \"SCHEDSTART=2034-03-04 11:00\" \"SCHEDFINISH=2034-03-05 02:00\"");
        c.run("add WOACTIVITY WONUM=fsvb1 PARENT=fsvchg SITEID=north ORGID=eagle \"SCHEDSTART=2034-03-04 13:00\" \"SCHEDFINISH=2034-03-04 14:00\"");
        c.run("add MULTIASSETLOCCI RECORDKEY=fsva1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsv.a");
        c.run("add MULTIASSETLOCCI RECORDKEY=fsva2 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsv.a");
        c.run("add MULTIASSETLOCCI RECORDKEY=fsvb1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsv.b");
        c.run("add PMCHGIMPACTED RECORDKEY=fsva1 RECORDCLASS=ACTIVITY SITEID=north CINUM=fsv.a TARGETCI=fsv.a");
        c.run("add PMCHGIMPACTED RECORDKEY=fsvb1 RECORDCLASS=ACTIVITY SITEID=north CINUM=fsv.a TARGETCI=fsv.b");

        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("PMCHGFSC");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        DataBean schedule = app.getAppBean();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        schedule.setValue("cinum", "fsv.a");
        schedule.getMbo().setValue("timewinstart", f.parse("2034-03-01 00:00"));
        schedule.getMbo().setValue("timewinend", f.parse("2034-04-01 00:00"));
        WebClientRuntime.sendEvent(new WebClientEvent("cisearch", app.getId(), null, session));
        assertEquals("[]", session.getMessages().toString());

        DataBean byCI = app.addDataBean("cibyci", new PmChgFSCCISchedConflictByCI(), "PMCHGFSCTRGCI");
        assertEquals(1, byCI.count());
        MboRemote row = byCI.getMboSet().getMbo(0);
        assertEquals("FSV.A", row.getString("cinum"));
        assertEquals("FSVA2", row.getString("PMCHGFSCTRGCITOTSK.wonum"));
        assertEquals("FSVCHG", row.getString("PMCHGFSCTRGCITOTSK.PMCHGFSCTSKTOCHG.wonum"));

        DataBean impactedByCI = app.addDataBean("impcibyci", new PmChgFSCImpactCISchedConflictByCI(), "PMCHGFSCIMPCI");
        assertEquals(1, impactedByCI.count());
        assertEquals("FSVB1", impactedByCI.getMboSet().getMbo(0).getString("PMCHGFSCIMPCITOTSK.wonum"));
    }
}
