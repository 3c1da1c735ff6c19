package com.ibm.tsd.pmcom.webclient.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The solution status dialog typed into the start on two problems listed: each execute that fails the solution shows its own warning. */
public class PmTKSolChangeStatusBeanTest
{
    @Test
    public void eachProblemsFailedSolutionIsShownOnce() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PROBLEM \"DESCRIPTION=Solstat curls\" SOLUTION=1001");
        c.run("add PROBLEM \"DESCRIPTION=Solstat jams\" SOLUTION=1001");
        c.run("event PROBLEM filterrows DESCRIPTION=Solstat");
        for (String move : new String[] {"prevrow", "nextrow"})
        {
            c.run("event PROBLEM " + move);
            c.run("event PROBLEM solstatus");
            c.run("event PROBLEM:solstatus setvalue PMCOSOLNEWSTATUS=FAIL");
            out.reset();
            c.run("event PROBLEM:solstatus execute");
            assertEquals(move, 1, out.toString().split("(?m)^ticket#pmtcoFailSolStatus", -1).length - 1);
            c.run("event PROBLEM:solstatus dialogclose");
            c.run("event PROBLEM SAVE");
        }
    }
}
