package psdi.plusp.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A location's customers have one primary customer: naming another takes the flag from the first, and the last cannot give it up. */
public class PlusPCustAssocPrimaryTest
{
    @Test
    public void aLocationHasOnePrimaryCustomer() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(bytes, true)).run("add LOCATIONS LOCATION=pluspprim SITEID=bedford ORGID=eagle");
        String id = bytes.toString().replaceAll("(?s).*added LOCATIONS (\\d+).*", "$1");
        MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", MXServer.getMXServer().getUserInfo("tester"));
        locations.setWhere("locationsid = " + id);
        MboSetRemote customers = locations.getMbo(0).getMboSet("PLUSPCUSTASSOC");
        MboRemote first = customers.add();
        first.setValue("customer", "C1", 11L);
        first.setValue("isprimary", true);
        MboRemote second = customers.add();
        second.setValue("customer", "C2", 11L);

        second.setValue("isprimary", true);
        assertFalse(first.getBoolean("isprimary"));
        try
        {
            second.setValue("isprimary", false);
            fail("the only primary customer stays primary");
        }
        catch (MXException e)
        {
            assertEquals("someCustomerHasToBeResp", e.getErrorKey());
            assertTrue(second.getBoolean("isprimary"));
        }
    }
}
