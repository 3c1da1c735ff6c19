/*
 * Tests the shop's favourite offerings through a Console that seeds records and sends screen
 * events, with MXServer sets read to check what is stored. The first test opens an offering's
 * dialog, then adds the offering to favourites twice and deletes it, counting FAVITEM rows after
 * each call. The second test gives one user two favourites and another user a third, then compares
 * the favourite offerings shown on each of two catalogs.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmsc.offering.OfferingRemote;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The offering dialog's add to favourites writes the user's FAVITEM; a second time it is refused; delete removes it. */
public class FavoriteOfferingTest
{
    /**
     * Each call asks the server for its own set filtered by the where clause, so each assertion
     * counts the rows present at that moment.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void theOfferingsDialogAddsAndDeletesFavourites() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("favshopper", new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.FAVSHOPPER.site", "FAVSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.FAVSHOPPER.org", "FAVORG");
        console.run("add SITE SITEID=FAVSITE ORGID=FAVORG");
        console.run("add PERSON PERSONID=FAVSHOPPER");
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=FAVORG PREFIX=FAV SEED=1");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=FAVCLS CLASSIFICATIONID=FAVCLS");
        console.run("add PMSCCATALOG ITEMNUM=FAVCAT ITEMSETID=SET1 STATUS=ACTIVE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("favshopper"));
        AppInstance app = session.openApp("SRMSSCTR");
        console.run("add PMSCOFFERING ITEMNUM=FAVDISK ITEMSETID=SET1 DESCRIPTION=FAVDISKdesc"
                + " STATUS=ACTIVE CLASSSTRUCTUREID=FAVCLS PRESENTATIONXML=defaultDialogCR");
        // Maps the offering, found by its unique id, to catalog FAVCAT through PMSCCATALOGOFFMAP.
        console.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = 'FAVDISK'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=FAVCAT");
        // the navigator opens the offering's dialog; its add to favourites button (addtofav) adds the offering shown
        WebClientRuntime.sendEvent(new WebClientEvent("launchOfferingDialog", "navigator", "FAVDISK", session));
        // The cast throws ClassCastException if the event left some page other than the offering's
        // dialog current.
        PmScInputSpecBean dialog = (PmScInputSpecBean) app.getDataBean(app.getCurrentPageId());
        OfferingRemote shown = (OfferingRemote) set("PMSCOFFERING", "itemnum = 'FAVDISK'").getMbo(0);
        dialog.addToFavorites(session.getUserInfo(), shown);
        // Exactly one FAVITEM must match the person, the item, line type OFFERING and the
        // description taken from the offering.
        assertEquals(bytes.toString(), 1, set("FAVITEM", "personid = 'FAVSHOPPER' and itemnum = 'FAVDISK'"
                + " and linetype = 'OFFERING' and description = 'FAVDISKdesc'").count());
        try
        {
            // A second add for the same user and offering must throw; reaching fail means it was
            // accepted.
            dialog.addToFavorites(session.getUserInfo(), shown);
            fail("added twice");
        }
        catch (MXException e)
        {
            // Only the error key is compared, not the message text.
            assertEquals("favoriteAddedAlready", e.getErrorKey());
        }
        dialog.deleteFromFavorites(session.getUserInfo(), shown);
        // After the delete the person has no FAVITEM of any item left.
        assertEquals(0, set("FAVITEM", "personid = 'FAVSHOPPER'").count());
    }

    /** the shop's showFavoriteOfferings lists in its offerings' table the user's favourite offerings of the catalog's item set
     *  (PMSCCATALOG FAVITEM), not another user's, on each of two catalogs */
    @Test
    public void theShopShowsTheUsersFavouriteOfferings() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("favbrowser", new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.FAVBROWSER.org", "FAVBORG");
        c.run("add ORGANIZATION ORGID=FAVBORG ITEMSETID=FAVBSET");
        c.run("add PMSCCATALOG ITEMNUM=FAVBCAT1 ITEMSETID=FAVBSET STATUS=ACTIVE");
        c.run("add PMSCCATALOG ITEMNUM=FAVBCAT2 ITEMSETID=FAVBSET STATUS=ACTIVE");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCFAVORITEOFFE1 CLASSIFICATIONID=OCFAVORITEOFFE1");
        for (String offering : new String[] {"FAVBLAPTOP", "FAVBPHONE", "FAVBDESK"})
        {
            c.run("add PMSCOFFERING ITEMNUM=" + offering + " ITEMSETID=FAVBSET CLASSSTRUCTUREID=OCFAVORITEOFFE1 STATUS=ACTIVE");
            c.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = '" + offering + "'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=FAVBCAT1");
            // FAVBDESK is FAVOTHER's favourite, so FAVBROWSER holds two favourites of the three
            // offerings.
            c.run("add FAVITEM ITEMNUM=" + offering + " ITEMSETID=FAVBSET PERSONID=" + (offering.equals("FAVBDESK") ? "FAVOTHER" : "FAVBROWSER"));
        }
        String shown = "";
        // The empty command leaves the shop on its first catalog; the second pass moves to the
        // next catalog row first.
        for (String move : new String[] {"", "event PMSCOFFCAT nextrow"}) // the shop opens on its first catalog; then the next
        {
            c.run(move);
            // Clearing after the move keeps only the output of showFavoriteOfferings and of the
            // rows listing.
            bytes.reset();
            c.run("event PMSCOFFCAT showFavoriteOfferings");
            c.run("rows PMSCOFFCAT:offeringclassification");
            // The regex turns each row line into its item number, e.g. "1  ITEMNUM=FAVBLAPTOP
            // ITEMSETID=FAVBSET" becomes "FAVBLAPTOP ". The catalog's ITEMNUM is put before it.
            shown += psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("FAVBROWSER")
                .getCurrentApp().getAppBean().getString("ITEMNUM") + ": " + bytes.toString().replaceAll("\\d+  ITEMNUM=(\\w+).*\n", "$1 ") + "\n";
        }
        // Both catalogs expect the same two offerings, although the offerings are mapped only to
        // FAVBCAT1.
        String favourites = "sent showFavoriteOfferings to pmscoffcat\nFAVBLAPTOP FAVBPHONE \n";
        assertEquals("FAVBCAT1: " + favourites + "FAVBCAT2: " + favourites, shown);
    }
}
