package com.ibm.ism.pmzhb.common.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The request correlation service: a request to an outside system started for a workflow and finished when it answers. */
public class RequestCorrelationTest
{
    @Test
    public void aRequestIsStartedForItsWorkflowAndFinishedByItsId() throws Exception
    {
        RequestCorrelationServiceRemote service = (RequestCorrelationServiceRemote) MXServer.getMXServer().lookup("PMZHBCREQSVC");
        long id = service.createRequest("RQ1", "S1", 77, "SCRIPT", "request-0815");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMZHBCRQCOL", null);
        requests.setWhere("pmzhbcrqcolid = " + id);
        MboRemote request = requests.getMbo(0);
        assertEquals("STARTED", request.getString("STATUS"));
        assertEquals("request-0815", request.getString("CORRELATION"));
        assertEquals(77, request.getLong("WFID"));
        assertTrue(request.getDate("STARTED") != null);

        service.closeRequestAsync(id);
        requests.reset();
        request = requests.getMbo(0);
        assertEquals("FINISHED", request.getString("STATUS"));
        assertTrue(request.getDate("FINISHED") != null);
        try
        {
            service.closeRequestAsync(id + 1000);
            fail();
        }
        catch (MXApplicationException e)
        {
            assertEquals("CTJZH3114E", e.getErrorKey());
        }
    }
}
