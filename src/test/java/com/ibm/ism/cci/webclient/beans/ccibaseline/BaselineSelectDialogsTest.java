/*
 * Tests the CI baseline application's dialogs that add members chosen from another baseline, a
 * collection, the relations of the members, or the children a member promotes. Each test builds
 * its data through console(), which first sets the default lifecycle. It then drives the
 * application as tester through Console events whose output goes into the out buffer. At the end
 * it checks the messages there and, through members, how many member rows a baseline has for a CI.
 * cis reads a dialog bean's CINUM values in row order.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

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
import psdi.webclient.system.controller.SessionContext;

/** The CI baseline application's dialogs that choose members from another baseline, a collection, relations or the children of a member. */
public class BaselineSelectDialogsTest
{
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty buffer.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * The lifecycle is set before the console is returned, and this console's own output is
     * discarded.
     */
    private static Console console() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        return new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
    }

    /**
     * Collects CINUM from each row until getMbo returns null, trimmed so that two rows give "A B"
     * and an empty bean gives "".
     */
    private static String cis(DataBean bean) throws Exception
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; bean.getMbo(i) != null; i++)
            b.append(bean.getMbo(i).getString("CINUM")).append(' ');
        return b.toString().trim();
    }

    /**
     * No version is filtered on, so member rows of any version of the baseline are counted.
     */
    private static int members(String baseline, String ci) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("CCIBASELINEMEMBER", MXServer.getMXServer().getSystemUserInfo());
        s.setWhere("baselinenum = '" + baseline + "' and cinum = '" + ci + "'");
        return s.count();
    }

    /** typed into the start: the dialogs of another baseline's and a collection's CIs, filtered to them and refreshed (doRefresh: the
     *  CIs of the baseline or collection typed, not those of the others), all selected, OK, SAVE */
    @Test
    public void theCIsOfAnotherBaselineOrACollectionBecomeMembers() throws Exception
    {
        Console c = console();
        // BLFROM holds BLFA, BLOTHER holds BLFA and BLFB, and BLFCOLL holds BLFA and BLFC. BLTHIRD
        // and BLGCOLL hold BLFD, which the refresh must leave out.
        for (String ci : new String[] { "BLFA", "BLFB", "BLFC", "BLFD" })
            c.run("add CI CINUM=" + ci);
        c.run("add CCIBASELINE BASELINENUM=BLFROM");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLFROM VERSION=1 CINUM=BLFA");
        c.run("add CCIBASELINE BASELINENUM=BLOTHER");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLOTHER VERSION=1 CINUM=BLFA");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLOTHER VERSION=1 CINUM=BLFB");
        c.run("add CCIBASELINE BASELINENUM=BLTHIRD");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLTHIRD VERSION=1 CINUM=BLFD");
        c.run("add COLLECTION COLLECTIONNUM=BLGCOLL");
        c.run("add COLLECTDETAILS COLLECTIONNUM=BLGCOLL CINUM=BLFD");
        c.run("add COLLECTION COLLECTIONNUM=BLFCOLL");
        c.run("add COLLECTDETAILS COLLECTIONNUM=BLFCOLL CINUM=BLFA");
        c.run("add COLLECTDETAILS COLLECTIONNUM=BLFCOLL CINUM=BLFC");
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("event CCIBASELINE filterrows BASELINENUM=BLFROM");
        // The reset drops the output of filterrows, so only the dialogs' messages are compared.
        out.reset();
        for (String dialog : new String[] {"selectfrombaseline BASELINENUM=BLOTHER", "selectfromcollection COLLECTIONNUM=BLFCOLL"})
        {
            // The first word, such as selectfrombaseline, is the event that opens the dialog.
            typed.run("event CCIBASELINE " + dialog.split(" ")[0]);
            // The replace turns "selectfrombaseline BASELINENUM=BLOTHER" into "selectfrombaseline
            // filterrows BASELINENUM=BLOTHER", which is sent to that dialog's bean.
            typed.run("event CCIBASELINE:" + dialog.replace(" ", " filterrows "));
            typed.run("event CCIBASELINE:" + dialog.split(" ")[0] + " doRefresh");
            typed.run("event CCIBASELINE selectall");
            typed.run("event CCIBASELINE execute"); // a member already (BLFA) is listed, and skipped
        }
        typed.run("event CCIBASELINE SAVE");
        // Each dialog adds one member, BLFB from BLOTHER and BLFC from BLFCOLL, because BLFA is
        // already a member.
        assertEquals("baseline#membersAddedToBaseline [1] baseline#membersAddedToBaseline [1] ", out.toString().replaceAll("(?m)^sent .*\\R", "").replaceAll("\\R", " "));
        assertEquals(1, members("BLFROM", "BLFB"));
        assertEquals(1, members("BLFROM", "BLFC"));
        // A count of zero for BLFD shows that the refresh kept the list to the baseline and
        // collection that were typed.
        assertEquals(0, members("BLFROM", "BLFD"));
    }

    /** typed into the start: the relations dialog, all selected, OK, SAVE */
    @Test
    public void theOtherEndsOfTheMembersRelationsBecomeMembers() throws Exception
    {
        Console c = console();
        for (String ci : new String[] { "BLRA", "BLRB", "BLRC", "BLRD" })
            c.run("add CI CINUM=" + ci);
        // The relations run BLRA to BLRB, BLRC to BLRA and BLRA to BLRD, and BLRA and BLRD are
        // members. So the new members come from both ends: BLRB as a target and BLRC as a source.
        c.run("add RELATION RELATIONNUM=RELATION.BLR");
        c.run("add CIRELATION RELATIONNUM=RELATION.BLR SOURCECI=BLRA TARGETCI=BLRB");
        c.run("add CIRELATION RELATIONNUM=RELATION.BLR SOURCECI=BLRC TARGETCI=BLRA");
        c.run("add CIRELATION RELATIONNUM=RELATION.BLR SOURCECI=BLRA TARGETCI=BLRD");
        c.run("add CCIBASELINE BASELINENUM=BLREL");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLREL VERSION=1 CINUM=BLRA");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLREL VERSION=1 CINUM=BLRD");
        Console typed = new Console("tester", new PrintStream(out, true));
        for (String line : "filterrows BASELINENUM=BLREL|selectfromrelations|selectall|execute|SAVE".split("\\|"))
            typed.run("event CCIBASELINE " + line);
        assertEquals(true, out.toString().contains("baseline#membersAddedToBaseline [2]")); // not the relation between two members
        // A sum of two shows that BLRB and BLRC were each added once.
        assertEquals(2, members("BLREL", "BLRB") + members("BLREL", "BLRC"));
    }

    @Test
    public void theChildrenThatAMemberPromotesBecomeMembers() throws Exception
    {
        Console c = console();
        // BLCSRV is a top-level class for CI, its templates include the class BLCAPP, and
        // RELATION.RUNS is allowed from BLCSRV to BLCAPP, one to many.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BLCSRV CLASSIFICATIONID=BLC.SERVER");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BLCAPP CLASSIFICATIONID=BLC.APP");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=BLCSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CITEMPLATE TOPCICLASSID=BLCSRV CICLASSID=BLCSRV ACTCICLASSID=BLCSRV");
        c.run("add CITEMPLATE TOPCICLASSID=BLCSRV CICLASSID=BLCAPP ACTCICLASSID=BLCAPP");
        c.run("add RELATION RELATIONNUM=RELATION.RUNS");
        c.run("add RELATIONRULES RELATIONNUM=RELATION.RUNS SOURCECLASS=BLCSRV TARGETCLASS=BLCAPP CARDINALITY=1:N"); // REVRELATIONSHIP left to its default, 0
        c.run("add CI CINUM=BLCHOST CLASSSTRUCTUREID=BLCSRV");
        c.run("add CI CINUM=BLCAPP1 CLASSSTRUCTUREID=BLCAPP");
        // BLCHOST runs BLCAPP1, and only BLCHOST becomes a member, so BLCAPP1 is the child to be
        // offered.
        c.run("add CIRELATION RELATIONNUM=RELATION.RUNS SOURCECI=BLCHOST TARGETCI=BLCAPP1");
        c.run("add CCIBASELINE BASELINENUM=BLCHILD");
        c.run("add CCIBASELINEMEMBER BASELINENUM=BLCHILD VERSION=1 CINUM=BLCHOST");
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("event CCIBASELINE filterrows BASELINENUM=BLCHILD");
        out.reset();
        // SELECTCHILDREN is sent to the members table, baseline_cis_table, not to the application.
        typed.run("event CCIBASELINE:baseline_cis_table SELECTCHILDREN");
        typed.run("answer yes"); // after its long operation, the dialog of the children the member shown promotes
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp();
        // The output is the failure message, so a wrong page shows what the console printed.
        assertEquals(out.toString(), "ccibaseline_populate_child_members", app.getCurrentPageId());
        assertEquals("BLCAPP1", cis(app.getDataBean("ccibaseline_select_childmembers_table")));
        typed.run("event CCIBASELINE execute"); // its OK: the dialog's SelectFromChildrenBean
        typed.run("event CCIBASELINE SAVE");
        // With the sent and answered lines stripped, the expected output is the long operation's
        // message with a null parameter, then one member added.
        assertEquals("baseline#AddChildrenLongOp [null] baseline#membersAddedToBaseline [1] ", out.toString().replaceAll("(?m)^(sent|answered) .*\\R", "").replaceAll("\\R", " "));
        assertEquals(1, members("BLCHILD", "BLCAPP1"));
    }
}
