/*
 * Adds two job plans through the console, then three job tasks, and checks each task's output
 * line: a task nesting its own plan is refused, a plain nesting is added, and one closing a loop
 * between the plans is refused.
 */
package psdi.pmcom.app.jobplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** A job task's nested job plan, through the start: a plan is nested neither in itself nor in a plan it nests. */
public class PmComFldJobTaskNestedJPNumTest
{
    @Test
    public void aPlanIsNotNestedInItselfNorInAPlanThatItNests() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add JOBPLAN JPNUM=NEST1");
        console.run("add JOBPLAN JPNUM=NEST2");
        bytes.reset();
        console.run("add JOBTASK JPNUM=NEST1 JPTASK=10 NESTEDJPNUM=NEST1");
        console.run("add JOBTASK JPNUM=NEST2 JPTASK=10 NESTEDJPNUM=NEST1");
        // Refused: NEST2 already nests NEST1, so this would loop.
        console.run("add JOBTASK JPNUM=NEST1 JPTASK=20 NESTEDJPNUM=NEST2");
        String[] out = bytes.toString().split("\n");
        assertEquals("error jobplan#nestedJobPlans", out[0].trim());
        assertTrue(out[1], out[1].startsWith("added JOBTASK"));
        assertEquals("error jobplan#nestedJobPlans", out[2].trim());
    }
}
