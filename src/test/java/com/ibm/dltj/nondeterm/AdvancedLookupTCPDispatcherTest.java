/*
 * Runs the dispatcher's main with no arguments and checks what it writes to standard error, which
 * the test swaps for an in-memory stream while main runs.
 */
package com.ibm.dltj.nondeterm;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The dictionary lookup dispatcher starts only with dictionaries of its language. */
public class AdvancedLookupTCPDispatcherTest
{
    @Test
    public void refusesToStartWithoutDictionaries() throws Throwable
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(bytes, true));
        try
        {
            AdvancedLookupTCPDispatcher.main(new String[0]);
        }
        finally
        {
            // Restored in finally, so a main that throws still leaves later tests writing to the
            // real error stream.
            System.setErr(err);
        }
        assertTrue(bytes.toString(), bytes.toString().contains("no language or function found"));
    }
}
