/*
 * Checks the owner-group rules on a chat ticket template, one with TKTEMPUSESSCONLY set to 2.
 * Clearing its owner group through the console is rejected with an error. Setting it directly on
 * the record to a group that is no chat queue is accepted, but with a warning.
 */
package com.ibm.ism.pmtco.chat;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The chat's templates beside the common layer's: a chat topic needs an owner group, which should be an active chat queue. */
public class ChatTopicTemplateTest
{
    @Test
    public void aChatTopicsOwnerGroupIsRequiredAndShouldBeAChatQueue() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add PERSONGROUP PERSONGROUP=CTQ PMTCOISCHATQ=1 PMTCOISCHATQACTIVE=1");
        c.run("add PERSONGROUP PERSONGROUP=CTPLAIN");
        c.run("add PMTCOTKTEMPLATE TEMPLATEID=CT1 CLASS=SR TKTEMPUSESSCONLY=2 OWNERGROUP=CTQ");
        MboSetRemote templates = MXServer.getMXServer().getMboSet("PMTCOTKTEMPLATE", null);
        templates.setWhere("templateid = 'CT1'");
        // The buffer is reset here so the assertion below sees only the reply to the set command.
        bytes.reset();
        c.run("set PMTCOTKTEMPLATE " + templates.getMbo(0).getUniqueIDValue() + " OWNERGROUP=");
        assertEquals("error pmtco#OwnerGroupNotChattable\n", bytes.toString());
        // This value is set directly on the record, so any objection shows up as a warning on the
        // set rather than an exception.
        templates.getMbo(0).setValue("OWNERGROUP", "CTPLAIN");
        assertEquals("OwnerGroupNotChattable", templates.getWarnings()[0].getErrorKey());
    }
}
