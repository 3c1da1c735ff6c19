/*
 * Builds one user's site, organisation, cart numbering, catalog, an active workflow process on
 * PMSCCR and an ACTION offering mapped to that catalog, all through console commands. It then
 * opens the shop in a screen session, sends launchOfferingDialog and then execute to the page that
 * is current after it, and counts workflow instances. Console output and session messages share
 * one buffer, and that buffer is the assertion's failure message.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** An action offering's dialog, executed, starts the offering's workflow process (ACTIONPROCESS) on the user's cart. */
public class ActionOfferingTest
{
    /**
     * Returns the set filtered by the clause without reading it; callers take getMbo(0) or count()
     * from it.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void theActionOfferingsProcessStartsOnItsCart() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("actionshopper", new PrintStream(bytes, true));
        // The profile keys use the upper-cased user name and point the user at ACTSITE and ACTORG,
        // which match the SITE row added next.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.ACTIONSHOPPER.site", "ACTSITE");
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.ACTIONSHOPPER.org", "ACTORG");
        console.run("add SITE SITEID=ACTSITE ORGID=ACTORG");
        console.run("add PERSON PERSONID=ACTIONSHOPPER");
        // Carts of ACTORG are numbered from this key, prefix ACT.
        console.run("add AUTOKEY AUTOKEYNAME=PMSCCRNUM ORGID=ACTORG PREFIX=ACT SEED=1");
        console.run("add PMSCCATALOG ITEMNUM=ACTCAT ITEMSETID=SET1 STATUS=ACTIVE");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACTCLS CLASSIFICATIONID=ACTCLS");
        // The process must be active and on PMSCCR, the owner table the assertion counts.
        console.run("add WFPROCESS PROCESSNAME=ACTWF OBJECTNAME=PMSCCR ACTIVE=1");
        console.run("add PMSCOFFERING ITEMNUM=ACTRESET ITEMSETID=SET1 DESCRIPTION=ACTRESET"
                + " STATUS=ACTIVE CLASSSTRUCTUREID=ACTCLS OFFERING_TYPE=ACTION ACTIONPROCESS=ACTWF PRESENTATIONXML=defaultDialogCR");
        // Adding with the offering's unique id and a child object adds a PMSCCATALOGOFFMAP row
        // under that offering, tying it to catalog ACTCAT. The offering row must exist first so
        // its id can be read.
        console.run("add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = 'ACTRESET'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=ACTCAT");
        // the navigator opens the offering's dialog (its request pending in the user's cart); the dialog's execute
        psdi.webclient.system.controller.SessionContext session = new psdi.webclient.system.controller.SessionContext(MXServer.getMXServer().getUserInfo("actionshopper"));
        psdi.webclient.system.controller.AppInstance app = session.openApp("SRMSSCTR");
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(new psdi.webclient.system.controller.WebClientEvent("launchOfferingDialog", "navigator", "ACTRESET", session));
        // Execute goes to whatever page is current after the launch, which is the offering's
        // dialog.
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(new psdi.webclient.system.controller.WebClientEvent("execute", app.getCurrentPageId(), null, session));
        bytes.write(session.getMessages().toString().getBytes());
        // Exactly one ACTWF instance owned by PMSCCR is expected after execute.
        assertEquals(bytes.toString(), 1, set("WFINSTANCE", "processname = 'ACTWF' and ownertable = 'PMSCCR'").count());
    }
}
