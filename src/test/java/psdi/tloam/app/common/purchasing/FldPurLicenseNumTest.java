/*
 * Uses a console running as tester, and the server's object sets, to check which licence number a
 * purchase order line or requisition line accepts. The console adds two licences of organization
 * eaglena and a site of that organization, and one licence is then cancelled. Each refused number
 * must throw with its error key. The accepted licence must leave its account as the line's debit
 * account.
 */
package psdi.tloam.app.common.purchasing;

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
import psdi.util.MXException;

/** A purchase order or requisition line names a licence of its site's organization that is not cancelled, and takes its account when it has none. */
public class FldPurLicenseNumTest
{
    /**
     * A single test covers both line kinds. It relies on the records it adds itself and on
     * organization eaglena.
     */
    @Test
    public void aLineTakesItsLicencesAccount() throws Exception
    {
        // The console writes into a buffer that is never read, so its replies are not checked
        // here; the records it adds are read back through MXServer.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add TLOAMLICENSE LICENSENUM=lic-pl ORGID=eaglena GLACCOUNT=6300 CAPACITY=1");
        // lic-plx has no account; it is added only so that it can be cancelled below.
        c.run("add TLOAMLICENSE LICENSENUM=lic-plx ORGID=eaglena CAPACITY=1");
        c.run("add SITE SITEID=plsite ORGID=eaglena");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote cancelled = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        // The where clause names the licence in upper case, so the test expects the stored number
        // to have been upper-cased from lic-plx.
        cancelled.setWhere("licensenum = 'LIC-PLX'");
        // The status is set on the record itself and saved, not moved by a console status command.
        cancelled.getMbo(0).setValue("status", "CANCELLED");
        cancelled.save();

        MboSetRemote lines = MXServer.getMXServer().getMboSet("POLINE", user);
        // Each pair holds a number to set and the error key it must raise: a number that names no
        // licence, then the cancelled licence.
        for (String[] refused : new String[][] {{"nolic", "licenseNumMissing"}, {"lic-plx", "licCancelledOrExpired"}})
        {
            try
            {
                // Every attempt adds a new line to the same set, and the lines are never saved.
                MboRemote line = lines.add();
                line.setValue("ponum", "po88");
                line.setValue("siteid", "plsite");
                line.setValue("tloamlicensenum", refused[0]);
                // This is reached only when setValue accepted a number it should have refused.
                fail(refused[0]);
            }
            catch (MXException e)
            {
                assertEquals(refused[1], e.getErrorKey());
            }
        }
        MboRemote line = lines.add();
        line.setValue("ponum", "po88");
        line.setValue("siteid", "plsite");
        line.setValue("tloamlicensenum", "lic-pl");
        // The line had no account of its own, so it takes 6300 from lic-pl.
        assertEquals("6300", line.getString("gldebitacct"));
        // A requisition line is held to the same rule through PRLINE.
        MboRemote prLine = MXServer.getMXServer().getMboSet("PRLINE", user).add();
        prLine.setValue("prnum", "pr88");
        prLine.setValue("siteid", "plsite");
        prLine.setValue("tloamlicensenum", "lic-pl");
        assertEquals("6300", prLine.getString("gldebitacct"));
    }
}
