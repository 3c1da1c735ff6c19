package psdi.plusp.app.pluspbill;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** A fee or charge: under an agreement's price schedule it is billed at its line price; without one its bill price is left to the user. */
public class PlusPGBTransTest
{
    @Test
    public void aFeeOfAPriceScheduleIsBilledAtItsLinePrice() throws Exception
    {
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote scheduled = fees.add();
        scheduled.setValue("agreement", "AGRFEE", 11L);
        scheduled.setValue("revnum", 0, 11L);
        scheduled.setValue("pricesched", "PSFEE", 11L);
        scheduled.setValue("lineprice", 80.0);
        assertEquals(80.0, scheduled.getDouble("billprice"), 0.0);

        MboRemote plain = fees.add();
        plain.setValue("lineprice", 80.0);
        assertEquals(0.0, plain.getDouble("billprice"), 0.0);
    }
}
