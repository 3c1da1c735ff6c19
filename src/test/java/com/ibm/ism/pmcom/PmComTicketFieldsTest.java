/*
 * Checks the fields the common layer adds to desk records: a ticket's owner and owner group, the
 * application a work view row opens, and an activity's parent process. Records are added through
 * one console. The added helper reads the object name and id from the console's output and loads
 * that row, so values can be set and read directly.
 */
package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The common layer's fields of the desk's records: a ticket's owner or owner group, a work view row's application, an activity's parent process. */
public class PmComTicketFieldsTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public PmComTicketFieldsTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * Expects output of the form "added OBJECT id", looks up the set's unique id column, and
     * returns the row with that id.
     */
    private MboRemote added(String command) throws Exception
    {
        bytes.reset();
        console.run(command);
        String[] words = bytes.toString().trim().split(" ");
        MboSetRemote s = MXServer.getMXServer().getMboSet(words[1], null);
        s.setWhere(s.getMboSetInfo().getUniqueIDName() + " = " + words[2]);
        return s.getMbo(0);
    }

    @Test
    public void aTicketsOwnerClearsItsGroupAndBringsTheirSupervisor() throws Exception
    {
        console.run("add PERSON PERSONID=TKFBOSS");
        console.run("add PERSON PERSONID=TKFOWNER SUPERVISOR=TKFBOSS");
        console.run("add PERSONGROUP PERSONGROUP=TKFGRP");
        MboRemote ticket = added("add TICKET DESCRIPTION=owned OWNERGROUP=TKFGRP");
        ticket.setValue("OWNER", "TKFOWNER");
        // Setting an owner clears the owner group and fills SUPERVISOR from the owner's person
        // record, here TKFBOSS.
        assertEquals("|TKFBOSS", ticket.getString("OWNERGROUP") + "|" + ticket.getString("SUPERVISOR"));
        ticket.setValue("OWNERGROUP", "TKFGRP");
        // Setting the owner group clears the owner again.
        assertEquals("", ticket.getString("OWNER"));
    }

    @Test
    public void aProcessRequestsWorkViewRowOpensTheProcessRequestApplication() throws Exception
    {
        MboRemote request = added("add SR DESCRIPTION=viewed PMCOMTYPE=CHANGE");
        MboSetRemote rows = request.getMboSet("WORKVIEW");
        MboRemote row = rows.add();
        row.setValue("RECORDKEY", request.getString("TICKETID"));
        row.setValue("CLASS", "SR");
        // Saved through the request's own set, which also saves the new row added through its
        // WORKVIEW relation.
        request.getThisMboSet().save();
        // Resetting makes the row read at index 0 come from the saved data, with APP filled in.
        rows.reset();
        assertEquals("PMCOMSR", rows.getMbo(0).getString("APP"));
    }

    @Test
    public void anActivityShowsItsParentProcesssNumber() throws Exception
    {
        console.run("add WOCHANGE WONUM=TKFCHG SITEID=north");
        MboRemote activity = added("add WOACTIVITY WONUM=TKFACT PARENT=TKFCHG SITEID=north");
        // The activity's PARENTPROCESS is the wonum of its parent change, and the next lines check
        // the same for a parent release.
        assertEquals("TKFCHG", activity.getString("PARENTPROCESS"));
        console.run("add WORELEASE WONUM=TKFREL SITEID=north");
        assertEquals("a release's activity", "TKFREL", added("add WOACTIVITY WONUM=TKFACT2 PARENT=TKFREL SITEID=north").getString("PARENTPROCESS"));
    }
}
