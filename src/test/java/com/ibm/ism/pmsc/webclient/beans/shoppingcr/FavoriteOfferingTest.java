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
        console.run("add PMSCCATALOG ITEMNUM=FAVCAT ITEMSETID=SET1 STATUS=ACTIVE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("favshopper"));
        AppInstance app = session.openApp("SRMSSCTR");
        console.run("add PMSCOFFERING ITEMNUM=FAVDISK ITEMSETID=SET1 DESCRIPTION=FAVDISKdesc"
                + " STATUS=ACTIVE CLASSSTRUCTUREID=FAVCLS PRESENTATIONXML=defaultDialogCR");
        console.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = 'FAVDISK'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=FAVCAT");
        // the navigator opens the offering's dialog; its add to favourites button (addtofav) adds the offering shown
        WebClientRuntime.sendEvent(new WebClientEvent("launchOfferingDialog", "navigator", "FAVDISK", session));
        PmScInputSpecBean dialog = (PmScInputSpecBean) app.getDataBean(app.getCurrentPageId());
        OfferingRemote shown = (OfferingRemote) set("PMSCOFFERING", "itemnum = 'FAVDISK'").getMbo(0);
        dialog.addToFavorites(session.getUserInfo(), shown);
        assertEquals(bytes.toString(), 1, set("FAVITEM", "personid = 'FAVSHOPPER' and itemnum = 'FAVDISK'"
                + " and linetype = 'OFFERING' and description = 'FAVDISKdesc'").count());
        try
        {
            dialog.addToFavorites(session.getUserInfo(), shown);
            fail("added twice");
        }
        catch (MXException e)
        {
            assertEquals("favoriteAddedAlready", e.getErrorKey());
        }
        dialog.deleteFromFavorites(session.getUserInfo(), shown);
        assertEquals(0, set("FAVITEM", "personid = 'FAVSHOPPER'").count());
    }
}
