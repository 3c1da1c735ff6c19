package psdi.plusp.app.pluspbill;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A fee or charge: under an agreement's price schedule it is billed at its line price; without one its bill price is left to the user;
 *  a work order's actual fees wait to be billed. */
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

    /** a work order's actual fees, added in its fees tab, wait to be billed: one header of the work order, a row each fee */
    @Test
    public void aWorkOrdersActualFeesWaitToBeBilledUnderItsOneHeader() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=cfee STATUS=ACTIVE");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=WOFEE PLUSPCUSTOMER=cfee PLUSPAGREEMENT=agfee");
        String id = bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1");
        c.run("add WORKORDER " + id + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=380");
        c.run("add WORKORDER " + id + " PLUSPSHOWACTUALFEECHARGE TYPE=ACTUAL LINEPRICE=20");
        MboSetRemote headers = MXServer.getMXServer().getMboSet("PLUSPTOBEBILLED", null);
        headers.setWhere("wonum = 'WOFEE'");
        assertEquals(bytes.toString(), 1, headers.count());
        assertEquals("AGFEE", headers.getMbo(0).getString("agreement"));
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPTOBEBILLEDTR", null);
        fees.setWhere("wonum = 'WOFEE' and ownertable = 'PLUSPGBTRANS'");
        assertEquals(2, fees.count());
    }
}
