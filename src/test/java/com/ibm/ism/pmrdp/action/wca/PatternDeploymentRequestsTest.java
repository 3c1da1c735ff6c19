package com.ibm.ism.pmrdp.action.wca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Pattern deployment requests: a declined request cancels its draft service instance and the instance's reservation. */
public class PatternDeploymentRequestsTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void aDeclinedRequestCancelsItsDraftServiceInstanceAndItsReservation() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PMZHBSSVCI NAME=WCADECL1 STATUS=DRAFT");
        long instance = set("PMZHBSSVCI", "name = 'WCADECL1'").getMbo(0).getUniqueIDValue();
        console.run("add PMZHBSSVCIRR SERVICEINSTANCEID=" + instance + " STATUS=DRAFT");
        console.run("add SR TICKETID=WCASR1 CLASSIFICATIONID=PMRDP_SR_WCA");
        console.run("add TICKETSPEC TICKETID=WCASR1 CLASS=SR ASSETATTRID=PMRDPCLCPR_SERVICEINSTANCEID NUMVALUE=" + instance);
        console.run("action PMRDPDECLINEWCAREQUESTACTION SR " + set("SR", "ticketid = 'WCASR1'").getMbo(0).getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("ran PMRDPDECLINEWCAREQUESTACTION"));
        assertEquals("CANCELED", set("PMZHBSSVCI", "name = 'WCADECL1'").getMbo(0).getString("STATUS"));
        assertEquals("CANCELED", set("PMZHBSSVCIRR", "serviceinstanceid = " + instance).getMbo(0).getString("STATUS"));
    }
}
