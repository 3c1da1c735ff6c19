/*
 * Checks through console adds that the PMCHGWFASSIST field on WOACTIVITY and JOBTASK takes only a
 * name added as a WFPROCESS; any other name is refused with a notvalid error that shows the value
 * in upper case.
 */
package com.ibm.ism.pmchg.app.activity;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** A task's or a job plan task's assisting workflow is one of the workflow processes. */
public class PmChgFldWFAssistTest
{
    @Test
    public void aTaskIsAssistedOnlyByAWorkflowProcess() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WFPROCESS PROCESSNAME=chgimpl");
        c.run("add WOACTIVITY WONUM=wfa1 SITEID=north PMCHGWFASSIST=nosuch");
        c.run("add WOACTIVITY WONUM=wfa1 SITEID=north PMCHGWFASSIST=chgimpl");
        c.run("add JOBTASK JPNUM=wfajp JPTASK=10 PMCHGWFASSIST=nosuch");
        c.run("add JOBTASK JPNUM=wfajp JPTASK=10 PMCHGWFASSIST=chgimpl");
        String[] lines = bytes.toString().split("\n");
        assertEquals("error system#notvalid [NOSUCH, PMCHGWFASSIST]", lines[1]);
        assertEquals(true, lines[2].startsWith("added WOACTIVITY"));
        assertEquals("error system#notvalid [NOSUCH, PMCHGWFASSIST]", lines[3]);
        assertEquals(true, lines[4].startsWith("added JOBTASK"));
    }
}
