/*
 * Checks that main prints the library's version line and its licensing line, and that register
 * returns an IllegalStateException refusing registration instead of throwing it.
 */
package com.ibm.ism.pmcom.webclient.ilog.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class IlogRegisterAppTest
{
    @Test
    public void mainReportsTheLibrarysVersionAndRegistrationIsRefused()
    {
        // The standard streams are swapped for buffers and restored in finally, so a failure in
        // main or register still leaves System.out and System.err as they were; error output is
        // discarded.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Throwable refusal;
        try
        {
            System.setOut(new PrintStream(printed, true));
            System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
            IlogRegisterApp.main(new String[0]);
            // register is also called while output is redirected, so anything it prints stays out
            // of the console.
            refusal = IlogRegisterApp.register();
        }
        finally
        {
            System.setOut(out);
            System.setErr(err);
        }
        assertTrue(printed.toString(), printed.toString().contains(" 1.0.0.0 [Date: none, Build: stand-in]"));
        assertTrue(printed.toString().contains("- Licensed to \"" + IlogRegisterApp.APP_NAME + "\""));
        assertTrue(refusal instanceof IllegalStateException);
        assertEquals("no licence to register the application " + IlogRegisterApp.APP_NAME, refusal.getMessage());
    }
}
