/*
 * Two tests of the STATUS dialog. The first runs three moves over two books shown one at a time.
 * APPR goes on PBCS1, then a PNDREV on the approved PBCS1 is refused, the dialog is cancelled and
 * nextrow brings PBCS2, which is then cancelled. Each step's messages go into one string, and the
 * saved status rows are checked. The second ticks two of three listed books with console events.
 * It expects those two to take the dialog's status, end date and memo, while the third stays
 * DRAFT.
 */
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
        // Each step appends the message list's toString and a space, which builds the bracketed
        // sequence compared below.
        String said = "";
        for (String[] move : new String[][] {{"APPR", "ready"}, {"PNDREV", "refused"}, {"CANCEL", "dropped"}})
        {
            session.getMessages().clear();
            WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session)); // the dialog the registry places
            // Values are set on the dialog's bean, looked up by the same name as the event that
            // opened it.
            app.getDataBean("STATUS").setValue("status", move[0]);
            app.getDataBean("STATUS").setValue("memo", move[1]);
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "STATUS", null, session));
            // An empty list prints as [], so a quiet step adds '[] '.
            said += session.getMessages() + " ";
            if (move[0].equals("PNDREV")) // refused on the approved book: cancelled, then the next book
            {
                WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getId(), null, session));
                WebClientRuntime.sendEvent(new WebClientEvent("nextrow", app.getId(), null, session));
            }
        }
        // The refusal's text names the book PBCS1 with the current and requested statuses.
        assertEquals("[] [pluspservprov#invalidstatuschange [PBCS1, APPR, PNDREV]] [] ", said);
        MboSetRemote rows = MXServer.getMXServer().getMboSet("PLUSPPBSTATUS", null);
        // DRAFT rows are excluded so only the moves made here count, and ordering by book puts
        // PBCS1 first. The refused PNDREV is expected to add no row, so row 1 is PBCS2's.
        rows.setWhere("pricebook like 'PBCS%' and status <> 'DRAFT'");
        rows.setOrderBy("pricebook");
        assertEquals("PBCS1 APPR ready, PBCS2 CANCEL dropped", rows.getMbo(0).getString("pricebook") + " " + rows.getMbo(0).getString("status") + " "
                + rows.getMbo(0).getString("memo") + ", " + rows.getMbo(1).getString("pricebook") + " " + rows.getMbo(1).getString("status") + " "
                + rows.getMbo(1).getString("memo"));
    }

    /** typed into the start on the list tab: the books ticked there move, each with the dialog's end date and memo, the book shown,
     *  not ticked, stays */
    @Test
    public void theBooksTickedInTheListMove() throws Exception
    {
        // In the list, the first row is ticked, nextrow, the second ticked, nextrow, so the third
        // row is current but unticked when STATUS opens.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String line : new String[] {"add PLUSPPRICEBOOK PRICEBOOK=pbtk1 ORGID=eagle", "add PLUSPPRICEBOOK PRICEBOOK=pbtk2 ORGID=eagle",
                "add PLUSPPRICEBOOK PRICEBOOK=pbtk3 ORGID=eagle", "event PLUSPPB filterrows PRICEBOOK=PBTK", "event PLUSPPB:results_showlist toggleselectrow",
                "event PLUSPPB:results_showlist nextrow", "event PLUSPPB:results_showlist toggleselectrow", "event PLUSPPB:results_showlist nextrow",
                "event PLUSPPB STATUS", "event PLUSPPB:STATUS setvalue STATUS=APPR", "event PLUSPPB:STATUS setvalue ENDDATE=2039-05-06",
                "event PLUSPPB:STATUS setvalue MEMO=ready", "event PLUSPPB:STATUS execute"})
            c.run(line);
        MboSetRemote books = MXServer.getMXServer().getMboSet("PLUSPPRICEBOOK", null);
        books.setWhere("pricebook like 'PBTK%'");
        books.setOrderBy("pricebook");
        String moved = "";
        for (int i = 0; books.getMbo(i) != null; i++)
        {
            // The memo comes from the book's first history row; a book with none prints a dash.
            MboSetRemote history = books.getMbo(i).getMboSet("PLUSPPBSTATUS");
            moved += books.getMbo(i).getString("status") + " " + books.getMbo(i).getString("enddate") + " "
                    + (history.getMbo(0) == null ? "-" : history.getMbo(0).getString("memo")) + ", ";
        }
        // The end date reads back with a time part; the unticked book's end date is empty, hence
        // the two spaces after DRAFT.
        assertEquals("APPR 2039-05-06 00:00:00 ready, APPR 2039-05-06 00:00:00 ready, DRAFT  -, ", moved);
    }
}
