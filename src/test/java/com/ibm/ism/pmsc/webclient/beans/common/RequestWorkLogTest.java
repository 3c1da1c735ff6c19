/*
 * Both tests create a person and a cart (PMSCCR) that is then found by REQUESTEDBY equal to that
 * person, and add two SR lines to the cart. For each line they open the work log dialog from the
 * cart's lines table, type a description and end the dialog. Results are read from WORKLOG rows
 * whose RECORDKEY is the ticket id of one of the cart's requests, ordered by description. The
 * first test checks that each log lands on its own line; the second checks that only confirmed
 * logs survive the cart's SAVE.
 */
package com.ibm.ism.pmsc.webclient.beans.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A cart line's work log, typed into the start: the lines table's request gets a new work log, which the work log dialog
 *  saves (the self-service cart's srworklog and servicelog, 06-pmsc.reg), on two lines. */
public class RequestWorkLogTest
{
    @Test
    public void aCartLinesRequestGetsAWorkLogSavedByTheDialog() throws Exception
    {
        // Console output is discarded; only the stored work log rows are checked.
        Console console = new Console("logger", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=LOGGER");
        console.run("add PMSCCR DESCRIPTION=logged");
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        // The cart's add sets no REQUESTEDBY, so this query relies on it being filled with the
        // console user's person LOGGER.
        carts.setWhere("requestedby = 'LOGGER'");
        String cart = carts.getMbo(0).getString("PMSCCRNUM");
        String logged = "";
        for (String line : new String[] {"first", "second"})
        {
            console.run("add SR PMSCCRID=" + cart + " DESCRIPTION=" + line);
            // The second line is reached by moving the lines table one row on; the first line uses
            // the row the table starts on.
            if (line.equals("second"))
                console.run("event SRMSSSHOPCART:pmscreqlines_table nextrow");
            console.run("event SRMSSSHOPCART:srworklog servicelog");
            // The quotes keep the value with spaces as one argument, for example
            // DESCRIPTION=called about first.
            console.run("event SRMSSSHOPCART:servicelog setvalue \"DESCRIPTION=called about " + line + "\"");
            console.run("event SRMSSSHOPCART:servicelog execute");
        }
        MboSetRemote logs = MXServer.getMXServer().getMboSet("WORKLOG", null);
        // The subselect ties the logs to this cart's tickets, so work logs of other carts do not
        // count.
        logs.setWhere("recordkey in (select ticketid from ticket where pmsccrid = '" + cart + "')");
        logs.setOrderBy("description");
        for (int i = 0; logs.getMbo(i) != null; i++)
            logged += logs.getMbo(i).getString("DESCRIPTION") + " " + logs.getMbo(i).getString("RECORDKEY").equals(one(cart, i == 0 ? "first" : "second")) + " ";
        assertEquals("called about first true called about second true ", logged);
    }

    /** a work log whose dialog is cancelled is not stored by the cart's next SAVE; one confirmed is, once: two lines */
    @Test
    public void aCancelledWorkLogIsNotStored() throws Exception
    {
        Console console = new Console("canceller", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=CANCELLER");
        console.run("add PMSCCR DESCRIPTION=cancelled");
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("requestedby = 'CANCELLER'");
        String cart = carts.getMbo(0).getString("PMSCCRNUM");
        for (String line : new String[] {"first", "second"})
        {
            console.run("add SR PMSCCRID=" + cart + " DESCRIPTION=" + line);
            if (line.equals("second"))
                console.run("event SRMSSSHOPCART:pmscreqlines_table nextrow");
            // The first line cancels a dialog and then confirms one, and the second does the
            // reverse, so each line gets exactly one confirmed log whichever order the two closes
            // come in.
            for (String close : line.equals("first") ? new String[] {"dialogcancel", "execute"} : new String[] {"execute", "dialogcancel"})
            {
                console.run("event SRMSSSHOPCART:srworklog servicelog");
                // The description carries the close action and the line name, for example
                // dialogcancelfirst or executesecond, so a stored cancelled log would show up by
                // name.
                console.run("event SRMSSSHOPCART:servicelog setvalue DESCRIPTION=" + close + line);
                // execute is sent to the servicelog dialog, while dialogcancel is sent to the
                // application itself.
                console.run("event SRMSSSHOPCART" + (close.equals("execute") ? ":servicelog execute" : " dialogcancel"));
                if (close.equals("execute"))
                    console.run("event SRMSSSHOPCART dialogclose");
            }
            // Each line's attempts are followed by a SAVE of the cart; the expected result lists
            // only the two executed descriptions, each once.
            console.run("event SRMSSSHOPCART SAVE");
        }
        MboSetRemote logs = MXServer.getMXServer().getMboSet("WORKLOG", null);
        logs.setWhere("recordkey in (select ticketid from ticket where pmsccrid = '" + cart + "')");
        logs.setOrderBy("description");
        String logged = "";
        for (int i = 0; logs.getMbo(i) != null; i++)
            logged += logs.getMbo(i).getString("DESCRIPTION") + " ";
        assertEquals("executefirst executesecond ", logged);
    }

    /**
     * Returns the ticket id of the cart's request with the given description, for comparison with
     * a work log's RECORDKEY.
     */
    private static String one(String cart, String description) throws Exception
    {
        MboSetRemote lines = MXServer.getMXServer().getMboSet("SR", null);
        lines.setWhere("pmsccrid = '" + cart + "' and description = '" + description + "'");
        return lines.getMbo(0).getString("TICKETID");
    }
}
