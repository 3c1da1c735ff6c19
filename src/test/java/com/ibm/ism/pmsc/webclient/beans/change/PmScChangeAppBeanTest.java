/*
 * A test builds a classification and two offerings, one with an ITEMSPEC row and one without. For
 * each offering it creates a request, a PMSCCRSPEC row for it, and a WOCHANGE whose ORIGRECORDID
 * points at that request, and then fires OFDIALOG on the change screen. After each event it reads
 * the printed echo, the session's current page id and the dialog bean's ALNVALUE, and appends all
 * three to one string that is checked against the expected sequence at the end.
 */
package com.ibm.ism.pmsc.webclient.beans.change;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;

/** The change screen of the catalog (app CHANGE, PmScChangeAppBean): the offering dialog of the change's request. */
public class PmScChangeAppBeanTest
{
    /**
     * Returns row 0 of the object filtered by the given where clause; the callers expect exactly
     * one match.
     */
    private static MboRemote one(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0);
    }

    /** typed into the start: OFDIALOG on a change made from a request (ORIGRECORDID, the change's SR) opens its offering's dialog
     *  over the request's specification: defaultDialogCR for an offering with a specification, defaultDialogNoAttributesCR for
     *  one without; two changes */
    @Test
    public void theOfferingDialogOfTheChangesRequestOpens() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("ofdialoguser", new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCPMSCCHANGEAP1 CLASSIFICATIONID=OCPMSCCHANGEAP1");
        c.run("add PMSCOFFERING ITEMNUM=OFCPHONE ITEMSETID=SET1 CLASSSTRUCTUREID=OCPMSCCHANGEAP1 DESCRIPTION=phone STATUS=ACTIVE");
        c.run("add ITEMSPEC ITEMNUM=OFCPHONE ITEMSETID=SET1 ASSETATTRID=COLOR ALNVALUE=red");
        c.run("add PMSCOFFERING ITEMNUM=OFCDESK ITEMSETID=SET1 CLASSSTRUCTUREID=OCPMSCCHANGEAP1 DESCRIPTION=desk STATUS=ACTIVE");
        String shown = "";
        // Each entry gives the change number, which also serves as the request description and the
        // spec's ALNVALUE, then the offering number and the page id the dialog is expected to
        // show.
        for (String[] change : new String[][] {{"OFCH1", "OFCPHONE", "defaultDialogCR"}, {"OFCH2", "OFCDESK", "defaultDialogNoAttributesCR"}})
        {
            c.run("add SR DESCRIPTION=" + change[0] + " PMSCITEMNUM=" + change[1] + " PMSCITEMSETID=SET1");
            // The request's TICKETID is looked up by its unique description, because the change
            // and the spec row must both point at it.
            String ticket = one("SR", "description = '" + change[0] + "'").getString("TICKETID");
            // ALNVALUE is set to the change number, so the dialog bean's ALNVALUE shows which
            // request's specification it read; for the first entry that is OFCH1.
            c.run("add PMSCCRSPEC TICKETID=" + ticket + " ITEMNUM=" + change[1] + " PMSCITEMSETID=SET1 ASSETATTRID=COLOR ALNVALUE=" + change[0]);
            c.run("add WOCHANGE WONUM=" + change[0] + " SITEID=north ORIGRECORDID=" + ticket + " ORIGRECORDCLASS=SR");
            c.run("event CHANGE filterrows WONUM=" + change[0]);
            // Clearing the buffer here makes shown hold only the OFDIALOG echo for this change.
            out.reset();
            c.run("event CHANGE OFDIALOG");
            // The session is fetched under the console user's id in upper case, and its current
            // app is the one the event just acted on.
            AppInstance app = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("OFDIALOGUSER").getCurrentApp();
            shown += out.toString().trim() + " " + app.getCurrentPageId() + " " + app.getDataBean(change[2]).getString("ALNVALUE") + " ";
            // Closing the dialog returns the screen to the change before the next entry filters to
            // its own change.
            c.run("event CHANGE dialogclose");
        }
        assertEquals("sent OFDIALOG to change defaultDialogCR OFCH1 sent OFDIALOG to change defaultDialogNoAttributesCR OFCH2 ", shown);
    }
}
