/*
 * Adds an automation script that prints the record's WONUM, an action that runs it through
 * ScriptAction, a work order and an active workflow instance on it. It then runs the action on the
 * work order from a console under the system user. The action's log must be COMPLETE and carry the
 * script name, the record id, the instance's WFID and the printed text. A second script that reads
 * a nonexistent attribute must leave a log with status ERROR.
 */
package com.ibm.ism.rba.app.autoscript;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A script action run on a record, as the workflow engine runs it, is logged under its action by the runbook's extension. */
public class RBAScriptActionExtensionTest
{
    /**
     * Opens the set with the system user's info, the same user the console runs as, and applies
     * the where clause before the first read.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aScriptActionsRunIsLoggedWithItsInstanceAndWhatTheScriptPrinted() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add AUTOSCRIPT AUTOSCRIPT=RBASALOG SOURCE=\"print mbo.getString('WONUM')\"");
        c.run("add ACTION ACTION=RBASALOG TYPE=CUSTOM VALUE=com.ibm.tivoli.maximo.script.ScriptAction PARAMETER=RBASALOG,,RBASALOG");
        c.run("add WORKORDER WONUM=RBASA1 SITEID=bedford ORGID=eagle");
        MboRemote wo = set("WORKORDER", "wonum = 'RBASA1'").getMbo(0);
        // The active instance is tied to the work order through OWNERTABLE and OWNERID; its WFID
        // is what the log's WFID is compared with below.
        c.run("add WFINSTANCE PROCESSNAME=RBASA OWNERTABLE=WORKORDER OWNERID=" + wo.getUniqueIDValue() + " ACTIVE=1");
        c.run("action RBASALOG WORKORDER " + wo.getUniqueIDValue());

        MboRemote log = set("ACTIONLOG", "action = 'RBASALOG'").getMbo(0);
        assertEquals("COMPLETE", log.getString("STATUS"));
        assertEquals("RBASALOG", log.getString("SCRIPTNAME"));
        assertEquals(wo.getUniqueIDValue(), log.getLong("OBJECTID"));
        assertEquals(set("WFINSTANCE", "processname = 'RBASA'").getMbo(0).getInt("WFID"), log.getInt("WFID"));
        // trim removes the line break that print adds after RBASA1.
        assertEquals("RBASA1", log.getString("STDOUT").trim());

        c.run("add AUTOSCRIPT AUTOSCRIPT=RBASAERR SOURCE=\"print mbo.getString('NOSUCHATTRIBUTE')\"");
        c.run("add ACTION ACTION=RBASAERR TYPE=CUSTOM VALUE=com.ibm.tivoli.maximo.script.ScriptAction PARAMETER=RBASAERR,,RBASAERR");
        c.run("action RBASAERR WORKORDER " + wo.getUniqueIDValue());
        // The failing script names an attribute the work order does not have, so its run is
        // expected to end in status ERROR.
        assertEquals("a script that fails is logged as an error", "ERROR", set("ACTIONLOG", "action = 'RBASAERR'").getMbo(0).getString("STATUS"));
    }
}
