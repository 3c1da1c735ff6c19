package psdi.plusp.app.pluspcustagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A customer agreement through the start: drafted with a price schedule, approved, then kept. */
public class PlusPAgreementTest
{
    @Test
    public void anApprovedAgreementTakesItsSchedulesAlongAndStays() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agr1 ORGID=eagle CUSTOMER=c1");
        assertTrue(bytes.toString(), bytes.toString().contains("added PLUSPAGREEMENT"));

        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGR1'");
        PlusPAgreementRemote agreement = (PlusPAgreementRemote) agreements.getMbo(0);
        assertEquals("DRAFT", agreement.getString("status"));
        MboRemote schedule = agreement.getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PS1");
        assertEquals("AGR1", schedule.getString("agreement"));
        assertEquals("DRAFT", schedule.getString("status"));
        agreements.save();

        agreement.changeStatus("APPR", null, "signed", 0L);
        agreements.save();
        agreements.reset();
        agreement = (PlusPAgreementRemote) agreements.getMbo(0);
        assertEquals("APPR", agreement.getString("status"));
        assertEquals("APPR", agreement.getMboSet("PLUSPPRICESCHED").getMbo(0).getString("status"));
        assertEquals("APPR", agreement.getMboSet("PLUSPAGMTSTATUS").getMbo(0).getString("status"));
        try
        {
            agreement.changeStatus("DRAFT", null, "again", 0L);
            fail("an approved agreement does not go back to draft");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatuschange", e.getErrorKey());
        }
        try
        {
            ((StatefulMboRemote) agreement.getMboSet("PLUSPPRICESCHED").getMbo(0)).changeStatus("SUSPND", null, "alone", 0L);
            fail("a schedule keeps its agreement's status");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatuschange", e.getErrorKey());
        }
        try
        {
            agreement.delete();
            fail("an approved agreement is kept");
        }
        catch (MXException e)
        {
            assertEquals("cannotDeleteStatus", e.getErrorKey());
        }
    }
}
