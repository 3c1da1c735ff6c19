/*
 * Checks through user-screen events that each of two users gets catalog settings of their own,
 * validated when typed, saved with the user and read back from PMSCUSERDEFS.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A user's catalog settings (pmscuserdefs, PmScUserPrefBean, 06-pmsc.reg), typed into the start: a user without them opens on new settings
 *  of their own, saved with the user; one with them opens on those. */
public class UserSettingsTest
{
    @Test
    public void aUserWithoutSettingsOpensOnNewOnesOfTheirs() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add MAXUSER USERID=PREFUSERA PERSONID=PREFUSERA");
        console.run("add MAXUSER USERID=PREFUSERB PERSONID=PREFUSERB");
        // Both users match, PREFUSERA first, so nextrow moves to PREFUSERB and prevrow back.
        console.run("event USER filterrows USERID=PREFUSER");
        out.reset();
        // THREE is refused; PREFUSERA is saved as MULTIPLE, PREFUSERB as MULTIPLE, then PREFUSERA
        // as SINGLE, so its second save must update its one settings row.
        for (String line : new String[] {":pmscuserdefs setvalue NUMBER_CARTS=THREE", ":pmscuserdefs setvalue NUMBER_CARTS=MULTIPLE", " SAVE",
            " nextrow", ":pmscuserdefs setvalue NUMBER_CARTS=MULTIPLE", " SAVE", " prevrow", ":pmscuserdefs setvalue NUMBER_CARTS=SINGLE", " SAVE"})
            console.run("event USER" + line);
        MboSetRemote settings = MXServer.getMXServer().getMboSet("PMSCUSERDEFS", null);
        settings.setWhere("userid like 'PREFUSER%'");
        settings.setOrderBy("userid");
        // Only the validation error is kept from the console output.
        StringBuilder kept = new StringBuilder(out.toString().replaceAll("(?m)^sent .*\n", ""));
        // getMbo returns null past the last row; one row per user is expected.
        for (int i = 0; settings.getMbo(i) != null; i++)
            kept.append(settings.getMbo(i).getString("USERID")).append(':').append(settings.getMbo(i).getString("NUMBER_CARTS")).append(' ');
        assertEquals("system#notvalid [THREE, NUMBER_CARTS]\nPREFUSERA:SINGLE PREFUSERB:MULTIPLE ", kept.toString());
    }
}
