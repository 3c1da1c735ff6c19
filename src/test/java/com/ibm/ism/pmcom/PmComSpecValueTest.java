/*
 * Checks that a ticket specification's PMCOMSPECVALUE follows whichever of its typed values was
 * set last and cannot be set directly. Rows are added through the console; each is then fetched as
 * a business object, so values can be set and read in the same session. Number, text and table
 * values are tried in turn on two rows.
 */
package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A request specification's common value (read only): its first value when read, then a text or number value set. */
public class PmComSpecValueTest
{
    /**
     * Receives the console's output; added clears it before each command, so the id can be read
     * from that command's output alone.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /**
     * Takes the id from the text after the "added TICKETSPEC " prefix and queries a fresh set for
     * that row; it returns the only row, at index 0.
     */
    private MboRemote added(Console console, String values) throws Exception
    {
        bytes.reset();
        console.run("add TICKETSPEC TICKETID=SPECVAL " + values);
        String id = bytes.toString().trim().substring("added TICKETSPEC ".length());
        MboSetRemote s = MXServer.getMXServer().getMboSet("TICKETSPEC", null);
        s.setWhere("ticketspecid = " + id);
        return s.getMbo(0);
    }

    @Test
    public void theCommonValueIsTheFirstValueReadAndFollowsATextOrNumberValueSet() throws Exception
    {
        Console console = new Console("specuser", new PrintStream(bytes, true));
        MboRemote spec = added(console, "ASSETATTRID=SIZE NUMVALUE=12");
        assertEquals(spec.getString("NUMVALUE"), spec.getString("PMCOMSPECVALUE"));
        // Setting a text value after a number value makes the text the common value.
        spec.setValue("ALNVALUE", "large");
        assertEquals("large", spec.getString("PMCOMSPECVALUE"));
        spec.setValue("NUMVALUE", "30");
        assertEquals(spec.getString("NUMVALUE"), spec.getString("PMCOMSPECVALUE"));
        MboRemote table = added(console, "ASSETATTRID=RELEASE TABLEVALUE=REL7");
        assertEquals("REL7", table.getString("PMCOMSPECVALUE"));
        try
        {
            // Setting the common value itself is refused with an MXException, and the value stays
            // as it was.
            table.setValue("PMCOMSPECVALUE", "other");
            fail("the common value is read only");
        }
        catch (MXException e)
        {
            assertEquals("REL7", table.getString("PMCOMSPECVALUE"));
        }
        table.setValue("TABLEVALUE", "REL8");
        assertEquals("REL8", table.getString("PMCOMSPECVALUE"));
    }
}
