/*
 * Checks that field rules apply both when a record is added and when a record that was read is
 * changed for the first time. Each test drives a Console whose output goes to an in-memory stream
 * and compares that output exactly, error lines included.
 */
package psdi.server;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** A field class's rules hold as its record is added or changed once read, its field never typed. */
public class FieldClassesSetUpTest
{
    @Test
    public void aFieldsClassIsSetUpAsItsRecordIsAdded() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PMSCOFFERING ITEMNUM=FCSOFF ITEMSETID=SET1");
        c.run("add PERSONGROUP PERSONGROUP=FCSQ PMTCOISCHATQACTIVE=1");
        // Both adds fail, and each failure prints one error line in command order: the first names
        // PMSCOFFERING's CLASSSTRUCTUREID, the second a read-only PERSONGROUP field.
        assertEquals("error system#null [PMSCOFFERING, CLASSSTRUCTUREID]\nerror access#readonly [PERSONGROUP, PMTCOISCHATQACTIVE]\n", bytes.toString());
    }

    @Test
    public void aReadRecordsFieldClassesAreSetUpBeforeItsFirstChange() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PERSONGROUP PERSONGROUP=FCSCQ PMTCOISCHATQ=1 PMTCOISCHATQACTIVE=1");
        c.run("add TKTEMPLATE TEMPLATEID=FCSCT CLASS=SR TKTEMPUSESSCONLY=2 OWNERGROUP=FCSCQ");
        // The text after "added TKTEMPLATE " is the new record's id, and trim drops the trailing
        // newline; for example "added TKTEMPLATE 42\n" gives "42".
        String id = bytes.toString().split("added TKTEMPLATE ")[1].trim();
        // The buffer is emptied here so that the assertion below sees only the output of the set
        // command.
        bytes.reset();
        c.run("set TKTEMPLATE " + id + " OWNERGROUP=");
        assertEquals("error system#null [TKTEMPLATE, OWNERGROUP]\n", bytes.toString());
    }
}
