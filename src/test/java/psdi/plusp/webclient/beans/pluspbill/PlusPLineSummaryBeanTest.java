/*
 * Drives the bills and service request screens through a Console whose output piles up in one
 * buffer, then reads the dialog beans the events leave open. Three lines priced 10, 20 and 30 are
 * billed, the second and third are held, and the batch is moved to PREBILL, so the summary and
 * each ticket's history have known rows. The rows helper reads the dialog opened by the last
 * event, so it must be called after that event.
 */
package psdi.plusp.webclient.beans.pluspbill;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.session.WebClientSessionManager;

/** A bill's line summary (the bills screen's summary dialog, as the registry places it) counts and totals its lines by status; a ticket's
 *  bill history (the request screen's history dialog) lists the moves of the batches that bill it, its own lines' and the batches' own,
 *  not another ticket's lines'. */
public class PlusPLineSummaryBeanTest
{
    @Test
    public void theSummaryAndTheHistoryReadTheBillsLines() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPAGREEMENT AGREEMENT=AGRSUM ORGID=eagle CUSTOMER=c1", "add SR TICKETID=TKSUM1 ORGID=EAGLE",
                "add SR TICKETID=TKSUM2 ORGID=EAGLE", "add PLUSPBILLBATCH BILLBATCHNUM=BBSUM ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=AGRSUM BILLENDDATE=2026-01-31"})
            c.run(line);
        // The greedy leading .* with (?s) makes the capture the last batch id printed, since the
        // buffer is never reset; the replacement leaves only those digits.
        String batch = bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
        String[] tickets = {"TKSUM1", "TKSUM1", "TKSUM2"};
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < tickets.length; i++)
        {
            c.run("add PLUSPBILLBATCH " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=" + (i + 1) + " TICKETID=" + tickets[i] + " TICKETCLASS=SR BILLEDPRICE=" + 10 * (i + 1));
            // The same last-match capture, so lines.get(i) is the line just added, the one with
            // LINENUM i + 1.
            lines.add(bytes.toString().replaceAll("(?s).*added PLUSPBILLLINE (\\d+).*", "$1"));
        }
        for (String line : new String[] {"status PLUSPBILLLINE " + lines.get(1) + " HOLD wait", "status PLUSPBILLLINE " + lines.get(2) + " HOLD other",
                "status PLUSPBILLBATCH " + batch + " PREBILL review", "event PLUSPBILL filterrows BILLBATCHNUM=BBSUM", "event PLUSPBILL summary"})
            c.run(line);
        List<String> rows = new ArrayList<>();
        for (MboRemote m : rows("summary"))
            rows.add(m.getString("linestatus") + " " + m.getInt("itemcount") + " " + m.getDouble("totalbillprice"));
        // LINENUM 1 stays WAPPR at 10, and LINENUM 2 and 3 give HOLD 2 at 20 + 30 = 50; the
        // statuses with no lines still appear, at zero.
        assertEquals(bytes.toString(), List.of("HOLD 2 50.0", "WAPPR 1 10.0", "APPROVED 0 0.0", "DISPUTE 0 0.0", "RESOLVED 0 0.0", "REMOVED 0 0.0"), rows);

        rows.clear();
        for (String ticket : new String[] {"TKSUM1", "TKSUM2"})
        {
            c.run("event SR filterrows TICKETID=" + ticket);
            c.run("event SR history");
            for (MboRemote m : rows("history"))
                rows.add(m.getString("linenum") + " " + m.getString("status") + " " + m.getString("linestatus") + " " + m.getString("memo"));
            // Closing the dialog lets the next ticket's history open fresh.
            c.run("event SR dialogclose");
        }
        // Each ticket sees the batch's PREBILL move, with a blank line number and line status,
        // then only its own held line; LINENUM 1 never changed status, so it has no row.
        assertEquals(bytes.toString(), List.of(" PREBILL  review", "2 INPROGRESS HOLD wait", " PREBILL  review", "3 INPROGRESS HOLD other"), rows);
    }

    /** the rows of the dialog of that id on the start's screen shown */
    private static List<MboRemote> rows(String dialog) throws Exception
    {
        // Finds the bean by dialog id in the current app of the TESTER session.
        DataBean bean = ((SessionContext) WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp().getDataBean(dialog);
        List<MboRemote> rows = new ArrayList<>();
        MboSetRemote set = bean.getMboSet();
        for (MboRemote m = set.moveFirst(); m != null; m = set.moveNext())
            rows.add(m);
        return rows;
    }
}
