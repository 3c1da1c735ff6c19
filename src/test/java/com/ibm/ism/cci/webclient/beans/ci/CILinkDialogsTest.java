package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.webclient.system.beans.DataBean;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI application's link and synchronise dialogs: the CI shown is linked to the actual CI of its GUID that no CI has yet, and takes its values. */
public class CILinkDialogsTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    /** the synchronise dialog on CIs of a class whose attribute has its use with CIs (CLASSSPECUSEWITH): the CI takes its actual CI's value */
    @Test
    public void theSynchroniseDialogReadsTheAttributesUseWithCIs() throws Exception
    {
        assertEquals("CCISYNCCI 8GB []", synchronise("SYU", true));
    }

    /** the synchronise dialog copying, not overwriting: a CI's value at its class's default for CIs (CLASSSPECUSEWITH DEFAULTALNVALUE of
     *  the specification its CLASSSPECID names) takes its actual CI's, another value stays; two attributes */
    @Test
    public void copyingReplacesAValueAtItsClassDefaultAlone() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CPDSRV CLASSIFICATIONID=CPD.SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CPDSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=CPDSRV OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add ACTCI ACTCINUM=CPDACT1 CLASSSTRUCTUREID=CPDSRV");
        long actciid = set("ACTCI", "actcinum = 'CPDACT1'").getMbo(0).getLong("ACTCIID");
        for (String a : new String[] {"CPDRAM", "CPDDISK"})
        {
            c.run("add ASSETATTRIBUTE ASSETATTRID=" + a + " DATATYPE=ALN");
            c.run("add CLASSSPEC CLASSSTRUCTUREID=CPDSRV ASSETATTRID=" + a);
            c.run("set CLASSSPECUSEWITH " + set("CLASSSPECUSEWITH", "assetattrid = '" + a + "' and objectname = 'CI'").getMbo(0).getLong("CLASSSPECUSEWITHID") + " DEFAULTALNVALUE=4GB");
            c.run("add ACTCISPEC ACTCINUM=CPDACT1 REFOBJECTID=" + actciid + " ASSETATTRID=" + a + " CLASSSTRUCTUREID=CPDSRV ALNVALUE=8GB");
        }
        c.run("add CI CINUM=CPDCI1 CLASSSTRUCTUREID=CPDSRV ACTCINUM=CPDACT1");
        c.run("set CISPEC " + set("CISPEC", "assetattrid = 'CPDRAM'").getMbo(0).getLong("CISPECID") + " ALNVALUE=4GB");
        c.run("set CISPEC " + set("CISPEC", "assetattrid = 'CPDDISK'").getMbo(0).getLong("CISPECID") + " ALNVALUE=2GB");
        c.run("event CI filterrows CINUM=CPDCI1");
        c.run("event CI CCISYNCCI");
        c.run("event CI:CCISYNCCI setvalue COPYATTRIBUTES=Y");
        c.run("event CI:CCISYNCCI execute");
        assertEquals("8GB 2GB", set("CISPEC", "assetattrid = 'CPDRAM'").getMbo(0).getString("ALNVALUE") + " "
            + set("CISPEC", "assetattrid = 'CPDDISK'").getMbo(0).getString("ALNVALUE"));
    }

    /** CCISYNCCI on a CI with its actual CI and class opens the synchronise dialog (its registry line) with its bean, whose execute
     *  gives the CI its actual CI's value; two CIs. A CI without an actual CI is refused and opens none */
    @Test
    public void theMenusSynchroniseOpensItsDialogWhoseExecuteSynchronises() throws Exception
    {
        assertEquals("CCISYNCCI 8GB []", synchronise("SYM", false));
        assertEquals("CCISYNCCI 8GB []", synchronise("SYN2", false));
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=SYMCI9");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = 'SYMCI9'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("CCISYNCCI", app.getId(), null, session));
        assertEquals("main [ccici#actcinumnull [SYMCI9]]", app.getCurrentPageId() + " " + session.getMessages());
    }

    /** CCILINKCI on a CI of a class whose name rules are mapped (NMRGROUPMAPPING, NMRCLASSMAPPING: its AUTHCLASS, ACTCLASS) opens the link
     *  dialog, whose execute links it to the actual CI of its GUID, two CIs; the list's CCILINKCIS on a CI picked opens its own, whose dolink links it */
    @Test
    public void theMenusLinkOpensItsDialogWhoseExecuteLinks() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LKMSRV CLASSIFICATIONID=LKM.SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=LKMSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=LKMSRV OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add NMRGROUP NMRGROUPNUM=LKMG");
        c.run("add NMR NMRNUM=LKMR NMRGROUPNUM=LKMG PRIORITY=1");
        c.run("add NMRGROUPMAPPING NMRGROUPNUM=LKMG CLASSSTRUCTMAPID=LKMSRV");
        c.run("add NMRCLASSMAPPING NMRNUM=LKMR CLASSSTRUCTMAPID=LKMSRV LINKCLASSSTRUCTMAPID=LKMSRV");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String seen = "";
        for (String n : new String[] {"1", "2", "3"})
        {
            c.run("add ACTCI ACTCINUM=LKMACT" + n + " CCIDISGUID=GUIDLKM" + n + " CLASSSTRUCTUREID=LKMSRV");
            c.run("add CI CINUM=LKMCI" + n + " CCIDISGUID=GUIDLKM" + n + " CLASSSTRUCTUREID=LKMSRV");
            AppInstance app = session.openApp("CI");
            app.getAppBean().setUserWhere("cinum = 'LKMCI" + n + "'");
            app.getAppBean().reset();
            if (n.equals("3")) // on the list tab, the CI picked by hand
            {
                MboSetRemote list = app.getResultsBean().getMboSet();
                list.setWhere("cinum = 'LKMCI3'");
                list.getMbo(0).select();
                app.getResultsBean().setTableFlag(32768L, true);
                app.setOnListTab(true);
            }
            String menu = n.equals("3") ? "CCILINKCIS" : "CCILINKCI";
            WebClientRuntime.sendEvent(new WebClientEvent(menu, app.getId(), null, session));
            seen += app.getCurrentPageId() + " ";
            WebClientRuntime.sendEvent(new WebClientEvent(n.equals("3") ? "dolink" : "execute", app.getId(), null, session));
            seen += set("CI", "cinum = 'LKMCI" + n + "'").getMbo(0).getString("ACTCINUM") + " " + session.getMessages() + " ";
            session.closeApp(app);
        }
        assertEquals("CCILINKCI LKMACT1 [] CCILINKCI LKMACT2 [] CCILINKCIS LKMACT3 [] ", seen);
    }

    /** the link dialog by name rules on a CI whose rule asks for two related CIs, the second itself related to the first
     *  (LKRX runs LKRA and LKRB, LKRB runs LKRA): no circular relation is seen, and the CI matches its actual CI */
    @Test
    public void aCIWhoseSecondRelatedCIIsRelatedToTheFirstMatches() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        for (String k : new String[] {"X", "A", "B"})
        {
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LKR" + k + "C CLASSIFICATIONID=LKR." + k);
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=LKR" + k + "C OBJECTNAME=CI TOPLEVEL=1");
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=LKR" + k + "C OBJECTNAME=ACTCI TOPLEVEL=1");
            c.run("add NMRGROUP NMRGROUPNUM=LKR" + k + "G");
            c.run("add NMR NMRNUM=LKR" + k + "R NMRGROUPNUM=LKR" + k + "G PRIORITY=1");
            c.run("add NMRGROUPMAPPING NMRGROUPNUM=LKR" + k + "G CLASSSTRUCTMAPID=LKR" + k + "C");
            c.run("add NMRCLASSMAPPING NMRNUM=LKR" + k + "R CLASSSTRUCTMAPID=LKR" + k + "C LINKCLASSSTRUCTMAPID=LKR" + k + "C");
            c.run("add ACTCI ACTCINUM=LKRACT" + k + " CLASSSTRUCTUREID=LKR" + k + "C");
            c.run("add CI CINUM=LKR" + k + " CLASSSTRUCTUREID=LKR" + k + "C");
        }
        c.run("add ASSETATTRIBUTE ASSETATTRID=LKRSERIAL DATATYPE=ALN");
        c.run("add CISPEC CINUM=LKRA ASSETATTRID=LKRSERIAL ALNVALUE=S1");
        c.run("add ACTCISPEC ACTCINUM=LKRACTA ASSETATTRID=LKRSERIAL ALNVALUE=S1");
        c.run("add NMRATTR NMRATTRNUM=1 NMRNUM=LKRAR NMRGROUPNUM=LKRAG ISATTR=1 ATTRID=LKRSERIAL");
        for (String[] r : new String[][] {{"X", "A", "1"}, {"X", "B", "2"}, {"B", "A", "1"}})
        {
            String relation = "RELATION.LKR" + r[0] + r[1];
            c.run("add RELATION RELATIONNUM=" + relation);
            c.run("add RELATIONRULES RELATIONNUM=" + relation + " SOURCECLASS=LKR" + r[0] + "C TARGETCLASS=LKR" + r[1] + "C CARDINALITY=1:N");
            c.run("add CIRELATION RELATIONNUM=" + relation + " SOURCECI=LKR" + r[0] + " TARGETCI=LKR" + r[1]);
            c.run("add ACTCIRELATION RELATIONNUM=" + relation + " SOURCECI=LKRACT" + r[0] + " TARGETCI=LKRACT" + r[1]);
            c.run("add NMRATTR NMRATTRNUM=" + r[2] + " NMRNUM=LKR" + r[0] + "R NMRGROUPNUM=LKR" + r[0] + "G ISATTR=0 RELATIONNUM=" + relation
                + " RELATIONGROUPMAPPING=LKR" + r[1] + "G");
        }
        bytes.reset();
        c.run("event CI filterrows CINUM=LKRX");
        c.run("event CI CCILINKCI");
        c.run("event CI:CCILINKCI execute");
        String shown = bytes.toString();
        assertEquals(shown, true, shown.contains("ccici#linkToActualEmailSummaryDetail [LKR.X, 1, 0]") && !shown.contains("linkcircularrelatedcis"));
    }

    /** a CI of 4GB and its actual CI of 8GB, of a class of this name used with both, synchronised by the dialog the menu's CCISYNCCI
     *  opens: the page shown, the CI's value and the messages shown */
    private static String synchronise(String name, boolean useWithCIs) throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + name + "SRV CLASSIFICATIONID=" + name + ".SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + name + "SRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + name + "SRV OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add ASSETATTRIBUTE ASSETATTRID=" + name + "RAM DATATYPE=ALN");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=" + name + "SRV ASSETATTRID=" + name + "RAM");
        if (useWithCIs)
            c.run("add CLASSSPECUSEWITH CLASSSTRUCTUREID=" + name + "SRV ASSETATTRID=" + name + "RAM OBJECTNAME=CI");
        c.run("add ACTCI ACTCINUM=" + name + "ACT1 CLASSSTRUCTUREID=" + name + "SRV");
        long actciid = set("ACTCI", "actcinum = '" + name + "ACT1'").getMbo(0).getLong("ACTCIID");
        c.run("add ACTCISPEC ACTCINUM=" + name + "ACT1 REFOBJECTID=" + actciid + " ASSETATTRID=" + name + "RAM CLASSSTRUCTUREID=" + name + "SRV ALNVALUE=8GB");
        c.run("add CI CINUM=" + name + "CI1 CLASSSTRUCTUREID=" + name + "SRV ACTCINUM=" + name + "ACT1");
        long ciid = set("CI", "cinum = '" + name + "CI1'").getMbo(0).getLong("CIID");
        c.run("add CISPEC CINUM=" + name + "CI1 REFOBJECTID=" + ciid + " ASSETATTRID=" + name + "RAM CLASSSTRUCTUREID=" + name + "SRV ALNVALUE=4GB");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = '" + name + "CI1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("CCISYNCCI", app.getId(), null, session));
        DataBean sync = app.getDataBean("CCISYNCCI");
        sync.setValue("OVERWRITEATTRIBUTES", "Y");
        String page = app.getCurrentPageId();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", app.getId(), null, session));
        return page + " " + set("CISPEC", "cinum = '" + name + "CI1'").getMbo(0).getString("ALNVALUE") + " " + session.getMessages();
    }
}
