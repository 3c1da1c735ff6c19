/*
 * Tests the location customer extension through Console commands, reading the results back through
 * MXServer. The first test checks that deleting a location removes the PLUSPCUSTASSOC rows it
 * owns. The second checks that a new service address code creates an address carrying the
 * location's description, and that a latitude beyond 90 is refused. Two more tests check the
 * organization filter on the code's lookup and what the PLUSPSRVADD dialog shows across an
 * ancestor chain. The helpers id and count look up a location's unique id and count association
 * rows.
 */
package psdi.plusp.app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;

/** The customer extension of locations through the start: a deleted location takes its customer associations with it; a new service address code makes its address, which its service address dialog shows. */
public class PlusPLocationTest
{
    @Test
    public void aDeletedLocationDropsItsCustomers() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add LOCATIONS LOCATION=pluspl1 SITEID=bedford ORGID=eagle");
        // The id is parsed right after the add, while the buffer's last "added LOCATIONS" is this
        // location.
        String id = bytes.toString().replaceAll("(?s).*added LOCATIONS (\\d+).*", "$1");
        c.run("add PLUSPCUSTOMER CUSTOMER=pluspl1 STATUS=ACTIVE"); // an association's customer is a known one
        // The association points at the location by owner table and the location's unique id, the
        // same pair the where clause below filters on.
        c.run("add PLUSPCUSTASSOC CUSTOMER=pluspl1 OWNERTABLE=LOCATIONS OWNERID=" + id);
        String where = "ownertable = 'LOCATIONS' and ownerid = " + id;
        // Counting one row before the delete shows that the zero afterwards comes from the delete
        // and not from a missing row.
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
        // DESCRIPTION is quoted because its value contains a space; the address code is new, so
        // saving the location creates the address.
        c.run("add LOCATIONS LOCATION=pluspl2 SITEID=bedford ORGID=eagle \"DESCRIPTION=North gate\" SERVICEADDRESSCODE=plsa2");
        psdi.mbo.MboSetRemote s = MXServer.getMXServer().getMboSet("SERVICEADDRESS", null);
        // Values are written in uppercase because codes are stored uppercased (plsa2 becomes
        // PLSA2).
        s.setWhere("addresscode = 'PLSA2' and orgid = 'EAGLE'");
        // The new address took its description from the location that created it.
        assertEquals("North gate", s.getMbo(0).getString("DESCRIPTION"));
        bytes.reset();
        c.run("set SERVICEADDRESS " + s.getMbo(0).getUniqueIDValue() + " LATITUDEY=95");
        // Exact equality means the refused latitude printed only this error line and nothing else.
        assertEquals("error mapcontrol#invalidlatitude\n", bytes.toString());
    }

    /** the service address code's lookup lists the addresses of the location's organization */
    @Test
    public void theServiceAddressCodeListsTheAddressesOfTheOrganization() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SERVICEADDRESS ADDRESSCODE=plsa7 ORGID=eagle");
        // An address in another organization, which must not appear in the list.
        c.run("add SERVICEADDRESS ADDRESSCODE=plsa8 ORGID=other");
        // PLSA9 has no address yet; the location's save creates it in the location's organization.
        c.run("add LOCATIONS LOCATION=pluspl7 SITEID=bedford ORGID=eagle SERVICEADDRESSCODE=plsa9");
        // A new, unsaved location added with the tester's user info; the cast to Mbo gives access
        // to getMboValue.
        psdi.mbo.Mbo location = (psdi.mbo.Mbo) MXServer.getMXServer().getMboSet("LOCATIONS", MXServer.getMXServer().getUserInfo("tester")).add();
        location.setValue("ORGID", "EAGLE");
        // The field's first listener is taken and its getList gives the lookup set; ORGID is set
        // first so the list can be filtered by it.
        psdi.mbo.MboSetRemote list = location.getMboValue("SERVICEADDRESSCODE").<psdi.mbo.MboValueAdapter[]>getListeners()[0].getList();
        String listed = "";
        // Walks the set until getMbo returns null and keeps only the three test codes; other
        // addresses already present are ignored, so the expected string is the two of organization
        // eagle in order.
        for (int i = 0; list.getMbo(i) != null; i++)
            listed += list.getMbo(i).getString("ADDRESSCODE").matches("PLSA[789]") ? list.getMbo(i).getString("ADDRESSCODE") + " " : "";
        assertEquals("PLSA7 PLSA9 ", listed);
    }

    /** the service address dialog of a location (PLUSPSRVADD) starts on its address, else its nearest ancestor's; of one with none, on one empty row */
    @Test
    public void aLocationsServiceAddressDialogShowsItsAddress() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // pluspl3 has its own address; pluspl4 has none; pluspl5 has a new one and is pluspl3's
        // child; pluspl6 has none and both as ancestors.
        c.run("add SERVICEADDRESS ADDRESSCODE=plsa3 ORGID=eagle \"STREETADDRESS=1 Main St\" CITY=Bedford");
        c.run("add LOCATIONS LOCATION=pluspl3 SITEID=bedford ORGID=eagle SERVICEADDRESSCODE=plsa3");
        c.run("add LOCATIONS LOCATION=pluspl4 SITEID=bedford ORGID=eagle");
        c.run("add LOCATIONS LOCATION=pluspl5 SITEID=bedford ORGID=eagle SERVICEADDRESSCODE=plsa5");
        c.run("add LOCATIONS LOCATION=pluspl6 SITEID=bedford ORGID=eagle");
        c.run("add LOCANCESTOR LOCATION=pluspl5 ANCESTOR=pluspl3 SITEID=bedford");
        c.run("add LOCANCESTOR LOCATION=pluspl6 ANCESTOR=pluspl5 SITEID=bedford");
        c.run("add LOCANCESTOR LOCATION=pluspl6 ANCESTOR=pluspl3 SITEID=bedford");
        bytes.reset();
        // One list per location, each expected to print exactly one row.
        for (String location : new String[] {"PLUSPL3", "PLUSPL4", "PLUSPL6"})
            c.run("list LOCATIONS " + id(location) + " PLUSPSRVADD");
        String[] rows = bytes.toString().split("\n");
        assertEquals(bytes.toString(), 3, rows.length);
        assertTrue(rows[0], rows[0].contains("ADDRESSCODE=PLSA3") && rows[0].contains("STREETADDRESS=1 Main St  CITY=Bedford"));
        // A location with no address and no ancestors gives one empty row: just its id and the
        // organization.
        assertTrue(rows[1], rows[1].matches("\\d+  ORGID=EAGLE"));
        // pluspl6 shows PLSA5 from pluspl5, its nearest ancestor with an address, not pluspl3's
        // PLSA3.
        assertTrue(rows[2], rows[2].contains("ADDRESSCODE=PLSA5  ORGID=EAGLE  ADDRESSFROMLOC=PLUSPL5  ANCESTORSADDRESS=PLSA5"));
    }

    /**
     * Returns the unique id of the location with this name; the name is pasted into the where
     * clause as is.
     */
    private static long id(String location) throws Exception
    {
        psdi.mbo.MboSetRemote s = MXServer.getMXServer().getMboSet("LOCATIONS", null);
        s.setWhere("location = '" + location + "'");
        return s.getMbo(0).getUniqueIDValue();
    }

    /**
     * Counts PLUSPCUSTASSOC rows under the given where clause.
     */
    private static int count(String where) throws Exception
    {
        psdi.mbo.MboSetRemote s = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", null);
        s.setWhere(where);
        return s.count();
    }
}
