package psdi.webclient.beans.intobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import psdi.iface.app.common.MaxIfaceLoadRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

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

    @Test
    public void theListIsExportedAsItsStructuresMessageAndAnUploadedFileIsLoaded() throws Exception
    {
        MboSetRemote persons = MXServer.getMXServer().getMboSet("PERSON", null);
        for (String id : new String[] {"IFEXP1", "IFEXP2"})
        {
            MboRemote p = persons.add();
            p.setValue("PERSONID", id);
            p.setValue("DISPLAYNAME", "Exported " + id);
        }
        persons.save();
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PERSON");
        app.setOnListTab(true);
        app.getResultsBean().getMboSet().setWhere("personid like 'IFEXP%'");
        app.getResultsBean().getMboSet().reset();
        app.setCurrentPageId("IFEXPORT");
        ImportBean export = (ImportBean) app.addDataBean("ifexport", new ImportBean(), null, "MAXIFACELOAD");
        WebClientRuntime.sendEvent(new WebClientEvent("export", "ifexport", null, session));
        File file = new File(System.getProperty("java.io.tmpdir"), "appexport/xmlfiles/" + export.getMbo().getString("FILENAME"));
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<SyncMXPERSON><MXPERSONSet><PERSON>"));
        assertTrue(xml, xml.contains("<PERSONID>IFEXP1</PERSONID>") && xml.contains("<DISPLAYNAME>Exported IFEXP2</DISPLAYNAME>"));

        // the file uploaded, another person in it, is loaded: its count the records loaded
        byte[] body = ("--b1\r\nContent-Disposition: form-data; name=\"file\"; filename=\"persons.xml\"\r\n\r\n"
                + xml.replace("IFEXP2", "IFEXP3") + "\r\n--b1--\r\n").getBytes("UTF-8");
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        session.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getContentType") ? "multipart/form-data; boundary=b1"
                        : method.getName().equals("getInputStream") ? new ServletInputStream()
                        {
                            public int read() { return in.read(); }
                            public boolean isFinished() { return in.available() == 0; }
                            public boolean isReady() { return true; }
                            public void setReadListener(javax.servlet.ReadListener l) { }
                        } : null));
        app.setCurrentPageId("IFIMPORT");
        app.addDataBean("ifimport", new ImportBean(), null, "MAXIFACELOAD");
        WebClientEvent upload = new WebClientEvent("loadData", "ifimport", null, session);
        upload.setSourceControl(new ControlInstance()
        {
            public String getProperty(String key) { return key.equals("maxfilesize") ? "100000" : null; }
        });
        session.getMessages().clear();
        WebClientRuntime.sendEvent(upload);
        persons.setWhere("personid = 'IFEXP3'");
        persons.reset();
        assertEquals("Exported IFEXP3", persons.getMbo(0).getString("DISPLAYNAME"));
        assertEquals("[iface#successful_app_import [2]]", session.getMessages().toString());
    }
}
