/*
 * Tests of the work order screen's offering dialog drive the product through a Console acting as
 * one user: requests are added with specifications, turned into work orders by the SCCREATEWO
 * action, then the screen is filtered to each work order and sent OFDIALOG. The page it opens and
 * the value it shows are read from the user's web session. A work order made with no request is
 * checked to give a system event message instead.
 */
package com.ibm.ism.pmsc.webclient.beans.workorder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;

/** The work orders' screen of the catalog (app WOTRACK, PmScWorkorderAppBean): the offering dialog of the work order's request. */
public class PmScWorkorderAppBeanTest
{
    /**
     * Returns the first row of the object matching where.
     */
    private static MboRemote one(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0);
    }

    /** typed into the start: OFDIALOG on the work order a request's workflow made (SCCREATEWO: ORIGRECORDID) opens the request's
     *  offering dialog over its specification, defaultDialogCR or defaultDialogNoAttributesCR, on two; a work order of no request
     *  has no dialog */
    @Test
    public void theOfferingDialogOfTheWorkOrdersRequestOpens() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("wodialoguser", new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCPMSCWORKORDE1 CLASSIFICATIONID=OCPMSCWORKORDE1");
        c.run("add PMSCOFFERING ITEMNUM=OFWPHONE ITEMSETID=SET1 CLASSSTRUCTUREID=OCPMSCWORKORDE1 DESCRIPTION=phone STATUS=ACTIVE");
        // Only the phone gets an item specification; the expected dialogs pair it with
        // defaultDialogCR and the desk with defaultDialogNoAttributesCR.
        c.run("add ITEMSPEC ITEMNUM=OFWPHONE ITEMSETID=SET1 ASSETATTRID=COLOR ALNVALUE=red");
        c.run("add PMSCOFFERING ITEMNUM=OFWDESK ITEMSETID=SET1 CLASSSTRUCTUREID=OCPMSCWORKORDE1 DESCRIPTION=desk STATUS=ACTIVE");
        String shown = "";
        for (String[] request : new String[][] {{"OFWO1", "OFWPHONE", "defaultDialogCR"}, {"OFWO2", "OFWDESK", "defaultDialogNoAttributesCR"}})
        {
            c.run("add SR DESCRIPTION=" + request[0] + " PMSCITEMNUM=" + request[1] + " PMSCITEMSETID=SET1");
            MboRemote sr = one("SR", "description = '" + request[0] + "'");
            // The specification's ALNVALUE is the request's description, so the dialog shows OFWO1
            // or OFWO2.
            c.run("add PMSCCRSPEC TICKETID=" + sr.getString("TICKETID") + " ITEMNUM=" + request[1] + " PMSCITEMSETID=SET1 ASSETATTRID=COLOR ALNVALUE=" + request[0]);
            c.run("action SCCREATEWO SR " + sr.getUniqueIDValue());
            // The work order is found by ORIGRECORDID, the ticket id of the request it came from.
            c.run("event WOTRACK filterrows ORIGRECORDID=" + sr.getString("TICKETID"));
            out.reset();
            c.run("event WOTRACK OFDIALOG");
            // The page and data bean are read from the console user's web session, named by its id
            // in upper case.
            AppInstance app = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("WODIALOGUSER").getCurrentApp();
            shown += out.toString().trim() + " " + app.getCurrentPageId() + " " + app.getDataBean(request[2]).getString("ALNVALUE") + " ";
            // The dialog is closed before the next round.
            c.run("event WOTRACK dialogclose");
        }
        assertEquals("sent OFDIALOG to wotrack defaultDialogCR OFWO1 sent OFDIALOG to wotrack defaultDialogNoAttributesCR OFWO2 ", shown);
        c.run("add WORKORDER WONUM=ofwo3 SITEID=north");
        c.run("event WOTRACK filterrows WONUM=OFWO3");
        out.reset();
        c.run("event WOTRACK OFDIALOG");
        // With no request behind the work order, the first reply line is the system event message
        // naming OFDIALOG.
        assertEquals("system#event [OFDIALOG]", out.toString().split("\n")[0].trim());
    }
}
