package com.ibm.ism.pmgui.cron;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The CI graph program links the CIs it shows past those it hides, and stops at its depth. */
public class CIMainTest
{
    @Test
    public void printsTheLinksOfItsGraph() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(bytes, true));
        try
        {
            CIMain.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        String printed = bytes.toString();
        assertTrue(printed, printed.contains("Print all the links"));
        assertTrue(printed, printed.contains("Creating links between"));
    }
}
