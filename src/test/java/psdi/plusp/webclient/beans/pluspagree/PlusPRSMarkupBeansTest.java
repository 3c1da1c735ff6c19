/*
 * Checks two rules about the price schedule's child tables in the agreements application. The
 * first test opens the application on one agreement through a SessionContext, adds a schedule that
 * does not charge materials or tools, and sends addrow to each markup and rate table. Each table's
 * row count is then matched with the presence of the noChargeSelected message. The second test
 * builds an agreement, schedule and craft markup row through the object API and reads the list
 * from the vendor field's domain.
 */
package psdi.plusp.webclient.beans.pluspagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The price schedule's markup and craft rate tables take no row for a kind the schedule does not charge. */
public class PlusPRSMarkupBeansTest
{
    @Test
    public void aMarkupTableTakesNoRowForAKindNotCharged() throws Exception
    {
        // The agreement comes from a discarded console; only its key is needed to narrow the
        // application below.
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPAGREEMENT AGREEMENT=agrmu ORGID=eagle CUSTOMER=c1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPAGREE");
        app.getAppBean().setUserWhere("agreement = 'AGRMU'");
        app.getAppBean().reset();
        DataBean schedules = app.getDataBean("pricesched_table"); // the schedules and markup tables the registry places
        // The schedule is added through the schedules table's own set, so the markup tables under
        // it are working on this new schedule.
        MboRemote schedule = schedules.getMboSet().add();
        schedule.setValue("priceschedule", "PSMU");
        // With material and tool marked as no charge, those two kinds should refuse a markup row.
        schedule.setValue("nochargematerial", true);
        schedule.setValue("nochargetool", true);

        // For each table, addrow is sent and the row count read. An empty table must come with the
        // noChargeSelected message, and a table with a row must come without it.
        String[] tables = {"materials_mu", "tools_mu", "services_mu", "crafts_mu", "crafts_rate"};
        int[] rows = new int[tables.length];
        for (int i = 0; i < tables.length; i++)
        {
            // Clearing per table keeps one table's message from being counted against the next
            // one.
            session.getMessages().clear();
            WebClientRuntime.sendEvent(new WebClientEvent("addrow", tables[i], null, session));
            rows[i] = app.getDataBean(tables[i]).getMboSet().count();
            assertEquals(tables[i], rows[i] == 0, session.getMessages().toString().contains("noChargeSelected"));
        }
        // Materials and tools take no row. Services, craft markups and craft rates each take one.
        assertEquals("[0, 0, 1, 1, 1]", java.util.Arrays.toString(rows));
    }

    /** a craft markup row's vendor lookup lists the companies that are vendors */
    @Test
    public void aCraftMarkupsVendorListsTheVendors() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // MUVEND has TYPE=V and MUOTHER has no type, so only MUVEND should be listed as a vendor.
        c.run("add COMPANIES COMPANY=MUVEND ORGID=EAGLE TYPE=V");
        c.run("add COMPANIES COMPANY=MUOTHER ORGID=EAGLE");
        MboRemote agreement = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester")).add();
        agreement.setValue("agreement", "AGRVEND");
        agreement.setValue("orgid", "EAGLE");
        MboRemote schedule = agreement.getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PSVEND");
        // The row is cast to Mbo to reach getMboValue and its listeners, which the remote
        // interface used above does not give.
        psdi.mbo.Mbo row = (psdi.mbo.Mbo) schedule.getMboSet("PLUSPCRAFTMU").add();
        // The first listener on VENDOR is taken as a table domain, and its getList gives the
        // companies the lookup offers.
        psdi.mbo.MboSetRemote list = row.getMboValue("VENDOR").<psdi.mbo.MAXTableDomain[]>getListeners()[0].getList();
        String listed = "";
        for (int i = 0; list.getMbo(i) != null; i++)
            listed += list.getMbo(i).getString("COMPANY").startsWith("MU") ? list.getMbo(i).getString("COMPANY") + " " : "";
        assertEquals("MUVEND ", listed);
    }
}
