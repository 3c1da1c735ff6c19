/*
 * Exercises organisation and system settings stored as MAXVARS rows by three routes: the
 * MAXVARINPUT object directly, the MULTISITE application's dialogs driven by web client events,
 * and the console's event command. Processes, organisations and classifications are added first,
 * because each setting is validated against them. The helper started() submits a cart request and
 * reads back which approval workflow actually began, so a setting is judged by its effect and not
 * only by its stored value. The dialog helpers open the application, filter it to one
 * organisation, then send the opening event, in that order.
 */
package com.ibm.ism.pmsc.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The organisation's settings: a request process names a workflow process, the cart's submission script an automation script. */
public class OrganisationSettingsTest
{
    /**
     * Adds a cart, re-reads it for its PMSCCRNUM, and adds a request in that cart for the
     * organisation. It then launches the approval action and returns the process name of the first
     * active workflow instance. Ids are cut from "added <object> <id>" right after each reset. The
     * caller must already have added the offering OSOFFER in SET1.
     */
    private static String started(Console c, ByteArrayOutputStream out, String orgId) throws Exception
    {
        out.reset();
        c.run("add PMSCCR DESCRIPTION=cart");
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("pmsccrid = " + out.toString().trim().substring("added PMSCCR ".length()));
        out.reset();
        c.run("add SR PMSCCRID=" + carts.getMbo(0).getString("PMSCCRNUM") + " PMSCITEMNUM=OSOFFER PMSCITEMSETID=SET1 ORGID=" + orgId);
        String id = out.toString().trim().substring("added SR ".length());
        c.run("action SCAPPROVALLAUNCH4SR SR " + id);
        MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", null);
        srs.setWhere("ticketuid = " + id);
        return ((psdi.workflow.WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW")).getActiveInstances(srs.getMbo(0)).getMbo(0).getString("PROCESSNAME");
    }

    @Test
    public void anOrganisationsSettingIsKeptOpensTheDialogAndStartsItsRequestsApproval() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("orgsetter", new PrintStream(out, true));
        c.run("add PERSON PERSONID=ORGSETTER");
        c.run("add WFPROCESS PROCESSNAME=OSLMONE OBJECTNAME=SR");
        c.run("add WFPROCESS PROCESSNAME=OSLMTWO OBJECTNAME=SR");
        c.run("add ORGANIZATION ORGID=OSORG");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCORGANISATION1 CLASSIFICATIONID=OCORGANISATION1");
        c.run("add PMSCOFFERING ITEMNUM=OSOFFER ITEMSETID=SET1 CLASSSTRUCTUREID=OCORGANISATION1");
        // Writing through MAXVARINPUT stores a WFSRLINEAPPR row for OSORG, read back from MAXVARS
        // just below.
        c.run("add MAXVARINPUT ORGID=OSORG WFSRLINEAPPR=OSLMONE");
        MboSetRemote vars = MXServer.getMXServer().getMboSet("MAXVARS", null);
        vars.setWhere("varname = 'WFSRLINEAPPR' and orgid = 'OSORG'");
        assertEquals("OSLMONE", vars.getMbo(0).getString("VARVALUE"));
        assertEquals("OSLMONE", started(c, out, "OSORG"));

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        DataBean dialog = settingsDialog(session, "OSORG");
        assertEquals("OSLMONE", dialog.getString("WFSRLINEAPPR")); // opens on the organisation's value
        // Execute on orgsettings saves the changed value, so the next request in OSORG starts
        // OSLMTWO.
        dialog.setValue("WFSRLINEAPPR", "OSLMTWO");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "orgsettings", null, session));
        assertEquals("OSLMTWO", started(c, out, "OSORG"));
    }

    /** the work orders', requisitions' and orders' processes are each organisation's own, saved and read back by its dialog */
    @Test
    public void twoOrganisationsKeepTheirOwnWorkOrderRequisitionAndOrderProcesses() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // Settings, objects and process names pair by index. For example, PRCORGB2 is WFPOPROCESS
        // on PMSCSO for PRCORGB.
        String[] vars = {"WFWOPROCESS", "WFPRPROCESS", "WFPOPROCESS"}, objects = {"WORKORDER", "PMSCPR", "PMSCSO"};
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // Both organisations are saved in turn in one session. The read-back afterwards shows
        // PRCORGB's save left PRCORGA's values alone.
        for (String org : new String[] {"PRCORGA", "PRCORGB"})
        {
            c.run("add ORGANIZATION ORGID=" + org);
            for (int i = 0; i < 3; i++)
                c.run("add WFPROCESS PROCESSNAME=" + org + i + " OBJECTNAME=" + objects[i] + " ACTIVE=1");
            DataBean dialog = settingsDialog(session, org);
            for (int i = 0; i < 3; i++)
                dialog.setValue(vars[i], org + i);
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "orgsettings", null, session));
        }
        for (String org : new String[] {"PRCORGA", "PRCORGB"})
            for (int i = 0; i < 3; i++)
                assertEquals(org + i, settingsDialog(session, org).getString(vars[i]));
    }

    /**
     * Opens MULTISITE, sets the where clause to one organisation and resets so the dialog opens on
     * that row. It then sends the orgsettings event and returns the dialog's bean by its id.
     */
    private static DataBean settingsDialog(SessionContext session, String org) throws Exception
    {
        AppInstance app = session.openApp("MULTISITE");
        app.getAppBean().setUserWhere("orgid = '" + org + "'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("orgsettings", app.getId(), null, session)); // the dialog the registry places
        return app.getDataBean("orgsettings");
    }

    /** the system's settings (syssettings, PmScMaxVarBean, 06-pmsc.reg), typed into the start: a class that is no classification refused, a
     *  classification kept as the system's (no organisation's), which the dialog opens on, not on the organisation's own values */
    @Test
    public void theSystemsSettingsAreKeptApartFromTheOrganisations() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("syssetter", new PrintStream(out, true));
        c.run("add WFPROCESS PROCESSNAME=SYSSETLM OBJECTNAME=SR");
        c.run("add ORGANIZATION ORGID=SYSSTORG");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SYSSETCLS");
        // Makes SYSSTORG the current row before its dialog opens.
        c.run("event MULTISITE filterrows ORGID=SYSSTORG");
        out.reset();
        // A leading space sends the event to the application and a leading colon sends it to a
        // dialog by id. The sequence sets the organisation's process, tries an unknown and then a
        // real class in the system dialog, saves, closes and reopens it.
        for (String line : new String[] {" orgsettings", ":orgsettings setvalue WFSRLINEAPPR=SYSSETLM", ":orgsettings execute", ":orgsettings dialogclose",
            " syssettings", ":syssettings setvalue PMSCASSETCICLASS=NOSUCHCLS", ":syssettings setvalue PMSCASSETCICLASS=SYSSETCLS", ":syssettings execute",
            ":syssettings dialogclose", " syssettings"})
            c.run("event MULTISITE" + line);
        // The reopened system dialog of the syssetter session, found through the upper-cased user
        // id.
        DataBean system = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
            .getWebClientSession("SYSSETTER")).getCurrentApp().getDataBean("syssettings");
        MboSetRemote vars = MXServer.getMXServer().getMboSet("MAXVARS", null);
        vars.setWhere("varname = 'PMSCASSETCICLASS' and varvalue = 'SYSSETCLS' and orgid is null");
        // Without the "sent" lines, only NOCLASS's error remains. The reopened dialog shows
        // SYSSETCLS but not the organisation's SYSSETLM, and exactly one organisation-less MAXVARS
        // row holds SYSSETCLS.
        assertEquals("system#notvalid [NOSUCHCLS, PMSCASSETCICLASS]\nSYSSETCLS false 1", out.toString().replaceAll("(?m)^sent .*\n", "")
            + system.getString("PMSCASSETCICLASS") + " " + system.getString("WFSRLINEAPPR").equals("SYSSETLM") + " " + vars.count());
    }

    @Test
    public void aSettingNamesAnExistingProcessOrScript() throws Exception
    {
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", "SRORGAPPR");
        process.setValue("OBJECTNAME", "SR");
        processes.save();
        // A new unsaved settings record for tester. Each setValue below is checked at once.
        MboRemote settings = MXServer.getMXServer().getMboSet("MAXVARINPUT", MXServer.getMXServer().getUserInfo("tester")).add();
        settings.setValue("WFSRLINEAPPR", "SRORGAPPR");
        assertEquals("SRORGAPPR", settings.getString("WFSRLINEAPPR"));
        try
        {
            // The submission setting refuses an unknown name with the workflow group's
            // NotActiveProcessName key.
            settings.setValue("WFONCRSUBMISSION", "NOSUCHPROC");
            fail("a process that is not a workflow process");
        }
        catch (MXException e)
        {
            assertEquals("workflow", e.getErrorGroup());
            assertEquals("NotActiveProcessName", e.getErrorKey());
        }
        try
        {
            settings.setValue("SUBMITCARTSCRIPT", "NOSUCHSCRIPT");
            fail("a script that is not an automation script");
        }
        catch (MXException e)
        {
            // An unknown script is refused, and the name is the error's first parameter.
            assertEquals("NOSUCHSCRIPT", e.getParameters()[0]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String[] p : new String[][] {{"OSWOPROC", "WORKORDER"}, {"OSPRPROC", "PMSCPR"}, {"OSPOPROC", "PMSCSO"}, {"OSSPPROC", "PMSCCRSPEC"}})
            c.run("add WFPROCESS PROCESSNAME=" + p[0] + " OBJECTNAME=" + p[1] + " ACTIVE=1");
        for (String record : new String[] {"PMSCPR PRNUM=OSPR1", "PMSCSO PONUM=OSPO1", "RELATEDRECORD RECORDKEY=OSPR1 CLASS=PMSCPR", "RELATEDRECORD RECORDKEY=OSPO1 CLASS=PMSCSO"})
            c.run("add " + record); // the related records keyed by the requisition's and the order's numbers (PmScFldRecKey)
        // PMSCCRSPEC is refused as OBJECTNAME, so OSSPPROC never exists and, with the "added"
        // lines stripped, this single error is all that remains.
        assertEquals("error system#notvalid [PMSCCRSPEC, OBJECTNAME]", out.toString().replaceAll("added .*\n", "").trim());
        // Each setting's list holds only the process on its own object among the OS..PROC ones.
        // For example, WFPRPROCESS lists OSPRPROC but not OSWOPROC or OSPOPROC.
        for (String[] p : new String[][] {{"WFWOPROCESS", "OSWOPROC"}, {"WFPRPROCESS", "OSPRPROC"}, {"WFPOPROCESS", "OSPOPROC"}})
        {
            StringBuilder listed = new StringBuilder(); // the active processes of the field's object
            MboSetRemote list = settings.getList(p[0]);
            // Stops at the first null, which is past the last row.
            for (int i = 0; list.getMbo(i) != null; i++)
                if (list.getMbo(i).getString("PROCESSNAME").matches("OS..PROC"))
                    listed.append(list.getMbo(i).getString("PROCESSNAME"));
            assertEquals(p[1], listed.toString());
            settings.setValue(p[0], p[1]);
        }
        c.run("add WFPROCESS PROCESSNAME=OSWOIDLE OBJECTNAME=WORKORDER ACTIVE=0");
        try
        {
            // The object matches, but an inactive process is still refused.
            settings.setValue("WFWOPROCESS", "OSWOIDLE");
            fail("a work order process that is not active");
        }
        catch (MXException e)
        {
            assertEquals("NotActiveProcessName", e.getErrorKey());
        }
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", MXServer.getMXServer().getUserInfo("tester"));
        classes.add().setValue("CLASSSTRUCTUREID", "SSASSETCLS");
        classes.save();
        // Accepted once the classification exists; an unknown id is refused with that id as the
        // first parameter.
        settings.setValue("PMSCASSETCICLASS", "SSASSETCLS");
        assertEquals("SSASSETCLS", settings.getString("PMSCASSETCICLASS"));
        try
        {
            settings.setValue("PMSCASSETCICLASS", "NOSUCHCLS");
            fail("a class that is not a classification");
        }
        catch (MXException e)
        {
            assertEquals("NOSUCHCLS", e.getParameters()[0]);
        }
    }

    /** the organizations' list tab opens the system settings (system, 06-pmsc.reg), typed into the start, only for a user whose
     *  groups hold the option SYSTEM */
    @Test
    public void theSystemSettingsNeedTheSystemOptionOfTheUsersGroups() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ORGANIZATION ORGID=SYSSETRG");
        c.run("add GROUPUSER GROUPNAME=ORGCLERKS USERID=ORGCLERK");
        c.run("add GROUPUSER GROUPNAME=ORGADMINS USERID=ORGADMIN");
        // Setup runs as the system user. Only ORGADMINS is granted the SYSTEM option on MULTISITE.
        c.run("add APPLICATIONAUTH APP=MULTISITE OPTIONNAME=SYSTEM GROUPNAME=ORGADMINS");
        // The clerk gets the notauthorized warning and stays on main; the admin reaches the page
        // with id system.
        assertEquals("warning access#notauthorized [SYSTEM]\nmain", systemSettings("orgclerk"));
        assertEquals("system", systemSettings("orgadmin"));
    }

    /**
     * Runs the list tab's select-all and the system event as the given user in a new console. It
     * returns the output without "sent" lines, followed by the current page id of that user's
     * session, found by the upper-cased id.
     */
    private static String systemSettings(String user) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console(user, new PrintStream(out, true));
        c.run("event MULTISITE:results_showlist toggleselectallrows"); // the list tab
        c.run("event MULTISITE system");
        return out.toString().replaceAll("(?m)^sent .*\n", "") + ((SessionContext) psdi.webclient.system.session.WebClientSessionManager
            .getWebClientSessionManager(null).getWebClientSession(user.toUpperCase())).getCurrentApp().getCurrentPageId();
    }
}
