/*
 * Checks that time a ticket spends in SLAHOLD status builds up in ACCUMULATEDHOLDTIME and pushes
 * ADJUSTEDTARGETRESOLUTIONTIME and the SLA record's RESOLUTIONDATE later by that much. This
 * applies under an SLA with SLAHOLD set and the SLA_HOLD maxvar at 1. One test works on the
 * records directly. The others type commands into a Console and read its printed output, taking
 * the new records' ids from that text with a regular expression. Two tests give the SLA a
 * calculation calendar, where only hours inside work periods count: across a weekend, and across a
 * lunch break.
 */
package com.ibm.tsd.app.sla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.server.MaxVarService;

/** SLAs as the desk applies them: the time a ticket is held under an SLA that holds moves its targets. */
public class SlaHoldTest
{
    /**
     * Milliseconds in a minute, used to build dates as offsets from the report date.
     */
    private static final long MINUTE = 60000L;

    /** the ticket as it is opened again later */
    private static StatefulMboRemote reopen(MboRemote ticket) throws Exception
    {
        // Loads the ticket again by TICKETUID into a new set of the same object, so each status
        // change starts from the record as saved.
        MboSetRemote set = MXServer.getMXServer().getMboSet(ticket.getName(), null);
        set.setWhere("ticketuid = " + ticket.getLong("TICKETUID"));
        return (StatefulMboRemote) set.getMbo(0);
    }

    @Test
    public void timeInSlaHoldIsAddedToTheResolutionTargets() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote slas = server.getMboSet("SLA", null);
        MboRemote sla = slas.add();
        sla.setValue("SANUM", "HOLD4H");
        sla.setValue("SLANUM", "HOLD4H");
        sla.setValue("SLATYPE", "SLA");
        sla.setValue("OBJECTNAME", "INCIDENT");
        ((MaxVarService) MXServer.getMXServer().lookup("MAXVARS")).setValue("SLA_HOLD", null, "1"); // SLAs may hold
        sla.setValue("SLAHOLD", true);
        MboRemote commitment = sla.getMboSet("SLACOMMITMENTS").add();
        commitment.setValue("TYPE", "RESOLUTION");
        // A resolution commitment of four hours.
        commitment.setValue("VALUE", 4.0);
        commitment.setValue("UNITOFMEASURE", "HOURS");
        slas.save();

        MboSetRemote incidents = server.getMboSet("INCIDENT", null);
        StatefulMboRemote incident = (StatefulMboRemote) incidents.add();
        incident.setValue("DESCRIPTION", "Mail is down");
        Date reported = incident.getDate("REPORTDATE");
        // The target finish and the record's resolution date both sit 240 minutes, that is four
        // hours, after the report date.
        incident.setValue("TARGETFINISH", new Date(reported.getTime() + 240 * MINUTE));
        incidents.save();
        MboRemote record = incident.getMboSet("SLARECORDS").add();
        record.setValue("SLANUM", "HOLD4H");
        // The record belongs to the ticket through OWNERTABLE TICKET and the ticket's TICKETUID.
        record.setValue("OWNERTABLE", "TICKET");
        record.setValue("OWNERID", incident.getLong("TICKETUID"));
        record.setValue("RESOLUTIONDATE", new Date(reported.getTime() + 240 * MINUTE));
        incidents.save();

        incident = reopen(incident);
        // The hold begins at the report date and ends 90 minutes later. Each change is saved, and
        // the ticket is reloaded between them.
        incident.changeStatus("SLAHOLD", reported, "waiting for the user");
        incident.getThisMboSet().save();
        incident = reopen(incident);
        incident.changeStatus("INPROG", new Date(reported.getTime() + 90 * MINUTE), "user answered");
        incident.getThisMboSet().save();

        // 90 minutes make 1.5 hours, and 240 + 90 = 330 minutes after the report date, which both
        // the adjusted target and the record's date must show.
        assertEquals(1.5, incident.getDouble("ACCUMULATEDHOLDTIME"), 0.001);
        Date moved = new Date(reported.getTime() + 330 * MINUTE);
        assertEquals(moved, incident.getDate("ADJUSTEDTARGETRESOLUTIONTIME"));
        assertEquals(moved, incident.getMboSet("SLARECORDS").getMbo(0).getDate("RESOLUTIONDATE"));
    }

    /** a problem under an SLA that holds is held and released through its status dialog, as an incident is */
    @Test
    public void aProblemIsHeldAndReleasedAsAnIncident() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        ((MaxVarService) MXServer.getMXServer().lookup("MAXVARS")).setValue("SLA_HOLD", null, "1"); // SLAs may hold
        c.run("add SLA SANUM=PRBHOLD SLANUM=PRBHOLD SLATYPE=SLA OBJECTNAME=PROBLEM");
        // Problem one has a target four hours after its 08:00 report, and problem two has none.
        c.run("add PROBLEM \"DESCRIPTION=held problem one\" \"REPORTDATE=2040-03-04 08:00:00\" \"TARGETFINISH=2040-03-04 12:00:00\"");
        c.run("add PROBLEM \"DESCRIPTION=held problem two\" \"REPORTDATE=2040-03-04 08:00:00\"");
        // Keeps the digits after "added SLA" and after each "added PROBLEM", in order, giving the
        // SLA id and then the two problem ids.
        String[] ids = bytes.toString().replaceAll("(?s).*added SLA (\\d+).*added PROBLEM (\\d+).*added PROBLEM (\\d+).*", "$1 $2 $3").trim().split(" ");
        // Commitments and SLA records are added as child rows under their parent's id.
        c.run("add SLA " + ids[0] + " SLACOMMITMENTS TYPE=RESOLUTION VALUE=4 UNITOFMEASURE=HOURS");
        c.run("add PROBLEM " + ids[1] + " SLARECORDS SLANUM=PRBHOLD");
        c.run("add PROBLEM " + ids[2] + " SLARECORDS SLANUM=PRBHOLD");
        // Only problem one goes through the dialog: held at 09:00 and released at 10:30.
        c.run("event PROBLEM filterrows \"DESCRIPTION=held problem one\"");
        for (String[] move : new String[][] {{"SLAHOLD", "09:00"}, {"INPROG", "10:30"}})
        {
            // Each move opens the STATUS dialog, sets the status and as-of date, executes, and
            // closes the dialog.
            c.run("event PROBLEM STATUS");
            c.run("event PROBLEM:STATUS setvalue STATUS=" + move[0]);
            c.run("event PROBLEM:STATUS setvalue \"ASOFDATE=2040-03-04 " + move[1] + ":00\"");
            c.run("event PROBLEM:STATUS execute");
            c.run("event PROBLEM dialogclose");
        }
        // Clears the output, so the assertion sees only the reply to the status command.
        bytes.reset();
        // Problem two is held with the plain status command instead of the dialog, and only its
        // one-line reply is checked.
        c.run("status PROBLEM " + ids[2] + " SLAHOLD");
        assertEquals("moved PROBLEM " + ids[2] + " to SLAHOLD", bytes.toString().trim());
        c.run("list PROBLEM ticketuid = " + ids[1]);
        c.run("list PROBLEM " + ids[1] + " SLARECORDS");
        String out = bytes.toString();
        // From 09:00 to 10:30 is 1.5 hours, so the 12:00 target moves to 13:30, on the ticket and
        // on its SLA record alike.
        assertTrue(out, out.contains("STATUS=INPROG  STATUSDATE=2040-03-04 10:30:00") && out.contains("ACCUMULATEDHOLDTIME=1.50"));
        assertTrue(out, out.contains("ADJUSTEDTARGETRESOLUTIONTIME=2040-03-04 13:30:00") && out.contains("RESOLUTIONDATE=2040-03-04 13:30:00"));
    }

    /** an SLA's calculation calendar counts its records' dates and a hold across a weekend in the calendar's working hours */
    @Test
    public void aRequestsRecordAndHoldAreCountedOnTheSlasCalculationCalendar() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        ((MaxVarService) MXServer.getMXServer().lookup("MAXVARS")).setValue("SLA_HOLD", null, "1"); // SLAs may hold
        c.run("add CALENDAR CALNUM=SLAWK ORGID=EAGLENA");
        // Work periods run 08:00 to 16:00 on these three days only, with none over the weekend.
        for (String day : new String[] {"02", "05", "06"}) // a Friday, then Monday and Tuesday
            c.run("add WORKPERIOD CALNUM=SLAWK SHIFTNUM=DAY ORGID=EAGLENA WORKDATE=2040-03-" + day + " STARTTIME=08:00 ENDTIME=16:00 WORKHOURS=8");
        // CALCORGID, CALCCALENDAR and CALCSHIFT point the SLA at the calendar and shift just
        // added.
        c.run("add SLA SANUM=CALHOLD SLANUM=CALHOLD SLATYPE=SLA OBJECTNAME=SR SLAHOLD=Y CALCORGID=EAGLENA CALCCALENDAR=SLAWK CALCSHIFT=DAY");
        // Two requests are reported at 10:00 Friday and one at 15:00 Friday.
        c.run("add SR \"DESCRIPTION=held on the calendar\" \"REPORTDATE=2040-03-02 10:00:00\"");
        c.run("add SR \"DESCRIPTION=late on the calendar\" \"REPORTDATE=2040-03-02 15:00:00\"");
        c.run("add SR \"DESCRIPTION=released on saturday\" \"REPORTDATE=2040-03-02 10:00:00\"");
        // Takes the SLA id and then the three request ids, in the order they were added.
        String[] ids = bytes.toString().replaceAll("(?s).*added SLA (\\d+).*added SR (\\d+).*added SR (\\d+).*added SR (\\d+).*", "$1 $2 $3 $4").trim().split(" ");
        // A resolution target of 10 calendar hours.
        c.run("add SLA " + ids[0] + " SLACOMMITMENTS TYPE=RESOLUTION VALUE=10 UNITOFMEASURE=HOURS");
        c.run("add SR " + ids[1] + " SLARECORDS SLANUM=CALHOLD");
        c.run("add SR " + ids[2] + " SLARECORDS SLANUM=CALHOLD");
        c.run("add SR " + ids[3] + " SLARECORDS SLANUM=CALHOLD");
        // the one held Friday 14:00 and released Monday 09:00, the other released on the Saturday, a day of no work period
        for (String[] move : new String[][] {{"held on the calendar", "SLAHOLD", "2040-03-02 14:00"}, {"held on the calendar", "INPROG", "2040-03-05 09:00"},
            {"released on saturday", "SLAHOLD", "2040-03-02 14:00"}, {"released on saturday", "INPROG", "2040-03-03 10:00"}})
        {
            c.run("event SR filterrows \"DESCRIPTION=" + move[0] + "\"");
            c.run("event SR STATUS");
            c.run("event SR:STATUS setvalue STATUS=" + move[1]);
            c.run("event SR:STATUS setvalue \"ASOFDATE=" + move[2] + ":00\"");
            c.run("event SR:STATUS execute");
            c.run("event SR dialogclose");
        }
        bytes.reset();
        c.run("list SR ticketuid = " + ids[3]);
        // Released on Saturday, the hold counts only Friday 14:00 to 16:00, because no work period
        // lies between Friday's close and the release.
        assertTrue(bytes.toString(), bytes.toString().contains("ACCUMULATEDHOLDTIME=2.00")); // Friday 14:00-16:00 alone
        bytes.reset();
        c.run("list SR ticketuid = " + ids[1]);
        c.run("list SR " + ids[1] + " SLARECORDS");
        c.run("list SR " + ids[2] + " SLARECORDS");
        String out = bytes.toString();
        assertTrue(out, out.contains("ACCUMULATEDHOLDTIME=3.00")); // Friday 14:00-16:00 and Monday 08:00-09:00
        // Reported Friday at 10:00, 10 working hours are Friday 10:00 to 16:00 (6) and Monday
        // 08:00 to 12:00 (4), ending Monday at 12:00. The 3 hold hours move that to Monday at
        // 15:00.
        assertTrue(out, out.contains("OWNERID=" + ids[1] + "  RESOLUTIONDATE=2040-03-05 15:00:00  CALCORGID=EAGLENA  CALCCALENDAR=SLAWK  CALCSHIFT=DAY"));
        // Reported Friday at 15:00, with no hold, the 10 hours are 1 on Friday, 8 on Monday and 1
        // on Tuesday, which ends Tuesday at 09:00.
        assertTrue(out, out.contains("OWNERID=" + ids[2] + "  RESOLUTIONDATE=2040-03-06 09:00:00  CALCORGID=EAGLENA  CALCCALENDAR=SLAWK"));
    }

    /** a hold on a day of two work periods counts its time in each of them, on the day it starts and on the day it ends */
    @Test
    public void aHoldIsCountedInEveryWorkPeriodOfADay() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        ((MaxVarService) MXServer.getMXServer().lookup("MAXVARS")).setValue("SLA_HOLD", null, "1"); // SLAs may hold
        c.run("add CALENDAR CALNUM=SLASPLIT ORGID=EAGLENA");
        // Each day has a morning and an afternoon period of 4 hours, with lunch from 12:00 to
        // 13:00. Wednesday has a morning period only.
        for (String period : new String[] {"05 STARTTIME=08:00 ENDTIME=12:00", "05 STARTTIME=13:00 ENDTIME=17:00", "06 STARTTIME=08:00 ENDTIME=12:00",
            "06 STARTTIME=13:00 ENDTIME=17:00", "07 STARTTIME=08:00 ENDTIME=12:00"}) // Monday to Wednesday, a lunch break each day
            c.run("add WORKPERIOD CALNUM=SLASPLIT SHIFTNUM=DAY ORGID=EAGLENA WORKHOURS=4 WORKDATE=2040-03-" + period);
        c.run("add SLA SANUM=SPLITHOLD SLANUM=SPLITHOLD SLATYPE=SLA OBJECTNAME=SR SLAHOLD=Y CALCORGID=EAGLENA CALCCALENDAR=SLASPLIT CALCSHIFT=DAY");
        // Each row holds a description, the hold start, the release and the expected hours. Over
        // lunch, 10:00 to 12:00 and 13:00 to 15:00 give 4. The afternoon hold gives 1.5. Till
        // Tuesday's close gives Monday 3 plus Tuesday 4 and 4, which is 11.
        String[][] holds = {{"held over lunch", "2040-03-05 10:00", "2040-03-05 15:00", "4.00"},
            {"held in the afternoon", "2040-03-05 14:00", "2040-03-05 15:30", "1.50"}, {"held till tuesday's close", "2040-03-05 14:00", "2040-03-06 17:00", "11.00"}};
        for (String[] hold : holds)
            c.run("add SR \"DESCRIPTION=" + hold[0] + "\" \"REPORTDATE=2040-03-05 08:00:00\"");
        String[] ids = bytes.toString().replaceAll("(?s).*added SLA (\\d+).*added SR (\\d+).*added SR (\\d+).*added SR (\\d+).*", "$1 $2 $3 $4").trim().split(" ");
        c.run("add SLA " + ids[0] + " SLACOMMITMENTS TYPE=RESOLUTION VALUE=10 UNITOFMEASURE=HOURS");
        // The loop starts at 1 because ids[0] is the SLA.
        for (int i = 1; i < ids.length; i++)
            c.run("add SR " + ids[i] + " SLARECORDS SLANUM=SPLITHOLD");
        // Each request is filtered by its description, then held and released through the status
        // dialog.
        for (String[] hold : holds)
            for (String[] move : new String[][] {{"SLAHOLD", hold[1]}, {"INPROG", hold[2]}})
            {
                c.run("event SR filterrows \"DESCRIPTION=" + hold[0] + "\"");
                c.run("event SR STATUS");
                c.run("event SR:STATUS setvalue STATUS=" + move[0]);
                c.run("event SR:STATUS setvalue \"ASOFDATE=" + move[1] + ":00\"");
                c.run("event SR:STATUS execute");
                c.run("event SR dialogclose");
            }
        for (int i = 0; i < holds.length; i++)
        {
            bytes.reset();
            // ids[i + 1] is the request for holds[i], because the requests were added in table
            // order.
            c.run("list SR ticketuid = " + ids[i + 1]);
            assertTrue(holds[i][0] + ": " + bytes, bytes.toString().contains("ACCUMULATEDHOLDTIME=" + holds[i][3]));
        }
    }
}
