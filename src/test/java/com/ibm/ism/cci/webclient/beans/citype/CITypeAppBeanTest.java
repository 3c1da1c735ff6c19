/*
 * Covers the CI type application and the rules on deleting types and classifications. The first
 * two tests drive STATUS through web-client events: the action asks a question, an event with
 * message return 2 opens the STATUS dialog, and execute activates the type, which shows as the
 * classification's CLASSUSEWITH row becoming ACTCI. The last two type their steps into a console
 * as tester, mixing screen events with direct console deletes, and check what remains from the
 * console's list output.
 */
package com.ibm.ism.cci.webclient.beans.citype;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI type application: STATUS asks first, the change status dialog activates the chosen types. */
public class CITypeAppBeanTest
{
    /**
     * The type's class has one spec with PLUSPISGLOBAL=0, which is what brings the non-global
     * question.
     */
    @Test
    public void aNonGlobalTypeIsConfirmedThenActivated() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CTAPP1 CLASSIFICATIONID=CTAPP.ONE");
        c.run("add CDMCITYPES CLASSSTRUCTUREID=CTAPP1");
        c.run("add ASSETATTRIBUTE ASSETATTRID=RAM");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=CTAPP1 ASSETATTRID=RAM PLUSPISGLOBAL=0");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CITYPE");
        app.getAppBean().setUserWhere("classstructureid = 'CTAPP1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session));
        // The row is selected between the two STATUS events, and the assert reads the session's
        // messages after the second.
        app.getAppBean().getMbo(0).select();
        WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session));
        // ConfirmListNonGlobal carries the count 1 and is followed by ChangeToGlobal.
        assertEquals("[citype#ConfirmListNonGlobal [1], citype#ChangeToGlobal]", session.getMessages().toString());

        WebClientEvent ok = new WebClientEvent("STATUS", app.getId(), null, session);
        ok.setMessageReturn(2); // the question's OK: the dialog placed as STATUS opens
        WebClientRuntime.sendEvent(ok);
        DataBean change = app.getDataBean("STATUS");
        assertEquals("STATUS", app.getCurrentPageId());
        change.setValue("STATUS", "ACTIVE");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", app.getId(), null, session)); // its OK, to the application, taken by the dialog
        MboSetRemote uses = MXServer.getMXServer().getMboSet("CLASSUSEWITH", MXServer.getMXServer().getSystemUserInfo());
        uses.setWhere("classstructureid = 'CTAPP1'");
        // Activation shows as the class's use-with object becoming ACTCI; getMbo(0) relies on that
        // row existing.
        assertEquals("ACTCI", uses.getMbo(0).getString("OBJECTNAME"));
    }

    /** with no type selected, the dialog's status goes to every type of the list, as its question's count says */
    @Test
    public void withNoSelectionEveryListedTypeIsActivated() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CTALL1 CLASSIFICATIONID=CTALL.ONE");
        c.run("add CDMCITYPES CLASSSTRUCTUREID=CTALL1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CITYPE");
        app.getAppBean().setUserWhere("classstructureid = 'CTALL1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session));
        // This class has no spec, so the session asks only ConfirmListAction, counting the one
        // listed type.
        assertEquals("[jspmessages#ConfirmListAction [1]]", session.getMessages().toString());
        WebClientEvent ok = new WebClientEvent("STATUS", app.getId(), null, session);
        // Return 2 is the same OK answer as in the first test.
        ok.setMessageReturn(2);
        WebClientRuntime.sendEvent(ok);
        app.getDataBean("STATUS").setValue("STATUS", "ACTIVE");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", app.getId(), null, session));
        MboSetRemote uses = MXServer.getMXServer().getMboSet("CLASSUSEWITH", MXServer.getMXServer().getSystemUserInfo());
        uses.setWhere("classstructureid = 'CTALL1'");
        assertEquals("ACTCI", uses.getMbo(0).getString("OBJECTNAME"));
    }

    /** a CI type deleted takes its activation (its class's use with actual CIs), a classification deleted the relation rules of it:
     *  on their screens and by the start, so a new type of its class is not yet activated */
    @Test
    public void aDeletedTypeTakesItsActivationAndAClassItsRules() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The console runs as tester so that its screen events use that user; output is captured
        // to read the generated IDs.
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String t : new String[] {"CTDEL1", "CTDEL2"})
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + t + " CLASSIFICATIONID=" + t);
        // The reset leaves only the two CDMCITYPES add reports in the buffer.
        bytes.reset();
        c.run("add CDMCITYPES CLASSSTRUCTUREID=CTDEL1");
        c.run("add CDMCITYPES CLASSSTRUCTUREID=CTDEL2");
        // Stripping the prefix leaves one ID per line: types[0] is CTDEL1's type and types[1] is
        // CTDEL2's.
        String[] types = bytes.toString().replace("added CDMCITYPES ", "").trim().split("\n");
        // Only CTDEL1's type is activated, so its delete must also remove a CLASSUSEWITH row.
        c.run("status CDMCITYPES " + types[0] + " ACTIVE");
        c.run("add RELATION RELATIONNUM=CTDEL");
        // A relation rule between the two classes, which the classification delete must remove.
        c.run("add RELATIONRULES RELATIONNUM=CTDEL SOURCECLASS=CTDEL1 TARGETCLASS=CTDEL2 CARDINALITY=1:N");
        // CTDEL1's type is deleted on the CITYPE screen and saved, CTDEL2's type by the console,
        // and then CTDEL1's classification on the ASSETCATALOG screen.
        for (String typed : new String[] {"event CITYPE filterrows CLASSSTRUCTUREID=CTDEL1", "event CITYPE DELETE", "event CITYPE SAVE", "delete CDMCITYPES " + types[1],
            "event ASSETCATALOG filterrows CLASSSTRUCTUREID=CTDEL1", "event ASSETCATALOG DELETE", "event ASSETCATALOG SAVE"})
            c.run(typed);
        bytes.reset();
        c.run("list CLASSUSEWITH classstructureid like 'CTDEL%'");
        c.run("list RELATIONRULES relationnum = 'CTDEL'");
        c.run("list CDMCITYPES classstructureid like 'CTDEL%'");
        // Empty output means no CLASSUSEWITH, RELATIONRULES or CDMCITYPES row remains for these
        // classes.
        assertEquals("", bytes.toString());
    }

    /** a CI type or classification a CI names is refused, on their screens and by the start, and both stay */
    @Test
    public void aTypeOrClassACINamesIsNotDeleted() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CTUSED CLASSIFICATIONID=CTUSED");
        c.run("add CDMCITYPES CLASSSTRUCTUREID=CTUSED");
        // The regex strips the prefix of either object name, so ids[0] is the classification and
        // ids[1] is the type.
        String[] ids = bytes.toString().replaceAll("added \\w+ ", "").trim().split("\n");
        c.run("add CI CINUM=CTUSED1 CLASSSTRUCTUREID=CTUSED");
        bytes.reset();
        for (String typed : new String[] {"event CITYPE filterrows CLASSSTRUCTUREID=CTUSED", "event CITYPE DELETE", "delete CDMCITYPES " + ids[1],
            "event ASSETCATALOG filterrows CLASSSTRUCTUREID=CTUSED", "event ASSETCATALOG DELETE", "delete CLASSSTRUCTURE " + ids[0]})
            c.run(typed);
        // Each refusal appears twice: the screen event prints the bare key, and the console delete
        // prefixes it with error. Sent lines are dropped and the rest joined with '|'.
        assertEquals("citype#typeUsedByCI [CTUSED]|error citype#typeUsedByCI [CTUSED]|assetcatalog#classUsedByCI [CTUSED]|error assetcatalog#classUsedByCI [CTUSED]",
            bytes.toString().replaceAll("sent .*\n", "").trim().replace("\n", "|"));
        bytes.reset();
        c.run("list CDMCITYPES classstructureid = 'CTUSED'");
        c.run("list CLASSSTRUCTURE classstructureid = 'CTUSED'");
        // Two output lines, one from each list, show that the type and the classification both
        // remain.
        assertEquals(2, bytes.toString().trim().split("\n").length);
    }
}
