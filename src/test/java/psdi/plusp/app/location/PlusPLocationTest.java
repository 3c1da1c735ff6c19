package psdi.plusp.app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;

/** The customer extension of locations through the start: a deleted location takes its customer associations with it; a new service address code makes its address. */
public class PlusPLocationTest
{
    @Test
    public void aDeletedLocationDropsItsCustomers() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add LOCATIONS LOCATION=pluspl1 SITEID=bedford ORGID=eagle");
        String id = bytes.toString().replaceAll("(?s).*added LOCATIONS (\\d+).*", "$1");
        c.run("add PLUSPCUSTOMER CUSTOMER=pluspl1 STATUS=ACTIVE"); // an association's customer is a known one
        c.run("add PLUSPCUSTASSOC CUSTOMER=pluspl1 OWNERTABLE=LOCATIONS OWNERID=" + id);
        String where = "ownertable = 'LOCATIONS' and ownerid = " + id;
        assertEquals(1, count(where));
        c.run("delete LOCATIONS " + id);
        assertTrue(bytes.toString(), bytes.toString().contains("deleted LOCATIONS " + id));
        assertEquals(0, count(where));
    }

    @Test
    public void aLocationsNewServiceAddressCodeMakesItsAddressAndAnAddressLatitudeStaysWithin90Degrees() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add LOCATIONS LOCATION=pluspl2 SITEID=bedford ORGID=eagle \"DESCRIPTION=North gate\" SADDRESSCODE=plsa2");
        psdi.mbo.MboSetRemote s = MXServer.getMXServer().getMboSet("SERVICEADDRESS", null);
        s.setWhere("addresscode = 'PLSA2' and orgid = 'EAGLE'");
        assertEquals("North gate", s.getMbo(0).getString("DESCRIPTION"));
        bytes.reset();
        c.run("set SERVICEADDRESS " + s.getMbo(0).getUniqueIDValue() + " LATITUDEY=95");
        assertEquals("error mapcontrol#invalidlatitude\n", bytes.toString());
    }

    private static int count(String where) throws Exception
    {
        psdi.mbo.MboSetRemote s = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", null);
        s.setWhere(where);
        return s.count();
    }
}
