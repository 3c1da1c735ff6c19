/*
 * Adds a site, a software item and a plain item, and an active licence of capacity one for
 * software 4242 in organization eaglena. It then sets each item on a new purchase order line and
 * reads the licence number the line takes.
 */
package psdi.tloam.app.common.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.tlom.app.license.LicenseRemote;

/** A purchase order line of a software item takes the one licence of its organization that has the item's software; another item leaves the licence closed. */
public class FldPurItemNumTest
{
    @Test
    public void aSoftwareItemTakesItsOneLicence() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SITE SITEID=itsite ORGID=eaglena");
        c.run("add ITEM ITEMNUM=sw-it ITEMSETID=set1 TLOAMSOFTWAREID=4242 TLOAMISSOFTWARE=1");
        c.run("add ITEM ITEMNUM=hw-it ITEMSETID=set1");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        LicenseRemote licence = (LicenseRemote) licences.add();
        licence.setValue("licensenum", "lic-it");
        licence.setValue("orgid", "eaglena");
        licence.setValue("capacity", 1);
        // The licence's software id matches the one item sw-it carries, so this licence has that
        // item's software.
        licence.getMboSet("TLOAMLICSW").add().setValue("tloamsoftwareid", 4242L);
        licence.changeStatus("ACTIVE", null, "in use");
        licences.save();

        MboSetRemote lines = MXServer.getMXServer().getMboSet("POLINE", user);
        MboRemote line = lines.add();
        line.setValue("ponum", "po89");
        line.setValue("siteid", "itsite");
        line.setValue("itemsetid", "set1");
        line.setValue("itemnum", "sw-it");
        // The licence was added as lic-it and is read back as LIC-IT.
        assertEquals("LIC-IT", line.getString("tloamlicensenum"));
        line.setValue("itemnum", "hw-it");
        // Changing to the item without software leaves the line's licence number null.
        assertTrue(line.isNull("tloamlicensenum"));
    }
}
