/*
 * Checks two display conditions on common service requests by adding records through a Console and
 * reading its captured text. run clears the shared buffer before each line, so each call returns
 * only that line's trimmed output. icons chains an add with two condition evaluations on the new
 * record.
 */
package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** A ticket shows its classification's image where the classification has one, else the default icon. */
public class PmComClassIconTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public PmComClassIconTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    private String icons(String classstructureid)
    {
        String sr = run("add PMCOMSR DESCRIPTION=icon" + (classstructureid == null ? "" : " CLASSSTRUCTUREID=" + classstructureid));
        // The record id is the text after the last space of the add output; an output ending in '
        // 17' gives '17'.
        String id = sr.substring(sr.lastIndexOf(' ') + 1);
        return run("condition PMCOMSHOWCLASSICON PMCOMSR " + id) + " " + run("condition PMCOMSHOWDEFAULTICON PMCOMSR " + id);
    }

    @Test
    public void theClassIconIsShownWhereTheClassificationHasAnImage() throws Exception
    {
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PMICON1");
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PMICON2");
        // (?s) lets .* span line breaks so the digits after CLASSSTRUCTUREUID= are kept; with no
        // match, replaceAll returns the listing unchanged.
        String uid = run("list CLASSSTRUCTURE classstructureid = 'PMICON1'").replaceAll("(?s).*CLASSSTRUCTUREUID=(\\d+).*", "$1");
        // The image is keyed by the classification's numeric uid, not by its CLASSSTRUCTUREID.
        run("add IMGLIB REFOBJECT=CLASSSTRUCTURE REFOBJECTID=" + uid + " IMAGENAME=printer.png");
        assertEquals("PMCOMSHOWCLASSICON is true PMCOMSHOWDEFAULTICON is false", icons("PMICON1"));
        // PMICON2 has no image and the last request has no classification; both fall back to the
        // default icon.
        assertEquals("PMCOMSHOWCLASSICON is false PMCOMSHOWDEFAULTICON is true", icons("PMICON2"));
        assertEquals("PMCOMSHOWCLASSICON is false PMCOMSHOWDEFAULTICON is true", icons(null));
    }
}
