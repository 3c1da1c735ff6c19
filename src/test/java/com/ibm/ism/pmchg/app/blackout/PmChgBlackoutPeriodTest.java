/*
 * Exercises blackout periods through console adds and through remote calls as tester. It covers
 * the time checks on add, the key on BLACKOUTNUM, status moves from DRAFT to ACTIVE and EXPIRED,
 * the status dialog relationship, and the related rows an active period refuses. Console output is
 * caught in a buffer and searched for message keys, while remote calls are checked by the error
 * key of the MXException they throw. Numbers are typed in lower case and read back in upper case.
 */
package com.ibm.ism.pmchg.app.blackout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A blackout period through the start: its times, then DRAFT, ACTIVE and EXPIRED with its history. */
public class PmChgBlackoutPeriodTest
{
    @Test
    public void aPeriodIsActivatedWithItsCIsAndExpires() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Three adds of bo1: the end before the start, the end equal to the start, then a one-day
        // period; the first two are refused, so the number is still free for the third.
        c.run("add PMCHGBLACKOUT BLACKOUTNUM=bo1 \"STARTTIME=2030-05-02 08:00\" \"ENDTIME=2030-05-01 08:00\"");
        c.run("add PMCHGBLACKOUT BLACKOUTNUM=bo1 \"STARTTIME=2030-05-01 08:00\" \"ENDTIME=2030-05-01 08:00\"");
        c.run("add PMCHGBLACKOUT BLACKOUTNUM=bo1 \"STARTTIME=2030-05-01 08:00\" \"ENDTIME=2030-05-02 08:00\"");
        String out = bytes.toString();
        assertTrue(out, out.contains("error pmchg#BlackoutPeriodEndTimeBeforeStartTime"));
        assertTrue(out, out.contains("error pmchg#ZeroLengthBlackoutPeriod"));
        assertTrue(out, out.contains("added PMCHGBLACKOUT"));

        // The set is opened as tester, and its where uses the upper-cased number BO1.
        MboSetRemote periods = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", MXServer.getMXServer().getUserInfo("tester"));
        periods.setWhere("blackoutnum = 'BO1'");
        StatefulMboRemote period = (StatefulMboRemote) periods.getMbo(0);
        assertEquals("DRAFT", period.getString("status"));
        try
        {
            // A period that is not global and has no CI rows cannot go ACTIVE; the test checks the
            // error key, not the message text.
            period.changeStatus("ACTIVE", null, "no CIs");
            fail("a period that is not global needs its CIs");
        }
        catch (MXException e)
        {
            assertEquals("BlackoutCannotActivateNonGlobalWithoutCI", e.getErrorKey());
        }
        // Adding one CI row is enough for the same status change to succeed.
        period.getMboSet("PMCHGBOCI").add().setValue("CINUM", "ci1");
        period.changeStatus("ACTIVE", null, "go");
        periods.save();
        try
        {
            // Delete is tried while the period is still ACTIVE, before it expires.
            period.delete();
            fail("an active period is not deleted");
        }
        catch (MXException e)
        {
            assertEquals("CannotDeleteBlackoutPeriod", e.getErrorKey());
        }
        period.changeStatus("EXPIRED", null, "done");
        periods.save();

        // reset re-reads from the database, so the checks below see what was saved.
        periods.reset();
        MboRemote saved = periods.getMbo(0);
        assertEquals("EXPIRED", saved.getString("status"));
        // After expiry historyflag is set, and the CI row carries the period's number.
        assertTrue(saved.getBoolean("historyflag"));
        assertEquals("BO1", saved.getMboSet("PMCHGBOCI").getMbo(0).getString("blackoutnum"));
        MboSetRemote history = saved.getMboSet("PMCHGBLACKOUTSTATUS");
        // One status row is kept for each of the two changes, and ACTIVE comes first in the set's
        // order.
        assertEquals(2, history.count());
        assertEquals("ACTIVE", history.getMbo(0).getString("status"));
    }

    /** its number is its key: a second period of that number is refused, in the database as among the records added with it */
    @Test
    public void aSecondPeriodOfANumberIsRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PMCHGBLACKOUT BLACKOUTNUM=bodup \"STARTTIME=2030-05-01 08:00\" \"ENDTIME=2030-05-02 08:00\"");
        // Cleared so that only the second add's output is compared.
        bytes.reset();
        c.run("add PMCHGBLACKOUT BLACKOUTNUM=bodup \"STARTTIME=2030-06-01 08:00\" \"ENDTIME=2030-06-02 08:00\"");
        assertEquals("error system#duplicatekey [BLACKOUTNUM=BODUP]", bytes.toString().trim());
        MboSetRemote periods = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", MXServer.getMXServer().getUserInfo("tester"));
        // Two new unsaved records sit in one set, and setting the same number on the second throws
        // before any save.
        periods.add().setValue("BLACKOUTNUM", "bodup2");
        try
        {
            periods.add().setValue("BLACKOUTNUM", "bodup2"); // refused as it is set
            fail("two new periods of one number");
        }
        catch (MXException e)
        {
            assertEquals("duplicatekey", e.getErrorKey());
        }
    }

    @Test
    public void theStatusDialogMovesTheBlackout() throws Exception
    {
        // ISGLOBAL=1 lets the period go ACTIVE without CIs; output goes to standard out because it
        // is not checked.
        new Console("tester", System.out).run("add PMCHGBLACKOUT BLACKOUTNUM=bost ISGLOBAL=1 \"STARTTIME=2030-05-01 08:00\" \"ENDTIME=2030-05-02 08:00\"");
        MboSetRemote periods = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", MXServer.getMXServer().getUserInfo("tester"));
        periods.setWhere("blackoutnum = 'BOST'");
        // Adding a row to PMCHGBOCHANGESTATUS and setting its STATUS and MEMO acts as the dialog;
        // saving the periods applies the new status.
        MboRemote dialog = periods.getMbo(0).getMboSet("PMCHGBOCHANGESTATUS").add();
        dialog.setValue("STATUS", "ACTIVE");
        dialog.setValue("MEMO", "go");
        periods.save();
        periods.reset();
        assertEquals("ACTIVE", periods.getMbo(0).getString("status"));
    }

    /** an active blackout's CIs and approvers take no new row (its initRelationship), a draft one's do */
    @Test
    public void anActiveBlackoutTakesNoNewCIOrApprover() throws Exception
    {
        // For boact and then bodraft: add the period, take its id from the add message, add one
        // CI, move boact to ACTIVE, then try one more CI and one approver.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String name : new String[] {"boact", "bodraft"})
        {
            bytes.reset();
            c.run("add PMCHGBLACKOUT BLACKOUTNUM=" + name + " \"STARTTIME=2030-05-01 08:00\" \"ENDTIME=2030-05-02 08:00\"");
            // The console answers an add with 'added PMCHGBLACKOUT ' followed by the new id, so
            // removing that prefix leaves the id.
            String id = bytes.toString().trim().replace("added PMCHGBLACKOUT ", "");
            c.run("add PMCHGBLACKOUT " + id + " PMCHGBOCI CINUM=ci1");
            if (name.equals("boact"))
                c.run("status PMCHGBLACKOUT " + id + " ACTIVE");
            bytes.reset();
            c.run("add PMCHGBLACKOUT " + id + " PMCHGBOCI CINUM=ci2");
            c.run("add PMCHGBLACKOUT " + id + " PMCHGBOAPPR APPROVER=ADMIN");
            String out = bytes.toString();
            // Counts the noadd errors: split with limit -1 keeps trailing empty pieces, so the
            // count is pieces minus one; two errors give three pieces, so 2 for boact and 0 for
            // bodraft.
            assertEquals(out, name.equals("boact") ? 2 : 0, out.split("error access#noadd", -1).length - 1);
        }
    }
}
