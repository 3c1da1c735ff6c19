package psdi.plusp.app.ticket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The customer extension of tickets through the start: a service address that differs from the stored one is marked changed. */
public class PlusPTicketTest
{
    @Test
    public void aChangedServiceAddressIsMarkedChanged() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SR \"DESCRIPTION=Plusp address\"");
        String id = bytes.toString().replaceAll("(?s).*added SR (\\d+).*", "$1");
        assertFalse(sr(id).getBoolean("PLUSPADDRISCHANGED"));
        c.run("set SR " + id + " PLUSPSTADDRSTREET=Main");
        assertTrue(bytes.toString(), bytes.toString().contains("saved SR " + id));
        assertTrue(sr(id).getBoolean("PLUSPADDRISCHANGED"));
    }

    private static MboRemote sr(String id) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("SR", null);
        s.setWhere("ticketuid = " + id);
        return s.getMbo(0);
    }
}
