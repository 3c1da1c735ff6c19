/*
 * Tests customer-based data security for security groups, driving the server through Console
 * commands and checking results through MboSets opened on MXServer. Each test builds the customer
 * conditions with buildAllConditions(true), adds its own rows, and checks what the conditions and
 * restrictions hold, or what each user's Console lists. The tests share one server, so counts are
 * taken as before and after differences, or read back from other tests' rows.
 */
package psdi.plusp.app.pluspsecgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.SessionContext;

/** Customer security: the customer objects' conditions are built, and a group authorized for all customers gets their row restrictions. */
public class PlusPSecurityGroupTest
{
    /**
     * Adding an all-customers group is refused only while no customer object exists. Each
     * condition build adds two all-customer agreement conditions. Saving an all-customers group
     * adds one customer restriction per all-customer condition.
     */
    @Test
    public void aGroupForAllCustomersIsRestrictedByTheirConditions() throws Exception
    {
        // Console output is collected here so the test can search it for the refusal message key.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // refused while no customer object exists (other tests of the run may have built them)
        boolean noCustomerObject = MXServer.getMXServer().getMboSet("PLUSPCUSTOBJECT", null).isEmpty();
        // Whether this add fails depends on the run order, so it is compared with the flag read
        // just before it and not assumed.
        c.run("add MAXGROUP GROUPNAME=custnone PLUSPAUTHALLCUST=1");
        // The collected output is the failure message, so a mismatch shows what the console
        // printed.
        assertEquals(bytes.toString(), noCustomerObject, bytes.toString().contains("pluspnoconditionscreated"));

        MboSetRemote agreementConditions = MXServer.getMXServer().getMboSet("CONDITION", null);
        agreementConditions.setWhere("pluspcustobject = 'PLUSPAGREEMENT' and plusprestroption = 'ALLCUST'");
        // The count is taken before the build because earlier tests may already have built
        // conditions. The check is on the difference.
        int before = agreementConditions.count();
        PlusPConditionSetRemote conditions = (PlusPConditionSetRemote) MXServer.getMXServer().getMboSet("CONDITION", MXServer.getMXServer().getUserInfo("tester"));
        conditions.buildAllConditions(true);
        // Without the reset the set could answer from its earlier fetch and miss the two new rows.
        agreementConditions.reset();
        assertEquals(before + 2, agreementConditions.count());

        c.run("add MAXGROUP GROUPNAME=custall");
        MboSetRemote groups = MXServer.getMXServer().getMboSet("MAXGROUP", MXServer.getMXServer().getUserInfo("tester"));
        // The group was typed as custall but is queried as CUSTALL, so the stored name is upper
        // case.
        groups.setWhere("groupname = 'CUSTALL'");
        MboRemote group = groups.getMbo(0);
        group.setValue("PLUSPAUTHNONCUST", true);
        group.setValue("PLUSPAUTHALLCUST", true);
        // Setting the all-customers flag clears the non-customer flag, which was set a step
        // before. The two cannot both be true.
        assertTrue(!group.getBoolean("PLUSPAUTHNONCUST"));
        // The restrictions are checked only after this save, so saving is what creates them.
        groups.save();
        MboSetRemote restrictions = MXServer.getMXServer().getMboSet("SECURITYRESTRICT", null);
        restrictions.setWhere("groupname = 'CUSTALL'");
        MboSetRemote allCustomerConditions = MXServer.getMXServer().getMboSet("CONDITION", null);
        allCustomerConditions.setWhere("plusprestroption = 'ALLCUST'");
        // For example, 6 all-customer conditions must give 6 restriction rows for CUSTALL.
        assertEquals(allCustomerConditions.count(), restrictions.count());
        boolean agreementQualified = false;
        // getMbo returns null past the last row, which ends the loop.
        for (int i = 0; restrictions.getMbo(i) != null; i++)
        {
            MboRemote r = restrictions.getMbo(i);
            assertTrue(r.getBoolean("PLUSPCUSTRESTR"));
            // At least one restriction must be a QUALIFIED one on PLUSPAGREEMENT.
            agreementQualified |= "PLUSPAGREEMENT".equals(r.getString("OBJECTNAME")) && "QUALIFIED".equals(r.getString("RESTRICTION"));
        }
        assertTrue(agreementQualified);
    }

    /** the condition application lists the conditions typed, not those built for the customer objects (appendToWhere) */
    @Test
    public void theConditionApplicationListsOnlyTypedConditions() throws Exception
    {
        ((PlusPConditionSetRemote) MXServer.getMXServer().getMboSet("CONDITION", MXServer.getMXServer().getUserInfo("tester"))).buildAllConditions(true);
        // The output is discarded because only the rows the commands add matter here.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CONDITION CONDITIONNUM=typed1 TYPE=EXPRESSION \"EXPRESSION=1=1\"");
        c.run("add CONDITION CONDITIONNUM=typed2 TYPE=EXPRESSION \"EXPRESSION=2=2\"");
        // The set is the one the condition application shows, opened in a session as tester.
        MboSetRemote shown = new SessionContext(MXServer.getMXServer().getUserInfo("tester")).openApp("CONDEXPMGR").getAppBean().getMboSet();
        MboSetRemote typed = MXServer.getMXServer().getMboSet("CONDITION", null);
        // A typed condition has no customer object, option or type. Built conditions fill these
        // fields.
        typed.setWhere("pluspcustobject is null and plusprestroption is null and plusprestrtype is null");
        // This holds only if the build above left conditions that are not typed. Otherwise the
        // next assertion would prove nothing.
        assertTrue(typed.count() < MXServer.getMXServer().getMboSet("CONDITION", null).count());
        assertEquals(typed.count(), shown.count());
    }

    /** a customer security group's users list the records of their own customers (agreements, requests, persons, SLAs): its
     *  conditions bind the row's customer (a column) and the user's person and name (CUSTVND: the user's customer and its
     *  children; GRPLST: the group's customers) */
    @Test
    public void aCustomerSecurityGroupsUsersListTheirCustomersRecords() throws Exception
    {
        ((PlusPConditionSetRemote) MXServer.getMXServer().getMboSet("CONDITION", MXServer.getMXServer().getUserInfo("tester"))).buildAllConditions(true);
        // Customer CS1 has the child CS1A, and CS2 stands alone. Users CSUA and CSUB share their
        // ids with persons of CS1 and CS2. CSUC has no person and reaches CS2 only through the
        // CSGRP customer list.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String cmd : new String[] {"add PLUSPCUSTOMER CUSTOMER=CS1", "add PLUSPCUSTOMER CUSTOMER=CS1A PARENT=CS1", "add PLUSPCUSTOMER CUSTOMER=CS2",
                "add PLUSPAGREEMENT AGREEMENT=CSA1 ORGID=eagle CUSTOMER=CS1", "add PLUSPAGREEMENT AGREEMENT=CSA1A ORGID=eagle CUSTOMER=CS1A",
                "add PLUSPAGREEMENT AGREEMENT=CSA2 ORGID=eagle CUSTOMER=CS2", "add SR DESCRIPTION=cssr1 PLUSPCUSTOMER=CS1", "add SR DESCRIPTION=cssr2 PLUSPCUSTOMER=CS2",
                "add PERSON PERSONID=CSUA PLUSPCUSTOMER=CS1", "add PERSON PERSONID=CSUB PLUSPCUSTOMER=CS2",
                "add SLA SLANUM=CSL1 SANUM=CSL1 SLATYPE=CUSTOMER ORGID=eagle", "add SLA SLANUM=CSL2 SANUM=CSL2 SLATYPE=CUSTOMER ORGID=eagle",
                "add PLUSPCUSTSLA CUSTOMER=CS1 SLANUM=CSL1", "add PLUSPCUSTSLA CUSTOMER=CS2 SLANUM=CSL2",
                "add MAXGROUP GROUPNAME=CSVND PLUSPAUTHCUSTVND=1", "add MAXGROUP GROUPNAME=CSGRP PLUSPAUTHGRPLST=1", "add PLUSPCUSTAUTH GROUPNAME=CSGRP CUSTOMER=CS2",
                "add GROUPUSER GROUPNAME=CSVND USERID=CSUA", "add GROUPUSER GROUPNAME=CSVND USERID=CSUB", "add GROUPUSER GROUPNAME=CSGRP USERID=CSUC"})
            c.run(cmd);
        // Gathers one line per user, so a failing assertion shows every user's view at once.
        String listed = "";
        for (String user : new String[] {"CSUA", "CSUB", "CSUC", "tester"})
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A Console per user makes every list run under that user's security groups.
            Console as = new Console(user, new PrintStream(out, true));
            as.run("list PLUSPAGREEMENT agreement like 'CSA%'");
            as.run("list SR description like 'cssr%'");
            as.run("list PERSON personid in ('CSUA', 'CSUB')");
            as.run("list SLA slanum like 'CSL%'");
            listed += user + ":";
            // The pattern takes the key value of each listed row, or a whole line that reports an
            // error or failure.
            for (java.util.regex.Matcher m = java.util.regex.Pattern.compile(" (AGREEMENT|DESCRIPTION|PERSONID|SLANUM)=(\\S+)|(error|failed) .*").matcher(out.toString()); m.find();)
                listed += " " + (m.group(2) != null ? m.group(2) : m.group());
            listed += "\n";
        }
        // CSUA sees CSA1A through its customer's child CS1A. No SR belongs to CS1A, so CSUA lists
        // only cssr1. tester is in neither group and lists all the rows.
        assertEquals("CSUA: CSA1 CSA1A cssr1 CSUA CSL1\nCSUB: CSA2 cssr2 CSUB CSL2\nCSUC: CSA2 cssr2 CSUB CSL2\n"
            + "tester: CSA1 CSA1A CSA2 cssr1 cssr2 CSUA CSUB CSL1 CSL2\n", listed);
    }

    /** a security group deleted takes its members, data restrictions and customer, catalog and offering authorisations: its user
     *  is restricted by it no longer, and a group of its name added again has none of them; the other group's user is restricted still */
    @Test
    public void aDeletedSecurityGroupTakesItsMembersAndRestrictions() throws Exception
    {
        // The output is read later for the keys the console prints for the added groups.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // DG2 is added before DG1, so the second added MAXGROUP line is DG1's. Both groups hide
        // the SRs whose description ends in loud.
        for (String cmd : new String[] {"add SR DESCRIPTION=dgsrloud", "add SR DESCRIPTION=dgsrsoft", "add PMSCCATALOG ITEMNUM=DGCA ITEMSETID=DGSET",
                "add CLASSSTRUCTURE CLASSSTRUCTUREID=DGOC CLASSIFICATIONID=DGOC", "add PMSCOFFERING ITEMNUM=DGOF ITEMSETID=DGSET CLASSSTRUCTUREID=DGOC",
                "add CONDITION CONDITIONNUM=DGLOUD TYPE=EXPRESSION \"EXPRESSION=description like '%loud'\"", "add MAXGROUP GROUPNAME=DG2",
                "add MAXGROUP GROUPNAME=DG1", "add GROUPUSER GROUPNAME=DG1 USERID=DGUA", "add GROUPUSER GROUPNAME=DG2 USERID=DGUB",
                "add SECURITYRESTRICT GROUPNAME=DG1 OBJECTNAME=SR TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=DGLOUD",
                "add SECURITYRESTRICT GROUPNAME=DG2 OBJECTNAME=SR TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=DGLOUD"})
            c.run(cmd);
        // The first find matches DG2's key and the second matches DG1's, which group.group(1) then
        // holds.
        java.util.regex.Matcher group = java.util.regex.Pattern.compile("added MAXGROUP (\\S+)\n").matcher(bytes.toString());
        group.find();
        group.find();
        // Each authorisation is added as a child row under DG1's key.
        for (String auth : new String[] {"PLUSPCUSTAUTH CUSTOMER=DGCU", "PMSCCATALOGAUTH ITEMNUM=DGCA ITEMSETID=DGSET", "PMSCOFFERINGAUTH ITEMNUM=DGOF ITEMSETID=DGSET"})
            c.run("add MAXGROUP " + group.group(1) + " " + auth);
        // Counts the occurrences of to MAXGROUP, one expected per authorisation added.
        assertEquals(bytes.toString(), 3, bytes.toString().split("to MAXGROUP").length - 1);
        // The reset leaves only the output from the delete onward for the final comparison.
        bytes.reset();
        c.run("delete MAXGROUP " + group.group(1));
        c.run("add MAXGROUP GROUPNAME=DG1");
        // Each list should print nothing, because the re-added DG1 must have no child rows.
        for (String rows : new String[] {"GROUPUSER", "SECURITYRESTRICT", "PLUSPCUSTAUTH", "PMSCCATALOGAUTH", "PMSCOFFERINGAUTH"})
            c.run("list " + rows + " groupname = 'DG1'");
        // The new group's key differs from run to run, so it is removed before comparing.
        String listed = bytes.toString().replaceAll("added MAXGROUP \\S+", "added MAXGROUP");
        for (String user : new String[] {"DGUA", "DGUB"})
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new Console(user, new PrintStream(out, true)).run("list SR description like 'dgsr%'");
            // Each listed row is reduced to its description. For example, the two rows become "
            // dgsrloud dgsrsoft".
            listed += user + ":" + out.toString().replaceAll("[^\n]*DESCRIPTION=(\\S+)[^\n]*\n?", " $1") + "\n";
        }
        // DGUA now sees dgsrloud because DG1 was deleted. DGUB's DG2 restriction still hides it.
        assertEquals("deleted MAXGROUP " + group.group(1) + "\nadded MAXGROUP\nDGUA: dgsrloud dgsrsoft\nDGUB: dgsrsoft\n", listed);
    }
}
