/*
 * Checks PLUSPAGMTTERMS rows on a new, unsaved agreement. The console first adds a TERM. A term
 * row added through the agreement's relationship takes the agreement key and sequence 10, copies
 * the TERM's description once its termid is set, and refuses an unknown termid. A second row then
 * gets a higher sequence.
 */
package psdi.plusp.app.pluspcustagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An agreement's terms: a term of the host's terms and conditions gives its text to the agreement's term, numbered in tens; no other term is taken. */
public class PlusPAgreeTermsTest
{
    @Test
    public void aTermGivesItsTextToTheAgreement() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(bytes, true)).run("add TERM TERMID=net30 \"DESCRIPTION=Payment within 30 days\"");
        assertTrue(bytes.toString(), bytes.toString().contains("added TERM"));
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote agreement = agreements.add();
        agreement.setValue("agreement", "AGRTERMS");
        agreement.setValue("orgid", "EAGLE");
        agreement.setValue("customer", "C1");
        MboSetRemote terms = agreement.getMboSet("PLUSPAGMTTERMS");
        MboRemote term = terms.add();
        // The first term row of an agreement with no terms gets sequence 10.
        assertEquals(10, term.getInt("seqnum"));
        assertEquals("AGRTERMS", term.getString("agreement"));

        term.setValue("termid", "NET30");
        assertEquals("Payment within 30 days", term.getString("description"));
        try
        {
            // NET90 was never added as a TERM, so the value is refused with notvalid.
            term.setValue("termid", "NET90");
            fail("no such term");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
        // The test checks only that the second row's sequence is above 10, not that the step is
        // exactly 10.
        assertTrue(terms.add().getInt("seqnum") > 10);
    }
}
