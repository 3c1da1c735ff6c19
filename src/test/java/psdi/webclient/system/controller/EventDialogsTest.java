/*
 * Four tests create records through a Console running as the system user, then open applications
 * in a SessionContext for "tester" and send events to them. Each test checks which page becomes
 * current, the class of the bean behind it and a field of its record. The open helper is the
 * shared path, and it reads the session field, which each test assigns before its first call.
 * Later checks read the session's messages and current application, which the preceding events
 * leave behind, so the order of steps within a test matters.
 */
package psdi.webclient.system.controller;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The dialogs the screens' events open by their id (loadDialog, RequestHandler.showDialog, a menu's event its bean lets go on,
 *  findDialog): each declared by its registry lines, opened with its bean, which then takes the dialog's own events */
public class EventDialogsTest
{
    /**
     * Assigned at the start of each test; open and the direct sendEvent calls all act on it.
     */
    private SessionContext session;

    /** the event sent to the application on the record of the where: the dialog shown, its bean's class and first record's field */
    private String open(String appName, String where, String event, String field) throws Exception
    {
        AppInstance app = session.openApp(appName);
        app.popPage();
        // Requerying the app bean makes the where's record current before the event; a where
        // matching nothing leaves bean.getMbo() null, and the last line then adds no field.
        app.getAppBean().setUserWhere(where);
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent(event, app.getId(), null, session));
        // The current page id is also the id the bean is looked up by; when none is found the
        // class shows as null. For example, previewDialog on EDPV1 gives "defaultDialogCR
        // PmScInputSpecBean EDPV1".
        DataBean bean = app.getDataBean(app.getCurrentPageId());
        String shown = app.getCurrentPageId() + " " + (bean == null ? null : bean.getClass().getSimpleName());
        return shown + (field == null || bean == null || bean.getMbo() == null ? "" : " " + bean.getMbo().getString(field));
    }

    @Test
    public void theDialogsTheEventsNameOpenWithTheirBeans() throws Exception
    {
        // The console's output is discarded: this console only creates records, while the events
        // under test go through the tester session.
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // the offering's preview: a request of a service offering and its specification row, a descriptive offering itself
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=EDPVCLS CLASSIFICATIONID=EDPV.CLS");
        c.run("add ASSETATTRIBUTE ASSETATTRID=EDPVCOLOR DATATYPE=ALN");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=EDPVCLS ASSETATTRID=EDPVCOLOR");
        c.run("add PMSCOFFERING ITEMNUM=EDPV1 ITEMSETID=SET1 CLASSSTRUCTUREID=EDPVCLS");
        c.run("add PMSCOFFERING ITEMNUM=EDPV2 ITEMSETID=SET1 OFFERING_TYPE=DESC CLASSSTRUCTUREID=EDPVCLS");
        assertEquals("defaultDialogCR PmScInputSpecBean EDPV1", open("PMSCOFFERING", "itemnum = 'EDPV1'", "previewDialog", "ITEMNUM"));
        // Opening the preview is expected to have created exactly one SR for EDPV1, whose TICKETID
        // the dialog's bean holds and whose spec row comes from the offering's class EDPVCLS.
        psdi.mbo.MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", null);
        srs.setWhere("pmscitemnum = 'EDPV1'");
        assertEquals(1, srs.count());
        assertEquals(srs.getMbo(0).getString("TICKETID"), session.getCurrentApp().getDataBean("defaultDialogCR").getMbo().getString("TICKETID"));
        assertEquals("EDPVCOLOR", srs.getMbo(0).getMboSet("TICKETSPECCLASS").getMbo(0).getString("ASSETATTRID")); // its class's specification
        // EDPV2 has OFFERING_TYPE DESC; the same event opens a different dialog id with the same
        // bean class.
        assertEquals("descriptiveDialogCR PmScInputSpecBean EDPV2", open("PMSCOFFERING", "itemnum = 'EDPV2'", "previewDialog", "ITEMNUM"));
        // a request's and an incident's response plan history, a request's offering price
        c.run("add SR DESCRIPTION=edrph1 PMSCITEMNUM=EDPV1 PMSCITEMSETID=SET1");
        c.run("add INCIDENT DESCRIPTION=edrph2");
        assertEquals("pluspshowrphist DataBean", open("SR", "description = 'edrph1'", "VIEWRPH", null));
        assertEquals("pluspshowrphist DataBean", open("INCIDENT", "description = 'edrph2'", "VIEWRPH", null));
        assertEquals("viewofferingprice DataBean EDPV1", open("SR", "description = 'edrph1'", "VIEWEOP", "ITEMNUM"));
        // an action's logs
        c.run("add ACTION ACTION=EDACT1 OBJECTNAME=SR TYPE=SETVALUE");
        assertEquals("actionlogs DataBean", open("ACTION", "action = 'EDACT1'", "ACTIONLOGS", null));
        // a service order's price schedules, the self-service cart's update template (whose update names its template)
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle DESCRIPTION=edso1");
        assertEquals("SELECTPS DataBean", open("PLUSPSO", "description = 'edso1'", "SELECTPS", null));
        c.run("add PERSON PERSONID=TESTER");
        // The cart is opened on every record (1=1); updatetemplate is then sent straight to the
        // srmssshopcart id with no name set, and the whole message list must equal the one
        // missing-name message.
        assertEquals("updcrtemplate PmScSSNewCartTemplateBean", open("SRMSSSHOPCART", "1=1", "updtemplate", null));
        WebClientRuntime.sendEvent(new WebClientEvent("updatetemplate", "srmssshopcart", null, session));
        assertEquals("[pmsctmpl#pmscMissingTemplateUpdateCartName]", session.getMessages().toString());
        // a ticket's solution search: the solution of the row chosen applied to two requests
        session.getMessages().clear();
        c.run("add SOLUTION SOLUTION=EDSOL1 STATUS=ACTIVE");
        c.run("add SOLUTION SOLUTION=EDSOL2 STATUS=ACTIVE");
        // Each pass adds a request, opens the search on it, narrows the dialog's list to the two
        // solutions, applies the current row and saves. On the first pass the first row, EDSOL1,
        // is applied; on the second pass nextrow, sent to the application's id sr, moves the
        // dialog to EDSOL2.
        for (String n : new String[] {"1", "2"})
        {
            c.run("add SR DESCRIPTION=edsol" + n);
            assertEquals("searchsol ObjectSearchBean", open("SR", "description = 'edsol" + n + "'", "searchsol", null));
            DataBean solutions = session.getCurrentApp().getDataBean("searchsol");
            solutions.setUserWhere("solution like 'EDSOL%'");
            solutions.reset();
            if (n.equals("2")) // the dialog's next row, as the dialog takes the application's events
                WebClientRuntime.sendEvent(new WebClientEvent("nextrow", "sr", null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("applySolution", "sr", null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", "sr", null, session));
        }
        psdi.mbo.MboSetRemote solved = MXServer.getMXServer().getMboSet("SR", null);
        solved.setWhere("description like 'edsol%'");
        // Ordering by description makes getMbo(0) edsol1 and getMbo(1) edsol2, matching the order
        // of the expected solutions and messages.
        solved.setOrderBy("description");
        assertEquals("main EDSOL1 EDSOL2 [ticket#Solution [EDSOL1], ticket#Solution [EDSOL2]]", session.getCurrentApp().getCurrentPageId() + " "
                + solved.getMbo(0).getString("SOLUTION") + " " + solved.getMbo(1).getString("SOLUTION") + " " + session.getMessages());
    }
    @Test
    public void theSurveysAndTheBaselinesDialogsOpenWithTheirBeans() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // a draft survey's question list
        c.run("add SUR_QUESTION QUESTIONID=EDQ1 \"QUESTION=Were you helped?\" TYPE=FREEFORM");
        c.run("add SUR_QUESTION QUESTIONID=EDQ2 \"QUESTION=Was it quick?\" TYPE=FREEFORM");
        c.run("add SUR_SURVEYMGMENT SURVEYID=EDSV1 QUESTIONID=EDQ1");
        c.run("add SUR_SURVEY SURVEYID=EDSV1 DESCRIPTION=edsv1");
        assertEquals("questionlist SelectQuestionBean", open("SURVEY", "surveyid = 'EDSV1'", "SELECTQUESTIONLIST", null));
        // a baseline compared with the actual CIs: the comparison's results
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        c.run("add CI CINUM=EDBLCI");
        c.run("add CCIBASELINE BASELINENUM=EDBL1");
        c.run("add CCIBASELINEMEMBER BASELINENUM=EDBL1 VERSION=1 CINUM=EDBLCI");
        // The returned page is not checked; the call only opens EDBL1 and sends ACTIVATE before
        // the comparison.
        open("CCIBASELINE", "baselinenum = 'EDBL1'", "ACTIVATE", null);
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("COMPACTUAL", "ccibaseline", null, session));
        // COMPACTUAL first asks a question; answering MSG_BTNYES lets it go on to the dialog
        // checked below.
        session.answer(DataBean.MSG_BTNYES);
        AppInstance app = session.getCurrentApp();
        assertEquals("COMPACTUAL CompareWithActualBean", app.getCurrentPageId() + " " + app.getDataBean(app.getCurrentPageId()).getClass().getSimpleName());
    }
    @Test
    public void theRunbooksDialogsOpenWithTheirBeans() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // Each pass appends its results here so both processes are compared in one assertion.
        String shown = "";
        for (String[] p : new String[][] {{"1", "INCIDENT"}, {"2", "SR"}})
        {
            c.run("add MAXAPPS APP=EDWFAPP" + p[0] + " MAINTBNAME=" + p[1]);
            c.run("add WFPROCESS PROCESSNAME=EDWF" + p[0] + " OBJECTNAME=" + p[1]);
            c.run("add WFINSTANCE PROCESSNAME=EDWF" + p[0] + " OWNERTABLE=" + p[1] + " OWNERID=1 ACTIVE=1");
            c.run("add WFREVISION MAINPROCESS=EDWF" + p[0] + " REVISION=1 PROCESSNAME=EDWF" + p[0] + " PROCESSREV=1");
            String where = "processname = 'EDWF" + p[0] + "'";
            // the designer: the process's instances, refreshed (REFRESHLIST, the dialog's) once another is started
            shown += open("RBAWFDESIGN", where, "VIEWWFINST", "PROCESSNAME") + ", ";
            // A second instance is added after the dialog is open; the count of 2 after
            // REFRESHLIST shows that the list was read again.
            c.run("add WFINSTANCE PROCESSNAME=EDWF" + p[0] + " OWNERTABLE=" + p[1] + " OWNERID=2 ACTIVE=1");
            WebClientRuntime.sendEvent(new WebClientEvent("REFRESHLIST", "workflowinstances", null, session));
            shown += session.getCurrentApp().getDataBean("workflowInstances").getMboSet().count() + ", ";
            // the revisions it runs; its application support, once activated, which its execute adds
            shown += open("RBAWFDESIGN", where, "VIEWSYNC", "PROCESSNAME") + ", ";
            // ACTIVATE opens APPSUPPORT on the EDWFAPP record; execute and SAVE follow, and
            // needAppSupport is then expected to be false.
            shown += open("RBAWFDESIGN", where, "ACTIVATE", "APP") + " ";
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "rbawfdesign", null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", "rbawfdesign", null, session));
            shown += ((psdi.workflow.WFProcessRemote) session.getCurrentApp().getAppBean().getMbo()).needAppSupport() + ", ";
            // the administration: an instance's active assignment and its history
            psdi.mbo.MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
            instances.setWhere(where);
            // The assignment and transaction rows are tied to this instance's WFID, which the
            // ASSIGNWF dialog's tables then show.
            long wfid = instances.getMbo(0).getLong("WFID");
            c.run("add WFASSIGNMENT WFID=" + wfid + " ASSIGNSTATUS=ACTIVE ASSIGNCODE=EDWFA" + p[0]);
            c.run("add WFTRANSACTION WFID=" + wfid + " PROCESSNAME=EDWF" + p[0]);
            // The viewactive page has no bean under its id (its class shows as null), so the rows
            // are read from the assignwftable and historywftable beans instead.
            shown += open("RBAWFADMIN", "wfid = " + wfid, "ASSIGNWF", null) + " " + session.getCurrentApp().getDataBean("assignwftable").getMbo(0).getString("ASSIGNCODE")
                + " " + session.getCurrentApp().getDataBean("historywftable").getMbo(0).getString("PROCESSNAME") + "; ";
        }
        assertEquals("workflowInstances RBAWFDesignAppBean EDWF1, 2, VIEWSYNC DataBean EDWF1, APPSUPPORT DataBean EDWFAPP1 false, viewactive null EDWFA1 EDWF1; "
                + "workflowInstances RBAWFDesignAppBean EDWF2, 2, VIEWSYNC DataBean EDWF2, APPSUPPORT DataBean EDWFAPP2 false, viewactive null EDWFA2 EDWF2; ", shown);
    }
    @Test
    public void anOrganizationsServiceAddressOptionsOpenWithTheirBean() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // The count of organizations taken before the two are added lets the loop step MULTISITE's
        // list onto EDORG1; this relies on new organizations being listed after the existing ones.
        int before = MXServer.getMXServer().getMboSet("ORGANIZATION", null).count();
        c.run("add ORGANIZATION ORGID=EDORG1");
        c.run("add ORGANIZATION ORGID=EDORG2");
        for (int i = 0; i < before; i++)
            c.run("event MULTISITE nextrow");
        String shown = "";
        for (String[] o : new String[][] {{"EDORG1", "REQUIRED"}, {"EDORG2", "NODETAIL"}})
        {
            // One more nextrow on the second pass reaches EDORG2.
            if (o[0].equals("EDORG2"))
                c.run("event MULTISITE nextrow");
            c.run("event MULTISITE SERVICE");
            // The console's session is found by the system user's login id because the console was
            // made for SYSTEM_USER.
            AppInstance app = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession(
                MXServer.getMXServer().getSystemUserInfo().getLoginID()).getCurrentApp();
            shown += app.getCurrentPageId() + " " + app.getDataBean("adrmt").getClass().getSimpleName() + " " + app.getDataBean("adrmt").getMbo().getString("ORGID") + " ";
            c.run("event MULTISITE:adrmt setvalue STRADDRDETAIL=" + o[1]); // its field
            c.run("event MULTISITE:adrmt execute"); // its OK
            c.run("event MULTISITE dialogclose");
            // The option is read back from MaxVar for each organization, so the dialog's OK is
            // checked by its stored effect rather than by the screen.
            shown += MXServer.getMXServer().getMaxVar().getString("STRADDRDETAIL", o[0]) + ", ";
        }
        assertEquals("adrmt PlusPServiceAddressOptionBean EDORG1 REQUIRED, adrmt PlusPServiceAddressOptionBean EDORG2 NODETAIL, ", shown);
    }
}
