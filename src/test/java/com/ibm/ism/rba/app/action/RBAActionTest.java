/*
 * Drives runbook actions through a console whose output is captured one command at a time, and
 * writes action log rows straight into ACTIONLOG with JDBC. The tests check three things. Deleting
 * an action removes its own logs but keeps another action's. A log reports its action's type and
 * meets the script condition but not the class condition. An action accepts only a classification
 * used with ACTION.
 */
package com.ibm.ism.rba.app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;

import org.junit.Test;

import com.ibm.ism.rba.app.action.log.CustomClassFieldCondition;
import com.ibm.ism.rba.app.action.log.CustomScriptFieldCondition;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.DBManager;
import psdi.server.MXServer;

/** Runbook actions, their classification and the logs of their runs, from the registry (the logs written here as a script action's run writes them, RBAScriptActionExtensionTest). */
public class RBAActionTest
{
    /**
     * The console and run share this buffer; run resets it before each command, so it holds only
     * the latest command's output.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public RBAActionTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * Returns the trimmed output of a single console command.
     */
    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    /**
     * Writes past the MBO layer: the id comes from DBManager.nextId, and only ACTIONLOGID, ACTION
     * and MESSAGE are filled.
     */
    private static void logRun(String action, String message) throws Exception
    {
        DBManager db = MXServer.getMXServer().getDBManager();
        try (PreparedStatement ps = db.getSystemConnection().prepareStatement(
                "insert into ACTIONLOG (ACTIONLOGID, ACTION, MESSAGE) values (?, ?, ?)"))
        {
            ps.setLong(1, db.nextId());
            ps.setString(2, action);
            ps.setString(3, message);
            ps.executeUpdate();
        }
    }

    @Test
    public void deletingAnActionDeletesItsLogs() throws Exception
    {
        run("add ACTION ACTION=RBAKEEP TYPE=CUSTOM");
        String added = run("add ACTION ACTION=RBADEL TYPE=CUSTOM");
        logRun("RBADEL", "first");
        logRun("RBADEL", "second");
        logRun("RBAKEEP", "other");
        // The add output ends with the new record's id, so the text after the last space is that
        // id; for example, "added ACTION 17" gives 17.
        String id = added.substring(added.lastIndexOf(' ') + 1);
        assertEquals("deleted ACTION " + id, run("delete ACTION " + id));
        // run leaves the list output in bytes, and the next two assertions search it: there must
        // be no RBADEL row, and the RBAKEEP row with MESSAGE=other must remain.
        assertFalse(run("list ACTIONLOG action like 'RBA%'"), bytes.toString().contains("RBADEL"));
        assertTrue(bytes.toString().contains("MESSAGE=other"));
    }

    @Test
    public void aLogShowsItsActionsTypeAndTheConditionOfThatType() throws Exception
    {
        run("add ACTION ACTION=RBASCRIPT TYPE=CUSTOMSCRIPT");
        logRun("RBASCRIPT", "ran");
        MboSetRemote actions = MXServer.getMXServer().getMboSet("ACTION", null);
        actions.setWhere("action = 'RBASCRIPT'");
        // The log is reached through the action's ACTIONLOG relationship, and ACTIONTYPE is then
        // read from the log record itself.
        MboRemote log = actions.getMbo(0).getMboSet("ACTIONLOG").getMbo(0);
        assertEquals("CUSTOMSCRIPT", log.getString("ACTIONTYPE"));
        assertTrue(new CustomScriptFieldCondition().evaluateCondition(log, null));
        assertFalse(new CustomClassFieldCondition().evaluateCondition(log, null));
    }

    @Test
    public void anActionsClassificationIsOneUsedWithActions() throws Exception
    {
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAACLS CLASSIFICATIONID=RBAACLS");
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBASRCLS CLASSIFICATIONID=RBASRCLS");
        run("add CLASSUSEWITH CLASSSTRUCTUREID=RBAACLS OBJECTNAME=ACTION");
        run("add CLASSUSEWITH CLASSSTRUCTUREID=RBASRCLS OBJECTNAME=SR");
        // RBASRCLS is used only with SR, so the add fails with the invalid-classification error
        // naming it; the same action name then succeeds with RBAACLS, which shows that the failed
        // add left no record.
        assertEquals("error assetcat#invalidclassstructure [RBASRCLS]", run("add ACTION ACTION=RBACLS1 CLASSSTRUCTUREID=RBASRCLS"));
        assertTrue(run("add ACTION ACTION=RBACLS1 CLASSSTRUCTUREID=RBAACLS").startsWith("added ACTION"));
    }
}
