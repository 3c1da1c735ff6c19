package psdi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The host stand-in's core through the start's commands. */
public class ConsoleTest
{
    @Test
    public void addsValidatesSavesQueriesAndRelates() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CTORG ORGID=north \"DESCRIPTION=North side\"");
        c.run("add CTASSET ASSETNUM=a1 ORGID=north PRIORITY=2");
        c.run("add CTASSET ASSETNUM=a2 ORGID=nowhere");
        c.run("list CTASSET orgid = 'NORTH'");
        String out = bytes.toString();
        assertTrue(out, out.contains("error coretest#noorg"));
        assertTrue(out, out.matches("(?s).*\\d+  ASSETNUM=A1  ORGID=NORTH  PRIORITY=2\\n.*"));
        assertTrue(out, !out.contains("A2"));

        MboSetRemote orgs = MXServer.getMXServer().getMboSet("CTORG", null);
        orgs.setWhere("orgid = 'NORTH'");
        MboRemote org = orgs.getMbo(0);
        assertEquals("North side", org.getString("description"));
        MboSetRemote assets = org.getMboSet("ASSETS");
        assertEquals(1, assets.count());
        assertEquals("A1", assets.getMbo(0).getString("assetnum"));
    }

    @Test
    public void movesAStatusAsItsDialogAndAddsARowUnderItsOwner() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SR DESCRIPTION=ctstatus");
        c.run("add JOBPLAN JPNUM=ctjp");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("description = 'ctstatus'");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", null);
        plans.setWhere("jpnum = 'CTJP'");
        long plan = plans.getMbo(0).getUniqueIDValue();
        bytes.reset();
        c.run("status SR " + requests.getMbo(0).getUniqueIDValue() + " RESOLVED \"printer fixed\"");
        c.run("add JOBPLAN " + plan + " PMCHGJPOTHERAPPROVERS APPROVER=TESTER");
        c.run("status SR");
        assertTrue(bytes.toString(), bytes.toString().matches("moved SR \\d+ to RESOLVED\nadded PMCHGJPOTHERAPPROVERS \\d+ to JOBPLAN \\d+\nmissing words in: status SR\n"));
        MboSetRemote history = MXServer.getMXServer().getMboSet("TKSTATUS", null);
        history.setWhere("ticketid = '" + requests.getMbo(0).getString("TICKETID") + "' and status = 'RESOLVED'");
        assertEquals("printer fixed", history.getMbo(0).getString("MEMO"));
        MboRemote approver = plans.getMbo(0).getMboSet("PMCHGJPOTHERAPPROVERS").getMbo(0);
        assertEquals("CTJP", approver.getString("JPNUM"));
        assertEquals(10, approver.getInt("APPROVERNUM"));
    }

    /** a row added through a relationship ending in its order takes its owner's values as through any (ALLPERSONGROUPTEAM) */
    @Test
    public void aRowAddedThroughAnOrderedRelationshipTakesItsOwners() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PERSONGROUP PERSONGROUP=ctg1");
        c.run("add PERSONGROUP PERSONGROUP=ctg2");
        for (String[] member : new String[][] {{"CTG1", "P1"}, {"CTG2", "P2"}})
        {
            MboSetRemote groups = MXServer.getMXServer().getMboSet("PERSONGROUP", null);
            groups.setWhere("persongroup = '" + member[0] + "'");
            c.run("add PERSONGROUP " + groups.getMbo(0).getUniqueIDValue() + " ALLPERSONGROUPTEAM RESPPARTY=" + member[1]);
            MboSetRemote team = groups.getMbo(0).getMboSet("ALLPERSONGROUPTEAM");
            assertEquals(bytes.toString(), member[1] + " " + member[0], team.getMbo(0).getString("RESPPARTY") + " " + team.getMbo(0).getString("PERSONGROUP"));
        }
    }

    /** a tab's row is listed, changed and deleted under its owner, which its class reads */
    @Test
    public void aTabsRowIsListedChangedAndDeletedUnderItsOwner() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WORKORDER WONUM=ctwo SITEID=north ORGID=eagle");
        String wo = added(bytes);
        c.run("add PLUSPGBTRANS WONUM=ctwo SITEID=north TYPE=INCLUDE INCLABOR=200");
        c.run("add PLUSPAGREEMENT AGREEMENT=agrct ORGID=eagle CUSTOMER=c1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=ctbb ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrct BILLENDDATE=2026-01-31");
        String batch = added(bytes);
        c.run("add PLUSPBILLBATCH " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=1 SITEID=north REFWO=ctwo");
        c.run("add WORKORDER " + wo + " WPMATERIAL ITEMQTY=2 UNITCOST=3");
        String material = added(bytes);
        c.run("set WORKORDER " + wo + " WPMATERIAL " + material + " UNITCOST=5");
        c.run("set WORKORDER " + wo + " WPMATERIAL " + material + " ITEMQTY=4");
        c.run("add TLOAMLICENSE LICENSENUM=ctlic ORGID=EAGLENA");
        String licence = added(bytes);
        c.run("add TLOAMLICENSE " + licence + " TLOAMLICSW TLOAMSOFTWAREID=42");
        String software = added(bytes);
        c.run("status TLOAMLICENSE " + licence + " ACTIVE");
        bytes.reset();
        c.run("list PLUSPBILLBATCH " + batch + " PLUSPBILLBATCH_BILLLINE");
        c.run("list WORKORDER " + wo + " WPMATERIAL");
        c.run("delete TLOAMLICENSE " + licence + " TLOAMLICSW " + software);
        String out = bytes.toString();
        assertTrue(out, out.matches("\\d+  BILLBATCHNUM=CTBB  LINENUM=1 .*\n\\d+ .* LINECOST=20.00  PLUSPLINEPRICE=20.00 .*\nerror LICENSE#cantDeleteAssociatedProduct\n"));
    }

    /** a screen the start keeps reads again what other commands changed since its last event: the cart refused empty submits the request added to it;
     * submitted, the cart's screen closes, and submitted again at once the new empty cart is refused */
    @Test
    public void aScreenKeptOpenReadsWhatOtherCommandsChanged() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("ctcartuser", new PrintStream(bytes, true));
        c.run("add PERSON PERSONID=CTCARTUSER");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCONSOLE1 CLASSIFICATIONID=OCCONSOLE1");
        c.run("add PMSCOFFERING ITEMNUM=CTCARTOFF ITEMSETID=SET1 CLASSSTRUCTUREID=OCCONSOLE1");
        c.run("event SRMSSSHOPCART srmssSubmit");
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("requestedby = 'CTCARTUSER'");
        c.run("add SR PMSCCRID=" + carts.getMbo(0).getString("PMSCCRNUM") + " PMSCITEMNUM=CTCARTOFF PMSCITEMSETID=SET1 STATUS=DRAFT PMSCQUANTITY=1");
        c.run("event SRMSSSHOPCART srmssSubmit");
        c.run("event SRMSSSHOPCART srmssSubmit");
        assertEquals("pmscsecommon#submitPMSCMRLinenoItem\nsent srmssSubmit to srmssshopcart\npmsccr#srmssCrSubmit\nsent srmssSubmit to srmssshopcart\n"
            + "pmscsecommon#submitPMSCMRLinenoItem\nsent srmssSubmit to srmssshopcart\n", bytes.toString().replaceAll("(?m)^added .*\n", ""));
    }

    /** a screen read again after another command is on the record it showed: distribution B (no OMPID), after A is deleted */
    @Test
    public void aReopenedScreenStaysOnTheRecordItShowed() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PMRELSWDSTBTN BUTTON=TESTCONN DEPWKFLPROP=pmrel.testconn.workflow");
        int before = MXServer.getMXServer().getMboSet("PMRELSWDST", MXServer.getMXServer().getUserInfo("tester")).count();
        for (String omp : new String[] {"OMPID=omp65", "", "OMPID=omp65"})
            c.run("add PMRELSWDST DESCRIPTION=swd65 SITEID=north " + omp);
        String a = bytes.toString().replaceAll("(?s).*?added PMRELSWDST (\\d+).*", "$1");
        for (int i = 0; i <= before; i++)
            c.run("event PMRELSWDST nextrow");
        c.run("delete PMRELSWDST " + a);
        bytes.reset();
        c.run("event PMRELSWDST TESTCONN");
        assertEquals("pmrelrel#selectOmpToTestConn\nsent TESTCONN to pmrelswdst\n", bytes.toString());
    }

    /** after its SAVE a screen shows the record it saved, read afresh, whether or not its query selects it, and the next change goes to
     *  it: a location inserted outside the query AKQ%, a request whose new description leaves its query */
    @Test
    public void aSavedScreenStaysOnItsRecordOutsideItsQuery() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String command : new String[] {"add LOCATIONS LOCATION=akq71 SITEID=bedford ORGID=eagle", "add SR DESCRIPTION=rq71a", "add SR DESCRIPTION=rq71b"})
            c.run(command);
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String[] screen : new String[][] {{"LOCATION", "LOCATION", "AKQ%", "INSERT", "LOCATION", "ZZQ71", "DESCRIPTION", "LOCATIONS"},
            {"SR", "DESCRIPTION", "rq71", "", "DESCRIPTION", "gone71", "PLUSPDIRECTIONS", "SR"}})
        {
            AppInstance app = session.openApp(screen[0]);
            app.getAppBean().setQbe(screen[1], screen[2]);
            app.getAppBean().reset();
            if (!screen[3].isEmpty())
                WebClientRuntime.sendEvent(new WebClientEvent(screen[3], app.getId(), null, session));
            for (int i = 4; i <= 6; i += 2) // a value typed, saved, then another
            {
                app.getAppBean().setValue(screen[i], i == 4 ? screen[5] : "next71");
                WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            }
            MboSetRemote saved = MXServer.getMXServer().getMboSet(screen[7], null);
            saved.setWhere(screen[4] + " = '" + screen[5] + "'");
            assertEquals("next71", saved.getMbo(0).getString(screen[6]));
        }
    }

    /** a screen with a record not yet saved keeps it through another command, so that its save saves it */
    @Test
    public void aScreensUnsavedChangesAreSavedAfterAnotherCommand() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        int before = MXServer.getMXServer().getMboSet("WOCHANGE", null).count();
        c.run("event PMCHANGE INSERT");
        c.run("add SERVICEADDRESS ADDRESSCODE=sa65 ORGID=eagle");
        c.run("event PMCHANGE SAVE");
        assertEquals(before + 1, MXServer.getMXServer().getMboSet("WOCHANGE", null).count());
    }

    /** a screen whose event was refused reads its records afresh after another command: the offering's SAVE sees the unit set, the blank baseline is dropped */
    @Test
    public void aRefusedScreenReadsAfreshAfterAnotherCommand() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        int before = MXServer.getMXServer().getMboSet("PMSCOFFERING", null).count();
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CTREFUSED CLASSIFICATIONID=CTREFUSED");
        c.run("add PMSCOFFERING ITEMNUM=CTREFUSED ITEMSETID=SET1 FULFILLTIME=3 CLASSSTRUCTUREID=CTREFUSED"); // classified: its screen needs it
        String id = bytes.toString().replaceAll("(?s).*added PMSCOFFERING (\\d+).*", "$1");
        for (int i = 0; i < before; i++)
            c.run("event PMSCOFFERING nextrow");
        c.run("event PMSCOFFERING SAVE"); // refused: no unit
        c.run("event CCIBASELINE INSERT");
        c.run("set PMSCOFFERING " + id + " FULFILLUOM=DAYS");
        c.run("event CCIBASELINE SAVE"); // refused: no number
        bytes.reset();
        c.run("event PMSCOFFERING SAVE");
        c.run("event CCIBASELINE SAVE");
        assertEquals("sent SAVE to pmscoffering\nsent SAVE to ccibaseline\n", bytes.toString());
    }

    /** a refused event that is not the screen's SAVE keeps its unsaved work through another command, and its SAVE saves it: a change's
     *  schedule applied (an INCLUDE fee) and applied again, a request's applied and its change process button */
    @Test
    public void aRefusedEventKeepsTheScreensUnsavedWork() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c71 STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr71 ORGID=eagle CUSTOMER=c71");
        String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps71c OBJECTNAME=WOCHANGE INCTOTAL=60");
        c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps71r OBJECTNAME=SR FIXEDAMOUNT=70");
        c.run("set " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " TRANSTYPE=ACTUAL");
        c.run("status " + agreement + " APPR");
        for (String[] screen : new String[][] {{"PMCHANGE", "WOCHANGE", "WONUM=chg71 ISTASK=0", "APPLYPS"}, {"SR", "SR", "TICKETID=sr71", "checkpmp"}})
        {
            int before = MXServer.getMXServer().getMboSet(screen[1], null).count();
            c.run("add " + screen[1] + " " + screen[2] + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c71");
            for (int i = 0; i < before; i++)
                c.run("event " + screen[0] + " nextrow");
            c.run("event " + screen[0] + " APPLYPS");
            c.run("event " + screen[0] + " " + screen[3]); // refused: applied already; no change process
            c.run("add SERVICEADDRESS ADDRESSCODE=sa71" + screen[0] + " ORGID=eagle");
            c.run("event " + screen[0] + " SAVE");
        }
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        fees.setWhere("agreement = 'AGR71'");
        fees.setOrderBy("pluspgbtransid");
        String saved = "";
        for (int i = 0; fees.getMbo(i) != null; i++)
            saved += fees.getMbo(i).getString("type") + " " + fees.getMbo(i).getDouble("inctotal") + " " + fees.getMbo(i).getDouble("billprice") + " " + fees.getMbo(i).getString("wonum") + fees.getMbo(i).getString("ticketid") + "|";
        assertEquals(bytes.toString(), "INCLUDE 60.0 0.0 CHG71|ACTUAL 0.0 70.0 SR71|", saved);
    }

    /** a save refused inside another event, its error ending the event, is the screen's refused SAVE: a quick dialog's incident, request
     *  and change refused (their number typed empty), the screen opened again after another command (as the start opens it), the next
     *  two of each are saved (the change screen's dialog saves with the bean's save()) */
    @Test
    public void aQuickDialogsRefusedSaveIsDroppedAtTheNextCommand() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String saved = "";
        for (String[] screen : new String[][] {{"INCIDENT", "saveSimpleIncident", "TICKETID", "INCIDENT"}, {"SR", "saveSimpleSR", "TICKETID", "SR"},
            {"PMCHANGE", "pmchgSaveSimpleChange", "WONUM", "WOCHANGE"}})
        {
            for (int i = 0; i < 3; i++)
            {
                AppInstance app = session.reopenApp(screen[0]);
                WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
                app.getAppBean().setValue("DESCRIPTION", "quick74");
                if (i == 0)
                    app.getAppBean().setValue(screen[2], "");
                WebClientRuntime.sendEvent(new WebClientEvent(screen[1], app.getId(), null, session));
            }
            MboSetRemote records = MXServer.getMXServer().getMboSet(screen[3], null);
            records.setWhere("description = 'quick74'");
            saved += records.count() + " ";
        }
        assertEquals("[system#null [INCIDENT, TICKETID], system#null [SR, TICKETID], system#null [WOCHANGE, WONUM]] 2 2 2 ", session.getMessages() + " " + saved);
    }

    /** a quick dialog cancelled drops its new record and shows again the record shown before it (DataBean.setCurrentRecordData) */
    @Test
    public void aQuickDialogCancelledShowsTheRecordShownBefore() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SR DESCRIPTION=cancel87");
        c.run("add SR DESCRIPTION=cancel87");
        c.run("add WOCHANGE DESCRIPTION=cancel87");
        c.run("add WOCHANGE DESCRIPTION=cancel87");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String shown = "";
        for (String[] screen : new String[][] {{"SR", "cancelSimpleSR"}, {"PMCHANGE", "pmchgCancelSimpleChange"}})
            for (int row = 0; row < 2; row++)
            {
                AppInstance app = session.reopenApp(screen[0]);
                app.getAppBean().setUserWhere("description = 'cancel87'");
                app.getAppBean().reset();
                app.getAppBean().setCurrentRow(row);
                long before = app.getAppBean().getMbo().getUniqueIDValue();
                WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
                WebClientRuntime.sendEvent(new WebClientEvent(screen[1], app.getId(), null, session));
                shown += (app.getAppBean().getMbo().getUniqueIDValue() == before) + " " + app.getAppBean().count() + " ";
            }
        assertEquals("true 2 true 2 true 2 true 2 []", shown + session.getMessages());
    }

    /** the control an event came from is the one it is aimed at (WebClientEvent.getSourceControlInstance, the session's
     *  getCurrentEventHandler): a tab clicked is remembered, REFRESH goes back to it, the ticket search dialog's filter cleared (typed into the start); one
     *  whose id names no control or dialog of the screen (mistyped, a dialog not opened, or closed) is refused, nothing run, on two CIs */
    @Test
    public void anEventsControlIsTheOneItIsAimedAt() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=AIMED97 CLASSIFICATIONID=AIMED97");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=AIMED97 OBJECTNAME=CI");
        MboSetRemote asgn = psdi.pmcfg.app.cilifecycle.CILifecycleTest.lifecycle("AIMED97").getMboSet("PMCFGLC2ASGN");
        asgn.add().setValue("CLASSSTRUCTUREID", "AIMED97"); // its CIs' change status dialog offers OPERATING
        asgn.save();
        for (String cinum : new String[] {"aimed97.a", "aimed97.b"})
        {
            c.run("add CI CINUM=" + cinum + " CLASSSTRUCTUREID=AIMED97");
            c.run("event CI filterrows CINUM=" + cinum);
            out.reset();
            c.run("event CI:nosuchdialog setvalue DESCRIPTION=aimed97");
            c.run("event CI:ccisyncci execute"); // its dialog not opened: no save of the screen
            c.run("event CI:list_status execute"); // not opened yet
            c.run("event CI list_status");
            c.run("event CI:list_status dialogcancel");
            c.run("event CI:list_status dialogcancel"); // closed: its bean, which the screen keeps, takes no event
            c.run("event CI:list_status setvalue NEWSTATUS=OPERATING");
            c.run("event CI:list_status execute");
            String refused = "error system#nocontrol [list_status, ci]\n";
            assertEquals("error system#nocontrol [nosuchdialog, ci]\nerror system#nocontrol [ccisyncci, ci]\n" + refused
                + "sent list_status to ci\nsent dialogcancel to ci\n" + refused + refused + refused, out.toString());
            c.run("event CI list_status"); // opened again: it moves the CI
            c.run("event CI:list_status setvalue NEWSTATUS=OPERATING");
            c.run("event CI:list_status execute");
            c.run("event CI:list_status dialogclose");
            MboSetRemote moved = MXServer.getMXServer().getMboSet("CI", null);
            moved.setWhere("cinum = '" + cinum.toUpperCase() + "' and status = 'OPERATING'");
            assertEquals(1, moved.count());
        }
        MboSetRemote aimed = MXServer.getMXServer().getMboSet("CI", null);
        aimed.setWhere("description = 'aimed97'");
        assertEquals(0, aimed.count());
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String seen = "";
        c.run("add MAXVARS VARNAME=DBTSDCOM_PMP"); // the desk installed: the search reads the index
        for (String screen : new String[] {"SR", "INCIDENT"}) // the search dialog typed into the start: the tickets found, then cleared
        {
            c.run("add " + screen + " DESCRIPTION=clearfilter87");
            c.run("add " + screen + " DESCRIPTION=clearfilter87");
            c.run("cron PMOBJSEARCH");
            c.run("event " + screen + " objsearch");
            c.run("event " + screen + ":objsearch setvalue SEARCHSTR=clearfilter87");
            c.run("event " + screen + ":objsearch new" + screen.toLowerCase() + "search");
            AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp();
            psdi.webclient.system.beans.DataBean form = app.getDataBean("objsearch"), results = app.getDataBean(screen.toLowerCase() + "_search_results");
            seen += results.getMbo(0).getString("DESCRIPTION") + "[" + form.getString("SEARCHSTR") + "] ";
            c.run("event " + screen + ":objsearch doClearfilter");
            seen += results.count() + "[" + form.getString("SEARCHSTR") + "] ";
        }
        for (String screen : new String[] {"PROBLEM", "SR"}) // and from a screen with no record: the dialog opens on a form of its own
        {
            AppInstance empty = session.openApp(screen);
            empty.getAppBean().setUserWhere("1 = 0");
            empty.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("objsearch", empty.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "objsearch", new String[] {"SEARCHSTR", "empty89"}, session));
            seen += empty.getAppBean().getMbo() + "[" + empty.getDataBean("objsearch").getString("SEARCHSTR") + "] ";
            WebClientRuntime.sendEvent(new WebClientEvent("doClearfilter", "objsearch", null, session));
            seen += empty.getDataBean("sr_search_results").count() + "[" + empty.getDataBean("objsearch").getString("SEARCHSTR") + "] ";
        }
        ByteArrayOutputStream tabs = new ByteArrayOutputStream(); // a tab clicked (the screen's tabs the registry places) is remembered: REFRESH goes back to it, on two records
        Console typed = new Console("tester", new PrintStream(tabs, true));
        for (String command : new String[] {"add PMZHBUPKG PACKAGENUM=TAB97A", "add PMZHBUPKG PACKAGENUM=TAB97B", "add TPSPAREPOOL ID=9701 NAME=TAB97A",
            "add TPSPAREPOOL ID=9702 NAME=TAB97B", "add PMRDPVRP NAME=tab97a SPAREPOOL_NAME=TAB97A", "add PMRDPVRP NAME=tab97b SPAREPOOL_NAME=TAB97B"})
            typed.run(command);
        for (String[] screen : new String[][] {{"PMZHBUPKG", "updateTabNameForUpgkRefresh"}, {"PMRDPVRP", "updateCloudPoolDetailsTab"}})
            for (String event : new String[] {":history_tab E", " REFRESH", ":details_tab E", " nextrow", " REFRESH", ":nosuch_tab E"})
                typed.run("event " + screen[0] + event.replace(" E", " " + screen[1]));
        assertEquals("on tab history_tab on tab details_tab error system#nocontrol [nosuch_tab, pmzhbupkg] "
            + "on tab history_tab on tab details_tab error system#nocontrol [nosuch_tab, pmrdpvrp] ",
            tabs.toString().replaceAll("(?m)^(added|sent) .*\\R", "").replaceAll("\\R", " "));
        assertEquals("clearfilter87[clearfilter87] 0[] clearfilter87[clearfilter87] 0[] "
            + "null[empty89] 0[] null[empty89] 0[] []", seen + session.getMessages());
    }

    /** a screen opened on an empty database (the start as its own program) makes its first records, its tables over the record's
     *  relationships read once one is shown: two CIs (one with no number refused), lifecycles and problem workorders */
    @Test
    public void aScreenWithNoRecordYetMakesItsFirst() throws Exception
    {
        StringBuilder typed = new StringBuilder("event PMZHBPWO useAllRecsQuery\nevent PMZHBPWO usequery\nevent CI INSERT\nevent CI SAVE\n");
        for (String[] screen : new String[][] {{"CI", "CINUM"}, {"PMCFGLC", "LCNAME"}, {"PMZHBPWO", "DESCRIPTION"}})
            for (String n : new String[] {"1", "2"})
                typed.append((screen[0].equals("CI") && n.equals("1") ? "" : "event " + screen[0] + " INSERT\n") + "event " + screen[0] + " setvalue "
                    + screen[1] + "=FIRST" + screen[0] + n + "\nevent " + screen[0] + " SAVE\n");
        typed.append("list CI\nlist PMCFGLC\nlist PMZHBPWO\nquit\n");
        Process p = new ProcessBuilder(new java.io.File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
            Console.class.getName()).start();
        p.getOutputStream().write(typed.toString().getBytes());
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        assertTrue(out, out.contains("> system#null [CI, CINUM]\nsent SAVE to ci\n") && !out.contains("failed"));
        for (String record : new String[] {"CINUM=FIRSTCI", "LCNAME=FIRSTPMCFGLC", "DESCRIPTION=FIRSTPMZHBPWO"})
            assertTrue(out, out.contains(record + "1  ") && out.contains(record + "2  "));
    }

    /** a yes/no value is Y, N (YES, NO, TRUE, FALSE, 1, 0) or empty: another is refused, on any object */
    @Test
    public void aYesNoValueThatIsNeitherIsRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WORKORDER WONUM=ctyn1 PLUSPBILLAPPROVED=maybe");
        c.run("add SR DESCRIPTION=ctyn1 PMSCINVALID=x");
        assertEquals("error system#notvalid [maybe, PLUSPBILLAPPROVED]\nerror system#notvalid [x, PMSCINVALID]\n", bytes.toString());
        c.run("add WORKORDER WONUM=ctyn2 PLUSPBILLAPPROVED=y");
        c.run("add SR DESCRIPTION=ctyn2 PMSCINVALID=0");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", null);
        wos.setWhere("wonum in ('CTYN1', 'CTYN2')");
        MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", null);
        srs.setWhere("description like 'ctyn%'");
        assertEquals("1 true 1 false", wos.count() + " " + wos.getMbo(0).getBoolean("PLUSPBILLAPPROVED") + " " + srs.count() + " " + srs.getMbo(0).getBoolean("PMSCINVALID"));
    }

    /** a dialog closed shows its screen again: one the page opened with no page of its own (the owner dialog's selectrecord), and one
     *  loaded and cancelled (dialogcancel); the application stays open on its record */
    @Test
    public void aDialogClosedShowsItsScreenAgain() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PERSON PERSONID=dlgowner STATUS=ACTIVE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String shown = "";
        for (String order : new String[] {"dialog89a", "dialog89b"})
        {
            c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 DESCRIPTION=" + order);
            AppInstance app = session.reopenApp("PLUSPSO");
            app.getAppBean().setUserWhere("description = '" + order + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("owners", app.getId(), null, session)); // the owner dialog the registry places
            psdi.webclient.system.beans.DataBean owners = app.getDataBean("owners");
            owners.setUserWhere("personid = 'DLGOWNER'");
            owners.reset();
            WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "owners", null, null, null, 0, session));
            shown += (session.openApp("PLUSPSO") == app) + " " + app.getAppBean().getString("owner") + " ";
            session.loadDialog("pluspownerdlg");
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", "pluspownerdlg", null, session));
            shown += app.getCurrentPageId() + " " + (session.openApp("PLUSPSO") == app) + " ";
        }
        assertEquals("true DLGOWNER main true true DLGOWNER main true []", shown + session.getMessages());
    }

    /** a dialogclose with no dialog open leaves the screen as it is: the detail page's viewreqdetails (its submit dialog's button)
     *  typed with none open, then viewdraftdetails opens the cart shown, on two carts, the second after nextrow; only an application
     *  that is another's dialog (app … dialog: the self-service cart, aScreenKeptOpenReadsWhatOtherCommandsChanged) closes */
    @Test
    public void aDialogCloseWithNoDialogOpenLeavesTheScreen() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("dlgcartuser", new PrintStream(bytes, true));
        c.run("add PERSON PERSONID=DLGCARTUSER");
        String expected = "";
        for (String cart : new String[] {"dlgcarta STATUSDATE=2099-02-02", "dlgcartb STATUSDATE=2099-02-01"}) // the page's order: the newest first
        {
            c.run("add PMSCCR DESCRIPTION=" + cart);
            expected += "shows pmsccrcart " + added(bytes) + "\n";
        }
        bytes.reset();
        for (String row : new String[] {"prevrow", "nextrow"})
        {
            c.run("event PMSCCRDET " + row);
            c.run("event PMSCCRDET viewreqdetails");
            c.run("event PMSCCRDET viewdraftdetails");
        }
        assertEquals(expected, bytes.toString().replaceAll("(?m)^(?!shows pmsccrcart ).*\n", ""));
    }

    /** a table's rows as the screen has them: a page's rows all selected make a cart's template (toggleselectallrows, rowsperpage), a row
     *  clicked is its bean's current one (the change schedule's launcher opens its record), a filter typed is applied (filterrows);
     *  the schedule's typed into the start: its CI, time window and collection views' two tables each, a row moved to (nextrow, also after
     *  another view's table over the same relationship moved) and back (prevrow), a filter typed (filterrows ATTRIBUTE=VALUE) */
    @Test
    public void aTablesPageRowsClickedRowAndFilterAreTheScreens() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tmplrows", new PrintStream(out, true));
        c.run("add PERSON PERSONID=TMPLROWS");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCONSOLE2 CLASSIFICATIONID=OCCONSOLE2");
        c.run("add PMSCOFFERING ITEMNUM=ROWSCHAIR ITEMSETID=SET1 CLASSSTRUCTUREID=OCCONSOLE2 DESCRIPTION=chair STATUS=ACTIVE");
        c.run("add PMSCCR DESCRIPTION=rowscart");
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("description = 'rowscart'");
        for (String description : new String[] {"rows1", "rows2"})
        {
            out.reset();
            c.run("add SR PMSCCRID=" + carts.getMbo(0).getString("PMSCCRNUM") + " PMSCITEMNUM=ROWSCHAIR PMSCITEMSETID=SET1 DESCRIPTION=" + description);
            c.run("add SR " + added(out) + " PMSCCRSPEC"); // the request's specification values
        }
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tmplrows"));
        AppInstance app = session.openApp("PMSCCRDET"); // the cart's detail page, whose newtemplate opens the dialog (newcrtemplate, 06-pmsc.reg)
        app.getAppBean().getMboSet().setWhere("description = 'rowscart'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("newtemplate", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "newcrtemplate", new String[] {"CARTTMPLNAME", "rowstmpl"}, session));
        WebClientRuntime.sendEvent(new WebClientEvent("toggleselectallrows", "newresults_showlist", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("createtemplate", "newcrtemplate", null, session));
        MboSetRemote templates = MXServer.getMXServer().getMboSet("PMSCTMPL", null);
        templates.setWhere("carttmplname = 'rowstmpl'");
        String seen = session.getMessages() + " " + templates.getMbo(0).getString("XMLDATA").split("<SR>", -1).length + " ";

        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        c.run("add CI CINUM=rows.a PMCHGCWNUM=rowscw PMCHGCWORG=eagle");
        c.run("add PMCHGCCW CALNUM=rowscw ORGID=eagle \"STARTTIME=2039-03-04 00:00\" \"ENDTIME=2039-03-04 12:00\"");
        String[] changes = new String[2];
        for (int n = 3; n <= 4; n++) // tasks after the CI's window, of two changes of two owners
        {
            c.run("add PERSON PERSONID=rowsp" + n);
            out.reset();
            c.run("add WOCHANGE WONUM=rowschg" + n + " SITEID=north OWNER=rowsp" + n);
            changes[n - 3] = added(out);
            c.run("add WOACTIVITY WONUM=rowst" + n + " PARENT=rowschg" + n + " SITEID=north ORGID=eagle \"SCHEDSTART=2039-03-04 1" + n + ":00\" \"SCHEDFINISH=2039-03-04 1" + n + ":30\"");
            c.run("add MULTIASSETLOCCI RECORDKEY=rowst" + n + " RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=rows.a");
            c.run("add PMCHGIMPACTED RECORDKEY=rowst" + n + " RECORDCLASS=ACTIVITY SITEID=north CINUM=rows.a TARGETCI=rows.a");
        }
        c.run("add COLLECTION COLLECTIONNUM=rowscol");
        c.run("add COLLECTDETAILS COLLECTIONNUM=rowscol CINUM=rows.a");
        session.getMessages().clear();
        out.reset();
        String[][] views = {{"cisearch", "ci_view_changes_modifying_table", "ci_view_changes_impacting_table"}, // the CI, time window and collection views' conflict tables
            {"timewindowsearch", "time_window_view_target_ci_table", "time_window_view_impacted_ci_table"},
            {"cicollectionsearch", "ci_collection_view_changes_modifying_table", "ci_collection_view_changes_impacting_table"}};
        for (String[] view : views)
        { // each on a schedule of its own (the tables of a view over the same relationship share its set)
            for (String typed : new String[] {"INSERT", "setvalue CINUM=rows.a", "setvalue COLLECTIONNUM=rowscol", "setvalue \"TIMEWINSTART=2039-03-01 00:00\"", "setvalue \"TIMEWINEND=2039-04-01 00:00\"", view[0]})
                c.run("event PMCHGFSC " + typed);
            if (!view[0].equals("cisearch")) // a row clicked in the CI view's table over the same relationship, which shares its set
                c.run("event PMCHGFSC:ci_view_changes_modifying_table nextrow");
            for (int table = 1; table <= 2; table++) // a row clicked (nextrow) stays current, prevrow moves back; then the filter typed, then cleared: every row back
                for (String typed : "selectchange nextrow selectchange prevrow selectchange filterrows:RECORDKEY=ROWST4 selectchange filterrows:RECORDKEY=ROWST3 selectchange clearfilter nextrow selectchange".split(" "))
                    c.run("event PMCHGFSC:" + view[table] + " " + typed.replace(':', ' '));
        }
        c.run("event PMCHGFSC:ci_view_changes_modifying_table previousrow"); // no event of a table: its previous row is prevrow
        String sent = "(?m)^(> )?sent \\w+ to pmchgfsc\n";
        seen += out.toString().replaceAll(sent, "");
        c.run("add CI CINUM=rows.b PMCHGCWNUM=rowscw PMCHGCWORG=eagle"); // another CI with a task after its window: each CI searched shows its own
        c.run("add WOCHANGE WONUM=rowschg5 SITEID=north");
        String third = "shows change " + added(out) + "\n";
        c.run("add WOACTIVITY WONUM=rowst5 PARENT=rowschg5 SITEID=north ORGID=eagle \"SCHEDSTART=2039-03-04 15:00\" \"SCHEDFINISH=2039-03-04 15:30\"");
        c.run("add MULTIASSETLOCCI RECORDKEY=rowst5 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=rows.b");
        c.run("add PMCHGIMPACTED RECORDKEY=rowst5 RECORDCLASS=ACTIVITY SITEID=north CINUM=rows.b TARGETCI=rows.b");
        out.reset();
        for (String typed : new String[] {"INSERT", "setvalue \"TIMEWINSTART=2039-03-01 00:00\"", "setvalue \"TIMEWINEND=2039-04-01 00:00\"", "setvalue CINUM=rows.a", "cisearch",
            ":ci_view_changes_modifying_table selectchange", ":ci_view_changes_impacting_table selectchange", "setvalue CINUM=rows.b", "cisearch", ":ci_view_changes_modifying_table selectchange",
            ":ci_view_changes_impacting_table selectchange", ":ci_view_changes_modifying_table clearfilter", ":ci_view_changes_modifying_table selectchange"})
            c.run("event PMCHGFSC" + (typed.startsWith(":") ? "" : " ") + typed);
        seen += out.toString().replaceAll(sent, "");
        String first = "shows change " + changes[0] + "\n", second = "shows change " + changes[1] + "\n";
        assertEquals("[pmsctmpl#createdTemplate [rowstmpl]] 3 " + (first + second + first + second + first + second).repeat(6) + "error system#noevent [previousrow, pmchgfsc]\n"
            + first + first + third + third + third + "[]",
            seen + session.getMessages());
    }

    /** a work order's number at its site is its table's key, whichever object over the table adds it (a problem determination
     *  workorder, a landscape one), one not typed still drawn; a service order's number is required */
    @Test
    public void aNumberTypedTwiceOrEmptyIsRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WORKORDER WONUM=ctkey1");
        c.run("add PMZHBPWO WONUM=ctkey2 DESCRIPTION=ctkey");
        c.run("add PMZHBWLSWO CLASSSTRUCTUREID=PMZHBCLSWOCLASS WONUM=ctkey3 DESCRIPTION=ctkey");
        c.run("add PMZHBPWO DESCRIPTION=ctkey");
        c.run("add PMZHBWLSWO CLASSSTRUCTUREID=PMZHBCLSWOCLASS DESCRIPTION=ctkey");
        bytes.reset();
        for (String add : new String[] {"add PMZHBPWO WONUM=", "add PMZHBWLSWO CLASSSTRUCTUREID=PMZHBCLSWOCLASS WONUM="})
            for (int i = 1; i <= 3; i++)
                c.run(add + "ctkey" + i);
        c.run("add PLUSPSALESORDER SALESORDERNUM= DESCRIPTION=ctkey");
        c.run("add PLUSPSALESORDER SALESORDERNUM= DESCRIPTION=ctkey");
        String refused = "error system#duplicatekey [WONUM=CTKEY1, SITEID=MAIN]\n" + "error system#duplicatekey [WONUM=CTKEY2, SITEID=MAIN]\n"
                + "error system#duplicatekey [WONUM=CTKEY3, SITEID=MAIN]\n";
        assertEquals(refused + refused + "error system#null [PLUSPSALESORDER, SALESORDERNUM]\n".repeat(2), bytes.toString());
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", null);
        wos.setWhere("wonum like 'CTKEY%' or description = 'ctkey' and wonum is not null");
        assertEquals(5, wos.count());
    }

    /** a number drawn for a site with no autokey row of its own is its organisation's, the site's as the record is made */
    @Test
    public void aSitesNumberWithNoRowOfItsOwnIsItsOrganisations() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SITE SITEID=ctaksite ORGID=ctakorg");
        c.run("add AUTOKEY AUTOKEYNAME=WONUM ORGID=ctakorg PREFIX=AK- SEED=500");
        c.run("add WORKORDER SITEID=ctaksite DESCRIPTION=ctak");
        c.run("add WORKORDER SITEID=ctaksite DESCRIPTION=ctak");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", null);
        wos.setWhere("description = 'ctak' and orgid = 'CTAKORG' and wonum in ('AK-500', 'AK-501')");
        assertEquals(bytes.toString(), 2, wos.count());
    }

    /** a work order's number is one per site across the work order table: a number a work order of another class holds at the site is
     *  refused on every object over the table, taken at another site; an empty one is system#null; numbers not typed are drawn (a
     *  release's too, added or made on its screen) */
    @Test
    public void aWorkOrdersNumberIsOnePerSiteAcrossTheTable() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WORKORDER WONUM=ctsite1 SITEID=bedford");
        c.run("add WOCHANGE WONUM=ctsite2 SITEID=bedford");
        bytes.reset();
        for (String object : new String[] {"WORKORDER", "WOCHANGE", "WOACTIVITY", "WORELEASE", "PMCFGWO", "TLOAMWOCHANGE"})
            for (int i = 1; i <= 2; i++)
                c.run("add " + object + " WONUM=ctsite" + i + " SITEID=bedford");
        String refused = "error system#duplicatekey [WONUM=CTSITE1, SITEID=BEDFORD]\nerror system#duplicatekey [WONUM=CTSITE2, SITEID=BEDFORD]\n";
        assertEquals(refused.repeat(6), bytes.toString());
        bytes.reset();
        c.run("add WORKORDER WONUM=ctsite2 SITEID=nashua");
        c.run("add WOCHANGE WONUM=ctsite1 SITEID=nashua");
        c.run("add WORKORDER WONUM= SITEID=bedford");
        c.run("add WOCHANGE WONUM= SITEID=bedford");
        c.run("add WORKORDER SITEID=bedford DESCRIPTION=ctsite");
        c.run("add WOCHANGE SITEID=bedford DESCRIPTION=ctsite");
        c.run("add WORELEASE SITEID=bedford DESCRIPTION=ctsite");
        for (String event : new String[] {"INSERT", "setvalue DESCRIPTION=ctsite", "SAVE"}) // a release the release screen adds
            c.run("event PMRELEASE " + event);
        assertTrue(bytes.toString(), bytes.toString().matches("added WORKORDER \\d+\nadded WOCHANGE \\d+\nerror system#null \\[WORKORDER, WONUM\\]\n"
                + "error system#null \\[WOCHANGE, WONUM\\]\nadded WORKORDER \\d+\nadded WOCHANGE \\d+\nadded WORELEASE \\d+\n"
                + "sent INSERT to pmrelease\nsent setvalue to pmrelease\nsent SAVE to pmrelease\n"));
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", null);
        wos.setWhere("description = 'ctsite' and wonum is not null");
        assertEquals(4, wos.count());
    }

    /** an edited record is stamped with who changed it and when (the host calls modify() as a record is changed): two records of each
     *  kind, their add's stamp put back to 2020 by OLD, listed by a reader, show OLD (what a record's init() sets as it is read is no
     *  change of it), edited by another user, the later date and that user; two baseline members saved beside another's add keep OLD */
    @Test
    public void anEditedRecordIsStampedWithWhoChangedItAndWhen() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle(); // the lifecycle a CI lifecycle CI takes its state from
        c.run("add PLUSPCUSTOMER CUSTOMER=c84s STATUS=ACTIVE");
        String customer = added(bytes);
        String[][] kinds = {{"TLOAMLICENSE", "LICENSENUM=lic84s# ORGID=eaglena CAPACITY=10", "CHANGE"}, {"PLUSPAGREEMENT", "AGREEMENT=agr84s# ORGID=eagle CUSTOMER=c84s", "CHANGED"},
            {"PLUSPBILLBATCH", "BILLBATCHNUM=bb84s# ORGID=eagle CUSTOMER=c84s REVISIONNUM=0 AGREEMENT=agr84s# BILLENDDATE=2026-01-31", "CHANGED"},
            {"PLUSPPRICESCHED", "PLUSPPRICESCHED PRICESCHEDULE=ps84s# OBJECTNAME=WOCHANGE", "CHANGE"},
            {"PLUSPSALESORDER", "SITEID=bedford ORGID=eagle CUSTOMER=c84s", "CHANGE"}, {"CCIBASELINE", "BASELINENUM=bl84s#", "CHANGE"},
            {"SEARCHCLASS", "SEARCHCLASSNUM=sc84s# OBJECTNAME=CI", "CHANGE"}, {"CIRESERVATION", "RESERVATIONNUM=rs84s#", "CHANGE"},
            {"PMCFGCI", "CINUM=ci84s#", "CHANGE"}, {"PLUSPCUSTOMERLOG", "PLUSPCUSTOMERLOG DESCRIPTION=log84s#", "MODIFY", "RECORDTYPE=EDITED"}};
        Console editor = new Console("stamper", new PrintStream(bytes, true)), reader = new Console("reader", new PrintStream(bytes, true));
        String agreement = "";
        for (String[] kind : kinds)
        {
            String ids = "";
            for (int i = 1; i <= 2; i++)
            {
                c.run("add " + (kind[0].equals("PLUSPPRICESCHED") ? "PLUSPAGREEMENT " + agreement + " " : kind[0].equals("PLUSPCUSTOMERLOG")
                    ? "PLUSPCUSTOMER " + customer + " " : kind[0] + " ") + kind[1].replace("#", "" + i));
                ids += (i == 1 ? "" : ", ") + added(bytes);
            }
            agreement = kind[0].equals("PLUSPAGREEMENT") ? ids.replaceAll(",.*", "") : agreement;
            try (java.sql.Statement st = MXServer.getMXServer().getDBManager().getSystemConnection().createStatement())
            {
                psdi.mbo.MboSetInfo info = MXServer.getMXServer().getRegistry().getObject(kind[0]);
                st.executeUpdate("update " + info.getTable() + " set " + kind[2] + "DATE = timestamp '2020-01-01 00:00:00', " + kind[2] + "BY = 'OLD' where "
                    + info.getUniqueIDName() + " in (" + ids + ")");
                reader.run("list " + kind[0] + " " + info.getUniqueIDName() + " in (" + ids + ")");
            }
            assertTrue(kind[0] + " " + bytes, bytes.toString().matches("(?s).*(\\d+  [^\\n]*BY=OLD[^\\n]*\\n){2}") && !bytes.toString().contains("BY=READER"));
            String edit = kind.length > 3 ? kind[3] : "DESCRIPTION=edited"; // a saved log keeps its description (PlusPCustomerLog.init)
            for (String id : ids.split(", "))
                editor.run("set " + kind[0] + " " + id + " " + edit);
            MboSetRemote edited = MXServer.getMXServer().getMboSet(kind[0], null);
            edited.setWhere(kind[2] + "by = 'STAMPER' and " + kind[2] + "date > timestamp '2021-01-01 00:00:00' and " + edit.replace("=", " = '") + "'");
            assertEquals(kind[0] + " " + bytes, 2, edited.count());
        }
        c.run("add CCIBASELINE BASELINENUM=bl84m");
        String baseline = added(bytes), members = "";
        for (int i = 1; i <= 3; i++)
            c.run("add CI CINUM=ci84m" + i);
        for (int i = 1; i <= 2; i++)
        {
            c.run("add CCIBASELINE " + baseline + " CCIBASELINEMEMBER CINUM=ci84m" + i + " ASOFDATE=2026-01-01"); // its init() sets 9999-12-31 as it is read
            members += (i == 1 ? "" : ", ") + added(bytes);
        }
        try (java.sql.Statement st = MXServer.getMXServer().getDBManager().getSystemConnection().createStatement())
        {
            st.executeUpdate("update CCIBASELINEMEMBER set CHANGEDATE = timestamp '2020-01-01 00:00:00', CHANGEBY = 'OLD', ASOFDATE = timestamp '2026-01-01 00:00:00' where "
                + MXServer.getMXServer().getRegistry().getObject("CCIBASELINEMEMBER").getUniqueIDName() + " in (" + members + ")");
        }
        editor.run("add CCIBASELINE " + baseline + " CCIBASELINEMEMBER CINUM=ci84m3");
        MboSetRemote kept = MXServer.getMXServer().getMboSet("CCIBASELINEMEMBER", null);
        kept.setWhere("changeby = 'OLD' and cinum in ('CI84M1', 'CI84M2')");
        assertEquals(bytes.toString(), 2, kept.count());
    }

    /** an error a crontask only logs is printed after its ran line, as an action's */
    @Test
    public void aCrontasksLoggedErrorIsPrintedAfterItsRanLine() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ESCALATION ESCALATION=CTBADESC ACTIVE=1 OBJECTNAME=SR \"CONDITION=nosuchcolumn = 1\"");
        String escalation = added(bytes);
        c.run("add ESCREFPOINT ESCALATION=CTBADESC");
        bytes.reset();
        c.run("cron ESCALATION");
        c.run("set ESCALATION " + escalation + " ACTIVE=0"); // the other tests' escalations run without it
        assertTrue(bytes.toString(), bytes.toString().matches("(?s)ran ESCALATION\n.*error system#sql \\[[^\n]*nosuchcolumn.*\nsaved ESCALATION \\d+\n"));
    }

    private static String added(ByteArrayOutputStream bytes)
    {
        return bytes.toString().replaceAll("(?s).*added \\w+ (\\d+).*", "$1");
    }

    @Test
    public void anEventPrintsTheErrorItsLongOperationLeft() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("event CCIBASELINE INSERT");
        c.run("event CCIBASELINE ACTIVATE"); // activated in a long operation, which saves the new baseline, numbered by its autokey, first
        assertTrue(bytes.toString(), bytes.toString().matches("(?s).*warning baseline#CantActivateEmptyBaseline \\[1, \\d+\\]\nsent ACTIVATE.*"));
    }

    /** a message box a bean shows is printed, and the error an action logs (its stack trace) before the error it ends with */
    @Test
    public void aMessageBoxAndAnActionsLoggedErrorArePrinted() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add INCIDENT \"DESCRIPTION=disk full\"");
        c.run("event INCIDENT CREATESOL");
        assertTrue(bytes.toString(), bytes.toString().matches("(?s).*\nticket#SolutionCreated \\[\\d+\\]\nsent CREATESOL.*"));

        c.run("add PERSON PERSONID=TESTER");
        c.run("add WFPROCESS PROCESSNAME=CTWOWF OBJECTNAME=WORKORDER");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCONSOLE3 CLASSIFICATIONID=OCCONSOLE3");
        c.run("add PMSCOFFERING ITEMNUM=CTOFFWF ITEMSETID=SET1 CLASSSTRUCTUREID=OCCONSOLE3 WOWFLPROCESS=CTWOWF");
        c.run("add PMSCCR DESCRIPTION=ctcartwf");
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("description = 'ctcartwf'");
        bytes.reset();
        c.run("add SR DESCRIPTION=ctwfreq PMSCITEMNUM=CTOFFWF PMSCCRID=" + carts.getMbo(0).getString("PMSCCRNUM"));
        String request = bytes.toString().replaceAll("\\D", "");
        bytes.reset();
        c.run("action SCWOWORKFLOW SR " + request); // no new work order to start it on: refused, after the error it logged
        assertTrue(bytes.toString(), bytes.toString().matches("(?s)failed java.lang.NullPointerException.*\nfailed java.rmi.RemoteException: Failed to start work order workflow CTWOWF.*"));
    }

    /** the warnings an event's records leave on the screen's set (the change's impact assessment messages) are printed as the session's are, once */
    @Test
    public void theWarningsAnEventLeavesOnTheScreensSetArePrintedOnce() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WOCHANGE WONUM=ctwarn SITEID=north");
        bytes.reset();
        c.run("event PMCHANGE PMCHGHISIM");
        String first = bytes.toString();
        assertTrue(first, first.matches("(warning pmchg#\\w+\n)+sent PMCHGHISIM to pmchange\n"));
        bytes.reset();
        c.run("event PMCHANGE PMCHGHISIM");
        assertEquals(first, bytes.toString());
    }

    /** a call's arguments as its parameters take them: dates as add takes them, a list of values and a decimal typed plainly, a user by login */
    @Test
    public void aCallTakesDatesListsDecimalsAndUsersTypedPlainly() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String n : new String[] {"1", "2", "3"})
            c.run("add WOCHANGE WONUM=ctlist" + n + " SITEID=north");
        bytes.reset();
        c.run("call PMREL publishChangesToRelease ctlist1,ctlist2 north");
        c.run("call PMREL publishChangesToRelease ctlist3 north");
        c.run("call CIRESERVATION getActiveReservationsForCI ci1 tester 2026-03-15 \"2026-03-20 08:00\"");
        cloud.CloudServer.point(cloud.CloudServer.serve("127.0.0.1", 0).url());
        c.run("call PMRDPBCAPI modifyServer p1 t1 /cloud/rest/projects/1/servers/2/ 2 1 1024 10 1.5"); // the decimal taken, to a server the cloud does not keep
        c.run("call PMRDPBCAPI changeReservationDates p1 2026-13-15 2026-03-20");
        assertEquals("called publishChangesToRelease\ncalled publishChangesToRelease\ncalled getActiveReservationsForCI\n"
            + "error ctjzh#CTJZH8314BC_broken [Not Found, /cloud/rest/projects/1/servers/2/ not found]\nerror system#notvalid [2026-13-15, DATE]\n", bytes.toString());
        for (String n : new String[] {"1", "2", "3"})
            assertTrue(com.ibm.ism.pmrel.workorder.PmRelReleaseRequestTest.request("CTLIST" + n).endsWith("/RELEASE"));
        System.setProperty("pmzhb.backendless.mode", "Y");
        try
        {
            bytes.reset();
            c.run("call PMRDPBCAPI getAvailableCapacityForPools 2026-03-15 \"2026-03-20 08:00\"");
            c.run("call PMRDPBCAPI getAvailableCapacityForPools \"2026-04-01 00:00:00\" 2026-04-02");
        }
        finally
        {
            System.clearProperty("pmzhb.backendless.mode");
        }
        assertTrue(bytes.toString(), bytes.toString().matches("(called getAvailableCapacityForPools\n(\\d+  CINUM=.*\n)+){2}"));
    }

    /** rows prints what a screen shows: its list as a search narrows it, a table of its screen; an id it has no bean for is refused */
    @Test
    public void rowsPrintsTheListAScreensSearchNarrowed() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=ctrows STATUS=ACTIVE");
        c.run("add PLUSPITEM ITEMNUM=ctrowsa");
        c.run("add PLUSPITEM ITEMNUM=ctrowsb");
        c.run("add PLUSPITEM " + added(bytes) + " PLUSPCUSTASSOC CUSTOMER=ctrows");
        c.run("event PLUSPITEM searchmore");
        c.run("event PLUSPITEM:searchmore setvalue PLUSPHASCUSTOMERS=Y");
        c.run("event PLUSPITEM:searchmore defaultExec");
        bytes.reset();
        c.run("rows PLUSPITEM");
        c.run("rows PLUSPITEM:nosuch");
        String out = bytes.toString();
        assertTrue(out, out.contains("ITEMNUM=CTROWSB") && !out.contains("ITEMNUM=CTROWSA"));
        assertTrue(out, out.endsWith("error system#nocontrol [nosuch, pluspitem]\n"));
    }

    /** the list shows the application's records as its set holds them, one set on the host: changed and saved under its filter */
    @Test
    public void theListShowsTheRecordsChangedOnTheScreen() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CIRESERVATION DESCRIPTION=ctlistone");
        c.run("add CIRESERVATION DESCRIPTION=ctlisttwo");
        c.run("event CIRESERVATION filterrows DESCRIPTION=ctlistone");
        c.run("event CIRESERVATION setvalue DESCRIPTION=ctlistchanged");
        c.run("event CIRESERVATION SAVE");
        bytes.reset();
        c.run("rows CIRESERVATION");
        String out = bytes.toString();
        assertTrue(out, out.contains("DESCRIPTION=ctlistchanged") && !out.contains("ctlistone") && !out.contains("ctlisttwo"));
    }
}
