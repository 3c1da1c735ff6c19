/*
 * Tests run Console commands that write into a shared byte buffer, then check the saved records
 * through MXServer mbo sets. The first test links two customers to a solution and duplicates it.
 * It then deletes the copy's links one at a time, expecting a yes/no/cancel question only on the
 * last one. Finally it deletes the original through the console and expects its links to be gone.
 * The second test checks that the PLUSPISGLOBAL query value separates solutions with no customer
 * links from those with some.
 */
package psdi.plusp.app.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;

/** The service provider's solutions (PLUSPSOLUTION beside SOLUTION): their customer links follow a delete and a duplicate,
 * and removing a solution's last customer asks first. */
public class PlusPSolutionTest
{
    /**
     * Output sink for every Console in this class; plain c.run calls keep appending to it, while
     * run clears it first.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private String run(Console c, String command)
    {
        // Clearing before the command makes the returned text hold only this command's output, so
        // the regex on it cannot match an earlier "added" line.
        bytes.reset();
        c.run(command);
        return bytes.toString();
    }

    /**
     * Joins the CUSTOMER of each PLUSPCUSTASSOC row owned by the PLUSPSOLUTION with this id, each
     * followed by a space, giving for example "PPS1 PPS2 ", or "" when there are none; the id goes
     * into the where clause unquoted, so it must be numeric text.
     */
    private static String customers(String id) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", null);
        s.setWhere("ownertable = 'PLUSPSOLUTION' and ownerid = " + id);
        StringBuilder b = new StringBuilder();
        // Walks the set until getMbo returns null past its end.
        for (int i = 0; s.getMbo(i) != null; i++)
            b.append(s.getMbo(i).getString("CUSTOMER")).append(' ');
        return b.toString();
    }

    @Test
    public void aSolutionsCustomerLinksFollowItsDuplicateAndDeleteAndItsLastCustomerIsAskedFor() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=pps1 STATUS=ACTIVE");
        c.run("add PLUSPCUSTOMER CUSTOMER=pps2 STATUS=ACTIVE");
        // Keeps only the number after "added <word> ", so "added PLUSPSOLUTION 42\n" gives "42";
        // (?s) lets the trailing .* swallow the newline, and unmatched output comes back
        // unchanged.
        String id = run(c, "add PLUSPSOLUTION SOLUTION=pps1 DESCRIPTION=reboot").replaceAll("(?s)added \\w+ (\\d+).*", "$1");
        // Adds a customer link as a child of the solution with that id.
        c.run("add PLUSPSOLUTION " + id + " PLUSPCUSTASSOC CUSTOMER=pps1");
        c.run("add PLUSPSOLUTION " + id + " PLUSPCUSTASSOC CUSTOMER=pps2");

        MboSetRemote solutions = MXServer.getMXServer().getMboSet("PLUSPSOLUTION", null);
        // The solution was added as pps1 but is queried as PPS1, as the customer list below also
        // expects upper-case values.
        solutions.setWhere("solution = 'PPS1'");
        MboRemote solution = solutions.getMbo(0);
        // The copy joins the same set, so the set's save stores it and gives it the unique id read
        // next.
        MboRemote copy = solution.duplicate();
        copy.setValue("SOLUTION", "pps1c");
        solutions.save();
        // The duplicate is expected to carry both of the original's customer links.
        assertEquals("PPS1 PPS2 ", customers(Long.toString(copy.getUniqueIDValue())));

        MboSetRemote links = copy.getMboSet("PLUSPCUSTASSOC");
        links.getMbo(0).delete();
        solutions.save(); // one customer left: no question
        // The relationship set is fetched again after the save before the second delete.
        links = copy.getMboSet("PLUSPCUSTASSOC");
        links.getMbo(0).delete();
        try
        {
            // With no customer left, this save is expected to throw the question; fail marks the
            // case where it does not.
            solutions.save();
            fail("the last customer removed without a question");
        }
        catch (MXApplicationYesNoCancelException question)
        {
            // The message is the group and key of the question, joined by "#".
            assertEquals("pluspsolut#removeListLastCustomer", question.getMessage());
        }

        // The console is expected to report the delete as exactly one line.
        assertEquals("deleted PLUSPSOLUTION " + id + "\n", run(c, "delete PLUSPSOLUTION " + id));
        // Deleting the solution is expected to remove its customer links too.
        assertEquals("", customers(id));
    }

    /**
     * Resets the set so the next read queries again with the current QBE. It lists only
     * descriptions starting with "ppsg", so solutions from other tests do not affect the result.
     */
    private static String descriptions(MboSetRemote s) throws Exception
    {
        s.reset();
        StringBuilder b = new StringBuilder();
        for (int i = 0; s.getMbo(i) != null; i++)
            if (s.getMbo(i).getString("DESCRIPTION").startsWith("ppsg"))
                b.append(s.getMbo(i).getString("DESCRIPTION")).append(' ');
        return b.toString();
    }

    @Test
    public void theListsGlobalFilterKeepsTheSolutionsWithoutOrWithCustomers() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=ppsg STATUS=ACTIVE");
        c.run("add PLUSPSOLUTION SOLUTION=ppsg1 DESCRIPTION=ppsg1");
        String id = run(c, "add PLUSPSOLUTION SOLUTION=ppsg2 DESCRIPTION=ppsg2").replaceAll("(?s)added \\w+ (\\d+).*", "$1");
        c.run("add PLUSPSOLUTION " + id + " PLUSPCUSTASSOC CUSTOMER=ppsg");

        MboSetRemote list = MXServer.getMXServer().getMboSet("PLUSPSOLUTION", null);
        // "Y" keeps ppsg1, which has no customer, and "N" keeps ppsg2, which has one.
        list.setQbe("PLUSPISGLOBAL", "Y");
        assertEquals("ppsg1 ", descriptions(list));
        list.setQbe("PLUSPISGLOBAL", "N");
        assertEquals("ppsg2 ", descriptions(list));
        // With the filter cleared, both solutions are listed.
        list.resetQbe();
        assertEquals("ppsg1 ppsg2 ", descriptions(list));
    }
}
