/*
 * Tests the CCICUSTMAP cron task. The task reads two cron parameters, a customer mapping and a
 * control naming the relations to follow, and sets PLUSPCUSTOMER on actual CIs whose attributes
 * meet a customer's conditions. The first three tests run in this JVM through a Console and check
 * the saved actual CIs or the captured error stream. The last two start a separate Console
 * process, feed it commands on standard input, and read what it prints or check whether it exits,
 * to cover a new server start and its shutdown.
 */
package com.ibm.ism.cci.app.actualci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The customer mapping (cron CCICUSTMAP) gives the actual CIs its mapping's conditions pick their customer. */
public class CustomerMappingCronTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    private static void param(String name, String value) throws Exception
    {
        // The where clause 1=0 matches no rows, so the set starts empty and the save inserts only
        // the new parameter.
        MboSetRemote params = set("CRONTASKPARAM", "1=0");
        // Each call adds a row and nothing here removes earlier ones, so tests that run later in
        // the same JVM see every parameter added before them.
        MboRemote p = params.add();
        p.setValue("CRONTASKNAME", "CCICUSTMAP");
        p.setValue("INSTANCENAME", "CCICUSTMAP");
        p.setValue("PARAMETER", name);
        p.setValue("VALUE", value);
        params.save();
    }

    @Test
    public void theActualCIsOfTheMappedDomainGetTheCustomer() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=CMACME");
        c.run("add ASSETATTRIBUTE ASSETATTRID=COMPUTERSYSTEM_FQDN DATATYPE=ALN");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CMCS CLASSIFICATIONID=CM.COMPUTERSYSTEM");
        // web01.first.account.com ends with FIRST.ACCOUNT.COM once case is ignored and
        // db01.other.com does not, so only CMACT1 is expected to be mapped.
        String[][] cis = { { "CMACT1", "web01.first.account.com" }, { "CMACT2", "db01.other.com" } };
        for (String[] ci : cis)
        {
            c.run("add ACTCI ACTCINUM=" + ci[0] + " CLASSSTRUCTUREID=CMCS");
            // The spec is tied to its actual CI through REFOBJECTID, the ACTCIID read back from
            // the row just added.
            c.run("add ACTCISPEC ACTCINUM=" + ci[0] + " REFOBJECTID=" + set("ACTCI", "actcinum = '" + ci[0] + "'").getMbo(0).getLong("ACTCIID")
                    + " ASSETATTRID=COMPUTERSYSTEM_FQDN CLASSSTRUCTUREID=CMCS ALNVALUE=" + ci[1]);
        }
        // a relation to follow from a CI whose classification is used with no actual CI: the mapping goes on past it
        c.run("add ACTCIRELATION SOURCECI=CMACT1 TARGETCI=CMACT2 RELATIONNUM=CONTAINS");
        // The condition is an AND holding one endswith test on the FQDN attribute, with case
        // ignored.
        param("Customer_Mapping_XML", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><actcicustmap preview=\"false\" requireItic=\"false\">"
                + "<customer name=\"CMACME\"><AND><attribute name=\"COMPUTERSYSTEM_FQDN\" ignoreCase=\"true\">"
                + "<endswith value=\"FIRST.ACCOUNT.COM\" /></attribute></AND></customer></actcicustmap>");
        // From CM.COMPUTERSYSTEM the control follows all related CIs as containment, and CONTAINS
        // relations.
        param("Mapping_Control_XML", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><relationsToFollowRules><relationsToFollowRule"
                + " fromClassification=\"CM.COMPUTERSYSTEM\" includeAllRelatedAsContainment=\"true\" includeAllRelatedByRelation=\"CONTAINS\"/>"
                + "</relationsToFollowRules>");
        c.run("cron CCICUSTMAP");
        assertEquals("CMACME", set("ACTCI", "actcinum = 'CMACT1'").getMbo(0).getString("PLUSPCUSTOMER"));
        // CMACT2 is reached only through the relation, and its expected empty customer means the
        // relation alone does not give it CMACME.
        assertEquals("", set("ACTCI", "actcinum = 'CMACT2'").getMbo(0).getString("PLUSPCUSTOMER"));
    }

    /** a mapping that names a customer that does not exist: its warning says the customer does not exist */
    @Test
    public void aMissingCustomerIsReportedAsNotExisting() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // No customer CMNOSUCH is ever added, so the mapping names a customer that does not exist.
        c.run("add ACTCI ACTCINUM=CMNOCUST1");
        param("Customer_Mapping_XML", "<actcicustmap preview='false' requireItic='false'><customer name='CMNOSUCH'><AND><attribute name='X'>"
                + "<endswith value='Y' /></attribute></AND></customer></actcicustmap>");
        param("Mapping_Control_XML", "<relationsToFollowRules><relationsToFollowRule fromClassification='X' includeAllRelatedAsContainment='true'/>"
                + "</relationsToFollowRules>");
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // The warning goes to System.err, so the stream is captured here and restored in finally
        // even if the cron run throws.
        System.setErr(new PrintStream(logged, true));
        try
        {
            c.run("cron CCICUSTMAP");
        }
        finally
        {
            System.setErr(err);
        }
        // The captured text is expected to hold the message key followed by the customer name in
        // brackets.
        assertTrue(logged.toString(), logged.toString().contains("#ctEmailCustNotExist [CMNOSUCH]"));
    }

    /** a NOT inside a NOT undoes it: the customer gets the actual CIs its condition picks, not the others */
    @Test
    public void aNotInsideANotPicksWhatItsConditionPicks() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=CMNOT");
        String[][] cis = { { "CMNOT1", "web01.top.com" }, { "CMNOT2", "db01.other.com" } };
        for (String[] ci : cis)
        {
            c.run("add ACTCI ACTCINUM=" + ci[0]);
            c.run("add ACTCISPEC ACTCINUM=" + ci[0] + " ASSETATTRID=CMNOTX ALNVALUE=" + ci[1]);
        }
        // Parameters left by earlier tests in this JVM are removed first, so the cron task sees
        // only the two added below.
        MboSetRemote params = set("CRONTASKPARAM", "crontaskname = 'CCICUSTMAP'");
        params.deleteAll();
        params.save();
        // NOT of NOT of endswith top.com: web01.top.com should get CMNOT and db01.other.com should
        // not.
        param("Customer_Mapping_XML", "<actcicustmap preview='false' requireItic='false'><customer name='CMNOT'><NOT><NOT>"
                + "<attribute name='CMNOTX'><endswith value='top.com' /></attribute></NOT></NOT></customer></actcicustmap>");
        param("Mapping_Control_XML", "<relationsToFollowRules><relationsToFollowRule fromClassification='X' includeAllRelatedAsContainment='true'/>"
                + "</relationsToFollowRules>");
        c.run("cron CCICUSTMAP");
        // Joined with a space, "CMNOT" + " " + "" gives "CMNOT ", so CMNOT1 carries the customer
        // and CMNOT2 has none.
        assertEquals("CMNOT ", set("ACTCI", "actcinum = 'CMNOT1'").getMbo(0).getString("PLUSPCUSTOMER") + " "
                + set("ACTCI", "actcinum = 'CMNOT2'").getMbo(0).getString("PLUSPCUSTOMER"));
    }

    /** typed into a fresh start: the first mapping makes the maxvar that records it, so an actual CI found after it
     *  waits for the next discovery import (CCIITICPOSTPROC); a mapping that cannot be read logs its error, which cron prints */
    @Test
    public void aNewActualCIWaitsForTheNextDiscoveryImport() throws Exception
    {
        // A separate JVM with the same class path runs psdi.server.Console; merging standard error
        // into standard output lets one read collect both the cron messages and the listings.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "psdi.server.Console")
                .redirectErrorStream(true).start();
        String param = "add CRONTASKPARAM CRONTASKNAME=CCICUSTMAP INSTANCENAME=CCICUSTMAP PARAMETER=";
        // The first mapping, a bare <actcicustmap>, is expected to make the cron run print a
        // NullPointerException failure; the set command then puts a WACME mapping into the VALUE
        // of CRONTASKPARAM row 2.
        String commands = "add MAXVARS VARNAME=CCIITICCOMPLETE VARVALUE=YES\n" + param + "Customer_Mapping_XML \"VALUE=<actcicustmap>\"\n"
                + param + "Mapping_Control_XML \"VALUE=<relationsToFollowRules><relationsToFollowRule fromClassification='X' includeAllRelatedAsContainment='true'/></relationsToFollowRules>\"\n"
                + "cron CCICUSTMAP\nset CRONTASKPARAM 2 \"VALUE=<actcicustmap preview='false'><customer name='WACME'><AND><attribute name='X'>"
                + "<endswith value='Y' /></attribute></AND></customer></actcicustmap>\"\nadd PLUSPCUSTOMER CUSTOMER=WACME\n";
        // Each actual CI gets an X spec of aY, which ends with Y, and a cron run right after it is
        // added.
        for (String ci : new String[] {"WACT1", "WACT2"})
            commands += "add ACTCI ACTCINUM=" + ci + "\nadd ACTCISPEC ACTCINUM=" + ci + " ASSETATTRID=X ALNVALUE=aY\ncron CCICUSTMAP\n";
        // WACT2 is listed twice: before, and after the CCIITICPOSTPROC action on MAXVARS row 1
        // followed by another cron run.
        commands += "list ACTCI actcinum = 'WACT2'\naction CCIITICPOSTPROC MAXVARS 1\ncron CCICUSTMAP\nlist ACTCI actcinum = 'WACT2'\nquit\n";
        p.getOutputStream().write(commands.getBytes(StandardCharsets.UTF_8));
        // Closing standard input ends the command stream after the final quit.
        p.getOutputStream().close();
        // readAllBytes returns when the process closes its output, normally when it exits, so the
        // wait below only bounds the time left.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor(60, TimeUnit.SECONDS);
        assertTrue(out, out.contains("ran CCICUSTMAP\nfailed java.lang.NullPointerException"));
        // The dot stops at a line end, so each group is the rest of one line after ACTCINUM=WACT2.
        java.util.regex.Matcher listed = java.util.regex.Pattern.compile("ACTCINUM=WACT2(.*)").matcher(out);
        String customers = "";
        while (listed.find())
            customers += "|" + listed.group(1);
        // Two matching lines are expected: the first listing shows nothing after the number and
        // the second shows the customer, giving "|" + "" + "|" + "  PLUSPCUSTOMER=WACME".
        assertEquals(out, "||  PLUSPCUSTOMER=WACME", customers);
    }

    @Test
    public void quitEndsTheStartAfterTheMappingRan() throws Exception
    {
        // The child runs with only the java.se and jdk.httpserver modules, and its output is
        // discarded so an unread pipe cannot fill and stall it.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--limit-modules", "java.se,jdk.httpserver", "-cp",
                System.getProperty("java.class.path"), "psdi.server.Console").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        String param = "add CRONTASKPARAM CRONTASKNAME=CCICUSTMAP INSTANCENAME=CCICUSTMAP PARAMETER=";
        String commands = "add PLUSPCUSTOMER CUSTOMER=QACME\nadd ACTCI ACTCINUM=QACT1\nadd ACTCISPEC ACTCINUM=QACT1 ASSETATTRID=X ALNVALUE=aY\n"
                + param + "Customer_Mapping_XML \"VALUE=<actcicustmap preview='false' requireItic='false'><customer name='QACME'><AND>"
                + "<attribute name='X'><endswith value='Y' /></attribute></AND></customer></actcicustmap>\"\n"
                + param + "Mapping_Control_XML \"VALUE=<relationsToFollowRules><relationsToFollowRule fromClassification='X'"
                + " includeAllRelatedAsContainment='true'/></relationsToFollowRules>\"\ncron CCICUSTMAP\nquit\n";
        p.getOutputStream().write(commands.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS); // the traversal's workers end with the server
        // The child is killed either way, so a hung process does not outlive the test.
        p.destroyForcibly();
        assertTrue(ended);
    }
}
