package psdi.plusp.webclient.beans.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The pre-bill review application: it lists the batches in a PREBILL status, and refuses a status change while a line waits for approval. */
public class PlusPPreBillAppBeanTest
{
    @Test
    public void aBatchWithAWaitingLineKeepsItsStatus() throws Exception
    {
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote batch = batches.add();
        batch.setValue("billbatchnum", "BBPRE");
        batch.setValue("orgid", "EAGLE");
        batch.setValue("customer", "C1");
        batch.setValue("agreement", "AGRPRE");
        batch.setValue("billenddate", MXServer.getMXServer().getDate());
        batch.getMboSet("PLUSPBILLBATCH_BILLLINE").add().setValue("linenum", 1);
        batches.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPPREBILL");
        assertEquals("PREBILL", app.getResultsBean().getQbe("status"));
        app.getAppBean().setUserWhere("billbatchnum = 'BBPRE'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("preBillThereIsAtLeastOneLineWAPPR"));
    }
}
