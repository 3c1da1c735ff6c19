package psdi.plusp.app.labor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The customer extension of labor on tickets through the start: no labor is added to a billed service request. */
public class PlusPLabTransTest
{
    @Test
    public void aBilledServiceRequestTakesNoMoreLabor() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SR \"DESCRIPTION=Billed printer repair\"");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getUserInfo("tester"));
        requests.setWhere("description = 'Billed printer repair'");
        MboRemote sr = requests.getMbo(0);
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote batch = batches.add();
        batch.setValue("billbatchnum", "BBLAB");
        batch.setValue("orgid", "EAGLE");
        batch.setValue("customer", "C1");
        batch.setValue("agreement", "AGRLAB");
        batch.setValue("billenddate", MXServer.getMXServer().getDate());
        batch.setValue("status", "BILLED", 11L);
        MboRemote line = batch.getMboSet("PLUSPBILLBATCH_BILLLINE").add();
        line.setValue("ticketid", sr.getString("ticketid"), 11L);
        line.setValue("ticketclass", "SR", 11L);
        batches.save();

        try
        {
            sr.getMboSet("LABTRANS").add();
            fail(bytes.toString());
        }
        catch (MXException e)
        {
            assertEquals("ticketAlreadyBilled", e.getErrorKey());
        }
    }
}
