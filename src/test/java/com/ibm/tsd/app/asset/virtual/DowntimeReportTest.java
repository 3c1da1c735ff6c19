/*
 * Checks the downtime report dialog that a service request opens. A report added to the request's
 * DOWNTIMEREPORT set takes the request's asset and draws its start and end from the request's
 * dates, according to a start-date source. It refuses an unknown source and an end before the
 * start. On execute, followed by a save of the request, it leaves a down row and a running row in
 * ASSETSTATUS. The maxvar.DOWNTIMEDFLTS registry property sets the default source, and noDefault
 * removes it after each test. A request without an asset gets no report, and the console test
 * drives the same dialog through typed events.
 */
package com.ibm.tsd.app.asset.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The downtime report dialog on a request (DOWNTIMEREPORT, PmDowntimeReportSet): its dates come from the request. */
public class DowntimeReportTest
{
    /**
     * Parses the minute-precision times given to the requests and compared against the report's
     * dates.
     */
    private static final SimpleDateFormat AT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Runs after every test, so a DOWNTIMEDFLTS value set by one test never carries its default
     * source into another.
     */
    @After
    public void noDefault() throws Exception
    {
        MXServer.getMXServer().getRegistry().properties.remove("maxvar.DOWNTIMEDFLTS");
    }

    /**
     * Asserts that the set throws an MXException with the given error key. If the set is taken,
     * fail ends the test and names the attribute and value. Exceptions of other types propagate
     * unchanged.
     */
    private static void refused(MboRemote report, String attribute, String value, String key) throws Exception
    {
        try
        {
            report.setValue(attribute, value);
            fail(attribute + " " + value);
        }
        catch (MXException e)
        {
            assertEquals(key, e.getErrorKey());
        }
    }

    @Test
    public void theReportTakesTheRequestsAssetAndDatesAndRefusesAnEndBeforeItsStart() throws Exception
    {
        // With REPORTED, a new report starts with REPORTDATE as its source, as the assertion after
        // the add shows.
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.DOWNTIMEDFLTS", "REPORTED");
        MboRemote asset = MXServer.getMXServer().getMboSet("ASSET", null).add();
        asset.setValue("ASSETNUM", "TSDDR1");
        asset.setValue("SITEID", "BEDFORD");
        asset.getThisMboSet().save();
        MboRemote sr = MXServer.getMXServer().getMboSet("SR", null).add();
        sr.setValue("DESCRIPTION", "Shredder down");
        sr.setValue("ASSETSITEID", "BEDFORD");
        sr.setValue("ASSETNUM", "TSDDR1");
        // The three times differ (reported 07:30, started 08:00, finished 14:30), so each date the
        // report shows reveals which request field it came from.
        sr.setValue("REPORTDATE", AT.parse("2026-03-02 07:30"));
        sr.setValue("ACTUALSTART", AT.parse("2026-03-02 08:00"));
        sr.setValue("ACTUALFINISH", AT.parse("2026-03-02 14:30"));
        sr.getThisMboSet().save();

        MboRemote report = sr.getMboSet("DOWNTIMEREPORT").add();
        assertEquals("TSDDR1", report.getString("ASSETNUM"));
        assertEquals("REPORTDATE", report.getString("STARTDATESOURCE"));
        // STARTDATE and ENDDATE are checked only after the flag is set: start 07:30 from the
        // report date, end 14:30 from the actual finish.
        report.setValue("ISDOWNTIMEREPORT", true);
        assertEquals(AT.parse("2026-03-02 07:30"), report.getDate("STARTDATE"));
        assertEquals(AT.parse("2026-03-02 14:30"), report.getDate("ENDDATE"));

        // An unknown source is refused at set time with notvalidmaxvarvalue.
        refused(report, "STARTDATESOURCE", "BOGUS", "notvalidmaxvarvalue");
        report.setValue("STARTDATESOURCE", "ACTSTART");
        assertEquals(AT.parse("2026-03-02 08:00"), report.getDate("STARTDATE"));

        // An end of 07:00 falls before the 08:00 start. The set itself is taken, and the refusal
        // comes only when the dialog's set executes.
        report.setValue("ENDDATE", AT.parse("2026-03-02 07:00"));
        try
        {
            ((NonPersistentMboSetRemote) report.getThisMboSet()).execute();
            fail("an end before the start");
        }
        catch (MXException e)
        {
            assertEquals("downtimeenddate", e.getErrorKey());
        }

        // Between 08:00 and 14:30 lie 6.5 hours, compared to within 0.001.
        report.setValue("ENDDATE", AT.parse("2026-03-02 14:30"));
        assertEquals(6.5, report.getDouble("DOWNTIME"), 0.001);
        report.setValue("CODE", "BROKEN");
        ((NonPersistentMboSetRemote) report.getThisMboSet()).execute();
        // The ASSETSTATUS rows are read only after the request is saved.
        sr.getThisMboSet().save();
        MboSetRemote rows = MXServer.getMXServer().getMboSet("ASSETSTATUS", null);
        // Rows are matched on the asset and on the request's TICKETID as record key, and ordered
        // by change date so that index 0 is the earlier row.
        rows.setWhere("assetnum = 'TSDDR1' and recordkey = '" + sr.getString("TICKETID") + "'");
        rows.setOrderBy("changedate");
        // The first of the two rows is the down row at the 08:00 start. The second is the running
        // row, which carries the 6.5 hours.
        assertEquals(2, rows.count());
        assertEquals(AT.parse("2026-03-02 08:00"), rows.getMbo(0).getDate("CHANGEDATE"));
        assertFalse(rows.getMbo(0).getBoolean("ISRUNNING"));
        assertTrue(rows.getMbo(1).getBoolean("ISRUNNING"));
        assertEquals(6.5, rows.getMbo(1).getDouble("DOWNTIME"), 0.001);
    }

    /** a request without an asset reports no downtime */
    @Test
    public void aRequestWithoutAnAssetReportsNoDowntime() throws Exception
    {
        // This request is saved with no asset at all.
        MboRemote sr = MXServer.getMXServer().getMboSet("SR", null).add();
        sr.setValue("DESCRIPTION", "Nothing down");
        sr.getThisMboSet().save();
        try
        {
            // The refusal comes at the add itself, with cannotreportDowntime.
            sr.getMboSet("DOWNTIMEREPORT").add();
            fail("a report of no asset");
        }
        catch (MXException e)
        {
            assertEquals("cannotreportDowntime", e.getErrorKey());
        }
    }

    /** START gives a request's report its ACTUALSTART (a work order's is ACTSTART), from which the dialog reports */
    @Test
    public void aRequestsReportFromItsStartRunsFromItsActualStart() throws Exception
    {
        // START makes a request's report take its ACTUALSTART as the start source.
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.DOWNTIMEDFLTS", "START");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The console writes its replies into out, which every assertion message prints, so a
        // failure shows the whole typed session.
        Console typed = new Console("tester", new PrintStream(out, true));
        // The script is split on "|". It adds the asset and the request, filters the SR
        // application to that request, opens the dialog with ticketrepdown, sets the flag,
        // executes, closes the dialog and saves. Quoted fields keep values containing spaces as
        // one token.
        for (String line : ("add ASSET ASSETNUM=TSDDR2 SITEID=BEDFORD|add SR DESCRIPTION=tsddr2 ASSETNUM=TSDDR2 ASSETSITEID=BEDFORD"
                + " \"ACTUALSTART=2026-03-02 08:00\" \"ACTUALFINISH=2026-03-02 14:30\"|event SR filterrows DESCRIPTION=tsddr2|event SR ticketrepdown"
                + "|event SR:tsdrepdown setvalue ISDOWNTIMEREPORT=Y|event SR:tsdrepdown execute|event SR dialogclose|event SR SAVE").split("\\|"))
            typed.run(line);
        MboSetRemote rows = MXServer.getMXServer().getMboSet("ASSETSTATUS", null);
        // Only the down row (isrunning = 0) is checked, and its change date must be the 08:00
        // actual start.
        rows.setWhere("assetnum = 'TSDDR2' and isrunning = 0");
        assertFalse(out.toString(), rows.isEmpty());
        assertEquals(out.toString(), AT.parse("2026-03-02 08:00"), rows.getMbo(0).getDate("CHANGEDATE"));
    }
}
