package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** The self-service center's dialogs: a request shown only to its own user, a ticket by its id, a request from an asset. */
public class SelfServiceCenterTest
{
    private static long id(String object, String idName, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.getMbo(0).getLong(idName);
    }

    /** the center's dialogs (06-pmsc.reg), typed into the start, each opened by the event whose value is its record's unique id:
     *  a request shown and saved only for its own user, a ticket by its id, a new request from an asset, on two records each */
    @Test
    public void theDialogsShowWhatTheEventNamesAndARequestOnlyToItsOwnUser() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("ssuser", new PrintStream(out, true));
        console.run("add PERSON PERSONID=SSUSER");
        console.run("add PERSON PERSONID=SSOTHER");
        console.run("add SR DESCRIPTION=ssmine");
        console.run("add SR DESCRIPTION=ssmine2");
        console.run("add SR DESCRIPTION=sstheirs REPORTEDBY=SSOTHER AFFECTEDPERSON=SSOTHER");
        console.run("add ASSET ASSETNUM=SSPC1 SITEID=SS1");
        console.run("add ASSET ASSETNUM=SSPC2 SITEID=SS1");
        console.run("add MAXVARS VARNAME=PMSCASSETCICLASS VARVALUE=SSCLASS");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SSCLASS CLASSIFICATIONID=SSCLASS");
        long theirs = id("SR", "TICKETUID", "description = 'sstheirs'");
        out.reset();
        for (String sr : new String[] {"ssmine", "ssmine2"})
        {
            console.run("event SRMSSCTR srmssviewsr " + id("SR", "TICKETUID", "description = '" + sr + "'"));
            console.run("event SRMSSCTR:srmssviewsr setvalue DESCRIPTION=" + sr + "seen");
            console.run("event SRMSSCTR:srmssviewsr okviewsr");
        }
        console.run("event SRMSSCTR srmssviewsr " + theirs);
        console.run("event SRMSSCTR viewticket " + theirs);
        console.run("event SRMSSCTR:viewticket setvalue DESCRIPTION=sstheirsshown");
        console.run("event SRMSSCTR:viewticket ok");
        console.run("event SRMSSCTR viewticket 999999");
        console.run("event SRMSSCTR:ticketworklog addrow"); // the dialog refused: its table on no ticket
        console.run("event SRMSSCTR viewticket x");
        console.run("event SRMSSCTR dialogclose");
        console.run("event SRMSSCTR:ticketworklog addrow");
        for (String asset : new String[] {"SSPC1", "SSPC2"})
        {
            console.run("event SRMSSCTR viewasset " + id("ASSET", "ASSETID", "assetnum = '" + asset + "'"));
            console.run("event SRMSSCTR:viewasset srmsscreatesr");
            console.run("event SRMSSCTR srmsaverecord");
        }
        assertEquals("srmss#srmssSRNotForUser [" + theirs + "]\nsrmss#srmssInvalidSRID [999999]\nerror system#nocontrol [ticketworklog, srmssctr]\n"
            + "srmss#srmssInvalidEventValue [viewticket, x]\nerror system#nocontrol [ticketworklog, srmssctr]\n",
            out.toString().replaceAll("(?m)^(sent |java.lang.NumberFormatException).*\n", ""));
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("reportedby = 'SSUSER' or description like 'ss%'");
        requests.setOrderBy("ticketuid");
        String saved = "";
        for (int i = 0; requests.getMbo(i) != null; i++)
            saved += requests.getMbo(i).getString("DESCRIPTION") + "/" + requests.getMbo(i).getString("ASSETNUM") + "/" + requests.getMbo(i).getString("CLASSSTRUCTUREID") + " ";
        assertEquals("ssmineseen// ssmine2seen// sstheirsshown// /SSPC1/SSCLASS /SSPC2/SSCLASS ", saved);
    }

    /** a request ordered in the center's offering dialog for another person (the request section's AFFECTEDPERSONID) is that
     *  person's: each of two persons opens the request made for them (srmssviewsr) and not the other's (srmssSRNotForUser) */
    @Test
    public void aRequestOrderedForAnotherPersonOpensForThatPersonAlone() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console requester = new Console("ssforuser", new PrintStream(out, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SSFORUSER.site", "SSFSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.SSFORUSER.org", "SSFORG");
        for (String line : new String[] {"add SITE SITEID=SSFSITE ORGID=SSFORG", "add PERSON PERSONID=SSFORUSER", "add PERSON PERSONID=SSFORPAT",
                "add PERSON PERSONID=SSFORLEE", "add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=SSFORG PREFIX=SSF SEED=1",
                "add PMSCCATALOG ITEMNUM=SSFORCAT ITEMSETID=SET1 STATUS=ACTIVE", "add CLASSSTRUCTURE CLASSSTRUCTUREID=SSFORCLS CLASSIFICATIONID=SSFORCLS",
                "add PMSCOFFERING ITEMNUM=SSFOROFF ITEMSETID=SET1 DESCRIPTION=SSFOROFF STATUS=ACTIVE CLASSSTRUCTUREID=SSFORCLS"})
            requester.run(line);
        requester.run("add PMSCOFFERING " + id("PMSCOFFERING", "ITEMID", "itemnum = 'SSFOROFF'") + " PMSCCATALOGOFFMAP ITEMNUM=SSFORCAT");
        String[] persons = {"SSFORPAT", "SSFORLEE"};
        long[] requests = new long[2];
        for (int i = 0; i < 2; i++)
        {
            for (String line : new String[] {"SRMSSCTR launchOfferingDialog SSFOROFF", "SRMSSCTR:srsection setvalue AFFECTEDPERSONID=" + persons[i],
                    "SRMSSCTR opencrdr", "SRMSSSHOPCART srmssSubmit"})
                requester.run("event " + line);
            requests[i] = id("SR", "TICKETUID", "pmscitemnum = 'SSFOROFF' and ticketuid not in (" + (i == 0 ? -1 : requests[0]) + ")");
        }
        out.reset();
        for (int i = 0; i < 2; i++)
        {
            Console person = new Console(persons[i].toLowerCase(), new PrintStream(out, true));
            person.run("event SRMSSCTR srmssviewsr " + requests[i]);
            person.run("event SRMSSCTR dialogclose");
            person.run("event SRMSSCTR srmssviewsr " + requests[1 - i]);
        }
        assertEquals("srmss#srmssSRNotForUser [" + requests[1] + "]\nsrmss#srmssSRNotForUser [" + requests[0] + "]\n", out.toString().replaceAll("(?m)^sent .*\n", ""));
    }

    /** a reporter given by the desk's name (REPORTEDBYID: added, or typed on the incident's screen) is the reporter, with the
     *  reporter's phone, e-mail and the affected person, as typed by name, who opens the request in the self-service center alone */
    @Test
    public void aReporterGivenByTheDesksNameIsTheReporter() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console desk = new Console("ssdesk", new PrintStream(out, true));
        for (String line : new String[] {"add PERSON PERSONID=SSDESK", "add PERSON PERSONID=SSREPPAT", "add PHONE PERSONID=SSREPPAT PHONENUM=5557001 ISPRIMARY=1",
                "add EMAIL PERSONID=SSREPPAT EMAILADDRESS=pat@example.org ISPRIMARY=1", "add SR DESCRIPTION=reptsr REPORTEDBYID=SSREPPAT",
                "add INCIDENT DESCRIPTION=reptinc", "event INCIDENT filterrows DESCRIPTION=reptinc", "event INCIDENT setvalue REPORTEDBYID=SSREPPAT",
                "event INCIDENT SAVE", "add SR DESCRIPTION=reptname REPORTEDBY=SSREPPAT"})
            desk.run(line);
        for (String object : new String[] {"SR", "INCIDENT"})
        {
            MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
            set.setWhere("description in ('reptsr', 'reptinc', 'reptname')");
            for (int i = 0; set.getMbo(i) != null; i++)
                assertEquals("SSREPPAT SSREPPAT 5557001 pat@example.org SSREPPAT", set.getMbo(i).getString("REPORTEDBY") + " " + set.getMbo(i).getString("REPORTEDBYID") + " "
                        + set.getMbo(i).getString("REPORTEDPHONE") + " " + set.getMbo(i).getString("REPORTEDEMAIL") + " " + set.getMbo(i).getString("AFFECTEDPERSONID"));
        }
        long request = id("SR", "TICKETUID", "description = 'reptsr'");
        out.reset();
        new Console("ssreppat", new PrintStream(out, true)).run("event SRMSSCTR srmssviewsr " + request);
        desk.run("event SRMSSCTR srmssviewsr " + request);
        assertEquals("srmss#srmssSRNotForUser [" + request + "]\n", out.toString().replaceAll("(?m)^sent .*\n", ""));
    }

    /** the new request dialog (srmsscreatesr), opened by the event the navigator's createsr queues: its bean (CreateSRDataBean)
     *  makes a request of the user from self service, which its srmsaverecord saves */
    @Test
    public void theNewRequestDialogSavesARequestOfTheUser() throws Exception
    {
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        Console console = new Console("ssnew", new PrintStream(shown, true));
        console.run("add PERSON PERSONID=SSNEW");
        for (int i = 0; i < 2; i++)
        {
            console.run("event SRMSSCTR srmsscreatesr");
            console.run("event SRMSSCTR srmsaverecord");
        }
        assertEquals("", shown.toString().replaceAll("(added PERSON|sent srmsscreatesr to|sent srmsaverecord to) \\w+\\R", ""));
        MboSetRemote made = MXServer.getMXServer().getMboSet("SR", null);
        made.setWhere("reportedby = 'SSNEW' and externalsystem = 'SELFSERVICE' and status = 'NEW'");
        assertEquals(2, made.count());
    }

    /** the navigator opens a start center (an option of the self-service center) only for a user whose groups hold it */
    @Test
    public void theNavigatorOpensAStartCenterOnlyWhereTheUsersGroupsHoldItsOption() throws Exception
    {
        Console console = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add GROUPUSER GROUPNAME=SSLICGRP USERID=SSLICUSER");
        console.run("add APPLICATIONAUTH APP=SRMSSCTR OPTIONNAME=SSLICCTR GROUPNAME=SSLICGRP");
        assertFalse(startCenter("sslicuser").contains("noaccesstostartctr"));
        assertTrue(startCenter("ssnolic").contains("noaccesstostartctr"));
    }

    private static String startCenter(String user) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo(user));
        session.openApp("SRMSSCTR"); // its navigator placed by the registry
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(new WebClientEvent("gotoLIC", "navigator", "SSLICCTR", session));
        return session.getMessages().toString();
    }

    /** the news dialog (mynews, 06-pmsc.reg) typed into the start: a notice shown by its id and closed is marked read once for its reader */
    @Test
    public void aNoticeReadIsMarkedOnceForItsReader() throws Exception
    {
        Console console = new Console("ssreader", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=SSREADER");
        String read = "";
        for (String subject : new String[] {"Mail is back", "Printer fixed"})
        {
            console.run("add BULLETINBOARD \"SUBJECT=" + subject + "\"");
            long notice = id("BULLETINBOARD", "BULLETINBOARDUID", "subject = '" + subject + "'");
            for (int i = 0; i < 2; i++)
            {
                console.run("event SRMSSCTR mynews " + notice);
                console.run("event SRMSSCTR:mynews dialogcancel");
            }
            MboSetRemote marks = MXServer.getMXServer().getMboSet("BBMSGSTATUS", null);
            marks.setWhere("bulletinboarduid = " + notice);
            read += marks.count() + " " + marks.getMbo(0).getString("PERSONID") + " ";
        }
        assertEquals("1 SSREADER 1 SSREADER ", read);
    }

    /** the work logs of the center's request and ticket dialogs (srworklog, its dialog srpodservicelog, ticketworklog; 06-pmsc.reg),
     *  typed into the start: a request's new work log saved from its dialog, a ticket's row added client viewable, on two each */
    @Test
    public void aRequestsAndATicketsWorkLogsAreWrittenFromTheirDialogs() throws Exception
    {
        Console console = new Console("sslogger", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=SSLOGGER");
        for (String sr : new String[] {"sslog1", "sslog2"})
        {
            console.run("add SR DESCRIPTION=" + sr);
            long id = id("SR", "TICKETUID", "description = '" + sr + "'");
            for (String line : new String[] {" srmssviewsr " + id, ":srworklog srpodservicelog", ":srpodservicelog setvalue DESCRIPTION=called" + sr,
                ":srpodservicelog execute", " viewticket " + id, ":ticketworklog addrow", ":ticketworklog setvalue DESCRIPTION=seen" + sr, ":viewticket ok"})
                console.run("event SRMSSCTR" + line);
        }
        MboSetRemote logs = MXServer.getMXServer().getMboSet("WORKLOG", null);
        logs.setWhere("recordkey in (select ticketid from ticket where description like 'sslog%')");
        logs.setOrderBy("description");
        String written = "";
        for (int i = 0; logs.getMbo(i) != null; i++)
            written += logs.getMbo(i).getString("DESCRIPTION") + "/" + logs.getMbo(i).getBoolean("CLIENTVIEWABLE") + "/"
                + logs.getMbo(i).getString("RECORDKEY").equals(one(logs.getMbo(i).getString("DESCRIPTION").replaceAll("called|seen", ""))) + " ";
        assertEquals("calledsslog1/false/true calledsslog2/false/true seensslog1/true/true seensslog2/true/true ", written);
    }

    private static String one(String description) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet("SR", null);
        set.setWhere("description = '" + description + "'");
        return set.getMbo(0).getString("TICKETID");
    }
}
