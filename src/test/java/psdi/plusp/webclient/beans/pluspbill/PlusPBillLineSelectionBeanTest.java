package psdi.plusp.webclient.beans.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The bills application's line selection (sel, as the registry places it) copies service orders only with its filter set (all orders, or one order, which unticks and locks "all"), and finds none of an agreement with no billable order. */
public class PlusPBillLineSelectionBeanTest
{
    @Test
    public void theFilterNamesAllOrdersOrOne() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Selected order\"");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        orders.setWhere("description = 'Selected order'");
        String order = orders.getMbo(0).getString("salesordernum");
        c.run("add PLUSPAGREEMENT AGREEMENT=agrsel ORGID=eagle CUSTOMER=c1");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote batch = batches.add();
        batch.setValue("billbatchnum", "BBSEL");
        batch.setValue("orgid", "EAGLE");
        batch.setValue("customer", "C1");
        batch.setValue("revisionnum", 0);
        batch.setValue("agreement", "AGRSEL");
        batch.setValue("billenddate", MXServer.getMXServer().getDate());
        batches.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        Mbo filter = open(session, "BBSEL");
        AppInstance app = session.getCurrentApp();
        WebClientRuntime.sendEvent(new WebClientEvent("copySalesOrders", "sel", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("billLineOrderOptionsIsRequired"));

        filter.setValue("siteid", "BEDFORD", 11L);
        filter.setValue("salesordernum", order);
        assertFalse(filter.getBoolean("allso"));
        assertTrue(filter.getMboValue("allso").isReadOnly());
        filter.setValueNull("salesordernum");
        assertTrue(filter.isNull("siteid"));
        filter.setValue("allso", true);
        assertTrue(filter.getMboValue("salesordernum").isReadOnly());

        // a work order or ticket named must be one the batch bills; named, it unticks and locks its "all"
        try
        {
            filter.setValue("wonum", "NOSUCHWO");
            fail("a work order the batch does not bill");
        }
        catch (MXException e)
        {
            assertEquals("pluspbill#NotValidForBillBatch", e.getErrorGroup() + "#" + e.getErrorKey());
        }
        filter.setValue("wonum", "WOSEL", MboConstants.NOVALIDATION);
        assertFalse(filter.getBoolean("allwo"));
        assertTrue(filter.getMboValue("allwo").isReadOnly());
        filter.setValue("incident", "INCSEL", MboConstants.NOVALIDATION);
        assertTrue(filter.getMboValue("allincident").isReadOnly());
        filter.setValueNull("incident");
        assertFalse(filter.getMboValue("allincident").isReadOnly());

        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("copySalesOrders", "sel", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("billLinesNotFound"));
        assertEquals(0, app.getAppBean().getMbo().getMboSet("PLUSPBILLBATCH_BILLLINE").count());
    }

    /** two closed work orders of the agreement with actual fees get a waiting line each, billed at their fees; the batch totals them and
     *  their fees are no longer to be billed */
    @Test
    public void closedWorkOrdersGetTheirLines() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        agreement(c, bytes, "agwo");
        closed(c, bytes, "WORKORDER", "agwo", "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=380");
        closed(c, bytes, "WORKORDER", "agwo", "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=120");
        MboRemote batch = copy(c, "agwo", "copyWOs");
        MboSetRemote lines = batch.getMboSet("PLUSPBILLBATCH_BILLLINE");
        lines.setOrderBy("linenum");
        assertEquals(bytes.toString(), "WAPPR 380.0 380.0 WAPPR 120.0 120.0", lines.getMbo(0).getString("status") + " " + lines.getMbo(0).getDouble("billedprice") + " "
                + lines.getMbo(0).getDouble("feeschargesbilled") + " " + lines.getMbo(1).getString("status") + " " + lines.getMbo(1).getDouble("billedprice") + " "
                + lines.getMbo(1).getDouble("feeschargesbilled"));
        assertEquals(500.0, batch.getDouble("pretaxtotal"), 0.0);
        for (String toBeBilled : new String[] {"PLUSPTOBEBILLED", "PLUSPTOBEBILLEDTR"})
        {
            MboSetRemote rows = MXServer.getMXServer().getMboSet(toBeBilled, null);
            rows.setWhere("agreement = 'AGWO'");
            assertTrue(toBeBilled, rows.isEmpty());
        }
    }

    /** fees of a work order's two tasks, added on the work orders' screen's tasks tab (WOTRACK tasks, taskfees), are billed on the
     *  work order's line with its own */
    @Test
    public void aWorkOrdersTasksFeesAreBilledOnItsLine() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        agreement(c, bytes, "agtask");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=WOAGTASK PLUSPCUSTOMER=agtask PLUSPAGREEMENT=agtask PLUSPPRICESCHED=agtask PLUSPREVNUM=0 PLUSPBILLAPPROVED=0");
        String id = id(bytes);
        c.run("add WORKORDER " + id + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=380");
        c.run("event WOTRACK filterrows WONUM=WOAGTASK");
        for (String[] task : new String[][] {{"T1", "20"}, {"T2", "30"}})
            for (String event : new String[] {"tasks addrow", "tasks setvalue WONUM=WOAGTASK" + task[0], "taskfees addrow", "taskfees setvalue TYPE=ACTUAL",
                "taskfees setvalue LINEPRICE=" + task[1]})
                c.run("event WOTRACK:" + event);
        c.run("event WOTRACK SAVE");
        c.run("status WORKORDER " + id + " APPR");
        c.run("status WORKORDER " + id + " CLOSE");
        MboRemote line = copy(c, "agtask", "copyWOs").getMboSet("PLUSPBILLBATCH_BILLLINE").getMbo(0);
        assertEquals(bytes.toString(), 430.0, line.getDouble("billedprice"), 0.0);
    }

    /** two work orders' lines held through their status dialog (PLUSPLINESTATUS): their fees wait to be billed again under their
     *  work orders' headers (PLUSPTOBEBILLED.PLUSPTOBEBILLEDTR) */
    @Test
    public void heldLinesGiveBackTheirFees() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        agreement(c, bytes, "aghold");
        closed(c, bytes, "WORKORDER", "aghold", "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=380");
        closed(c, bytes, "WORKORDER", "aghold", "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=120");
        MboSetRemote lines = copy(c, "aghold", "copyWOs").getMboSet("PLUSPBILLBATCH_BILLLINE");
        for (int i = 0; i < 2; i++)
        {
            NonPersistentMboSetRemote dialog = (NonPersistentMboSetRemote) MXServer.getMXServer().getMboSet("PLUSPLINESTATUS", null);
            dialog.setOwner(lines.getMbo(i));
            dialog.add().setValue("status", "HOLD");
            dialog.execute();
        }
        lines.reset();
        assertEquals("HOLD HOLD", lines.getMbo(0).getString("status") + " " + lines.getMbo(1).getString("status"));
        MboSetRemote rows = MXServer.getMXServer().getMboSet("PLUSPTOBEBILLEDTR", null);
        rows.setWhere("agreement = 'AGHOLD' and ownertable = 'PLUSPGBTRANS'");
        assertEquals(2, rows.count());
    }

    /** two closed requests of the agreement with fees get a line each, billed at their fees, which the requests name */
    @Test
    public void closedRequestsGetTheirLines() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        agreement(c, bytes, "agtk");
        closed(c, bytes, "SR", "agtk", "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=90");
        closed(c, bytes, "SR", "agtk", "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=60");
        MboRemote batch = copy(c, "agtk", "copyTickets");
        MboSetRemote lines = batch.getMboSet("PLUSPBILLBATCH_BILLLINE");
        lines.setOrderBy("linenum");
        assertEquals(bytes.toString(), "WAPPR 90.0 90.0 WAPPR 60.0 60.0", lines.getMbo(0).getString("status") + " " + lines.getMbo(0).getDouble("billedprice") + " "
                + lines.getMbo(0).getDouble("feeschargesbilled") + " " + lines.getMbo(1).getString("status") + " " + lines.getMbo(1).getDouble("billedprice") + " "
                + lines.getMbo(1).getDouble("feeschargesbilled"));
        assertEquals(150.0, batch.getDouble("pretaxtotal"), 0.0);
        assertEquals("AGTK 1", lines.getMbo(0).getMboSet("TICKET").getMbo(0).getString("pluspbillbatch") + " " + lines.getMbo(0).getMboSet("TICKET").getMbo(0).getString("pluspbblinenum"));
    }

    /** approved labor on a work order of the agreement is priced by its schedule and billed on the work order's line, at its cost */
    @Test
    public void laborIsBilled() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        agreement(c, bytes, "aglab");
        closed(c, bytes, "WORKORDER", "aglab", "LABTRANS CRAFT=ELEC REGULARHRS=2 LINECOST=100 STARTDATE=2026-01-05 GENAPPRSERVRECEIPT=1");
        MboRemote line = copy(c, "aglab", "copyWOs").getMboSet("PLUSPBILLBATCH_BILLLINE").getMbo(0);
        assertEquals(bytes.toString(), "110.00 110.00 100.00", line.getString("laborbilled") + " " + line.getString("billedprice") + " " + line.getString("totalcost"));
    }

    /** labor saved unapproved and approved afterwards (its approval, GENAPPRSERVRECEIPT) is billed on the work order's line */
    @Test
    public void laborApprovedAfterItIsSavedIsBilled() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        agreement(c, bytes, "aglap");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=aglap PLUSPAGREEMENT=aglap PLUSPPRICESCHED=aglap PLUSPREVNUM=0 PLUSPBILLAPPROVED=0");
        String wo = id(bytes);
        c.run("status WORKORDER " + wo + " APPR");
        for (String cost : new String[] {"100", "50"})
        {
            c.run("add WORKORDER " + wo + " LABTRANS CRAFT=ELEC REGULARHRS=2 LINECOST=" + cost + " STARTDATE=2026-01-05");
            c.run("set LABTRANS " + id(bytes) + " GENAPPRSERVRECEIPT=1");
        }
        c.run("status WORKORDER " + wo + " CLOSE");
        MboRemote line = copy(c, "aglap", "copyWOs").getMboSet("PLUSPBILLBATCH_BILLLINE").getMbo(0);
        assertEquals(bytes.toString(), "165.00 165.00", line.getString("laborbilled") + " " + line.getString("billedprice"));
    }

    /** a service of 44 changed to 30 on two work orders: each work order's service cost follows, and its line costs 30 */
    @Test
    public void aServiceChangedAfterItsSaveIsCostedAtItsNewCost() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        agreement(c, bytes, "agsrv");
        c.run("add SERVICEADDRESS ADDRESSCODE=agsrv ORGID=eagle GEOCODE=gsrv");
        for (int i = 0; i < 2; i++)
        {
            c.run("add WORKORDER SITEID=bedford ORGID=eagle SADDRESSCODE=agsrv PLUSPCUSTOMER=agsrv PLUSPAGREEMENT=agsrv PLUSPPRICESCHED=agsrv PLUSPREVNUM=0 PLUSPBILLAPPROVED=0");
            String wo = id(bytes);
            c.run("add WORKORDER " + wo + " SERVICES LINECOST=44");
            c.run("set WORKORDER " + wo + " SERVICES " + bytes.toString().replaceAll("(?s).*added SERVRECTRANS (\\d+).*", "$1") + " LINECOST=30");
            c.run("status WORKORDER " + wo + " APPR");
            c.run("status WORKORDER " + wo + " CLOSE");
        }
        MboSetRemote lines = copy(c, "agsrv", "copyWOs").getMboSet("PLUSPBILLBATCH_BILLLINE");
        assertEquals(bytes.toString(), "30.00 30.00", lines.getMbo(0).getString("totalcost") + " " + lines.getMbo(1).getString("totalcost"));
        assertEquals("30.00", lines.getMbo(1).getMboSet("PLUSPBILLLINE_WORKORDER").getMbo(0).getString("actservcost"));
    }

    /** a service of 40 changed to 48, saved, then to 45, saved, in its work order's kept screen's services table (the technician's, the
     *  change's): the work order's service cost and the service's price are the last change's, and so are both work orders' bill lines */
    @Test
    public void aServiceChangedTwiceOnItsScreenIsCostedAtItsLastCost() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        agreement(c, bytes, "agscr");
        c.run("add SERVICEADDRESS ADDRESSCODE=agscr ORGID=eagle GEOCODE=gscr");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String[] screen : new String[][] {{"PMCHANGE", "WOCHANGE"}, {"TECHTABLET", "WORKORDER"}})
        {
            c.run("add " + screen[1] + " SITEID=bedford ORGID=eagle SADDRESSCODE=agscr PLUSPCUSTOMER=agscr PLUSPAGREEMENT=agscr PLUSPPRICESCHED=agscr PLUSPREVNUM=0 PLUSPBILLAPPROVED=0");
            String wo = id(bytes);
            c.run("add " + screen[1] + " " + wo + " SERVICES LINECOST=40");
            AppInstance app = session.openApp(screen[0]);
            app.getAppBean().setAppWhere("workorderid = " + wo);
            app.getAppBean().reset();
            for (String cost : new String[] {"48", "45"})
            {
                WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "services", new String[] {"LINECOST", cost}, session)); // the screen's services table, placed by the registry
                assertEquals(cost + ".00", app.getDataBean("services").getMbo(0).getString("LINECOST"));
                WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            }
            assertEquals("45.00", app.getAppBean().getMbo().getString("actservcost")); // the screen's record as saved
            bytes.reset();
            c.run("list " + screen[1] + " " + wo + " SERVICES");
            c.run("list WORKORDER workorderid = " + wo);
            assertTrue(bytes.toString(), bytes.toString().contains("PLUSPLINEPRICE=45.00") && bytes.toString().contains("ACTSERVCOST=45.00"));
            c.run("status " + screen[1] + " " + wo + " APPR");
            c.run("status " + screen[1] + " " + wo + " CLOSE");
        }
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=agscr ORGID=eagle CUSTOMER=agscr REVISIONNUM=0 AGREEMENT=agscr BILLENDDATE=2099-01-31");
        Mbo filter = open(session, "AGSCR");
        filter.setValue("allwo", true);
        filter.setValue("allchange", true); // all work orders are those of the class WORKORDER; changes are chosen apart
        WebClientRuntime.sendEvent(new WebClientEvent("copyWOs", "sel", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", session.getCurrentApp().getId(), null, session));
        MboSetRemote lines = session.getCurrentApp().getAppBean().getMbo().getMboSet("PLUSPBILLBATCH_BILLLINE");
        assertEquals("45.00 45.00", lines.getMbo(0).getString("totalbilled") + " " + lines.getMbo(1).getString("totalbilled"));
    }

    /** the stored line of each of two batches, whose work order has no long description, moves HOLD, WAPPR, DISPUTE through its
     *  status dialog as the bills screen opens it (LINESTATUS on the line table, the dialog the registry places over PLUSPLINESTATUS
     *  under the line); a dialog cancelled first leaves no empty row for the batch's save */
    @Test
    public void storedLinesMoveThroughTheirStatusDialog() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String agreement : new String[] {"aglst1", "aglst2"})
        {
            agreement(c, bytes, agreement);
            closed(c, bytes, "WORKORDER", agreement, "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=50");
            MboRemote line = copy(c, agreement, "copyWOs").getMboSet("PLUSPBILLBATCH_BILLLINE").getMbo(0);
            AppInstance app = session.openApp("PLUSPBILL");
            app.getAppBean().setUserWhere("billbatchnum = '" + agreement.toUpperCase() + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("LINESTATUS", "lines", null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getId(), null, session));
            app.getAppBean().setValue("description", "cancelled");
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            assertEquals("[]", session.getMessages().toString());
            String moved = "";
            for (String status : new String[] {"HOLD", "WAPPR", "DISPUTE"})
            {
                WebClientRuntime.sendEvent(new WebClientEvent("LINESTATUS", "lines", null, session));
                assertEquals(status, "[] LINESTATUS", session.getMessages() + " " + app.getCurrentPageId()); // the dialog opens
                app.getDataBean("LINESTATUS").setValue("status", status);
                WebClientRuntime.sendEvent(new WebClientEvent("execute", "LINESTATUS", null, session));
                line.getThisMboSet().reset();
                moved += line.getThisMboSet().getMbo(0).getString("status") + " ";
            }
            assertEquals("HOLD WAPPR DISPUTE ", moved);
        }
    }

    /** an approved agreement of a new customer of that name, whose work orders' price schedule marks internal labor up by a tenth */
    private static void agreement(Console c, ByteArrayOutputStream bytes, String name)
    {
        c.run("add PLUSPCUSTOMER CUSTOMER=" + name + " STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=" + name + " ORGID=eagle CUSTOMER=" + name);
        String agreement = id(bytes);
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=" + name + " OBJECTNAME=WORKORDER MUINTERNALLABOR=10");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
    }

    /** a work order or request under the agreement with a row added in one of its tabs, then closed */
    private static void closed(Console c, ByteArrayOutputStream bytes, String object, String agreement, String row)
    {
        c.run("add " + object + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=" + agreement + " PLUSPAGREEMENT=" + agreement + " PLUSPPRICESCHED=" + agreement
                + " PLUSPREVNUM=0"); // a work order's PLUSPBILLAPPROVED left to its default, 0
        String id = id(bytes);
        c.run("add " + object + " " + id + " " + row);
        for (String status : object.equals("WORKORDER") ? new String[] {"APPR", "CLOSE"} : new String[] {"RESOLVED", "CLOSED"})
            c.run("status " + object + " " + id + " " + status);
    }

    /** a batch of the agreement, its line selection's event with all its records of that kind ticked, and the batch saved */
    private static MboRemote copy(Console c, String agreement, String event) throws Exception
    {
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=" + agreement + " ORGID=eagle CUSTOMER=" + agreement + " REVISIONNUM=0 AGREEMENT=" + agreement + " BILLENDDATE=2099-01-31");
        for (String line : new String[] {"event PLUSPBILL filterrows BILLBATCHNUM=" + agreement.toUpperCase(), "event PLUSPBILL sel",
                "event PLUSPBILL:sel setvalue " + (event.equals("copyWOs") ? "ALLWO" : "ALLSR") + "=1", "event PLUSPBILL:sel " + event, "event PLUSPBILL SAVE"})
            c.run(line);
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", null);
        batches.setWhere("billbatchnum = '" + agreement.toUpperCase() + "'");
        return batches.getMbo(0);
    }

    /** the line selection dialog opened by its event (sel, as the registry places it) on a batch of the bills application: its filter row */
    private static Mbo open(SessionContext session, String batch) throws Exception
    {
        AppInstance app = session.openApp("PLUSPBILL");
        app.getAppBean().setUserWhere("billbatchnum = '" + batch + "'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("sel", app.getId(), null, session));
        return (Mbo) app.getDataBean("sel").getMbo();
    }

    /** the id of the record the start added last */
    private static String id(ByteArrayOutputStream bytes)
    {
        return bytes.toString().replaceAll("(?s).*added \\w+ (\\d+).*", "$1");
    }
}
