/*
 * Checks the persons screen's customer dialog through web client events. Two customers are added
 * and only SHOWACT is made ACTIVE. The dialog opened for a person must then list SHOWACT and not
 * SHOWOFF, and selecting SHOWACT's row sets it as the person's customer.
 */
package psdi.plusp.webclient.beans.pluspper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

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

/** The persons application's customer dialog lists the active customers, and the one chosen becomes the person's customer. */
public class PlusPShowCustomersBeanTest
{
    @Test
    public void thePersonTakesTheActiveCustomerChosen() throws Exception
    {
        // Customers are added without a status; only the first is activated below.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=showact");
        c.run("add PLUSPCUSTOMER CUSTOMER=showoff");
        c.run("add PERSON PERSONID=showper");
        MboSetRemote customers = MXServer.getMXServer().getMboSet("PLUSPCUSTOMER", null);
        customers.setWhere("customer = 'SHOWACT'");
        // The status set is non-persistent and owned by SHOWACT; execute applies the ACTIVE
        // status.
        NonPersistentMboSetRemote status = (NonPersistentMboSetRemote) MXServer.getMXServer().getMboSet("PLUSPCUSTSTATUSV", null);
        status.setOwner(customers.getMbo(0));
        status.add().setValue("status", "ACTIVE");
        status.execute();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PERSON");
        app.getAppBean().setUserWhere("personid = 'SHOWPER'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("custs", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("custs");
        // Walks the dialog's rows in order, so a customer's index in the list is its row number.
        List<String> listed = new ArrayList<>();
        MboSetRemote shown = dialog.getMboSet();
        for (MboRemote m = shown.moveFirst(); m != null; m = shown.moveNext())
            listed.add(m.getString("customer"));
        // Other customers may be listed too; only these two are checked.
        assertTrue(listed.toString(), listed.contains("SHOWACT") && !listed.contains("SHOWOFF"));

        // SHOWACT's index in the listed rows picks its row in the dialog.
        WebClientEvent pick = new WebClientEvent("selectrecord", "custs", null, null, null, listed.indexOf("SHOWACT"), session);
        WebClientRuntime.sendEvent(pick);
        // The session's messages are the failure text, so a refused pick shows why.
        assertEquals(session.getMessages().toString(), "SHOWACT", app.getAppBean().getMbo().getString("pluspcustvendor"));
    }
}
