/*
 * Drives the actual CI application's CREATECI check and its assignci dialog. The first test opens
 * the app through a SessionContext, sends CREATECI once for each actual CI and reads the session's
 * messages. The second test types events as "tester" into a Console and, between events, reads the
 * assignci data bean of that user's web session. Both tests seed their data through a Console run
 * as SYSTEM_USER.
 */
package com.ibm.ism.cci.webclient.beans.actci;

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
import psdi.webclient.system.session.WebClientSessionManager;

/** The actual CI application's CREATECI: only an actual CI whose class heads a CI hierarchy (a template) goes on to make its CI, and the refusal names its classification's path. */
public class ActualCIAppBeanTest
{
    @Test
    public void anActualCIWithoutAHierarchyMakesNoCI() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACAPPTOP CLASSIFICATIONID=ACAPP.TOP");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACAPPLOW CLASSIFICATIONID=ACAPP.LOW HIERARCHYPATH=ACAPPLOWPATH");
        // Only ACAPPTOP has a template, so ACAPP1 passes the check and ACAPP2, of class ACAPPLOW,
        // is refused.
        c.run("add CITEMPLATE TOPCICLASSID=ACAPPTOP TOPACTCICLASSID=ACAPPTOP ACTCICLASSID=ACAPPTOP CICLASSID=ACAPPTOP");
        c.run("add ACTCI ACTCINUM=ACAPP1 CLASSSTRUCTUREID=ACAPPTOP");
        c.run("add ACTCI ACTCINUM=ACAPP2 CLASSSTRUCTUREID=ACAPPLOW");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("ACTCI");
        // Entry i belongs to actual CI ACAPP(i+1). Passing adds no message, and the refusal names
        // the path ACAPPLOWPATH, not the id ACAPPLOW.
        String[] expected = { "[]", "[actualci#noCIHierarchy [ACAPPLOWPATH]]" };
        for (int i = 0; i < 2; i++)
        {
            app.getAppBean().setUserWhere("actcinum = 'ACAPP" + (i + 1) + "'");
            // reset runs the new where clause so that the app bean's record is the actual CI of
            // this round.
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("CREATECI", app.getId(), null, session));
            assertEquals(expected[i], session.getMessages().toString());
            // Clearing makes the next round's assertion see only its own messages.
            session.getMessages().clear();
        }
    }

    /** typed into the start: the chosen CI takes the actual CI's number (CI.ACTCINUM, the link the next lists read), the one it
     *  replaces loses it, on two actual CIs */
    @Test
    public void aFreeTopLevelCIIsAssignedToTheActualCI() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ASGTOP CLASSIFICATIONID=ASG.TOP");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ASGLOW CLASSIFICATIONID=ASG.LOW");
        // ASGTOP is top-level for CI and ASGLOW is not.
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=ASGTOP OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=ASGLOW OBJECTNAME=CI TOPLEVEL=0");
        // ASGCI1 and ASGCI4 are free top-level CIs, ASGCI2 is top-level but already held by
        // ASGOTHER, and ASGCI3 is not top-level.
        c.run("add CI CINUM=ASGCI1 CLASSSTRUCTUREID=ASGTOP");
        c.run("add CI CINUM=ASGCI2 CLASSSTRUCTUREID=ASGTOP ACTCINUM=ASGOTHER");
        c.run("add CI CINUM=ASGCI3 CLASSSTRUCTUREID=ASGLOW");
        c.run("add CI CINUM=ASGCI4 CLASSSTRUCTUREID=ASGTOP");
        c.run("add ACTCI ACTCINUM=ASGACT CLASSSTRUCTUREID=ASGTOP");
        c.run("add ACTCI ACTCINUM=ASGACT2 CLASSSTRUCTUREID=ASGTOP");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true)); // the dialog the registry places, its REFRESHLIST and selectrecord
        String listed = "";
        // Four rounds of actual CI and chosen CI: ASGACT takes ASGCI1; ASGACT2 only looks and
        // cancels; ASGACT moves to ASGCI4; ASGACT2 takes the ASGCI1 that ASGACT released.
        for (String[] assign : new String[][] {{"ASGACT", "ASGCI1"}, {"ASGACT2", null}, {"ASGACT", "ASGCI4"}, {"ASGACT2", "ASGCI1"}})
        {
            typed.run("event ACTCI filterrows ACTCINUM=" + assign[0]);
            typed.run("event ACTCI setvalue TOPLEVELONLY=1");
            typed.run("event ACTCI assignci");
            typed.run("event ACTCI:assignci REFRESHLIST");
            DataBean cis = WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp().getDataBean("assignci");
            // The loop stops at the first null row and keeps only this test's CIs, leaving out any
            // other CIs in the database.
            for (int i = 0; cis.getMbo(i) != null; i++)
                if (cis.getMbo(i).getString("CINUM").startsWith("ASGCI"))
                    listed += cis.getMbo(i).getString("CINUM") + " ";
            listed += "; ";
            // A null choice cancels the dialog, so nothing is saved in that round.
            if (assign[1] == null)
            {
                typed.run("event ACTCI dialogcancel");
                continue;
            }
            typed.run("event ACTCI:assignci filterrows CINUM=" + assign[1]);
            typed.run("event ACTCI:assignci selectrecord");
            typed.run("event ACTCI SAVE");
        }
        // Round 1 lists ASGCI1 and ASGCI4. In round 2 ASGACT holds ASGCI1, so only ASGCI4 is
        // listed. In round 3 ASGACT sees its own ASGCI1 and the free ASGCI4. In round 4 ASGACT
        // holds ASGCI4, so ASGACT2 sees only ASGCI1.
        assertEquals(out.toString(), "ASGCI1 ASGCI4 ; ASGCI4 ; ASGCI1 ASGCI4 ; ASGCI1 ; ", listed); // an actual CI's list: the free CIs and its own
        MboSetRemote actcis = MXServer.getMXServer().getMboSet("ACTCI", MXServer.getMXServer().getSystemUserInfo());
        actcis.setWhere("actcinum like 'ASGACT%'");
        actcis.setOrderBy("actcinum");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("cinum in ('ASGCI1', 'ASGCI4')");
        cis.setOrderBy("cinum");
        // Ordered by number, ASGACT holds ASGCI4 and ASGACT2 holds ASGCI1, and each CI's ACTCINUM
        // points back to its actual CI, so the link is kept on both sides.
        assertEquals(out.toString(), "ASGCI4 ASGCI1 ASGACT2 ASGACT", actcis.getMbo(0).getString("CINUM") + " " + actcis.getMbo(1).getString("CINUM") + " "
            + cis.getMbo(0).getString("ACTCINUM") + " " + cis.getMbo(1).getString("ACTCINUM"));
    }
}
