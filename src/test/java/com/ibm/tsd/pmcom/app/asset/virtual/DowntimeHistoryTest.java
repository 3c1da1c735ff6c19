/*
 * Tests the dialog that edits a ticket's down periods. Each test saves an asset and a service
 * request on it, then writes asset status rows keyed to the request's ticket id through the status
 * helpers. It then opens the MODDOWNTIMEHIST set and calls setup to build the period rows. The
 * first test checks the period's bounds and hours, the errors on too much downtime or a foreign
 * record key, that execute writes an edited code back to the stored down row, and how downtime
 * follows the dates. The second checks that status rows of the same asset number at another site
 * are left out.
 */
package com.ibm.tsd.pmcom.app.asset.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The modify downtime history dialog on a ticket (MODDOWNTIMEHIST, PmModDowntimeHistSet) over its asset's status rows. */
public class DowntimeHistoryTest
{
    /**
     * Minute-precision pattern shared by the status helpers and the asserts, so a time written as
     * text is parsed the same way on both sides.
     */
    private static final SimpleDateFormat AT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Shortcut for the asset and site the first test creates; every row it writes goes to that
     * asset.
     */
    private static void status(String ticket, String at, boolean running, double downtime) throws Exception
    {
        status("TSDDT1", "BEDFORD", ticket, at, running, downtime);
    }

    /**
     * Saves one asset status row of class SR, with the fixed code BROKEN, tied to the ticket by
     * RECORDKEY. In these tests a not-running row marks where a down period starts, and a later
     * running row with its downtime marks where it ends. Each call saves at once, so rows are
     * stored in call order.
     */
    private static void status(String assetnum, String site, String ticket, String at, boolean running, double downtime) throws Exception
    {
        // A fresh set on each call, opened with null user info.
        MboSetRemote rows = MXServer.getMXServer().getMboSet("ASSETSTATUS", null);
        MboRemote row = rows.add();
        row.setValue("ASSETNUM", assetnum);
        row.setValue("SITEID", site);
        row.setValue("ORGID", "EAGLENA");
        row.setValue("CHANGEDATE", AT.parse(at));
        row.setValue("ISRUNNING", running);
        row.setValue("DOWNTIME", downtime);
        row.setValue("CODE", "BROKEN");
        row.setValue("RECORDKEY", ticket);
        row.setValue("RECORDCLASS", "SR");
        rows.save();
    }

    @Test
    public void aDownPeriodOfTheTicketsAssetIsOneRowItsDowntimeNoMoreThanItsHours() throws Exception
    {
        // The asset row is saved first, then the request that points to it by number and site.
        MboRemote asset = MXServer.getMXServer().getMboSet("ASSET", null).add();
        asset.setValue("ASSETNUM", "TSDDT1");
        asset.setValue("SITEID", "BEDFORD");
        asset.getThisMboSet().save();
        MboRemote sr = MXServer.getMXServer().getMboSet("SR", null).add();
        sr.setValue("DESCRIPTION", "Copier down");
        sr.setValue("SITEID", "BEDFORD");
        sr.setValue("ASSETSITEID", "BEDFORD");
        sr.setValue("ASSETNUM", "TSDDT1");
        sr.getThisMboSet().save();
        // TICKETID is read only after the save, and the status rows key on it.
        String ticket = sr.getString("TICKETID");
        // Down at eight and running again at half past two with 6.5 hours of downtime, which is
        // exactly the span between them.
        status(ticket, "2026-03-02 08:00", false, 0);
        status(ticket, "2026-03-02 14:30", true, 6.5);

        PmModDowntimeHistSet dialog = (PmModDowntimeHistSet) sr.getMboSet("MODDOWNTIMEHIST");
        // setup builds the period rows from the status rows and returns the one to edit. The down
        // row and the running row pair into one period, so the count is 1.
        MboRemote period = dialog.setup();
        assertEquals(1, dialog.count());
        assertEquals(AT.parse("2026-03-02 08:00"), period.getDate("STARTDATE"));
        assertEquals(AT.parse("2026-03-02 14:30"), period.getDate("ENDDATE"));
        assertEquals(6.5, period.getDouble("DOWNTIME"), 0.001);
        try
        {
            // 7.0 is above the 6.5 hours between start and end, so the set is refused with
            // downtimeTooLarge.
            period.setValue("DOWNTIME", 7.0);
            fail("more downtime than hours");
        }
        catch (MXException e)
        {
            assertEquals("downtimeTooLarge", e.getErrorKey());
        }
        try
        {
            // A record key that no ticket of this asset carries is refused.
            period.setValue("STARTRECORDKEY", "NOSUCH");
            fail("no ticket of this asset");
        }
        catch (MXException e)
        {
            assertEquals("tsdcannotreportDowntime", e.getErrorKey());
        }
        // Only the start code changes. After execute and the request's save, it is found in CODE
        // on the stored not-running row.
        period.setValue("STARTCODE", "FIXED");
        dialog.execute();
        sr.getThisMboSet().save();
        MboSetRemote down = MXServer.getMXServer().getMboSet("ASSETSTATUS", null);
        // isrunning = 0 picks this ticket's down row, the one the start code goes to.
        down.setWhere("recordkey = '" + ticket + "' and isrunning = 0");
        assertEquals("FIXED", down.getMbo(0).getString("CODE"));

        // Moving the start an hour later recomputes downtime: half past two minus nine gives 5.5
        // hours. Clearing the end leaves no span, so downtime becomes null.
        period.setValue("STARTDATE", AT.parse("2026-03-02 09:00"));
        assertEquals(5.5, period.getDouble("DOWNTIME"), 0.001);
        period.setValueNull("ENDDATE");
        assertTrue(period.isNull("DOWNTIME"));
    }

    /** the down period of the ticket's asset is its own, where the asset's number is held at another site too, down meanwhile */
    @Test
    public void aDownPeriodIsOfTheAssetAtTheTicketsSite() throws Exception
    {
        // The same asset number is saved at two sites; the request names the BEDFORD one through
        // ASSETSITEID.
        for (String site : new String[] {"NASHUA", "BEDFORD"})
        {
            MboRemote asset = MXServer.getMXServer().getMboSet("ASSET", null).add();
            asset.setValue("ASSETNUM", "TSDDT2");
            asset.setValue("SITEID", site);
            asset.getThisMboSet().save();
        }
        MboRemote sr = MXServer.getMXServer().getMboSet("SR", null).add();
        sr.setValue("SITEID", "BEDFORD");
        sr.setValue("ASSETSITEID", "BEDFORD");
        sr.setValue("ASSETNUM", "TSDDT2");
        sr.getThisMboSet().save();
        String ticket = sr.getString("TICKETID");
        // The rows interleave: the NASHUA asset goes down at nine and back at twelve, inside the
        // BEDFORD period, under another record key. setup must keep only the BEDFORD rows to give
        // the one period from eight to half past two.
        status("TSDDT2", "BEDFORD", ticket, "2026-03-04 08:00", false, 0);
        status("TSDDT2", "NASHUA", "OTHER", "2026-03-04 09:00", false, 0);
        status("TSDDT2", "NASHUA", "OTHER", "2026-03-04 12:00", true, 3);
        status("TSDDT2", "BEDFORD", ticket, "2026-03-04 14:30", true, 6.5);

        PmModDowntimeHistSet dialog = (PmModDowntimeHistSet) sr.getMboSet("MODDOWNTIMEHIST");
        MboRemote period = dialog.setup();
        assertEquals(1, dialog.count());
        // Start and end are joined into one string, so a mismatch shows both in one failure
        // message.
        assertEquals(AT.parse("2026-03-04 08:00") + " " + AT.parse("2026-03-04 14:30"), period.getDate("STARTDATE") + " " + period.getDate("ENDDATE"));
    }
}
