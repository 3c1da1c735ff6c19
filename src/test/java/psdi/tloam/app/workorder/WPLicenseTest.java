/*
 * Builds an ACTIVE licence in organization eaglena with capacity 5 and software 42, then places a
 * work order at a new site of that organization. A plan line added through the work order's plan
 * tab must reject an unknown licence, copy the licence's software once a valid one is set, and
 * refuse any other software.
 */
package psdi.tloam.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.MXException;

/** A work order's licence plan line names a licence of its organization, takes the licence's software, and no other. */
public class WPLicenseTest
{
    @Test
    public void aPlanLineTakesItsLicencesSoftware() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        LicenseRemote licence = (LicenseRemote) licences.add();
        licence.setValue("licensenum", "lic-wp");
        licence.setValue("orgid", "eaglena");
        licence.setValue("capacity", 5);
        licence.getMboSet("TLOAMLICSW").add().setValue("tloamsoftwareid", 42L);
        // The licence is made ACTIVE because an unknown or inactive licence is refused with
        // needActiveLicense.
        licence.changeStatus("ACTIVE", null, "in use");
        licences.save();
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SITE SITEID=wplsite ORGID=eaglena");
        c.run("add TLOAMWO WONUM=wpl1 SITEID=wplsite"); // and the site's organization
        MboSetRemote wos = MXServer.getMXServer().getMboSet("TLOAMWO", user);
        // The number is queried in upper case, as it reads back.
        wos.setWhere("wonum = 'WPL1'");

        MboRemote line = wos.getMbo(0).getMboSet("TLOAMSHOWPLANLICENSE").add(); // the screen's tab
        try
        {
            line.setValue("licensenum", "nolic");
            fail("no such licence");
        }
        catch (MXException e)
        {
            assertEquals("needActiveLicense", e.getErrorKey());
        }
        line.setValue("licensenum", "lic-wp");
        // Setting the licence fills in its software, 42.
        assertEquals(42L, line.getLong("tloamsoftwareid"));
        try
        {
            line.setValue("tloamsoftwareid", 43L);
            fail("software the licence does not have");
        }
        catch (MXException e)
        {
            assertEquals("softwareNotWithLicense", e.getErrorKey());
        }
    }
}
