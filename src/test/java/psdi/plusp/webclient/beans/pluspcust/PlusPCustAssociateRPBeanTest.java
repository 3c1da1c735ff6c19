/*
 * Checks the customers screen's response plan dialog through web client events on one session. A
 * customer added without a status is refused the dialog with a warning. After it is made ACTIVE,
 * three rows naming RP1, RP2 and RP1 are added and executed, and only two rows are stored.
 */
package psdi.plusp.webclient.beans.pluspcust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The customers application's response plan dialog opens only for an active customer and saves each plan once. */
public class PlusPCustAssociateRPBeanTest
{
    @Test
    public void anActiveCustomerTakesEachPlanOnce() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPCUSTOMER CUSTOMER=assoc");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPCUST");
        app.getAppBean().setUserWhere("customer = 'ASSOC'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("rps", app.getId(), null, session)); // the dialog the registry places
        assertTrue("an inactive customer takes no plans", session.getWarnings().toString().contains("cantAddInactiveCust"));
        // The refusal keeps the app on its main page.
        assertEquals("main", app.getCurrentPageId());

        // The status is changed through a non-persistent status set owned by the customer shown;
        // execute applies it.
        NonPersistentMboSetRemote status = (NonPersistentMboSetRemote) MXServer.getMXServer().getMboSet("PLUSPCUSTSTATUSV", null);
        status.setOwner(app.getAppBean().getMbo());
        status.add().setValue("status", "ACTIVE");
        status.execute();
        // Reloads the customer so the app sees the new status before the dialog is asked for
        // again.
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("rps", app.getId(), null, session)); // the dialog the registry places
        DataBean plans = app.getDataBean("rps");
        for (String plan : new String[] {"RP1", "RP2", "RP1"})
        {
            MboRemote row = plans.getMboSet().add();
            row.setValue("customer", "ASSOC", 11L);
            row.setValue("responseplan", plan, 11L);
        }
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "rps", null, session));

        MboSetRemote saved = MXServer.getMXServer().getMboSet("PLUSPCUSTRP", null);
        saved.setWhere("customer = 'ASSOC'");
        // RP1 twice and RP2 once are stored as two rows, so the duplicate is dropped.
        assertEquals(2, saved.count());
    }
}
