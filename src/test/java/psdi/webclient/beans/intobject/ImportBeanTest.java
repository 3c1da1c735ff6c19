package psdi.webclient.beans.intobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import psdi.iface.app.common.MaxIfaceLoadRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The application data export and import dialogs (ImportBean over MAXIFACELOAD) on the persons' list. */
public class ImportBeanTest
{
    /** the application data export of the object's records that the where clause selects (the dialog's MaxIfaceLoad.exportData), as the structure's message: the file's text */
    public static String export(String structure, String object, String where) throws Exception
    {
        return export("INTOBJECTNAME", structure, object, where);
    }

    /** a publish channel's data export of the object's records that the where clause selects (MaxIfaceLoad.exportData of IFACENAME): the file's text */
    public static String exportChannel(String channel, String object, String where) throws Exception
    {
        return export("IFACENAME", channel, object, where);
    }

    /** the data export of the structure or channel that the load's attribute names */
    private static String export(String attribute, String name, String object, String where) throws Exception
    {
        MaxIfaceLoadRemote load = (MaxIfaceLoadRemote) MXServer.getMXServer().getMboSet("MAXIFACELOAD", null).add();
        load.setValue(attribute, name);
        MboSetRemote records = MXServer.getMXServer().getMboSet(object, null);
        records.setWhere(where);
        File file = new File(System.getProperty("java.io.tmpdir"), "appexport/xmlfiles/" + load.exportData(records, null));
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** the application data import of the structure's message of these records (the dialog's MaxIfaceLoad.importData) */
    public static void load(String structure, String records) throws Exception
    {
        MaxIfaceLoadRemote load = (MaxIfaceLoadRemote) MXServer.getMXServer().getMboSet("MAXIFACELOAD", null).add();
        load.setValue("INTOBJECTNAME", structure);
        load.importData(new ByteArrayInputStream(("<Sync" + structure + "><" + structure + "Set>" + records + "</" + structure + "Set></Sync" + structure + ">").getBytes("UTF-8")));
    }

    /** typed into the start on the persons' list: its export dialog writes the list narrowed to two, its import dialog's file
     *  control loads a file uploaded of two more, and refuses one that is no message of the structure */
    @Test
    public void theListIsExportedAsItsStructuresMessageAndAnUploadedFileIsLoaded() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        for (String id : new String[] {"IFEXP1", "IFEXP2"})
            console.run("add PERSON PERSONID=" + id + " \"DISPLAYNAME=Exported " + id + "\"");
        bytes.reset();
        for (String typed : new String[] {"event PERSON:results_showlist filterrows PERSONID=IFEXP", "event PERSON:results_showlist toggleselectallrows",
            "event PERSON ifexport", "event PERSON:ifexport export"})
            console.run(typed);
        File file = new File(System.getProperty("java.io.tmpdir"), "appexport/xmlfiles/" + bytes.toString().replaceAll("(?s).*opened \\S*/(\\S+).*", "$1"));
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<SyncMXPERSON><MXPERSONSet><PERSON>"));
        assertTrue(xml, xml.contains("<PERSONID>IFEXP1</PERSONID>") && xml.contains("<DISPLAYNAME>Exported IFEXP2</DISPLAYNAME>"));

        File upload = File.createTempFile("persons", ".xml"), wrong = File.createTempFile("persons", ".xml");
        Files.write(upload.toPath(), xml.replace("IFEXP", "IFIMP").getBytes("UTF-8"));
        Files.write(wrong.toPath(), "<SyncMXPERSON><PERSON>".getBytes("UTF-8"));
        bytes.reset();
        for (String typed : new String[] {"event PERSON ifimport", "event PERSON:ifimportfile loadData @" + upload, "event PERSON:ifimportfile loadData @" + wrong})
            console.run(typed);
        assertTrue(bytes.toString(), bytes.toString().contains("iface#successful_app_import [2]\nsent loadData to person\niface#fileimport_process_error [" + wrong + "]"));
        MboSetRemote persons = MXServer.getMXServer().getMboSet("PERSON", null);
        persons.setWhere("personid like 'IFIMP%'");
        assertEquals("Exported IFIMP1 Exported IFIMP2", persons.getMbo(0).getString("DISPLAYNAME") + " " + persons.getMbo(1).getString("DISPLAYNAME"));
    }

    /** an object structure of persons deleted takes its objects and their columns: the persons' export is of their own structure again, with the column it left out */
    @Test
    public void aDeletedStructureNoLongerDrivesTheExport() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PERSON PERSONID=IFDEL1 \"DISPLAYNAME=Deleted Structure\"");
        console.run("add MAXINTOBJECT INTOBJECTNAME=AIFDEL USEWITH=INTEGRATION");
        String structure = bytes.toString().replaceAll("(?s).*added MAXINTOBJECT (\\d+)\n", "$1");
        console.run("add MAXINTOBJECT " + structure + " MAXINTOBJDETAIL OBJECTNAME=PERSON HIERARCHYPATH=PERSON");
        console.run("add MAXINTOBJDETAIL " + bytes.toString().replaceAll("(?s).*added MAXINTOBJDETAIL (\\d+) .*", "$1") + " MAXINTOBJCOLS NAME=DISPLAYNAME INTOBJFLDTYPE=EXCLUDE");
        console.run("delete MAXINTOBJECT " + structure);
        bytes.reset();
        for (String typed : new String[] {"event PERSON:results_showlist filterrows PERSONID=IFDEL1", "event PERSON ifexport", "event PERSON:ifexport export"})
            console.run(typed);
        File file = new File(System.getProperty("java.io.tmpdir"), "appexport/xmlfiles/" + bytes.toString().replaceAll("(?s).*opened \\S*/(\\S+).*", "$1"));
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<SyncMXPERSON>") && xml.contains("<DISPLAYNAME>Deleted Structure</DISPLAYNAME>"));
    }
}
