/*
 * Creates core multiplier groups, their processor assignments, a processor-capacity licence and a
 * licence template through one console. It links groups to the licence or template by setting
 * group name fields, then deletes groups and checks the console lines and the rows left behind.
 * Record ids are taken as the last word of each console reply, so the tests rely on "added" lines
 * ending with the new id.
 */
package psdi.tlom.app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Core multiplier groups deleted through the start: with their assignments, unless a licence or a licence template names them. */
public class TAMITCoreMultiplierGroupTest
{
    @Test
    public void unusedGroupsAreDeletedWithTheirAssignmentsAndGroupsALicenceOrATemplateNamesAreKept() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        String[] groups = new String[4];
        // The four groups are cmg810 to cmg813. Groups 0 and 1 get assignments, group 2 is named
        // by the licence and group 3 by the template.
        for (int i = 0; i < 4; i++)
        {
            bytes.reset();
            console.run("add TAMITCOREMULTIGRP GROUPID=cmg81" + i + " GROUPNAME=group81" + i);
            // The output is trimmed before lastIndexOf so a trailing newline does not leave an
            // empty last word.
            groups[i] = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        }
        console.run("add TAMITCOREMULTIGRP " + groups[0] + " TAMITCOREMULTIASSIGN PROCESSORID=8101 COREMULTIPLIER=2");
        console.run("add TAMITCOREMULTIGRP " + groups[1] + " TAMITCOREMULTIASSIGN PROCESSORID=8102 COREMULTIPLIER=2");
        bytes.reset();
        console.run("add TLOAMLICENSE LICENSENUM=lic81 ORGID=eaglena CAPACITY=10 CAPACITYUNIT=PROCCORE");
        String licence = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        // The id is given upper case, as stored; the groupid query below also matches 'CMG81%'.
        console.run("set TLOAMLICENSE " + licence + " COREMULTIGROUPNAME=group812 COREMULTIGROUPID=CMG812");
        bytes.reset();
        console.run("add TAMITLICTEMPLATE TEMPLATEID=t81 CAPACITYUNIT=PROCCORE");
        String template = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        console.run("set TAMITLICTEMPLATE " + template + " COREMULTIGROUPNAME=group813 COREMULTIGROUPID=CMG813");
        bytes.reset();
        // The groups are deleted in array order, so out[0] to out[3] line up with groups 0 to 3.
        for (String group : groups)
            console.run("delete TAMITCOREMULTIGRP " + group);
        String[] out = bytes.toString().split("\n");
        assertTrue(out[0], out[0].startsWith("deleted TAMITCOREMULTIGRP"));
        assertTrue(out[1], out[1].startsWith("deleted TAMITCOREMULTIGRP"));
        // Group 2 is refused because a licence names it, and group 3 because a template does, each
        // with its own key.
        assertTrue(out[2], out[2].contains("license#coreMultiGrpInUse"));
        assertTrue(out[3], out[3].contains("license#coreMultiGrpInUseLicTemp"));
        MboSetRemote left = MXServer.getMXServer().getMboSet("TAMITCOREMULTIGRP", MXServer.getMXServer().getUserInfo("tester"));
        left.setWhere("groupid like 'CMG81%'");
        // Only the two named groups, CMG812 and CMG813, remain.
        assertEquals(2, left.count());
        MboSetRemote assignments = MXServer.getMXServer().getMboSet("TAMITCOREMULTIASSIGN", MXServer.getMXServer().getUserInfo("tester"));
        assignments.setWhere("coremultigroupid in ('CMG810', 'CMG811')");
        // The deleted groups' assignments went with them, so none are left.
        assertEquals(0, assignments.count());
    }

    /** a processor licence and a template each take a group by its name typed alone (its id filled, as the screen's smart fill
     *  fills the name's lookup map), an unknown name is refused, and the name cleared clears the id, so the group is then deleted */
    @Test
    public void aLicenceAndATemplateTakeAGroupByItsNameAndTheNameClearedLetsItGo() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        String[] records = new String[4];
        String[] adds = {"TAMITCOREMULTIGRP GROUPID=cmg841 GROUPNAME=group841", "TAMITCOREMULTIGRP GROUPID=cmg842 GROUPNAME=group842",
                "TLOAMLICENSE LICENSENUM=lic84 ORGID=eaglena CAPACITY=10 CAPACITYUNIT=PROCCORE", "TAMITLICTEMPLATE TEMPLATEID=t84 CAPACITYUNIT=PROCCORE"};
        for (int i = 0; i < 4; i++)
        {
            bytes.reset();
            console.run("add " + adds[i]);
            // Each record is kept as "TABLE id", so later commands are built as "set " or "delete
            // " plus the record.
            records[i] = adds[i].substring(0, adds[i].indexOf(' ')) + " " + bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        }
        bytes.reset();
        // An unknown name is refused with system#notvalid and nothing is saved. Only the name is
        // typed in the next two sets, and the id is filled from it.
        console.run("set " + records[2] + " COREMULTIGROUPNAME=nosuch84");
        console.run("set " + records[2] + " COREMULTIGROUPNAME=group841");
        console.run("set " + records[3] + " COREMULTIGROUPNAME=group842");
        // Both deletes are refused while the licence and the template still name the groups.
        console.run("delete " + records[0]);
        console.run("delete " + records[1]);
        // Clearing the name clears the id as well, so the second round of deletes succeeds.
        console.run("set " + records[2] + " COREMULTIGROUPNAME=");
        console.run("set " + records[3] + " COREMULTIGROUPNAME=");
        console.run("delete " + records[0]);
        console.run("delete " + records[1]);
        assertEquals("error system#notvalid [nosuch84, COREMULTIGROUPNAME]\nsaved " + records[2] + "\nsaved " + records[3]
                + "\nerror license#coreMultiGrpInUse\nerror license#coreMultiGrpInUseLicTemp\nsaved " + records[2] + "\nsaved " + records[3]
                + "\ndeleted " + records[0] + "\ndeleted " + records[1] + "\n", bytes.toString());
    }
}
