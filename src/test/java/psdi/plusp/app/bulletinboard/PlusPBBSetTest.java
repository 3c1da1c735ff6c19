/*
 * The test adds a customer and two bulletins through a Console whose output goes to an in-memory
 * stream, and takes the second bulletin's id from that output. It attaches the customer to that
 * bulletin only. It then reads the PLUSPBB set with the PLUSPHASCUSTOMER query filter set to Y,
 * then N, then cleared, and subjects() collects the matching test subjects for each check.
 */
package psdi.plusp.app.bulletinboard;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The service provider's bulletin boards (PLUSPBB beside BULLETINBOARD): their list's customer filter. */
public class PlusPBBSetTest
{
    private static String subjects(MboSetRemote s) throws Exception
    {
        // The reset makes the next getMbo fetch again under the query filter set just before;
        // without it the rows of the previous filter could be read.
        s.reset();
        StringBuilder b = new StringBuilder();
        // Only subjects starting with ppbb are kept, so bulletins from other tests do not change
        // the string; each one is followed by a space.
        for (int i = 0; s.getMbo(i) != null; i++)
            if (s.getMbo(i).getString("SUBJECT").startsWith("ppbb"))
                b.append(s.getMbo(i).getString("SUBJECT")).append(' ');
        return b.toString();
    }

    @Test
    public void theListsCustomerFilterKeepsTheMessagesWithOrWithoutCustomers() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=ppbb STATUS=ACTIVE");
        c.run("add PLUSPBB SUBJECT=ppbb1");
        c.run("add PLUSPBB SUBJECT=ppbb2");
        // The greedy (?s).* skips the ppbb1 line, so the captured digits are those of the last
        // "added PLUSPBB" line, which is ppbb2's.
        String id = bytes.toString().replaceAll("(?s).*added PLUSPBB (\\d+)\\s*$", "$1");
        bytes.reset();
        c.run("add PLUSPBB " + id + " PLUSPCUSTASSOC CUSTOMER=ppbb");
        // The regex cuts the line down to "added PLUSPCUSTASSOC", so the check holds whatever id
        // follows.
        assertEquals("added PLUSPCUSTASSOC", bytes.toString().replaceAll("^(added \\w+).*\\s*$", "$1").trim());

        MboSetRemote list = MXServer.getMXServer().getMboSet("PLUSPBB", null);
        list.setQbe("PLUSPHASCUSTOMER", "Y");
        assertEquals("ppbb2 ", subjects(list));
        list.setQbe("PLUSPHASCUSTOMER", "N");
        assertEquals("ppbb1 ", subjects(list));
        list.resetQbe();
        assertEquals("ppbb1 ppbb2 ", subjects(list));
    }
}
