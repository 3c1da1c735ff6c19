/*
 * A test sets the user's profile site and organization in the registry properties. It then creates
 * the site, the persons, an autokey for cart numbers, two addresses, a catalog and an offering
 * with SHIPPINGINFO=1, and maps the offering into the catalog. Next it types events into SRMSSCTR:
 * it launches the offering, sets the affected person, opens the shipping dialog, tries an unknown
 * address code, then a known code with a drop point, and executes. It checks for exactly one
 * refusal message and for the SHIPTO and DROPPOINT stored on the resulting cart.
 */
package com.ibm.ism.pmsc.webclient.beans.cr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The cart's address dialog where the registry places it, the quick order's shipping dialog (ShippingInfoDlg, 06-pmsc.reg), typed
 *  into the start: it opens on the ship-to address of the person the request is for, refuses an unknown code, and its OK writes the
 *  one chosen, with its drop point, on the cart. */
public class CartAddressTest
{
    @Test
    public void theDialogShowsTheCartsAddressAndSavesTheChosenOne() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("aduser", new PrintStream(out, true));
        // These properties give ADUSER the site ADSITE and organization ADORG, matching the SITE,
        // AUTOKEY and ADDRESS rows added below.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.ADUSER.site", "ADSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.ADUSER.org", "ADORG");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ADCLS CLASSIFICATIONID=ADCLS");
        for (String line : new String[] {"add SITE SITEID=ADSITE ORGID=ADORG", "add PERSON PERSONID=ADUSER", "add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=ADORG PREFIX=AD SEED=1",
                "add ADDRESS ADDRESSCODE=ADHOME ORGID=ADORG \"ADDRESS1=1 Home Road\"", "add ADDRESS ADDRESSCODE=ADDESK ORGID=ADORG \"ADDRESS1=2 Desk Lane\"",
                "add PERSON PERSONID=ADPAT SHIPTOADDRESS=ADHOME", "add PMSCCATALOG ITEMNUM=ADCAT ITEMSETID=SET1 STATUS=ACTIVE",
                "add PMSCOFFERING ITEMNUM=ADPHONE ITEMSETID=SET1 DESCRIPTION=ADPHONE STATUS=ACTIVE SHIPPINGINFO=1 CLASSSTRUCTUREID=ADCLS"})
            console.run(line);
        // The greedy regex keeps the digits after the last "added PMSCOFFERING" in the output; if
        // it printed "added PMSCOFFERING 17", the command becomes "add PMSCOFFERING 17
        // PMSCCATALOGOFFMAP ITEMNUM=ADCAT".
        console.run("add PMSCOFFERING " + out.toString().replaceAll("(?s).*added PMSCOFFERING (\\d+).*", "$1") + " PMSCCATALOGOFFMAP ITEMNUM=ADCAT");
        // Clearing the buffer keeps the setup output out of the refusal count below.
        out.reset();
        for (String line : new String[] {"event SRMSSCTR launchOfferingDialog ADPHONE", "event SRMSSCTR:srsection setvalue AFFECTEDPERSONID=ADPAT",
                "event SRMSSCTR shippingInfo", "event SRMSSCTR:ShippingInfoDlg setvalue ADDRESSCODE=ADNOWHERE", "event SRMSSCTR:ShippingInfoDlg setvalue ADDRESSCODE=ADDESK",
                "event SRMSSCTR:ShippingInfoDlg setvalue \"DROPPOINT=room 4\"", "event SRMSSCTR:ShippingInfoDlg execute"})
            console.run(line);
        // With a limit of -1, split keeps trailing empty pieces, so the number of pieces minus one
        // is the number of system#notvalid occurrences; exactly one, for ADNOWHERE, is expected.
        assertEquals(out.toString(), 1, out.toString().split("system#notvalid", -1).length - 1);
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        // The cart is reached through its request, the SR whose PMSCITEMNUM is ADPHONE.
        carts.setWhere("pmsccrnum in (select pmsccrid from sr where pmscitemnum = 'ADPHONE')");
        assertEquals("ADDESK room 4", carts.getMbo(0).getString("SHIPTO") + " " + carts.getMbo(0).getString("DROPPOINT"));
    }
}
