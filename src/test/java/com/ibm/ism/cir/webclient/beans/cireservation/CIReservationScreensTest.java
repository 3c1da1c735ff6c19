package com.ibm.ism.cir.webclient.beans.cireservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

import com.ibm.ism.cir.app.cireservation.CIReservationRemote;
import com.ibm.ism.cir.app.cireservation.CIReservationServiceRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The reservation screens: the reservation application's check, status moves and lock, the status dialog, the capacity dialog. */
public class CIReservationScreensTest
{
    private static String send(SessionContext session, AppInstance app, String event)
    {
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent(event, app.getId(), null, session));
        return String.join("|", session.getMessages());
    }

    private static String status(String reservationNum) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("CIRESERVATION", MXServer.getMXServer().getSystemUserInfo());
        s.setWhere("reservationnum = '" + reservationNum + "'");
        return s.getMbo(0).getString("STATUS");
    }

    private static void ci(String cinum, String memory) throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=R16S_MEMORY DATATYPE=NUMERIC");
        c.run("add CI CINUM=" + cinum);
        c.run("add CISPEC CINUM=" + cinum + " ASSETATTRID=R16S_MEMORY NUMVALUE=" + memory);
    }

    @Test
    public void aReservationMovesOnlyAlongItsStatusRules() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        ci("R16SCR", "2");
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        Date start = new Date(server.getDate().getTime() + 3600000L);
        CIReservationRemote draft = service.createReservationDraft("R16S", "screen", null, server.getSystemUserInfo(), start, null);
        SessionContext session = new SessionContext(server.getSystemUserInfo());
        AppInstance app = session.openApp("CIRESERVATION");
        app.getAppBean().setUserWhere("reservationnum = 'R16S'");
        assertTrue(send(session, app, "VALRES").contains("NeedCIRes"));
        service.addCIToReservation(draft, null, "screen", null, "R16SCR", null, null, false, null, null, null, null, null, null, null, null, false, 0, null);
        app.getAppBean().reset();
        assertTrue(send(session, app, "CANCELRES").contains("InvalidStatusChange"));

        NonPersistentMboSetRemote dialog = (NonPersistentMboSetRemote) server.getMboSet("CIRESCHANGESTATUS", server.getSystemUserInfo());
        dialog.setOwner(app.getAppBean().getMbo());
        dialog.add().setValue("NEWSTATUS", "RESERVED");
        dialog.execute();
        assertEquals("RESERVED", status("R16S"));

        app.getAppBean().reset();
        send(session, app, "LOCK");
        assertTrue(send(session, app, "CANCELRES").contains("CannotModify"));
        send(session, app, "UNLOCK");
        assertEquals("", send(session, app, "CANCELRES"));
        assertEquals("CANCELLED", status("R16S"));
    }

    @Test
    public void theCapacityDialogShowsWhatIsLeftOfTheCI() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        ci("R16CAP", "8");
        SessionContext session = new SessionContext(server.getSystemUserInfo());
        AppInstance app = session.openApp("CIRFINDCAP");
        DataBean table = app.addDataBean("capacitytable_contracts_table", new CIRAvailbleCapacityBean(), null);
        assertTrue(send(session, app, "findCapacity").contains("system#null"));

        MboRemote find = app.getAppBean().getMbo();
        find.setValue("CINUM", "R16CAP");
        find.setValue("STARTTIME", new Date(server.getDate().getTime() + 3600000L));
        find.setValue("ENDTIME", new Date(server.getDate().getTime() + 7200000L));
        assertEquals("", send(session, app, "findCapacity"));
        assertEquals(8.0, table.getMbo(0).getDouble("NUMVALUE"), 0.001);
    }
}
