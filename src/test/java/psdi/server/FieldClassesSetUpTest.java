package psdi.server;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** A field class's rules hold as its record is added, its field never typed. */
public class FieldClassesSetUpTest
{
    @Test
    public void aFieldsClassIsSetUpAsItsRecordIsAdded() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PMSCOFFERING ITEMNUM=FCSOFF ITEMSETID=SET1");
        c.run("add PERSONGROUP PERSONGROUP=FCSQ PMTCOISCHATQACTIVE=1");
        assertEquals("error system#null [PMSCOFFERING, CLASSSTRUCTUREID]\nerror access#readonly [PERSONGROUP, PMTCOISCHATQACTIVE]\n", bytes.toString());
    }
}
