package psdi.plusp.app.sla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An SLA through the start: drafted with its number, activated, and never drafted again. */
public class PlusPSLATest
{
    @Test
    public void anActivatedSlaIsNeverDraftedAgain() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SANUM=gold SLANUM=gold SLATYPE=CUSTOMER ORGID=eagle STATUS=DRAFT \"DESCRIPTION=Gold service\"");
        assertTrue(bytes.toString(), bytes.toString().contains("added SLA"));

        MboSetRemote slas = MXServer.getMXServer().getMboSet("SLA", MXServer.getMXServer().getUserInfo("tester"));
        slas.setWhere("description = 'Gold service'");
        PlusPSLA sla = (PlusPSLA) slas.getMbo(0);
        assertEquals("SLA", sla.getString("servicetype"));
        assertEquals("TESTER", sla.getString("createby"));
        sla.changeStatus("ACTIVE", null, "go", 0L);
        assertEquals("ACTIVE", sla.getString("status"));
        try
        {
            sla.changeStatus("ACTIVE", null, "again", 0L);
            fail("an SLA does not move to the status it has");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatus", e.getErrorKey());
        }
        try
        {
            sla.changeStatus("DRAFT", null, "back", 0L);
            fail("an active SLA is never drafted again");
        }
        catch (MXException e)
        {
            assertEquals("cannotChangeStatusBackDraft", e.getErrorKey());
        }
    }
}
