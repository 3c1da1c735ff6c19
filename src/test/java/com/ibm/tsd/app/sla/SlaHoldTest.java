package com.ibm.tsd.app.sla;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.server.MaxVarService;

/** SLAs as the desk applies them: the time a ticket is held under an SLA that holds moves its targets. */
public class SlaHoldTest
{
    private static final long MINUTE = 60000L;

    /** the ticket as it is opened again later */
    private static StatefulMboRemote reopen(MboRemote ticket) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(ticket.getName(), null);
        set.setWhere("ticketuid = " + ticket.getLong("TICKETUID"));
        return (StatefulMboRemote) set.getMbo(0);
    }

    @Test
    public void timeInSlaHoldIsAddedToTheResolutionTargets() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote slas = server.getMboSet("SLA", null);
        MboRemote sla = slas.add();
        sla.setValue("SANUM", "HOLD4H");
        sla.setValue("SLANUM", "HOLD4H");
        sla.setValue("SLATYPE", "SLA");
        sla.setValue("OBJECTNAME", "INCIDENT");
        ((MaxVarService) MXServer.getMXServer().lookup("MAXVARS")).setValue("SLA_HOLD", null, "1"); // SLAs may hold
        sla.setValue("SLAHOLD", true);
        MboRemote commitment = sla.getMboSet("SLACOMMITMENTS").add();
        commitment.setValue("TYPE", "RESOLUTION");
        commitment.setValue("VALUE", 4.0);
        commitment.setValue("UNITOFMEASURE", "HOURS");
        slas.save();

        MboSetRemote incidents = server.getMboSet("INCIDENT", null);
        StatefulMboRemote incident = (StatefulMboRemote) incidents.add();
        incident.setValue("DESCRIPTION", "Mail is down");
        Date reported = incident.getDate("REPORTDATE");
        incident.setValue("TARGETFINISH", new Date(reported.getTime() + 240 * MINUTE));
        incidents.save();
        MboRemote record = incident.getMboSet("SLARECORDS").add();
        record.setValue("SLANUM", "HOLD4H");
        record.setValue("OWNERTABLE", "TICKET");
        record.setValue("OWNERID", incident.getLong("TICKETUID"));
        record.setValue("RESOLUTIONDATE", new Date(reported.getTime() + 240 * MINUTE));
        incidents.save();

        incident = reopen(incident);
        incident.changeStatus("SLAHOLD", reported, "waiting for the user");
        incident.getThisMboSet().save();
        incident = reopen(incident);
        incident.changeStatus("INPROG", new Date(reported.getTime() + 90 * MINUTE), "user answered");
        incident.getThisMboSet().save();

        assertEquals(1.5, incident.getDouble("ACCUMULATEDHOLDTIME"), 0.001);
        Date moved = new Date(reported.getTime() + 330 * MINUTE);
        assertEquals(moved, incident.getDate("ADJUSTEDTARGETRESOLUTIONTIME"));
        assertEquals(moved, incident.getMboSet("SLARECORDS").getMbo(0).getDate("RESOLUTIONDATE"));
    }
}
