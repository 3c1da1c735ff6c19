/*
 * Runs NLSMessageLoader.main with standard output redirected into a buffer and compares what it
 * prints. It also splits a text holding two message ids with MessageLoader.getMessage_us.
 */
package com.ibm.ism.pmzhb.os.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The message loader's program and the messages it splits; no message texts ship, so each message is its id and arguments. */
public class NLSMessageLoaderTest
{
    private static String run(String... args)
    {
        // The original output stream is put back in finally, so later tests print normally even if
        // main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try
        {
            NLSMessageLoader.main(args);
        }
        finally
        {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void theProgramPrintsTheMessageOfItsArgumentsAndRefusesAnUnknownOption()
    {
        // A null argument is printed as 'null' after the id and the argument "4".
        assertEquals("CTJZH7210E 4 'null'\n", run("-locale", "de-DE", "CTJZH7210E", "4", null));
        // With "-lang" in place of "-locale", the program prints UNKNOWN_MESSAGE.
        assertEquals("UNKNOWN_MESSAGE\n", run("-lang", "de", "CTJZH7210E"));
    }

    @Test
    public void aTextWithSeveralMessagesIsSplitAtEachIdAndItsArguments()
    {
        // Each id opens a new part prefixed by " -- ", and the text up to the next id stays with
        // it as its arguments, as "+ 12 + x+y" stays with CTJZH7400E.
        assertEquals("Deploy failed:  -- CTJZH7400E + 12 + x+y  -- CTJZH7712E",
                MessageLoader.getMessage_us("Deploy failed: CTJZH7400E + 12 + x+y CTJZH7712E"));
    }
}
