package com.ibm.ism.pmrdp.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The service request status listener that the cloud API service starts: a failed request is mailed with the template PMRDPSRFAIL. */
public class SRStatusChangeListenerTest
{
    @Test
    public void onlyAFailedRequestIsMailed() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add COMMTEMPLATE TEMPLATEID=PMRDPSRFAIL \"SUBJECT=Your request failed\" LOGFLAG=1");
        console.run("add SR TICKETID=LSN1");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("ticketid = 'LSN1'");
        List<String[]> outbox = MXServer.getMXServer().getOutbox();
        int mailed = outbox.size();

        ((StatefulMboRemote) requests.getMbo(0)).changeStatus("INPROG", MXServer.getMXServer().getDate(), null);
        requests.save();
        assertEquals(mailed, outbox.size());
        ((StatefulMboRemote) requests.getMbo(0)).changeStatus("FAILED", MXServer.getMXServer().getDate(), null);
        requests.save();
        assertEquals(mailed + 1, outbox.size());
        assertEquals("Your request failed", outbox.get(mailed)[2]);
        MboSetRemote logs = MXServer.getMXServer().getMboSet("COMMLOG", null); // and kept in the request's log
        logs.setWhere("templateid = 'PMRDPSRFAIL' and ownertable = 'SR' and ownerid = " + requests.getMbo(0).getUniqueIDValue());
        assertEquals(1, logs.count());
    }
}
