/*
 * Runs the same search scenario on two screens, each given as app name, object name and extra add
 * fields. For each screen, item A is added bare and item B with a customer link. The search is
 * then filtered Y, then N, then cleared, and the items seen after each step are appended to one
 * string checked at the end.
 */
package psdi.plusp.webclient.beans.pluspitem;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.session.WebClientSessionManager;

/** The items' and the service items' searches (searchmore on PLUSPITEM and SERVITEM, 03-plusp.reg) typed into the start: the
 *  customer filter narrows the list to the records with customer links (Y) or without (N), and the clear lists both again. */
public class ItemSearchCustomerFilterTest
{
    @Test
    public void theCustomerFilterNarrowsTheItemsAndTheServiceItems() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("itemsearcher", new PrintStream(out, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=isc STATUS=ACTIVE");
        String said = "";
        for (String[] screen : new String[][] {{"PLUSPITEM", "PLUSPITEM", ""}, {"SERVITEM", "SERVICEITEMS", " ITEMTYPE=STDSERVICE"}})
        {
            c.run("add " + screen[1] + " ITEMNUM=" + screen[0] + "A" + screen[2]);
            // Resetting here leaves only B's add output, whose digits are B's id for the link
            // added below.
            out.reset();
            c.run("add " + screen[1] + " ITEMNUM=" + screen[0] + "B" + screen[2]);
            c.run("add " + screen[1] + " " + out.toString().trim().replaceAll("\\D", "") + " PLUSPCUSTASSOC CUSTOMER=isc");
            c.run("event " + screen[0] + " searchmore");
            DataBean list = ((SessionContext) WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("ITEMSEARCHER")).getCurrentApp().getResultsBean();
            for (String typed : new String[] {"setvalue PLUSPHASCUSTOMERS=Y|defaultExec", "setvalue PLUSPHASCUSTOMERS=N|defaultExec", "clearqryandfld"})
            {
                // Each entry runs its events in turn: setvalue then defaultExec, or clearqryandfld
                // alone.
                for (String event : typed.split("\\|"))
                    c.run("event " + screen[0] + ":searchmore " + event);
                for (int i = 0; list.getMbo(i) != null; i++)
                    said += list.getMbo(i).getString("ITEMNUM").matches(screen[0] + "[AB]") ? list.getMbo(i).getString("ITEMNUM") + " " : ""; // this test's
                said += "; ";
            }
        }
        // On each screen, Y finds only B, N finds only A, and clearing finds both.
        assertEquals(out.toString(), "PLUSPITEMB ; PLUSPITEMA ; PLUSPITEMA PLUSPITEMB ; SERVITEMB ; SERVITEMA ; SERVITEMA SERVITEMB ; ", said);
    }
}
