/*
 * Tests for the reservation screens, run against a live server. They drive the web client in two
 * ways: through a SessionContext and AppInstance that receive events, and through a Console that
 * runs text commands as the system user or as "tester". Results are then read back through MboSets
 * opened with the system user's info. The helpers `send`, `status`, `ci` and `record` hold no
 * state of their own, but every test adds records to the shared server, so the numbers prefixed
 * R16 keep each test's data apart.
 */
package com.ibm.ism.cir.webclient.beans.cireservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

import com.ibm.ism.cir.app.cireservation.CIReservationRemote;
import com.ibm.ism.cir.app.cireservation.CIReservationServiceRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The reservation screens: the reservation application's check, status moves and lock, the status dialog, the capacity dialog. */
public class CIReservationScreensTest
{
    /**
     * Clears the session's messages first, so the result holds only what this one event raised.
     * The messages are joined with "|", so "a" and "b" give "a|b", and an event that raises none
     * gives "".
     */
    private static String send(SessionContext session, AppInstance app, String event)
    {
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent(event, app.getId(), null, session));
        return String.join("|", session.getMessages());
    }

    /**
     * Splices the number straight into the where clause and reads STATUS from the first matching
     * reservation.
     */
    private static String status(String reservationNum) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("CIRESERVATION", MXServer.getMXServer().getSystemUserInfo());
        s.setWhere("reservationnum = '" + reservationNum + "'");
        return s.getMbo(0).getString("STATUS");
    }

    /**
     * Gives a new CI a numeric memory spec through the Console, whose output is written to a
     * discarded in-memory stream. The ASSETATTRIBUTE add runs on every call, and all CIs made here
     * share the attribute R16S_MEMORY.
     */
    private static void ci(String cinum, String memory) throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=R16S_MEMORY DATATYPE=NUMERIC");
        c.run("add CI CINUM=" + cinum);
        c.run("add CISPEC CINUM=" + cinum + " ASSETATTRID=R16S_MEMORY NUMVALUE=" + memory);
    }

    @Test
    public void aReservationMovesOnlyAlongItsStatusRules() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        ci("R16SCR", "2");
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        // Starts the reservation one hour ahead, since 3600000 ms is 60 × 60 × 1000.
        Date start = new Date(server.getDate().getTime() + 3600000L);
        // The draft is later found by reservationnum 'R16S', the first argument.
        CIReservationRemote draft = service.createReservationDraft("R16S", "screen", null, server.getSystemUserInfo(), start, null);
        SessionContext session = new SessionContext(server.getSystemUserInfo());
        AppInstance app = session.openApp("CIRESERVATION");
        // Narrows the application to the draft; the reset reloads the bean so the filter takes
        // effect.
        app.getAppBean().setUserWhere("reservationnum = 'R16S'");
        app.getAppBean().reset();
        // A reservation that has no CI fails the VALRES check with NeedCIRes.
        assertTrue(send(session, app, "VALRES").contains("NeedCIRes"));
        service.addCIToReservation(draft, null, "screen", null, "R16SCR", null, null, false, null, null, null, null, null, null, null, null, false, 0, null);
        // Reloads the bean so it sees the CI that was just added before the next event.
        app.getAppBean().reset();
        // Cancelling is refused from the draft's current status.
        assertTrue(send(session, app, "CANCELRES").contains("InvalidStatusChange"));

        // The status dialog is a non-persistent set owned by the reservation the application
        // shows; execute applies the NEWSTATUS set on its added row.
        NonPersistentMboSetRemote dialog = (NonPersistentMboSetRemote) server.getMboSet("CIRESCHANGESTATUS", server.getSystemUserInfo());
        dialog.setOwner(app.getAppBean().getMbo());
        dialog.add().setValue("NEWSTATUS", "RESERVED");
        dialog.execute();
        assertEquals("RESERVED", status("R16S"));

        // Reloads the bean so LOCK acts on the RESERVED record rather than a stale one.
        app.getAppBean().reset();
        send(session, app, "LOCK");
        // While locked, the cancel is refused with CannotModify. After UNLOCK the same event
        // raises no message and the status moves to CANCELLED.
        assertTrue(send(session, app, "CANCELRES").contains("CannotModify"));
        send(session, app, "UNLOCK");
        assertEquals("", send(session, app, "CANCELRES"));
        assertEquals("CANCELLED", status("R16S"));
    }

    /**
     * Returns the first record of the object that matches the where clause, read as the system
     * user.
     */
    private static MboRemote record(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s.getMbo(0);
    }

    /** the application's Duplicate, saved, is a copy of the reservation with its CI (the same CIRESNUM: the key is the pair), capacity
     *  and search class, under numbers of their own; a SAVE refused (the copied search class's parent deleted meanwhile) stores nothing */
    @Test
    public void aDuplicateIsSavedWholeOrNotAtAll() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // Both class structures are made usable with CI: R16DUP is the class of the reserved CI
        // and R16DHOST is its host.
        for (String cs : new String[] {"R16DUP", "R16DHOST"})
        {
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cs + " CLASSIFICATIONID=" + cs);
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + cs + " OBJECTNAME=CI");
        }
        c.run("add RELATION RELATIONNUM=R16DHOSTS");
        // The relation rule lets R16DUP point at R16DHOST, which the child search class R16DAPP
        // below requires through RELATIONNUM.
        c.run("add RELATIONRULES RELATIONNUM=R16DHOSTS SOURCECLASS=R16DUP TARGETCLASS=R16DHOST CARDINALITY=1:N");
        c.run("add SEARCHCLASS SEARCHCLASSNUM=R16DHOST OBJECTNAME=CI CLASSSTRUCTUREID=R16DHOST");
        // The host search class's unique id is needed both as R16DAPP's PARENTSEARCHCLASSID and
        // for the delete further down.
        long host = record("SEARCHCLASS", "searchclassnum = 'R16DHOST'").getUniqueIDValue();
        c.run("add SEARCHCLASS SEARCHCLASSNUM=R16DAPP OBJECTNAME=CI PARENTSEARCHCLASSID=" + host + " RELATIONNUM=R16DHOSTS CLASSSTRUCTUREID=R16DUP");
        c.run("add ASSETATTRIBUTE ASSETATTRID=R16D_MEMORY DATATYPE=NUMERIC");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16DUP ASSETATTRID=R16D_MEMORY");
        c.run("add CI CINUM=R16DUP CLASSSTRUCTUREID=R16DUP");
        // Adding the classified CI creates its CISPEC row, which is looked up here so its memory
        // can be set to 16.
        c.run("set CISPEC " + record("CISPEC", "cinum = 'R16DUP'").getUniqueIDValue() + " NUMVALUE=16");
        SessionContext session = new SessionContext(server.getSystemUserInfo());
        AppInstance app = session.openApp("CIRESERVATION");
        // R16D1 reserves the CI without a search class; R16D2 reserves it with R16DAPP, so the
        // copy of that search class is tested.
        for (String r : new String[] {"R16D1", "R16D2"})
        {
            c.run("add CIRESERVATION RESERVATIONNUM=" + r + " DESCRIPTION=" + r);
            c.run("add CIRES RESERVATIONNUM=" + r + " CIRESNUM=1 CINUM=R16DUP"
                    + (r.equals("R16D2") ? " SEARCHCLASSID=" + record("SEARCHCLASS", "searchclassnum = 'R16DAPP'").getUniqueIDValue() : ""));
            c.run("add CIRESCAPACITYSPEC RESERVATIONNUM=" + r + " CIRESNUM=1 CINUM=R16DUP ASSETATTRID=R16D_MEMORY NUMVALUE=4");
            app.getAppBean().setUserWhere("reservationnum = '" + r + "'");
            app.getAppBean().reset();
            // The combined string is empty only when neither DUPLICATE nor SAVE raised a message.
            assertEquals("", send(session, app, "DUPLICATE") + send(session, app, "SAVE"));
            // Finds the copy as the reservation that has the same description but a different
            // number.
            MboRemote copy = record("CIRES", "reservationnum in (select reservationnum from cireservation where description = '" + r
                    + "' and reservationnum <> '" + r + "')");
            // "4.00" is the string form of the copied capacity NUMVALUE 4, and CIRESNUM stays 1 in
            // the copy.
            assertEquals("1 R16DUP 4.00", copy.getString("CIRESNUM") + " " + copy.getString("CINUM") + " "
                    + copy.getMboSet("CIRESCAPACITYSPEC").getMbo(0).getString("NUMVALUE"));
            MboRemote original = record("CIRES", "reservationnum = '" + r + "'").getMboSet("SEARCHCLASS").getMbo(0);
            // The copy's search class carries a number different from the original's.
            assertNotEquals(original.getString("SEARCHCLASSNUM"), copy.getMboSet("SEARCHCLASS").getMbo(0).getString("SEARCHCLASSNUM"));
        }

        // The application still shows R16D2, the last reservation of the loop. Deleting its search
        // class's parent between DUPLICATE and SAVE makes the save fail.
        send(session, app, "DUPLICATE");
        c.run("delete SEARCHCLASS " + host);
        assertTrue(send(session, app, "SAVE").contains("ParentSearchClassNotExist"));
        MboSetRemote stored = server.getMboSet("CIRES", server.getSystemUserInfo());
        stored.setWhere("reservationnum in (select reservationnum from cireservation where description = 'R16D2')");
        // Two rows are the original's and the first copy's, so the refused save added none.
        assertEquals(2, stored.count());
    }

    @Test
    public void theCapacityDialogShowsWhatIsLeftOfTheCI() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        ci("R16CAP", "8");
        SessionContext session = new SessionContext(server.getSystemUserInfo());
        AppInstance app = session.openApp("CIRFINDCAP");
        // The bean is fetched before the event so that, once findCapacity has run, its rows can be
        // read.
        DataBean table = app.getDataBean("capacitytable_contracts_table"); // the table the registry places, which findCapacity reads again
        // Running findCapacity with no CI entered yields a message containing system#null.
        assertTrue(send(session, app, "findCapacity").contains("system#null"));

        MboRemote find = app.getAppBean().getMbo();
        find.setValue("CINUM", "R16CAP");
        // The window runs from one hour to two hours ahead.
        find.setValue("STARTTIME", new Date(server.getDate().getTime() + 3600000L));
        find.setValue("ENDTIME", new Date(server.getDate().getTime() + 7200000L));
        assertEquals("", send(session, app, "findCapacity"));
        // With nothing else reserving R16CAP, the row shows its full memory of 8.
        assertEquals(8.0, table.getMbo(0).getDouble("NUMVALUE"), 0.001);
    }

    /** typed into the start: the reservation's CIs table the registry places adds a computer system and a child of the CI shown; a
     *  child with no CI shown is refused */
    @Test
    public void theCIsTableAddsAComputerSystemAndItsChild() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Runs as "tester" and captures the output so the messages can be checked.
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add CIRESERVATION RESERVATIONNUM=R16T \"STARTTIME=2039-01-01 08:00:00\" \"ENDTIME=2039-01-02 08:00:00\"");
        // Drops the output of the add so only the events' output is kept.
        out.reset();
        // A space is inserted only before the entry that starts with neither ":" nor a space.
        // "filterrows …" becomes "event CIRESERVATION filterrows …", and ":cires_table
        // addChildCIRes" becomes "event CIRESERVATION:cires_table addChildCIRes". The first
        // addChildCIRes comes before any computer system exists.
        for (String event : new String[] {"filterrows RESERVATIONNUM=R16T", ":cires_table addChildCIRes", ":cires_table addCompsysType", ":cires_table addChildCIRes", " SAVE"})
            c.run("event CIRESERVATION" + (event.startsWith(":") || event.startsWith(" ") ? "" : " ") + event);
        // Removes every line that starts with "sent " or "ERROR ". What is left must be exactly
        // the one refusal of the first child.
        assertEquals("reservation#NeedCIRes [R16T]", out.toString().replaceAll("(?m)^(sent|ERROR) .*\\R", "").trim());
        MboRemote child = record("CIRES", "reservationnum = 'R16T' and parentciresnum is not null");
        // The child's PARENTCIRESNUM leads to a row whose CIRESTYPE is COMPUTERSYSTEM.
        assertEquals("COMPUTERSYSTEM", record("CIRES", "reservationnum = 'R16T' and ciresnum = '" + child.getString("PARENTCIRESNUM") + "'").getString("CIRESTYPE"));
    }

    /** typed into the start: a CI typed after the table's addChildCIRes lands on the new child, shown (its relation to the parent's
     *  CI taken), the parent keeping its own */
    @Test
    public void aCITypedAfterAddingAChildIsTheChilds() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=R16P");
        c.run("add CI CINUM=R16C");
        c.run("add RELATION RELATIONNUM=R.CONTAINS");
        c.run("add CIRELATION SOURCECI=R16P TARGETCI=R16C RELATIONNUM=R.CONTAINS"); // a child's CI is related to its parent's
        c.run("add CIRESERVATION RESERVATIONNUM=R16K \"STARTTIME=2039-01-01 08:00:00\" \"ENDTIME=2039-01-02 08:00:00\"");
        // Each entry starts with a space or a colon, so it is appended as it stands.
        for (String event : new String[] {" filterrows RESERVATIONNUM=R16K", ":cires_table addCompsysType", ":cires_table setvalue CINUM=R16P",
                ":cires_table addChildCIRes", ":cires_table setvalue CINUM=R16C", " SAVE"})
            c.run("event CIRESERVATION" + event);
        MboRemote child = record("CIRES", "reservationnum = 'R16K' and parentciresnum is not null");
        // The child got R16C, along with the relation R.CONTAINS taken from the CIRELATION added
        // above.
        assertEquals("R16C R.CONTAINS", child.getString("CINUM") + " " + child.getString("RELATIONNUM"));
        // The parent row still holds R16P.
        assertEquals("R16P", record("CIRES", "reservationnum = 'R16K' and ciresnum = '" + child.getString("PARENTCIRESNUM") + "'").getString("CINUM"));
    }

    /** typed into the start: the dialog of the CIs that meet the CI shown (its search class) gives it the CI chosen, on two reservations */
    @Test
    public void theFindDialogGivesTheCIShownTheCIChosen() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16F CLASSIFICATIONID=R16F");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=R16F OBJECTNAME=CI");
        c.run("add CI CINUM=R16F1 CLASSSTRUCTUREID=R16F");
        c.run("add CI CINUM=R16F2 CLASSSTRUCTUREID=R16F");
        c.run("add SEARCHCLASS SEARCHCLASSNUM=R16F OBJECTNAME=CI CLASSSTRUCTUREID=R16F");
        long searchClass = record("SEARCHCLASS", "searchclassnum = 'R16F'").getUniqueIDValue();
        for (String r : new String[] {"R16F1", "R16F2"})
        {
            c.run("add CIRESERVATION RESERVATIONNUM=" + r + " \"STARTTIME=2039-01-01 08:00:00\" \"ENDTIME=2039-01-02 08:00:00\"");
            // The reservation line carries only the search class; the CI is left for the dialog to
            // fill.
            c.run("add CIRES RESERVATIONNUM=" + r + " SEARCHCLASSID=" + searchClass);
            c.run("event CIRESERVATION filterrows RESERVATIONNUM=" + r);
            c.run("event CIRESERVATION findavailablecis");
            // Filtering the dialog by the reservation's own number picks CI R16F1 for R16F1 and
            // R16F2 for R16F2.
            c.run("event CIRESERVATION:findavailablecis filterrows CINUM=" + r); // the CI of the reservation's name chosen
            c.run("event CIRESERVATION:findavailablecis selectrecord");
            c.run("event CIRESERVATION SAVE");
        }
        assertEquals("R16F1 R16F2", record("CIRES", "reservationnum = 'R16F1'").getString("CINUM") + " " + record("CIRES", "reservationnum = 'R16F2'").getString("CINUM"));
    }

    /** typed into the start: a search class's condition (a CONDITION record's expression) is asked of each CI: the find dialog
     * lists the CIs it holds for, a reservation of one moves to RESERVED, of another is refused */
    @Test
    public void aSearchClassConditionIsAskedOfEachCI() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16G CLASSIFICATIONID=R16G");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=R16G OBJECTNAME=CI");
        // Each entry splits into CINUM and DESCRIPTION, so "R16G3 old-gold" gives CI R16G3 with
        // description old-gold.
        for (String ci : new String[] {"R16G1 gold", "R16G2 silver", "R16G3 old-gold", "R16G4 tin", "R16G5 lead"})
            c.run("add CI CINUM=" + ci.split(" ")[0] + " CLASSSTRUCTUREID=R16G DESCRIPTION=" + ci.split(" ")[1]);
        // The expression holds for "gold" and "old-gold", which means for R16G1 and R16G3.
        c.run("add CONDITION CONDITIONNUM=R16GOLD TYPE=EXPRESSION \"EXPRESSION=description like '%gold%'\"");
        // The status is quoted because it contains a space.
        c.run("add SEARCHCLASS SEARCHCLASSNUM=R16G OBJECTNAME=CI CLASSSTRUCTUREID=R16G \"STATUS=NOT READY\" CONDITIONNUM=R16GOLD");
        long searchClass = record("SEARCHCLASS", "searchclassnum = 'R16G'").getUniqueIDValue();
        for (String r : new String[] {"R16G1", "R16G2"})
        {
            c.run("add CIRESERVATION RESERVATIONNUM=" + r + " \"STARTTIME=2039-01-01 08:00:00\" \"ENDTIME=2039-01-02 08:00:00\"");
            // Both reservations name the search class and a CI: R16G1 meets the condition and
            // R16G2 does not.
            c.run("add CIRES RESERVATIONNUM=" + r + " SEARCHCLASSID=" + searchClass + " CINUM=" + r);
        }
        c.run("event CIRESERVATION filterrows RESERVATIONNUM=R16G1");
        c.run("event CIRESERVATION findavailablecis");
        out.reset();
        c.run("rows CIRESERVATION:findavailablecis");
        // The regex reduces each row line "n  CIID=m  CINUM=X …" to "X ", giving "R16G1 R16G3".
        // The raw output is the message shown if the assertion fails.
        assertEquals(out.toString(), "R16G1 R16G3", out.toString().replaceAll("(?s)\\d+  CIID=\\d+  CINUM=(\\w+)[^\n]*\n", "$1 ").trim());
        out.reset();
        // The status command takes the reservation's unique id and the new status.
        c.run("status CIRESERVATION " + record("CIRESERVATION", "reservationnum = 'R16G1'").getUniqueIDValue() + " RESERVED");
        c.run("status CIRESERVATION " + record("CIRESERVATION", "reservationnum = 'R16G2'").getUniqueIDValue() + " RESERVED");
        // R16G2, described as silver, stays DRAFT.
        assertEquals("RESERVED DRAFT", status("R16G1") + " " + status("R16G2"));
        // The refusal names the reservation, the condition and the search class, in that order.
        assertTrue(out.toString(), out.toString().contains("error cisearch#ConditionNotMet [R16G2, R16GOLD, R16G]"));
    }
}
