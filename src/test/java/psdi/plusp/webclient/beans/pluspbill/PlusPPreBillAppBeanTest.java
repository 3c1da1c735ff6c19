/*
 * Opens the pre-bill review application in a web client session and sends events to it, checking
 * the messages it raises. One test stores a PREBILL batch with a single line and expects the
 * status action to be refused over a waiting line. The other runs two passes, each building an
 * approved agreement, first with SHOWCOST 0 and then with 1, plus its own PREBILL batch, and
 * expects the cost view to be refused only on the first pass.
 */
package psdi.plusp.webclient.beans.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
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
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPAGREEMENT AGREEMENT=AGRPRE ORGID=eagle CUSTOMER=c1");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote batch = batches.add();
        batch.setValue("billbatchnum", "BBPRE");
        batch.setValue("orgid", "EAGLE");
        batch.setValue("customer", "C1");
        batch.setValue("revisionnum", 0);
        batch.setValue("agreement", "AGRPRE");
        batch.setValue("billenddate", MXServer.getMXServer().getDate());
        batch.setValue("status", "PREBILL"); // a batch the application's list (one set with its screen) holds
        // This line is added with only a number; the expected refusal names a waiting (WAPPR)
        // line.
        batch.getMboSet("PLUSPBILLBATCH_BILLLINE").add().setValue("linenum", 1);
        batches.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPPREBILL");
        // The results list opens already filtered to PREBILL, which the batch stored above
        // matches.
        assertEquals("PREBILL", app.getResultsBean().getQbe("status"));
        app.getAppBean().setUserWhere("billbatchnum = 'BBPRE'");
        app.getAppBean().reset();
        // STATUS is sent to the app itself, with the batch loaded as the current record.
        WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("preBillThereIsAtLeastOneLineWAPPR"));
    }

    /** the cost view asks the batch's approved agreement: one that hides costs refuses it, one that shows them opens it */
    @Test
    public void costsAreShownAsTheAgreementSays() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=agpre STATUS=ACTIVE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPPREBILL");
        // The session and app are opened once and reused across both passes.
        for (int showCost = 0; showCost < 2; showCost++)
        {
            c.run("add PLUSPAGREEMENT AGREEMENT=agpre" + showCost + " ORGID=eagle CUSTOMER=agpre SHOWCOST=" + showCost);
            // Approves the agreement just added; the greedy capture takes the last id printed,
            // because the buffer is never reset.
            c.run("status PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1") + " APPR");
            c.run("add PLUSPBILLBATCH BILLBATCHNUM=agpre" + showCost + " ORGID=eagle CUSTOMER=agpre REVISIONNUM=0 AGREEMENT=agpre" + showCost + " BILLENDDATE=2099-01-31");
            c.run("status PLUSPBILLBATCH " + bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1") + " PREBILL");
            // The where clause names AGPRE0 or AGPRE1 in upper case, as the Console stored the
            // lower-case names typed.
            app.getAppBean().setUserWhere("billbatchnum = 'AGPRE" + showCost + "'");
            app.getAppBean().reset();
            // Clearing on each pass keeps the first pass's refusal out of the second pass's check,
            // which expects no messages.
            session.getMessages().clear();
            WebClientRuntime.sendEvent(new WebClientEvent("VIEWCOSTS", app.getId(), null, session));
            // SHOWCOST 0 gives the one refusal key, and SHOWCOST 1 gives an empty list.
            assertEquals(bytes.toString(), showCost == 0 ? "[pluspservprov#notAuthorizedViewBillCosts]" : "[]", session.getMessages().toString());
        }
    }
}
