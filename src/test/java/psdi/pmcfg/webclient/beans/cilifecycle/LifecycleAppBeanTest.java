/*
 * These tests drive the PMCFGLC application as user tester, through a SessionContext with
 * WebClientRuntime events or through Console event commands. They then check the messages shown
 * and what stays saved. Each test first ensures a default lifecycle exists through
 * CILifecycleTest. Deleting the default lifecycle, or a lifecycle whose classification has CIs, is
 * refused. Deleting the default state, or a state a CI is in, is refused. Duplicate lifecycle
 * names, states or assignments are refused with their messages.
 */
package psdi.pmcfg.webclient.beans.cilifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI lifecycle application: the default lifecycle stays, its error no question to answer; of its states, the default one and those that CIs have stay. */
public class LifecycleAppBeanTest
{
    @Test
    public void theDefaultLifecycleIsNotDeleted() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        // The session gathers the messages the events raise, so they can be read after each event.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCFGLC");
        // The app bean is filtered to the default lifecycle so that DELETE acts on it.
        app.getAppBean().setUserWhere("is_default = 1");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("DELETE", app.getId(), null, session));
        assertEquals(session.getMessages().toString(), 1, session.getMessages().size());
        assertTrue(session.getMessages().get(0), session.getMessages().get(0).contains("LCCannotDeleteDefault"));
        // Answering yes must return false, since the error asks nothing. The default lifecycle
        // count then stays at 1.
        assertFalse("a plain error is no question", session.answer(DataBean.MSG_BTNYES));
        MboSetRemote defaults = MXServer.getMXServer().getMboSet("PMCFGLC", MXServer.getMXServer().getSystemUserInfo());
        defaults.setWhere("is_default = 1");
        assertEquals(1, defaults.count());
    }

    /** typed into the start: a lifecycle whose assigned classification has CIs stays, named; one whose classification has none goes */
    @Test
    public void aLifecycleWhoseClassificationHasCIsIsNotDeleted() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String cls : new String[] {"LCDA", "LCDB"})
        {
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cls + " CLASSIFICATIONID=" + cls);
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + cls + " OBJECTNAME=CI");
            CILifecycleTest.lifecycle("LCDEL" + cls);
        }
        // Only LCDA gets a CI, so LCDELLCDA must stay and LCDELLCDB must be deleted.
        c.run("add CI CINUM=LCDACI CLASSSTRUCTUREID=LCDA");
        out.reset();
        // Each lifecycle is selected, assigned its classification through the assignments table,
        // saved and then deleted.
        for (String cls : new String[] {"LCDA", "LCDB"})
        {
            c.run("event PMCFGLC filterrows LCNAME=LCDEL" + cls);
            c.run("event PMCFGLC:assignments addrow");
            c.run("event PMCFGLC:assignments setvalue CLASSSTRUCTUREID=" + cls);
            c.run("event PMCFGLC SAVE");
            c.run("event PMCFGLC DELETE");
        }
        c.run("list PMCFGLC lcname like 'LCDEL%'");
        // The regex drops "sent" lines, record prefixes and IS_DEFAULT columns, then joins the
        // lines. What remains is one refusal naming LCDELLCDA and a list holding only LCDELLCDA.
        assertEquals("PMCFG#LCHasCINoDel [LCDELLCDA] LCNAME=LCDELLCDA ",
            out.toString().replaceAll("(?m)^sent .*\\R|^\\d+ .*(?=LCNAME)|  IS_DEFAULT.*", "").replaceAll("\\R", " "));
    }

    /** typed into the start: toggledeleterow on each row of the states table, then SAVE */
    @Test
    public void theDefaultStateAndAStateThatCIsHaveAreNotDeleted() throws Exception
    {
        CILifecycleTest.defaultLifecycle(); // until a default exists the screen's SAVE stops (README)
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LCSB CLASSIFICATIONID=SBSERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=LCSB OBJECTNAME=CI"); // a classification of CIs
        PmCfgLifecycleRemote lc = CILifecycleTest.lifecycle("STATEBEAN");
        // With DECOMMISSIONED the lifecycle has three states, one for each delete mark typed
        // below.
        lc.getMboSet("PMCFGLC2STAT").addAtEnd().setValue("STATE", "DECOMMISSIONED"); // after the others, as the states table adds it
        MboSetRemote asgn = lc.getMboSet("PMCFGLC2ASGN");
        asgn.add().setValue("CLASSSTRUCTUREID", "LCSB");
        lc.getThisMboSet().save();
        c.run("add CI CINUM=LCSBCI CLASSSTRUCTUREID=LCSB");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("cinum = 'LCSBCI'");
        ((StatefulMboRemote) cis.getMbo(0)).changeStatus("OPERATING", null, null);
        cis.save();

        c.run("event PMCFGLC filterrows LCNAME=STATEBEAN");
        out.reset();
        // All three state rows are marked. The default state and OPERATING are refused with their
        // messages, and only DECOMMISSIONED is removed, leaving NOT READY and OPERATING.
        for (String typed : "toggledeleterow\nnextrow\ntoggledeleterow\nnextrow\ntoggledeleterow".split("\n"))
            c.run("event PMCFGLC:states " + typed);
        c.run("event PMCFGLC SAVE");
        c.run("list PMCFGLCSTAT lcname = 'STATEBEAN'");
        assertEquals("PMCFG#LCCannotDeleteDefaultState PMCFG#LCStateHasCI [OPERATING] NOT READY OPERATING ",
            out.toString().replaceAll("(?m)^sent .*\\R|  DESCRIPTION.*|^\\d+ .*STATE=", "").replaceAll("\\R", " "));
    }

    /** typed into the start: a lifecycle of a name one has, a second state of one name, a class assigned twice, each SAVE refused with
     *  the screen's message for the database's refusal of its table's unique index, nothing of it saved */
    @Test
    public void aDuplicateLifecycleStateOrAssignmentIsRefusedByItsMessage() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LCDUPC CLASSIFICATIONID=LCDUPC");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=LCDUPC OBJECTNAME=CI");
        CILifecycleTest.lifecycle("LCDUP");
        out.reset();
        // Three SAVEs, each expected to fail with its message: a new lifecycle named LCDUP, an
        // added state row, and then, after that row is marked for deletion, LCDUPC assigned twice.
        for (String typed : new String[] {"INSERT", "setvalue LCNAME=LCDUP", "SAVE", "filterrows LCNAME=LCDUP", ":states addrow", "SAVE",
            ":states toggledeleterow", ":assignments addrow", ":assignments setvalue CLASSSTRUCTUREID=LCDUPC", ":assignments addrow",
            ":assignments setvalue CLASSSTRUCTUREID=LCDUPC", "SAVE"})
            c.run("event PMCFGLC" + (typed.startsWith(":") ? "" : " ") + typed);
        c.run("list PMCFGLC lcname = 'LCDUP'");
        c.run("list PMCFGLCSTAT lcname = 'LCDUP'");
        c.run("list PMCFGLCASGN classstructureid = 'LCDUPC'");
        // After the three refusals, only the existing LCDUP and its two states are listed, and no
        // assignment of LCDUPC was saved.
        assertEquals("PMCFG#LCNameMustBeUnique PMCFG#LCDuplicateState PMCFG#LCBadAsgn LCDUP NOT READY OPERATING ",
            out.toString().replaceAll("(?m)^sent .*\\R|^\\d+ .*(LCNAME|STATE)=| +(IS_DEFAULT|DESCRIPTION).*", "").replaceAll("\\R", " "));
    }
}
