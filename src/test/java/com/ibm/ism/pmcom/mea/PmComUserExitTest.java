/*
 * Checks what the work order publish channels' user exits produce. Work orders are added through a
 * console as the system user. Each channel is exported through a test helper, or its messages are
 * read from files that an action wrote, and the XML is then matched with regular expressions. The
 * status channel should report a child's status to its parent, and the process channels should
 * send a process's start message with its work order hierarchy.
 */
package com.ibm.ism.pmcom.mea;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.beans.intobject.ImportBeanTest;

/** A publish channel's data export of work orders (PMCOMWO): its user exit makes the process server's message. */
public class PmComUserExitTest
{
    @Test
    public void theStatusChannelTellsAChildsStatusAndTheProcessChannelStartsItsProcess() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // A change MEAP1 with an ordinary child MEAC1 and a task MEAT1, all at the same site and
        // organization.
        c.run("add WORKORDER WONUM=MEAP1 SITEID=bedford ORGID=eagle PMCOMTYPE=CHANGE");
        c.run("add WORKORDER WONUM=MEAC1 PARENT=MEAP1 SITEID=bedford ORGID=eagle");
        c.run("add WORKORDER WONUM=MEAT1 PARENT=MEAP1 ISTASK=1 SITEID=bedford ORGID=eagle");

        String status = ImportBeanTest.exportChannel("PMCOMWOSTATUS", "WORKORDER", "wonum = 'MEAC1'");
        // The site is sent as BEDFORD although it was added as bedford, and the child's WAPPR
        // status is sent as CHILDWAPPR.
        assertTrue(status, status.matches("(?s).*<notifyWOStatus .*>MEAP1</parentWONum>.*>BEDFORD</parentSiteId>.*>MEAC1</childWONum>"
                + ".*>CHILDWAPPR</childWOStatus></notifyWOStatus>\\s*"));

        String start = ImportBeanTest.exportChannel("PMCOMCHANGE", "WORKORDER", "wonum = 'MEAP1'");
        assertTrue(start, start.matches("(?s).*<startChangeBpelMaxProcess .*<childWOHierXml>.*MEAP1.*MEAC1.*</childWOHierXml>.*"));
        // The hierarchy sent with the start message holds the parent and its child but leaves out
        // the task.
        assertFalse(start, start.contains("MEAT1"));
    }

    /** the action of PmComInvokeWS on a work order hands it to the channel of its process type, whose exit makes the start message */
    @Test
    public void aWorkOrderHandedToItsProcessChannelMakesItsStartMessage() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // Registers the custom action on WORKORDER so the console can run it by name.
        c.run("add ACTION ACTION=PMCOMINVWS TYPE=CUSTOM VALUE=com.ibm.ism.pmcom.PmComInvokeWS OBJECTNAME=WORKORDER");
        java.io.File folder = new java.io.File(System.getProperty("java.io.tmpdir"), "invoke");
        // Each row holds the wonum, the process type, the channel it should reach, and the root
        // element of the start message.
        String[][] orders = {{"INVWS1", "CHANGE", "PMCOMCHANGE", "startChangeBpelMaxProcess"}, {"INVWS2", "RELEASE", "PMCOMRELEASE", "startReleaseBpelMaxProcess"}};
        for (String[] o : orders)
        {
            java.io.File[] earlier = new java.io.File(folder, o[2]).listFiles(); // the messages of an earlier run
            for (int i = 0; earlier != null && i < earlier.length; i++)
                earlier[i].delete();
            c.run("add WORKORDER WONUM=" + o[0] + " SITEID=bedford ORGID=eagle PMCOMTYPE=" + o[1]);
            // Takes the id from the last "added WORKORDER" line, which ends the buffer right after
            // this add.
            String id = bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+)\n$", "$1");
            c.run("action PMCOMINVWS WORKORDER " + id);
            // Checks the whole output so far, so an error from an earlier order fails here too.
            assertFalse(bytes.toString(), bytes.toString().contains("error"));
            String sent = "";
            // Joins every file in the channel's folder into one text; the folder was emptied
            // above, so this holds only this order's messages.
            for (java.io.File f : new java.io.File(folder, o[2]).listFiles())
                sent += new String(java.nio.file.Files.readAllBytes(f.toPath()));
            assertTrue(sent, sent.matches("(?s).*<" + o[3] + " .*<childWOHierXml>.*" + o[0] + ".*</childWOHierXml>.*"));
        }
    }
}
