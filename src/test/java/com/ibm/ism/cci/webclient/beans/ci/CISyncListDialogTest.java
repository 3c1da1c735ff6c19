/*
 * Drives the CI list's synchronise action through a web-client session, using events sent through
 * WebClientRuntime. Console setup adds a classification usable with both CIs and actual CIs, one
 * ALN attribute, and pairs of actual CI and CI that each carry a spec row for it. The first test
 * checks that with no rows picked the list asks to confirm the whole list before the dialog opens;
 * after rows are picked by hand, the dialog opens directly and dosync copies each actual CI's
 * value over its CI's. The second test runs the sync in the background and reads the mail it
 * queues in the server outbox.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI application's list synchronise dialog: dosync copies each selected CI's actual CI's values into its specifications. */
public class CISyncListDialogTest
{
    /**
     * Builds a new set under the system user for the given object and where clause; the tests use
     * it to read back the IDs and spec rows that the console adds.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    /** the list's CCISYNCCIS checks the CIs selected in a long operation and opens its dialog as its event comes again, whose dosync
     *  synchronises the two; with none picked by hand it asks to take the whole list first (ConfirmListAction), answered ok */
    @Test
    public void theListsSyncOpensItsDialogOnceItsLongOperationIsDone() throws Exception
    {
        // The shared lifecycle setup from CILifecycleTest runs first, before any CI is added.
        CILifecycleTest.defaultLifecycle();
        // Console output goes to a discarded buffer, so only the console's effect on the database
        // is checked.
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SYOSRV CLASSIFICATIONID=SYO.SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SYOSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=SYOSRV OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add ASSETATTRIBUTE ASSETATTRID=SYORAM DATATYPE=ALN");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=SYOSRV ASSETATTRID=SYORAM");
        // Two pairs, n = 1 and n = 2, give each actual CI a different value: SYOACT1 gets 16GB and
        // SYOACT2 gets 26GB, while both CIs start at 4GB.
        for (String n : new String[] {"1", "2"})
        {
            c.run("add ACTCI ACTCINUM=SYOACT" + n + " CLASSSTRUCTUREID=SYOSRV");
            // The actual CI's ACTCIID is read back after the add so that its spec row can point at
            // it through REFOBJECTID.
            long actciid = set("ACTCI", "actcinum = 'SYOACT" + n + "'").getMbo(0).getLong("ACTCIID");
            c.run("add ACTCISPEC ACTCINUM=SYOACT" + n + " REFOBJECTID=" + actciid + " ASSETATTRID=SYORAM CLASSSTRUCTUREID=SYOSRV ALNVALUE=" + n + "6GB");
            c.run("add CI CINUM=SYOCI" + n + " CLASSSTRUCTUREID=SYOSRV ACTCINUM=SYOACT" + n);
            long ciid = set("CI", "cinum = 'SYOCI" + n + "'").getMbo(0).getLong("CIID");
            c.run("add CISPEC CINUM=SYOCI" + n + " REFOBJECTID=" + ciid + " ASSETATTRID=SYORAM CLASSSTRUCTUREID=SYOSRV ALNVALUE=4GB");
        }
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        // The user where limits the app's query to the two test CIs, and reset applies it.
        app.getAppBean().setUserWhere("cinum like 'SYOCI%'");
        app.getAppBean().reset();
        // The results set gets the same where and an order by CINUM, so getMbo(0) is SYOCI1 and
        // getMbo(1) is SYOCI2.
        MboSetRemote list = app.getResultsBean().getMboSet();
        list.setWhere("cinum like 'SYOCI%'");
        list.setOrderBy("cinum");
        app.setOnListTab(true);
        // No row is selected yet, so the page stays main and the session asks ConfirmListAction,
        // whose argument 2 is the count of listed CIs.
        WebClientRuntime.sendEvent(new WebClientEvent("CCISYNCCIS", app.getId(), null, session));
        assertEquals("main [jspmessages#ConfirmListAction [2]]", app.getCurrentPageId() + " " + session.getMessages());
        // Messages are cleared so the next assert sees only what the answer produces.
        session.getMessages().clear();
        // Answering OK takes the whole list and opens the CCISYNCCIS dialog with no further
        // message.
        session.answer(DataBean.MSG_BTNOK);
        assertEquals("CCISYNCCIS []", app.getCurrentPageId() + " " + session.getMessages());
        // The dialog is closed so the second path starts again from the list.
        app.popPage();
        list.getMbo(0).select();
        list.getMbo(1).select();
        app.getResultsBean().setTableFlag(32768L, true); // rows picked by hand
        // With rows picked by hand the question is skipped and the dialog opens at once.
        WebClientRuntime.sendEvent(new WebClientEvent("CCISYNCCIS", app.getId(), null, session));
        assertEquals("CCISYNCCIS []", app.getCurrentPageId() + " " + session.getMessages());
        // Overwrite is set to Y so the actual CI's values replace the CIs' existing 4GB.
        app.getDataBean("CCISYNCCIS").setValue("OVERWRITEATTRIBUTES", "Y");
        WebClientRuntime.sendEvent(new WebClientEvent("dosync", app.getId(), null, session));
        MboSetRemote specs = set("CISPEC", "cinum like 'SYOCI%'");
        specs.setOrderBy("cinum");
        String seen = "";
        for (int i = 0; specs.getMbo(i) != null; i++)
            seen += specs.getMbo(i).getString("CINUM") + "=" + specs.getMbo(i).getString("ALNVALUE") + " ";
        // Each CI ends with two SYORAM rows that both hold its actual CI's value: SYOCI1 16GB and
        // SYOCI2 26GB. The session messages serve as the failure text.
        assertEquals(session.getMessages().toString(), "SYOCI1=16GB SYOCI1=16GB SYOCI2=26GB SYOCI2=26GB ", seen);
    }

    /**
     * Runs the sync with ASYNC on for one hand-picked CI and checks the mail queued for the
     * address typed into the dialog. The mail must report overwrite as true, related-CI sync as
     * false, and one CI selected.
     */
    @Test
    public void aSyncInTheBackgroundMailsItsOptionsAndCounts() throws Exception
    {
        // The registry mail settings are set before anything else, so they are in place when the
        // background sync sends its mail.
        MXServer.getMXServer().getRegistry().properties.setProperty("mxe.adminEmail", "admin@example.org");
        MXServer.getMXServer().getRegistry().properties.setProperty("mail.smtp.host", "localhost");
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        for (String line : new String[] {"add CLASSSTRUCTURE CLASSSTRUCTUREID=SYLMSRV CLASSIFICATIONID=SYLM.SERVER", // the list's checks: a CI of a class, with its actual CI
                "add CLASSUSEWITH CLASSSTRUCTUREID=SYLMSRV OBJECTNAME=CI TOPLEVEL=1", "add CLASSUSEWITH CLASSSTRUCTUREID=SYLMSRV OBJECTNAME=ACTCI TOPLEVEL=1",
                "add ACTCI ACTCINUM=SYLMACT1 CLASSSTRUCTUREID=SYLMSRV", "add CI CINUM=SYLMAIL1 CLASSSTRUCTUREID=SYLMSRV ACTCINUM=SYLMACT1"})
            c.run(line);
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = 'SYLMAIL1'");
        app.getAppBean().reset();
        MboSetRemote list = app.getResultsBean().getMboSet();
        list.setWhere("cinum = 'SYLMAIL1'");
        list.getMbo(0).select();
        app.getResultsBean().setTableFlag(32768L, true); // the row picked by hand
        app.setOnListTab(true);
        WebClientRuntime.sendEvent(new WebClientEvent("CCISYNCCIS", app.getId(), null, session)); // its dialog where the registry places it
        assertEquals("CCISYNCCIS []", app.getCurrentPageId() + " " + session.getMessages());
        DataBean sync = app.getDataBean("CCISYNCCIS");
        sync.setValue("OVERWRITEATTRIBUTES", "Y");
        // With ASYNC on, the result is not read right after the event; the test polls the outbox
        // for the mail instead.
        sync.setValue("ASYNC", "Y");
        sync.setValue("TOEMAILADDR", "sylmail@example.org");
        WebClientRuntime.sendEvent(new WebClientEvent("dosync", app.getId(), null, session));
        String mail = null;
        // Polls up to 100 times, sleeping 100 ms after each pass, about 10 seconds in all. Element
        // 0 of each outbox entry is matched against the address, and element 3 is taken as the
        // body.
        for (int i = 0; mail == null && i < 100; i++, Thread.sleep(100))
            for (String[] m : MXServer.getMXServer().getOutbox())
                if (m[0].equals("sylmail@example.org"))
                    mail = m[3];
        // The body carries message keys with their arguments, one per line, and the two options
        // appear on consecutive lines.
        assertTrue(mail, mail.contains("ccici#emailoverwriteattributes [true]\nccici#emailsyncrelcis [false]"));
        assertTrue(mail, mail.contains("ccici#emailsynccisselected [1]"));
    }
}
