/*
 * Checks discovered records through the console and the server's object sets. The VALIDATED flag
 * of a manufacturer added by the console is compared with one added by an interactive user. A
 * discovered software name must be in the software catalogue. The ITEMNUM list of a new item
 * structure must offer as many entries as there are items.
 */
package psdi.tloam.app.dpammanu;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** The discovered manufacturers, software and item structures as 07-tloam.reg places their classes. */
public class DiscoveredRecordsTest
{
    @Test
    public void aManufacturerNoUserTypedIsNotValidatedAndOneAScreenAddsKeepsTheDefault() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This add goes through the console before the user is marked interactive.
        new Console("tester", new PrintStream(out, true)).run("add DPAMMANUFACTURER MANUFACTURERNAME=Imported");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        // From here tester counts as interactive, so the next add stands for one made on a screen.
        user.setInteractive(true);
        MboSetRemote typed = MXServer.getMXServer().getMboSet("DPAMMANUFACTURER", user);
        typed.add().setValue("MANUFACTURERNAME", "Typed");
        typed.save();
        // A null user reads both rows, ordered by name: Imported first, then Typed, giving the
        // expected "N Y".
        MboSetRemote all = MXServer.getMXServer().getMboSet("DPAMMANUFACTURER", null);
        all.setWhere("manufacturername in ('Imported', 'Typed')");
        all.setOrderBy("manufacturername");
        // The console output is the failure message.
        assertEquals(out.toString(), "N Y", all.getMbo(0).getString("VALIDATED") + " " + all.getMbo(1).getString("VALIDATED"));
    }

    @Test
    public void aDiscoveredSoftwaresNameIsOneOfTheCatalogsAndAStructuresPartListsEveryItem() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add TLOAMSOFTWARE SWNAME=Catalogued");
        // The reset drops the catalogue add's reply, so only the two discovered adds are compared.
        out.reset();
        c.run("add DPAMSOFTWARE SOFTWARENAME=Catalogued");
        c.run("add DPAMSOFTWARE SOFTWARENAME=Uncatalogued");
        // Digits become N so the generated id does not matter; the uncatalogued name is refused as
        // not valid on SOFTWARENAME.
        assertEquals("added DPAMSOFTWARE N\nerror system#notvalid [Uncatalogued, SOFTWARENAME]\n", out.toString().replaceAll("\\d+", "N"));
        Mbo part = (Mbo) MXServer.getMXServer().getMboSet("ITEMSTRUCT", null).add();
        assertEquals(MXServer.getMXServer().getMboSet("ITEM", null).count(), part.getList("ITEMNUM").count());
    }
}
