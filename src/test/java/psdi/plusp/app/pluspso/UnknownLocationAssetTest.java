/*
 * Sets up a site with one location, one asset, one asset attribute, a service order and two
 * classifications through a tester Console. It then feeds each field the value nosuch and checks
 * the console's error lines before valid values are accepted. The ids the console prints for added
 * records are cut out of its output with regular expressions and reused in later commands. A
 * seeded classification is checked the same way. Finally, a line of an agreement's bill schedule
 * item list is checked through business objects, each field refused first and then accepted.
 */
package psdi.plusp.app.pluspso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A location, asset or class specification's attribute that does not exist is refused (system#notvalid) on a service order and an
 *  agreement's item list line (the host's FldLocation, FldAssetnum) and on two classifications; existing ones are taken. */
public class UnknownLocationAssetTest
{
    @Test
    public void anUnknownLocationAssetOrAttributeIsRefused() throws Exception
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(o, true));
        c.run("add SITE SITEID=unksite ORGID=eagle");
        c.run("add LOCATIONS LOCATION=unkloc SITEID=unksite ORGID=eagle");
        c.run("add ASSET ASSETNUM=unkast SITEID=unksite ORGID=eagle");
        c.run("add ASSETATTRIBUTE ASSETATTRID=unkram");
        c.run("add PLUSPSALESORDER SITEID=unksite ORGID=eagle");
        // The leading greedy .* makes the pattern match the last added PLUSPSALESORDER line in the
        // whole output. The same rule gives cl2 the second classification's id, even though both
        // classification lines are in the output.
        String so = o.toString().replaceAll("(?s).*added PLUSPSALESORDER (\\d+).*", "$1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=unkcl1");
        String cl1 = o.toString().replaceAll("(?s).*added CLASSSTRUCTURE (\\d+).*", "$1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=unkcl2");
        String cl2 = o.toString().replaceAll("(?s).*added CLASSSTRUCTURE (\\d+).*", "$1");
        // Reset so that only the lines from the checks below are compared.
        o.reset();
        for (String cmd : new String[] {"set PLUSPSALESORDER " + so + " LOCATION=", "set PLUSPSALESORDER " + so + " ASSETNUM=",
                "add CLASSSTRUCTURE " + cl1 + " CLASSSPEC ASSETATTRID=", "add CLASSSTRUCTURE " + cl2 + " CLASSSPEC ASSETATTRID="})
            c.run(cmd + "nosuch");
        // Valid values are accepted and the order is saved.
        c.run("set PLUSPSALESORDER " + so + " LOCATION=unkloc ASSETNUM=unkast");
        c.run("add CLASSSTRUCTURE " + cl1 + " CLASSSPEC ASSETATTRID=unkram");
        // The error lines carry the value upper-cased. The text after added CLASSSPEC is cut off
        // before comparing, since it contains an id.
        assertEquals("error system#notvalid [NOSUCH, LOCATION]\nerror system#notvalid [NOSUCH, ASSETNUM]\n"
                + "error system#notvalid [NOSUCH, ASSETATTRID]\nerror system#notvalid [NOSUCH, ASSETATTRID]\n"
                + "saved PLUSPSALESORDER " + so + "\nadded CLASSSPEC ", o.toString().replaceAll("(?s)added CLASSSPEC .*", "added CLASSSPEC "));
        // so on a classification the registry seeds (a negative unique id), whose tab the start lists
        psdi.mbo.MboSetRemote seeded = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        seeded.setWhere("classstructureid = 'NET.FQDN'");
        o.reset();
        c.run("add CLASSSTRUCTURE " + seeded.getMbo(0).getUniqueIDValue() + " CLASSSPEC ASSETATTRID=nosuch");
        c.run("list CLASSSTRUCTURE " + seeded.getMbo(0).getUniqueIDValue() + " CLASSSPEC");
        // The output must show the refusal, then a single listed spec under a negative id whose
        // attribute is FQDN_FQDN.
        assertTrue(o.toString(), o.toString().matches("error system#notvalid \\[NOSUCH, ASSETATTRID\\]\n-\\d+ .*CLASSSTRUCTUREID=NET.FQDN  ASSETATTRID=FQDN_FQDN\\s*"));

        MboRemote agreement = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester")).add();
        agreement.setValue("agreement", "AGRUNK");
        agreement.setValue("orgid", "EAGLE");
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "UNK");
        // The list line hangs under an item of the schedule. Its site is set first, so location
        // and asset are looked up within unksite.
        MboRemote line = schedule.getMboSet("PLUSPBSITEM").add().getMboSet("PLUSPBSITEMLIST").add();
        line.setValue("siteid", "UNKSITE");
        for (String[] v : new String[][] {{"location", "UNKLOC"}, {"assetnum", "UNKAST"}})
        {
            // Each field is first refused with notvalid, then takes the existing record and keeps
            // it.
            try
            {
                line.setValue(v[0], "NOSUCH");
                throw new AssertionError(v[0]);
            }
            catch (MXException e)
            {
                assertEquals("notvalid", e.getErrorKey());
            }
            line.setValue(v[0], v[1]);
            assertEquals(v[1], line.getString(v[0]));
        }
    }
}
