package psdi.pmcfg.webclient.beans.cilifecycle;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;

/** The CI change status dialog: it offers the moves of the CI's lifecycle and moves the CI shown. */
public class CIChangeStatusBeanTest
{
    @Test
    public void theCIShownMovesAlongItsLifecycle() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CSTDLG CLASSIFICATIONID=CSTDLG");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CSTDLG OBJECTNAME=CI"); // a classification of CIs
        MboSetRemote asgn = CILifecycleTest.lifecycle("CSTDLGLC").getMboSet("PMCFGLC2ASGN");
        asgn.add().setValue("CLASSSTRUCTUREID", "CSTDLG");
        asgn.save();
        c.run("add CI CINUM=CSTDLG1 CLASSSTRUCTUREID=CSTDLG");
        c.run("event CI filterrows CINUM=CSTDLG1");
        c.run("event CI list_status"); // its dialog where the registry places it (list_status, 05-cci.reg)
        DataBean change = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession(
            MXServer.SYSTEM_USER).getCurrentApp().getDataBean("list_status");
        MboSetRemote offered = change.getList(change.getCurrentRow(), "NEWSTATUS");
        assertEquals("OPERATING", offered.getMbo(0).getString("VALUE"));
        assertEquals(null, offered.getMbo(1));
        c.run("event CI:list_status setvalue NEWSTATUS=OPERATING");
        c.run("event CI:list_status execute");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("cinum = 'CSTDLG1'");
        assertEquals("OPERATING", cis.getMbo(0).getString("STATUS"));
    }

    /** the dialog's move asks the status handler's authorization (PmCfgStatusHandler.checkStatusChangeAuthorization): a user whose
     *  group is granted the CI application's option of the status moves the CI, another is refused */
    @Test
    public void onlyAUserGrantedTheStatusOptionMovesTheCI() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CSTAUT CLASSIFICATIONID=CSTAUT");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CSTAUT OBJECTNAME=CI");
        MboSetRemote asgn = CILifecycleTest.lifecycle("CSTAUTLC").getMboSet("PMCFGLC2ASGN");
        asgn.add().setValue("CLASSSTRUCTUREID", "CSTAUT");
        asgn.save();
        for (String cmd : new String[] {"add CI CINUM=CSTAUT1 CLASSSTRUCTUREID=CSTAUT", "add CI CINUM=CSTAUT2 CLASSSTRUCTUREID=CSTAUT",
                "add MAXGROUP GROUPNAME=CSTAUTG", "add APPLICATIONAUTH APP=CI OPTIONNAME=OPERATING GROUPNAME=CSTAUTG", "add GROUPUSER GROUPNAME=CSTAUTG USERID=CSTAUTU1"})
            c.run(cmd);
        String moves = "";
        for (String[] u : new String[][] {{"CSTAUTU1", "CSTAUT1"}, {"CSTAUTU2", "CSTAUT2"}})
        {
            Console as = new Console(u[0], new PrintStream(bytes, true));
            as.run("event CI filterrows CINUM=" + u[1]);
            as.run("event CI list_status");
            as.run("event CI:list_status setvalue NEWSTATUS=OPERATING");
            bytes.reset();
            as.run("event CI:list_status execute");
            MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
            cis.setWhere("cinum = '" + u[1] + "'");
            moves += u[0] + " " + cis.getMbo(0).getString("STATUS") + (bytes.toString().contains("access#notauthorized") ? " notauthorized" : "") + "\n";
        }
        assertEquals("CSTAUTU1 OPERATING\nCSTAUTU2 NOT READY notauthorized\n", moves);
    }

    /** the list's STATUS checks the CIs selected in a long operation (the statuses their lifecycles share) and opens its dialog
     *  (list_status, its bean over CICHANGESTATUS) as its event comes again, which offers those statuses; a row ticked and
     *  unticked leaves none selected: refused */
    @Test
    public void theListsStatusOpensItsDialogWithTheStatusesOfTheCIsSelected() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CSTLST CLASSIFICATIONID=CSTLST");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CSTLST OBJECTNAME=CI");
        MboSetRemote asgn = CILifecycleTest.lifecycle("CSTLSTLC").getMboSet("PMCFGLC2ASGN");
        asgn.add().setValue("CLASSSTRUCTUREID", "CSTLST");
        asgn.save();
        c.run("add CI CINUM=CSTLST1 CLASSSTRUCTUREID=CSTLST");
        c.run("add CI CINUM=CSTLST2 CLASSSTRUCTUREID=CSTLST");
        c.run("add CI CINUM=CSTLST3 CLASSSTRUCTUREID=CSTLST");
        c.run("event CI nextrow");
        AppInstance app = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession(
            MXServer.getMXServer().getSystemUserInfo().getLoginID()).openApp("CI");
        app.getResultsBean().getMboSet().setWhere("cinum like 'CSTLST%'"); // the list's query
        app.getResultsBean().getMboSet().reset();
        c.run("event CI:results_showlist toggleselectrow");
        c.run("event CI:results_showlist toggleselectrow"); // unticked, the list in its selection mode
        out.reset();
        c.run("event CI STATUS");
        assertEquals("main warning actualci#norecordseleced", app.getCurrentPageId() + " " + out.toString().split("\\R")[0]);
        c.run("event CI:results_showlist toggleselectallrows"); // the list's select all, on the list tab
        c.run("event CI STATUS");
        DataBean change = app.getDataBean("list_status");
        assertEquals("list_status PmCfgCIChangeStatusBean", app.getCurrentPageId() + " "
                + (change == null ? null : change.getClass().getSimpleName()));
        assertEquals("OPERATING", change.getList(change.getCurrentRow(), "NEWSTATUS").getMbo(0).getString("VALUE"));
    }
}
