package com.ibm.ism.pmzhb.api.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The API service: a draft service instance ordered from a service definition, reserved until its end plan is done. */
public class TsamApiServiceTest
{
    @Test
    public void aDraftInstanceIsOrderedOnceUnderItsName() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "ordered");
        sd.setValue("SDNUM", "SDO");
        MboRemote plan = sd.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "remove");
        plan.setValue("MPNUM", "MPEND");
        plan.setValue("ESTDUR", "1.5");
        definitions.save();
        TsamApiServiceRemote api = (TsamApiServiceRemote) server.lookup("PMZHBSTSAMAPI");
        Date start = new Date(server.getDate().getTime() + 3600000L);
        Date end = new Date(start.getTime() + 24 * 3600000L);

        MboSetRemote chosen = server.getMboSet("PMZHBSSVCD", null);
        chosen.setWhere("sdnum = 'SDO'");
        MboRemote si = api.createDraftServiceInstance(chosen, "ordered-1", "first", null, null, null, start, end, null, "MPEND", null, "SR1");
        si.getThisMboSet().save();
        assertEquals("DRAFT", si.getString("STATUS"));
        MboRemote reservation = si.getMboSet("INSTANCE_RESERVATION_RECORD").getMbo(0);
        assertEquals("DRAFT", reservation.getString("STATUS"));
        assertEquals(start, reservation.getDate("STARTTIME"));
        assertEquals("SR1", reservation.getString("START_RES_SERVICEREQUESTID"));
        assertEquals(end.getTime() + 90 * 60000L, reservation.getDate("ENDTIME").getTime());
        try
        {
            chosen.reset();
            api.createDraftServiceInstance(chosen, "ordered-1", "again", null, null, null, start, end, null, "MPEND", null, "SR2");
            fail();
        }
        catch (MXException e)
        {
            assertEquals("CTJZH8500E", e.getErrorKey());
            assertEquals("CTJZH8502E", ((MXException) e.getCause()).getErrorKey());
        }
    }
}
