/*
 * Drives the modify dialog through a console, as a user would. The test first adds two work orders
 * and looks up their unique ids. It then opens the dialog on one order, changes only the priority
 * and executes. Finally it opens the dialog on both orders, sets only the lead and executes. After
 * each execute it re-reads both orders from the database.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;

/** The scheduler's modify dialog: one work order chosen opens with its values and takes those changed; several take each
 * value given. */
public class SKDWOModifyDetailBeanTest
{
    /**
     * The open event and every later setvalue and execute event run through this one console, so
     * they all reach the same dialog.
     */
    private final Console typed;

    public SKDWOModifyDetailBeanTest() throws Exception
    {
        // Console output goes into a discarded buffer, with autoflush on.
        typed = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
    }

    /** typed into the start: the dialog (placed by the registry) opened with its request's parameters, the work orders chosen */
    private DataBean open(String selection, String first) throws Exception
    {
        // The selection is a bracketed, comma-separated list of unique ids, for example "[12,13]";
        // uniqueid repeats the first of them.
        typed.run("event SCHEDULER skdmodify ?selection=" + selection + "&uniqueid=" + first + "&objectname=WORKORDER");
        // The bean is read only after the event has run, from the current app of the web session
        // named in upper case.
        return ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                .getWebClientSession("TESTER")).getCurrentApp().getDataBean("skdmodify");
    }

    @Test
    public void theWorkOrdersChosenTakeTheDialogsValues() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WORKORDER WONUM=skdmd1 SITEID=north WOPRIORITY=2 SUPERVISOR=ANNA LEAD=BOB");
        c.run("add WORKORDER WONUM=skdmd2 SITEID=north WOPRIORITY=3 LEAD=CARL");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", null);
        // Ordering by wonum fixes index 0 as skdmd1 and index 1 as skdmd2 in every later check.
        orders.setWhere("wonum in ('SKDMD1', 'SKDMD2')");
        orders.setOrderBy("wonum");
        // Prefixing with "" turns the numeric unique ids into the strings the selection needs.
        String first = "" + orders.getMbo(0).getUniqueIDValue(), second = "" + orders.getMbo(1).getUniqueIDValue();

        DataBean dialog = open("[" + first + "]", first);
        assertEquals("ANNA", dialog.getString("SUPERVISOR"));
        assertEquals("2", dialog.getString("WOPRIORITY"));
        typed.run("event SCHEDULER:skdmodify setvalue WOPRIORITY=1");
        typed.run("event SCHEDULER:skdmodify execute");
        // reset makes the set re-read the rows, so the values written by execute are seen.
        orders.reset();
        assertEquals(1, orders.getMbo(0).getInt("WOPRIORITY"));
        // LEAD was not touched in the dialog, so it keeps BOB: only the changed value was written.
        assertEquals("BOB", orders.getMbo(0).getString("LEAD"));

        open("[" + first + "," + second + "]", first);
        typed.run("event SCHEDULER:skdmodify setvalue LEAD=DORA");
        typed.run("event SCHEDULER:skdmodify execute");
        orders.reset();
        assertEquals("DORA", orders.getMbo(0).getString("LEAD"));
        assertEquals("DORA", orders.getMbo(1).getString("LEAD"));
        // The second order keeps priority 3, because with several orders chosen only the given
        // LEAD is applied.
        assertEquals(3, orders.getMbo(1).getInt("WOPRIORITY"));
    }
}
