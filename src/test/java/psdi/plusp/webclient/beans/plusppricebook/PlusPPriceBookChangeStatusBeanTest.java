package psdi.plusp.webclient.beans.plusppricebook;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The price books application's change status dialog (STATUS, the menu's event): the book shown moves to the status chosen, with the memo typed; a move its status handler refuses leaves it as it was. */
public class PlusPPriceBookChangeStatusBeanTest
{
    @Test
    public void theBookShownMovesToTheStatusChosen() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPPRICEBOOK PRICEBOOK=pbcs1 ORGID=eagle");
        c.run("add PLUSPPRICEBOOK PRICEBOOK=pbcs2 ORGID=eagle");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPPB");
        app.getAppBean().setUserWhere("pricebook like 'PBCS%'");
        app.getAppBean().reset();
        String said = "";
        for (String[] move : new String[][] {{"APPR", "ready"}, {"PNDREV", "refused"}, {"CANCEL", "dropped"}})
        {
            session.getMessages().clear();
            WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session)); // the dialog the registry places
            app.getDataBean("STATUS").setValue("status", move[0]);
            app.getDataBean("STATUS").setValue("memo", move[1]);
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "STATUS", null, session));
            said += session.getMessages() + " ";
            if (move[0].equals("PNDREV")) // refused on the approved book: cancelled, then the next book
            {
                WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getId(), null, session));
                WebClientRuntime.sendEvent(new WebClientEvent("nextrow", app.getId(), null, session));
            }
        }
        assertEquals("[] [pluspservprov#invalidstatuschange [PBCS1, APPR, PNDREV]] [] ", said);
        MboSetRemote rows = MXServer.getMXServer().getMboSet("PLUSPPBSTATUS", null);
        rows.setWhere("pricebook like 'PBCS%' and status <> 'DRAFT'");
        rows.setOrderBy("pricebook");
        assertEquals("PBCS1 APPR ready, PBCS2 CANCEL dropped", rows.getMbo(0).getString("pricebook") + " " + rows.getMbo(0).getString("status") + " "
                + rows.getMbo(0).getString("memo") + ", " + rows.getMbo(1).getString("pricebook") + " " + rows.getMbo(1).getString("status") + " "
                + rows.getMbo(1).getString("memo"));
    }
}
