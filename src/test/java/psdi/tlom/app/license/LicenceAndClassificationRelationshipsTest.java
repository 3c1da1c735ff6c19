/*
 * Checks jobs on licences and classification structures that follow a relationship from their own
 * record. All tests drive console commands as one user and check results through values, which
 * reads attributes back as the system user. The receipts test turns receipt transactions into
 * licences, and the duplicate and undelete tests check what a licence's copy and a restored
 * deletion keep. The two classification tests check the global flag against a parent and hidden
 * children, and what happens to customer links and CI specification matches. Each test packs
 * several read-backs into one string for a single assertEquals, with the console output as the
 * failure message.
 */
package psdi.tlom.app.license;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Jobs of the licences and classifications that read a relationship of their record's own object: the licence
 *  receipts' new licences take the item's software (ITEM TLOAMSOFTWARE), a licence's duplicate its attachments (TLOAMLICENSE
 *  DOCLINKS), its undelete its customer links (TLOAMLICENSE PLUSPCUSTASSOC), and a classification made global loses its customer
 *  links, which a CI's specification rows match their customer against (CLASSSTRUCTURE PLUSPCUSTASSOC). */
public class LicenceAndClassificationRelationshipsTest
{
    @Test
    public void theLicenceReceiptsMakeALicenceOfTheItemsSoftwareForEachReceipt() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add SITE SITEID=HFLRSITE ORGID=eaglena");
        c.run("add COMPANIES COMPANY=HFLRV ORGID=eaglena");
        out.reset();
        c.run("add TLOAMSOFTWARE SWNAME=HFLRSW");
        // The last word of the trimmed reply is the new software's id.
        String software = out.toString().trim().replaceAll("(?s).* ", "");
        // HFLRSW is linked to the software and HFLRNONE is not, so only HFLRNONE's receipt should
        // fail.
        c.run("add ITEM ITEMNUM=HFLRSW ITEMSETID=SET1 TLOAMISSOFTWARE=1 STATUS=ACTIVE TLOAMSOFTWAREID=" + software);
        c.run("add ITEM ITEMNUM=HFLRNONE ITEMSETID=SET1 TLOAMISSOFTWARE=1 STATUS=ACTIVE");
        String[] items = {"HFLRSW", "HFLRSW", "HFLRNONE"};
        c.run("add PO PONUM=HFLRPO SITEID=HFLRSITE ORGID=eaglena VENDOR=HFLRV");
        c.run("add PO PONUM=HFLRNO SITEID=HFLRSITE ORGID=eaglena VENDOR=HFLRV");
        for (int line = 1; line <= 3; line++)
        {
            String po = line < 3 ? "HFLRPO" : "HFLRNO";
            c.run("add POLINE PONUM=" + po + " SITEID=HFLRSITE POLINENUM=" + line + " ITEMNUM=" + items[line - 1] + " ITEMSETID=SET1");
            c.run("add TLOAMMATRECTRANS PONUM=" + po + " SITEID=HFLRSITE POLINENUM=" + line + " ITEMNUM=" + items[line - 1]
                + " ITEMSETID=SET1 ISSUETYPE=RECEIPT LINETYPE=ITEM QUANTITY=" + (line + 2) + " STATUS=COMP");
        }
        out.reset();
        // The HFLRPO run selects both receipts, then creates, executes and closes. The HFLRNO run
        // stops after licrecptcreate, which is where the missing software is reported.
        for (String event : new String[] {" filterrows PONUM=HFLRPO", " licreceipt", ":licreceipt toggleselectallrows",
            ":licreceipt licrecptcreate", ":licreceipt execute", ":licreceipt dialogclose", " filterrows PONUM=HFLRNO", " licreceipt",
            ":licreceipt toggleselectallrows", ":licreceipt licrecptcreate"})
            c.run("event RECEIPTS" + event);
        String licences = values("TLOAMLICENSE", "company = 'HFLRV'", "licensenum");
        // The greedy regex keeps the last license# message and the word after it. The rest expects
        // two licences with capacities 3 and 4, both ACTIVE and both linked to the software, the
        // two receipts naming those licences in id order, and both PO lines complete.
        assertEquals(out.toString(), "license#itemSoftwareNotFound [HFLRNONE] 3 4 ACTIVE ACTIVE " + software + " " + software + " "
            + licences + "Y Y ",
            out.toString().replaceAll("(?s).*(license#\\S+ \\S+).*", "$1 ") + values("TLOAMLICENSE", "company = 'HFLRV'", "capacity")
            + values("TLOAMLICENSE", "company = 'HFLRV'", "status")
            + values("TLOAMLICSW", "licensenum in (select licensenum from tloamlicense where company = 'HFLRV')", "tloamsoftwareid")
            + values("TLOAMMATRECTRANS", "ponum = 'HFLRPO'", "tloamlicensenum") + values("POLINE", "ponum = 'HFLRPO'", "receiptscomplete"));
    }

    @Test
    public void aLicencesDuplicateTakesCopiesOfItsAttachmentsAndSoftware() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        out.reset();
        c.run("add TLOAMSOFTWARE SWNAME=HFDUPSW");
        String software = out.toString().trim().replaceAll("(?s).* ", "");
        for (int i = 1; i <= 2; i++)
        {
            out.reset();
            c.run("add TLOAMLICENSE LICENSENUM=HFDUP" + i + " ORGID=eaglena CAPACITY=" + (i * 5) + " DESCRIPTION=HFDUP" + i);
            c.run("add TLOAMLICSW LICENSENUM=HFDUP" + i + " ORGID=eaglena TLOAMSOFTWAREID=" + software);
            // At this point the output holds the licence's add reply, and its id becomes the
            // attachment's owner.
            c.run("add DOCLINKS OWNERTABLE=TLOAMLICENSE DOCUMENT=HFDOC" + i + " OWNERID="
                + out.toString().replaceAll("(?s).*added TLOAMLICENSE (\\d+).*", "$1"));
        }
        out.reset();
        // Each licence in turn is filtered, duplicated and saved.
        for (int i = 1; i <= 2; i++)
            for (String event : new String[] {"filterrows LICENSENUM=HFDUP" + i, "DUPLICATE", "SAVE"})
                c.run("event TLOAMLICENSE " + event);
        // A copy keeps its description but gets a new licence number, which is how copies are told
        // apart from the two source licences.
        String copies = "description like 'HFDUP%' and licensenum not like 'HFDUP%'";
        // Expected: descriptions and capacities 5 and 10 carried over, plus one copied attachment
        // and one copied software link per copy.
        assertEquals(out.toString(), "HFDUP1 HFDUP2 5 10 HFDOC1 HFDOC2 " + software + " " + software + " ",
            values("TLOAMLICENSE", copies, "description") + values("TLOAMLICENSE", copies, "capacity")
            + values("DOCLINKS", "ownertable = 'TLOAMLICENSE' and ownerid in (select tloamlicenseid from tloamlicense where " + copies + ")",
                "document")
            + values("TLOAMLICSW", "licensenum in (select licensenum from tloamlicense where " + copies + ")", "tloamsoftwareid"));
    }

    @Test
    public void aLicenceDeletedAndRestoredIsKeptAndAnActiveOneIsNotDeleted() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=HFUNC NAME=HFUNC");
        out.reset();
        c.run("add TLOAMSOFTWARE SWNAME=HFUNSW");
        String software = out.toString().trim().replaceAll("(?s).* ", "");
        for (int i = 1; i <= 3; i++)
        {
            out.reset();
            c.run("add TLOAMLICENSE LICENSENUM=HFUN" + i + " ORGID=eaglena CAPACITY=4");
            String licence = out.toString().replaceAll("(?s).*added TLOAMLICENSE (\\d+).*", "$1");
            // Only HFUN1 gets the customer link, and only HFUN3 gets software and ACTIVE status.
            if (i == 1)
                c.run("add PLUSPCUSTASSOC OWNERTABLE=TLOAMLICENSE CUSTOMER=HFUNC OWNERID=" + licence);
            if (i == 3)
            {
                c.run("add TLOAMLICSW LICENSENUM=HFUN3 ORGID=eaglena TLOAMSOFTWAREID=" + software);
                c.run("status TLOAMLICENSE " + licence + " ACTIVE");
            }
        }
        out.reset();
        // For HFUN1 and HFUN2, the delete mark is toggled off again before saving. HFUN3 is marked
        // and saved, which must be refused because of its status.
        for (int i = 1; i <= 3; i++)
            for (String event : new String[] {"filterrows LICENSENUM=HFUN" + i, "toggledeleterow", i < 3 ? "toggledeleterow" : "SAVE", "SAVE"})
                c.run("event TLOAMLICENSE " + event);
        // The lazy regex keeps the first system# or LICENSE# message. All three licences must
        // remain, and HFUN1's customer link must survive being marked for delete and restored.
        assertEquals(out.toString(), "LICENSE#cantDeleteInValidStatus HFUN1 HFUN2 HFUN3 HFUNC ",
            out.toString().replaceAll("(?s).*?((system|LICENSE)#\\S+).*", "$1 ") + values("TLOAMLICENSE", "licensenum like 'HFUN%'", "licensenum")
            + values("PLUSPCUSTASSOC", "ownertable = 'TLOAMLICENSE' and customer = 'HFUNC'", "customer"));
    }

    @Test
    public void aClassificationMadeGlobalLosesItsCustomerLinksWhichItsCIsSpecificationsMatch() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=HFGC1 NAME=HFGC1", "add PLUSPCUSTOMER CUSTOMER=HFGC2 NAME=HFGC2",
            "add ASSETATTRIBUTE ASSETATTRID=HFGCOLOR"})
            c.run(line);
        String[] classes = new String[3];
        for (int i = 0; i < 3; i++)
        {
            out.reset();
            // All three classes start non-global, and HFGCL2's parent is HFGCL1.
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=HFGCL" + i + " CLASSIFICATIONID=HFGCL" + i + " PLUSPISGLOBAL=0"
                + (i == 2 ? " PARENT=HFGCL1" : ""));
            classes[i] = out.toString().trim().replaceAll("(?s).* ", "");
            if (i < 2)
                c.run("add CLASSSTRUCTURE " + classes[i] + " PLUSPCUSTASSOC CUSTOMER=HFGC1");
        }
        c.run("add CLASSSPEC CLASSSTRUCTUREID=HFGCL0 ASSETATTRID=HFGCOLOR PLUSPISGLOBAL=1");
        for (int i = 1; i <= 2; i++)
        {
            out.reset();
            c.run("add CI CINUM=HFGCI" + i + " CLASSSTRUCTUREID=HFGCL0");
            // Each CI gets its own customer: HFGCI1 gets HFGC1 and HFGCI2 gets HFGC2.
            c.run("set CI " + out.toString().trim().replaceAll("(?s).* ", "") + " PLUSPCUSTOMER=HFGC" + i);
        }
        // These matches are read before any class changes and are expected to be GLOBAL, then NO.
        String matches = values("CISPEC", "cinum like 'HFGCI%'", "pluspcustmatch");
        out.reset();
        // HFGCL2 is tried first, while its parent HFGCL1 is still non-global, so it is refused;
        // HFGCL0 and HFGCL1 then succeed.
        c.run("set CLASSSTRUCTURE " + classes[2] + " PLUSPISGLOBAL=1");
        c.run("set CLASSSTRUCTURE " + classes[0] + " PLUSPISGLOBAL=1");
        c.run("set CLASSSTRUCTURE " + classes[1] + " PLUSPISGLOBAL=1");
        // Expected: flags Y, Y and N for HFGCL0 to HFGCL2, and no CLASSSTRUCTURE customer link for
        // HFGC1 left.
        assertEquals(out.toString(), "GLOBAL NO pluspclas#parentMustBeGlobal Y Y N ",
            matches + out.toString().replaceAll("(?s).*?(pluspclas#\\S+).*", "$1 ") + values("CLASSSTRUCTURE", "classstructureid like 'HFGCL%'", "pluspisglobal")
            + values("PLUSPCUSTASSOC", "ownertable = 'CLASSSTRUCTURE' and customer = 'HFGC1'", "customer"));
        out.reset();
        // Now that HFGCL0 is global, its customer is read-only; HFGCL2 stayed non-global, so its
        // change saves.
        c.run("set CLASSSTRUCTURE " + classes[0] + " PLUSPCUSTOMER=HFGC2");
        c.run("set CLASSSTRUCTURE " + classes[2] + " PLUSPCUSTOMER=HFGC2");
        assertEquals("error access#readonly [CLASSSTRUCTURE, PLUSPCUSTOMER]\nsaved CLASSSTRUCTURE " + classes[2] + "\n", out.toString());
    }

    /** a class's own check and cascade read all its child classes (CHILDREN), those its user's HIDDEN
     *  restriction hides too: global stays on while a hidden child is global; a top class's customer reaches a hidden child and its child */
    @Test
    public void aClassesCheckAndCascadeReachTheChildClassesHiddenFromItsUser() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The console runs as HCLU, the user that the HIDDEN restriction reaches through group
        // HCLG.
        Console c = new Console("HCLU", new PrintStream(out, true));
        for (String line : new String[] {"add GROUPUSER GROUPNAME=HCLG USERID=HCLU", "add CONDITION CONDITIONNUM=HCLH TYPE=EXPRESSION \"EXPRESSION=description like 'H%'\"",
            "add SECURITYRESTRICT GROUPNAME=HCLG OBJECTNAME=CLASSSTRUCTURE TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=HCLH", "add PLUSPCUSTOMER CUSTOMER=HCLC STATUS=ACTIVE"})
            c.run(line);
        // Descriptions starting with H match the condition, so HCLG1 and HCLC1 are hidden from
        // HCLU, while Top and Grandchild stay visible.
        String[] lines = {"HCLG0 DESCRIPTION=Top", "HCLG1 PARENT=HCLG0 DESCRIPTION=Hidden", "HCLC0 PLUSPISGLOBAL=0 DESCRIPTION=Top",
            "HCLC1 PARENT=HCLC0 PLUSPISGLOBAL=0 DESCRIPTION=Hidden", "HCLC2 PARENT=HCLC1 PLUSPISGLOBAL=0 DESCRIPTION=Grandchild"}, ids = new String[lines.length];
        for (int i = 0; i < lines.length; i++)
        {
            out.reset();
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + lines[i]);
            ids[i] = out.toString().trim().replaceAll("(?s).* ", "");
        }
        out.reset();
        // Clearing the global flag on HCLG0 is refused because its hidden child HCLG1 is global,
        // so HCLG0 stays Y.
        c.run("set CLASSSTRUCTURE " + ids[0] + " PLUSPISGLOBAL=0");
        // The customer set on HCLC0 must reach HCLC1, which is hidden, and HCLC2 below it.
        c.run("set CLASSSTRUCTURE " + ids[2] + " PLUSPCUSTOMER=HCLC");
        assertEquals("error pluspclas#globalClassExists\nsaved CLASSSTRUCTURE " + ids[2] + "\nY HCLC HCLC HCLC ", out.toString()
            + values("CLASSSTRUCTURE", "classstructureid = 'HCLG0'", "pluspisglobal") + values("CLASSSTRUCTURE", "classstructureid like 'HCLC%'", "pluspcustomer"));
    }

    /**
     * Reads the rows of object that match where, as the system user and ordered by the object's
     * unique id. It returns the attribute's values, each followed by a space. The loop stops at
     * the first null from getMbo, so no match gives an empty string.
     */
    private static String values(String object, String where, String attribute) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        set.setWhere(where);
        set.setOrderBy(set.getMboSetInfo().getUniqueIDName());
        String said = "";
        MboRemote m;
        for (int i = 0; (m = set.getMbo(i)) != null; i++)
            said += m.getString(attribute) + " ";
        return said;
    }
}
