/*
 * Drives the agreements application's STATUS dialog in two ways: through a SessionContext with
 * events sent by WebClientRuntime, and through Console "event" lines on the list tab. Each test
 * first seeds a customer and agreements with Console "add" commands. It then opens the dialog,
 * sets a status (and a memo in the first test) and executes. Finally it compares the messages and
 * the saved rows or statuses with one expected string. Before each step, messages are cleared or
 * the output buffer is reset, so that each assertion sees only what the step under test produced.
 */
package psdi.plusp.webclient.beans.pluspagree;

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

/** The agreements application's change status dialog (STATUS, which the application lets open): its OK saves the agreement shown, which its status row under it moves to the status chosen, with the memo typed; a move its status handler refuses leaves it as it was. */
public class PlusPAgreementChangeStatusBeanTest
{
    @Test
    public void theAgreementShownMovesToTheStatusChosen() throws Exception
    {
        // The console's output goes to a buffer that is never read; this test takes its messages
        // from the session instead.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=agcs STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agcs1 ORGID=eagle CUSTOMER=agcs");
        c.run("add PLUSPAGREEMENT AGREEMENT=agcs2 ORGID=eagle CUSTOMER=agcs");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPAGREE");
        // Setting the user where and then calling reset re-queries the application's set, leaving
        // only the AGCS agreements. The first move lands on the current row, which the assertions
        // show to be AGCS1.
        app.getAppBean().setUserWhere("agreement like 'AGCS%'");
        app.getAppBean().reset();
        String said = "";
        // Trace: APPR on AGCS1 succeeds with no message. DRAFT on the now approved AGCS1 is
        // refused. After nextrow, CANCEL lands on AGCS2, so each agreement ends with exactly one
        // move.
        for (String[] move : new String[][] {{"APPR", "signed"}, {"DRAFT", "refused"}, {"CANCEL", "lost"}})
        {
            // Clearing here makes each entry in said hold only this move's messages; otherwise the
            // refused message would show up again in the third entry.
            session.getMessages().clear();
            // The event targets the application's id, so the application bean handles STATUS and
            // opens the dialog whose data bean is set on the next lines.
            WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session)); // the dialog the registry places
            app.getDataBean("STATUS").setValue("status", move[0]);
            app.getDataBean("STATUS").setValue("memo", move[1]);
            // The execute event targets the dialog's own id, STATUS, so the dialog's OK runs with
            // the status and memo just set.
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "STATUS", null, session));
            said += session.getMessages() + " ";
            if (move[0].equals("DRAFT")) // refused on the approved agreement: cancelled, then the next agreement
            {
                WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getId(), null, session));
                // Moving to the next row means the CANCEL move applies to AGCS2 rather than to the
                // approved AGCS1.
                WebClientRuntime.sendEvent(new WebClientEvent("nextrow", app.getId(), null, session));
            }
        }
        // An empty message list prints as "[]". The refusal carries the agreement, the status it
        // is in and the status asked for.
        assertEquals("[] [pluspservprov#invalidstatuschange [AGCS1, APPR, DRAFT]] [] ", said);
        // The status rows are read straight from their table, separately from the session's sets,
        // so only what was saved is counted.
        MboSetRemote rows = MXServer.getMXServer().getMboSet("PLUSPAGMTSTATUS", null);
        rows.setWhere("agreement like 'AGCS%'");
        rows.setOrderBy("agreement");
        // Only rows 0 and 1 are read. The refused DRAFT must have left no row between AGCS1's APPR
        // and AGCS2's CANCEL.
        assertEquals("AGCS1 APPR signed, AGCS2 CANCEL lost", rows.getMbo(0).getString("agreement") + " " + rows.getMbo(0).getString("status") + " "
                + rows.getMbo(0).getString("memo") + ", " + rows.getMbo(1).getString("agreement") + " " + rows.getMbo(1).getString("status") + " "
                + rows.getMbo(1).getString("memo"));
    }

    /** on the list tab the agreements ticked move (the application's agreement the owner of their set, which is its own), each once */
    @Test
    public void theAgreementsTickedInTheListMove() throws Exception
    {
        // The console prints into this buffer; the messages it prints are the test's result.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=aglt STATUS=ACTIVE");
        for (String a : new String[] {"AGLT1", "AGLT2", "AGLT3"})
            c.run("add PLUSPAGREEMENT ORGID=eagle CUSTOMER=aglt AGREEMENT=" + a);
        // Resetting drops the output of the adds, so only the events' output is compared.
        out.reset();
        // Trace: AGLT1 is ticked and unticked again, AGLT2 and AGLT3 are ticked, and prevrow steps
        // back. In the dialog, the unknown status NOSUCH is refused, APPR is set and executed, and
        // the dialog is closed.
        for (String line : new String[] {" filterrows AGREEMENT=AGLT", ":results_showlist toggleselectrow", ":results_showlist toggleselectrow",
            ":results_showlist nextrow", ":results_showlist toggleselectrow", ":results_showlist nextrow", ":results_showlist toggleselectrow",
            ":results_showlist prevrow", " STATUS", ":STATUS setvalue STATUS=NOSUCH", ":STATUS setvalue STATUS=APPR", ":STATUS execute", " dialogclose"})
            c.run("event PLUSPAGREE" + line);
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", null);
        agreements.setWhere("agreement like 'AGLT_'");
        agreements.setOrderBy("agreement");
        // Lines beginning with "sent" are removed, so that only the messages remain ahead of the
        // statuses appended below.
        StringBuilder moved = new StringBuilder(out.toString().replaceAll("(?m)^sent .*\\R", ""));
        // getMbo returns null past the last row, which ends the loop. Statuses are appended in
        // agreement order.
        for (int i = 0; agreements.getMbo(i) != null; i++)
            moved.append(agreements.getMbo(i).getString("STATUS")).append(' ');
        // AGLT1, ticked twice, stays DRAFT. Each of the other two gets one success warning and
        // ends APPR.
        assertEquals("system#notvalid [NOSUCH, STATUS]\nwarning pluspservprov#StatusChangeSuccess [AGLT2]\nwarning pluspservprov#StatusChangeSuccess [AGLT3]\n"
            + "DRAFT APPR APPR ", moved.toString());
    }

    /** on the list tab a ticked agreement its status handler refuses is told, the other ticked one moving */
    @Test
    public void aTickedAgreementRefusedIsTold() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=agrf STATUS=ACTIVE");
        // After this reset the buffer holds only AGRF1's add line, whose last word is the id used
        // by the status command below.
        out.reset();
        c.run("add PLUSPAGREEMENT ORGID=eagle CUSTOMER=agrf AGREEMENT=AGRF1");
        // Taking the last space-separated word of that line gives the new agreement's id, and
        // AGRF1 is approved directly through the console.
        c.run("status PLUSPAGREEMENT " + out.toString().trim().replaceAll(".* ", "") + " APPR");
        c.run("add PLUSPAGREEMENT ORGID=eagle CUSTOMER=agrf AGREEMENT=AGRF2");
        out.reset();
        // Both agreements are ticked and asked to move to WAPPR. The approved AGRF1 is refused,
        // while AGRF2 still moves.
        for (String line : new String[] {" filterrows AGREEMENT=AGRF", ":results_showlist toggleselectrow", ":results_showlist nextrow",
            ":results_showlist toggleselectrow", " STATUS", ":STATUS setvalue STATUS=WAPPR", ":STATUS execute", " dialogclose"})
            c.run("event PLUSPAGREE" + line);
        // The refusal names AGRF1 with its APPR status and the WAPPR asked for, followed by the
        // success warning for AGRF2 alone.
        assertEquals("pluspservprov#invalidstatuschange [AGRF1, APPR, WAPPR]\nwarning pluspservprov#StatusChangeSuccess [AGRF2]\n",
            out.toString().replaceAll("(?m)^sent .*\\R", ""));
    }
}
