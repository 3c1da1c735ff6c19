/*
 * Drives a Console as user tester with text commands (add, delete, list, set, event) and checks
 * what a delete takes. Deleting a parent record must remove its dependent rows, while the same
 * kind of rows of a sibling record survive. Every command writes to one shared buffer, and run
 * clears it first, so each call returns only that command's trimmed output. id pulls the generated
 * id out of an "added" reply so that later commands can name the record. Records use HRD-prefixed
 * numbers, so filters like 'HRD%' see only this test's rows.
 */
package psdi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The host's records deleted through the start take their own rows; a record of the same number added after has none. */
public class HostRecordsDeletedTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public HostRecordsDeletedTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * An empty result means the command printed nothing, which the list assertions read as no
     * matching rows.
     */
    private String run(String command)
    {
        bytes.reset();
        console.run(command);
        return bytes.toString().trim();
    }

    /**
     * Takes the last space-separated token of a reply such as "added ASSET 123", here 123, and
     * fails the test if the reply is anything but an add.
     */
    private String id(String added)
    {
        assertTrue(added, added.startsWith("added "));
        return added.substring(added.lastIndexOf(' ') + 1);
    }

    /** an asset, a classification, a person and a template deleted take their children, specifications, meters, uses,
     *  phones, e-mails and send-to rows; another's stay */
    @Test
    public void aDeletedRecordTakesItsRowsAndAnotherKeepsItsOwn() throws Exception
    {
        // HRD2 names HRD1 as its PARENT and both have meter M1, so deleting HRD1 must reach the
        // child's meter as well as its own meter and spec.
        String asset = id(run("add ASSET ASSETNUM=HRD1 SITEID=bedford"));
        run("add ASSET ASSETNUM=HRD2 PARENT=HRD1 SITEID=bedford");
        run("add ASSETMETER ASSETNUM=HRD1 SITEID=BEDFORD METERNAME=M1");
        run("add ASSETMETER ASSETNUM=HRD2 SITEID=BEDFORD METERNAME=M1");
        run("add ASSETATTRIBUTE ASSETATTRID=HRDRAM");
        run("add ASSETSPEC ASSETNUM=HRD1 SITEID=BEDFORD ASSETATTRID=HRDRAM");
        String cls = id(run("add CLASSSTRUCTURE CLASSSTRUCTUREID=HRDC1 CLASSIFICATIONID=HRDC1"));
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=HRDC2 CLASSIFICATIONID=HRDC2 PARENT=HRDC1");
        // The form "add <object> <id> <relationship> ..." adds a row under that record, here a
        // use-with and a spec under HRDC1.
        run("add CLASSSTRUCTURE " + cls + " CLASSUSEWITH OBJECTNAME=ASSET");
        run("add CLASSSTRUCTURE " + cls + " CLASSSPEC ASSETATTRID=HRDRAM");
        // HRDP2 keeps an e-mail and is the send-to of both templates; its rows outside the deleted
        // template are the ones that must stay.
        String person = id(run("add PERSON PERSONID=HRDP1"));
        run("add PERSON PERSONID=HRDP2");
        run("add PHONE PERSONID=HRDP1 PHONENUM=555");
        run("add EMAIL PERSONID=HRDP1 EMAILADDRESS=p1@example.com");
        run("add EMAIL PERSONID=HRDP2 EMAILADDRESS=p2@example.com");
        String template = id(run("add COMMTEMPLATE TEMPLATEID=HRDT1"));
        run("add COMMTMPLTSENDTO TEMPLATEID=HRDT1 TYPE=PERSON PERSONID=HRDP2 SENDTO=1");
        run("add COMMTEMPLATE TEMPLATEID=HRDT2");
        run("add COMMTMPLTSENDTO TEMPLATEID=HRDT2 TYPE=PERSON PERSONID=HRDP2 SENDTO=1");

        // Only the four parents are deleted, so every empty list below has to come from these
        // deletes.
        assertEquals("deleted ASSET " + asset, run("delete ASSET " + asset));
        assertEquals("deleted CLASSSTRUCTURE " + cls, run("delete CLASSSTRUCTURE " + cls));
        assertEquals("deleted PERSON " + person, run("delete PERSON " + person));
        assertEquals("deleted COMMTEMPLATE " + template, run("delete COMMTEMPLATE " + template));

        assertEquals("", run("list ASSETSPEC assetnum like 'HRD%'"));
        assertEquals("", run("list ASSETMETER assetnum like 'HRD%'"));
        assertEquals("", run("list CLASSSTRUCTURE classstructureid like 'HRD%'"));
        // Rows never added directly here, such as CLASSSPECUSEWITH and CLASSANCESTOR, must be
        // empty too, which covers any rows the adds created on their own.
        for (String rows : new String[] {"CLASSSPEC", "CLASSSPECUSEWITH", "CLASSUSEWITH", "CLASSANCESTOR"})
            assertEquals(rows, "", run("list " + rows + " classstructureid like 'HRD%'"));
        assertEquals("", run("list PHONE personid like 'HRD%'"));
        // Matching the whole output with . not crossing newlines means exactly one row, HRDP2's,
        // may remain; a second line would fail the match.
        assertTrue(run("list EMAIL personid like 'HRD%'").matches("\\d+ .*PERSONID=HRDP2 .*"));
        assertTrue(run("list COMMTMPLTSENDTO templateid like 'HRD%'").matches("\\d+ .*TEMPLATEID=HRDT2 .*"));
        // A new asset reusing the number HRD1 must not inherit children or meters through
        // relationships keyed by that number.
        String again = id(run("add ASSET ASSETNUM=HRD1 SITEID=bedford"));
        assertEquals("", run("list ASSET " + again + " ASSETCHILDREN") + run("list ASSET " + again + " ACTIVEASSETMETER"));
    }

    /** a crontask instance deleted takes its parameters: a new one of its name gets the defaults; another's stay */
    @Test
    public void aDeletedCrontaskInstanceTakesItsParameters() throws Exception
    {
        String i1 = id(run("add CRONTASKINSTANCE CRONTASKNAME=CCICUSTMAP INSTANCENAME=HRDI1"));
        String i2 = id(run("add CRONTASKINSTANCE CRONTASKNAME=CCICUSTMAP INSTANCENAME=HRDI2"));
        for (String i : new String[] {i1, i2})
            run("set CRONTASKINSTANCE " + i + " PARAMETER " + run("list CRONTASKINSTANCE " + i + " PARAMETER parameter = 'Customer_Mapping_XML'").split(" ")[0] + " VALUE=mine");
        assertEquals("deleted CRONTASKINSTANCE " + i1, run("delete CRONTASKINSTANCE " + i1));
        // Re-adding HRDI1 must give it fresh parameter rows rather than the deleted instance's
        // value, so only HRDI2 may still hold mine.
        id(run("add CRONTASKINSTANCE CRONTASKNAME=CCICUSTMAP INSTANCENAME=HRDI1"));
        assertTrue(run("list CRONTASKPARAM value = 'mine' and instancename like 'HRDI%'").matches("\\d+ .*INSTANCENAME=HRDI2 .*"));
        // The output is split before each later line that begins with a row id and CRONTASKNAME,
        // which gives one piece per row, so 2 pieces means the new HRDI1 has two parameter rows.
        assertEquals(2, run("list CRONTASKPARAM instancename = 'HRDI1'").split("\n\\d+  CRONTASKNAME").length);
    }

    /** a template, an object structure (one the start ships too) and a crontask instance are one of a name; an object's detail at each
     *  of two paths of a structure has its own columns, which its delete takes alone */
    @Test
    public void aSecondRecordOfANameIsRefusedAndEachDetailKeepsItsColumns() throws Exception
    {
        run("add COMMTEMPLATE TEMPLATEID=HRDN1");
        // A second add with the same key is refused with system#duplicatekey, and the key fields
        // appear in brackets.
        assertEquals("error system#duplicatekey [TEMPLATEID=HRDN1]", run("add COMMTEMPLATE TEMPLATEID=HRDN1"));
        // PMSCOFFCAT already exists from the start's data, so even this first add is refused and
        // exactly one row stays.
        assertEquals("error system#duplicatekey [INTOBJECTNAME=PMSCOFFCAT]", run("add MAXINTOBJECT INTOBJECTNAME=PMSCOFFCAT"));
        assertEquals(1, run("list MAXINTOBJECT intobjectname = 'PMSCOFFCAT'").split("\n").length);
        run("add CRONTASKINSTANCE CRONTASKNAME=CCICUSTMAP INSTANCENAME=HRDN1");
        assertEquals("error system#duplicatekey [CRONTASKNAME=CCICUSTMAP, INSTANCENAME=HRDN1]", run("add CRONTASKINSTANCE CRONTASKNAME=CCICUSTMAP INSTANCENAME=HRDN1"));
        String structure = id(run("add MAXINTOBJECT INTOBJECTNAME=HRDN1"));
        String[] details = new String[2];
        for (int i = 0; i < 2; i++)
        {
            // Two details of the same object, JOBTASK, differ only in their path: JOBPLAN/JOBTASK
            // when i is 0 and JOBPLAN/PMSCJOBPLAN/JOBTASK when i is 1; the replaceAll keeps only
            // the new detail's id.
            details[i] = run("add MAXINTOBJECT " + structure + " MAXINTOBJDETAIL OBJECTNAME=JOBTASK HIERARCHYPATH=JOBPLAN/" + (i == 0 ? "" : "PMSCJOBPLAN/") + "JOBTASK")
                    .replaceAll("added MAXINTOBJDETAIL (\\d+) .*", "$1");
            run("add MAXINTOBJDETAIL " + details[i] + " MAXINTOBJCOLS NAME=COL" + i + " INTOBJFLDTYPE=EXCLUDE");
        }
        // The second detail lists only its own single COL1 row, so columns are not shared between
        // the two paths.
        assertTrue(run("list MAXINTOBJDETAIL " + details[1] + " MAXINTOBJCOLS").matches("\\d+ [^\n]*NAME=COL1 [^\n]*"));
        assertEquals("deleted MAXINTOBJDETAIL " + details[0], run("delete MAXINTOBJDETAIL " + details[0]));
        // After the first detail is deleted, only COL1 is left under structure HRDN1, so the
        // delete took COL0 and nothing of the other path.
        assertTrue(run("list MAXINTOBJCOLS intobjectname = 'HRDN1'").matches("\\d+ [^\n]*NAME=COL1 [^\n]*"));
    }

    /** a location deleted on its screen, and another by the start, take their specification, meters and hierarchy rows: a new one
     *  of the number has none; a third's stay */
    @Test
    public void aDeletedLocationTakesItsSpecificationMetersAndHierarchyRows() throws Exception
    {
        run("add LOCATIONS LOCATION=HRDL1 SITEID=bedford");
        run("add LOCATIONS LOCATION=HRDL2 SITEID=bedford");
        String l3 = id(run("add LOCATIONS LOCATION=HRDL3 SITEID=bedford"));
        // Each of the three locations gets meter M1; HRDL2's is the one that must survive.
        for (String l : new String[] {"HRDL1", "HRDL3", "HRDL2"})
            run("add LOCATIONMETER LOCATION=" + l + " SITEID=BEDFORD METERNAME=M1");
        // HRDL1 has a spec and is HRDL2's ancestor, so deleting it must take both of those rows.
        run("add LOCATIONSPEC LOCATION=HRDL1 SITEID=BEDFORD ASSETATTRID=RAM");
        run("add LOCANCESTOR LOCATION=HRDL2 ANCESTOR=HRDL1 SITEID=BEDFORD");
        // HRDL1 is deleted through LOCATION screen events, a filter on HRDL1 followed by DELETE,
        // while HRDL3 goes through the plain delete command below.
        run("event LOCATION filterrows LOCATION=HRDL1");
        run("event LOCATION DELETE");
        assertEquals("deleted LOCATIONS " + l3, run("delete LOCATIONS " + l3));
        assertEquals("", run("list LOCATIONSPEC location like 'HRDL%'") + run("list LOCANCESTOR location like 'HRDL%'"));
        assertTrue(run("list LOCATIONMETER location like 'HRDL%'").matches("\\d+ .*LOCATION=HRDL2 .*"));
        String again = id(run("add LOCATIONS LOCATION=HRDL1 SITEID=bedford"));
        // The re-added HRDL1 must have no specification class rows left over from the deleted one.
        assertEquals("", run("list LOCATIONS " + again + " LOCATIONSSPECCLASS"));
    }
}
