/*
 * Opens the software contract application and sends the association, vendor association and add
 * row events to its licence table, expecting one refusal message for each.
 */
package psdi.tamit.webclient.beans.contsfw;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A software contract line's licences: adding or associating them needs the licence key the host holds; the stand-in holds none. */
public class TLOAMContractLicenseBeanTest
{
    @Test
    public void theLicencesOfALineStayBehindTheLicenceKey() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("TLOAMCONTSFW");
        for (String event : new String[] {"associatelicenses", "associatelicbyvendor", "addrow"})
            WebClientRuntime.sendEvent(new WebClientEvent(event, "contlicense", null, session));
        // The full message list is the failure text; exactly three messages are expected, one per
        // event.
        assertEquals(session.getMessages().toString(), 3, session.getMessages().size());
        // Each message's text up to its first space must be the key system#nolicenseforaction.
        for (Object message : session.getMessages())
            assertEquals("system#nolicenseforaction", message.toString().split(" ")[0]);
    }
}
