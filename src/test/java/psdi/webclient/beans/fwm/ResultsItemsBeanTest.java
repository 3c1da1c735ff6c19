package psdi.webclient.beans.fwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.session.WebClientSessionManager;

/** The technician application's planned items of the work orders listed, typed into the start: one row an item and location,
 *  its quantities summed, built again as the list's query changes. */
public class ResultsItemsBeanTest
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** the rows of the screen's planned items table (placed by the registry) after the event typed, and its count */
    private String items(Console typed, String event) throws Exception
    {
        typed.run(event);
        DataBean items = ((SessionContext) WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER"))
                .getCurrentApp().getDataBean("items");
        StringBuilder s = new StringBuilder();
        for (int i = 0; items.getMbo(i) != null; i++)
            s.append(items.getMbo(i).getString("ITEMNUM")).append(' ').append(items.getMbo(i).getLong("ITEMQTY")).append(' ');
        return s.append(items.count()).toString();
    }

    @Test
    public void theListsItemsAreSummedByItemAndLocation() throws Exception
    {
        Console typed = new Console("tester", new PrintStream(out, true));
        for (String wo : new String[] {"RIW1 DESCRIPTION=RITEMS", "RIW2 DESCRIPTION=RITEMS", "RIW3 DESCRIPTION=OTHER"})
            typed.run("add WORKORDER SITEID=BEDFORD WONUM=" + wo);
        String[] ids = out.toString().replaceAll("(?s)[^\\d]*(\\d+)[^\\d]*(\\d+)[^\\d]*(\\d+).*", "$1 $2 $3").split(" ");
        for (String line : new String[] {ids[0] + " WPMATERIAL ITEMNUM=RI1 LOCATION=L1 ITEMQTY=2", ids[1] + " WPMATERIAL ITEMNUM=RI1 LOCATION=L1 ITEMQTY=3",
                ids[1] + " WPMATERIAL ITEMNUM=RI2 LOCATION=L1 ITEMQTY=4", ids[2] + " WPMATERIAL ITEMNUM=RI1 LOCATION=L1 ITEMQTY=7"})
            typed.run("add WORKORDER " + line);
        // the list with no query selects all work orders (1=1), those of other tests too: its items hold the three's, summed
        String all = items(typed, "event TECHTABLET:items nextrow");
        assertTrue(all, all.contains("RI1 12 RI2 4 "));
        assertEquals("RI1 5 RI2 4 2", items(typed, "event TECHTABLET:results_showlist filterrows DESCRIPTION=RITEMS"));
        assertEquals("RI1 7 1", items(typed, "event TECHTABLET:results_showlist filterrows DESCRIPTION=OTHER"));
        assertEquals("0", items(typed, "event TECHTABLET:results_showlist filterrows DESCRIPTION=NOSUCHRI")); // no work order: no rows
    }
}
