package psdi.plusp.webclient.beans.pluspbill;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The bills application's approve action: the lines waiting for approval are approved, a held line stays held. */
public class PlusPBillAppBeanTest
{
    @Test
    public void approvingABatchApprovesOnlyItsWaitingLines() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPAGREEMENT AGREEMENT=AGRAPP ORGID=eagle CUSTOMER=c1");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote batch = batches.add();
        batch.setValue("billbatchnum", "BBAPP");
        batch.setValue("orgid", "EAGLE");
        batch.setValue("customer", "C1");
        batch.setValue("revisionnum", 0);
        batch.setValue("agreement", "AGRAPP");
        batch.setValue("billenddate", MXServer.getMXServer().getDate());
        MboSetRemote lines = batch.getMboSet("PLUSPBILLBATCH_BILLLINE");
        lines.add().setValue("linenum", 1);
        lines.add().setValue("linenum", 2);
        ((StatefulMboRemote) lines.getMbo(1)).changeStatus("HOLD", null, "wait", 0L);
        batches.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPBILL");
        app.getAppBean().setUserWhere("billbatchnum = 'BBAPP'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("APPROVELINES", app.getId(), null, session));

        MboSetRemote saved = MXServer.getMXServer().getMboSet("PLUSPBILLLINE", null);
        saved.setWhere("billbatchnum = 'BBAPP'");
        saved.setOrderBy("linenum");
        assertEquals("APPROVED", saved.getMbo(0).getString("status"));
        assertEquals("HOLD", saved.getMbo(1).getString("status"));
    }
}
