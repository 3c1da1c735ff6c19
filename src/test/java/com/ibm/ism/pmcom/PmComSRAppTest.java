/*
 * Drives the common service request application to make follow-up requests and start workflows. It
 * works either through a SessionContext with WebClientEvents aimed at the app or through event
 * lines typed into a Console. The follow-up tests build an origin request, make the application
 * show it and fire CREATEISR. They then read the results through fresh MboSets from MXServer,
 * matching follow-ups to their origin by ORIGRECORDID. The last test pairs each request button
 * with a workflow process and a registry property naming it.
 */
package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The common service request's application makes a follow-up request of the record it shows. */
public class PmComSRAppTest
{
    @Test
    public void aFollowUpRequestTakesTheOriginTypeClassificationAndTargets() throws Exception
    {
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
        cis.add().setValue("CINUM", "CIISR1");
        cis.save();
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        MboRemote sr = requests.add();
        sr.setValue("DESCRIPTION", "isr origin");
        sr.setValue("PMCOMTYPE", "CHANGE");
        sr.setValue("CINUM", "CIISR1");
        // The target row is added through the request's MULTIASSETLOCCI relation and saved with it
        // when the parent set is saved.
        MboRemote target = sr.getMboSet("MULTIASSETLOCCI").add();
        target.setValue("CINUM", "CIISR1");
        requests.save();
        // The ticket id is read after the save and used both to filter the app and to find the
        // follow-up.
        String origin = sr.getString("TICKETID");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCOMSR");
        // setUserWhere then reset leaves the origin as the only record, so CREATEISR acts on it.
        app.getAppBean().setUserWhere("ticketid = '" + origin + "'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("CREATEISR", app.getId(), null, session));

        MboSetRemote followUps = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        followUps.setWhere("origrecordid = '" + origin + "'");
        assertEquals(1, followUps.count());
        MboRemote followUp = followUps.getMbo(0);
        // The follow-up records the origin's class SR and id, and copies its type and CI.
        assertEquals("SR " + origin + " CHANGE CIISR1", followUp.getString("ORIGRECORDCLASS") + " " + followUp.getString("ORIGTKID")
                + " " + followUp.getString("PMCOMTYPE") + " " + followUp.getString("CINUM"));
        MboSetRemote targets = followUp.getMboSet("MULTIASSETLOCCI");
        assertEquals(1, targets.count());
        assertEquals("CIISR1", targets.getMbo(0).getString("CINUM"));
    }

    /** typed into the start: the follow-up made on a list filtered to its origin is the record shown, whose value typed is its own */
    @Test
    public void aFollowUpMadeOnAFilteredListIsTheRecordShown() throws Exception
    {
        Console typed = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // The filter leaves 'isr filtered one' shown; CREATEISR then makes the follow-up, and the
        // setvalue and SAVE act on whatever record is shown next.
        for (String line : new String[] {"add PMCOMSR \"DESCRIPTION=isr filtered one\"", "add PMCOMSR \"DESCRIPTION=isr filtered two\"",
                "event PMCOMSR filterrows \"DESCRIPTION=isr filtered one\"", "event PMCOMSR CREATEISR", "event PMCOMSR setvalue \"DESCRIPTION=isr follow-up\"",
                "event PMCOMSR SAVE"})
            typed.run(line);
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        // Matches both originals and any request whose origin is one of them; ordered by
        // ticketuid, so the follow-up, made last, comes last.
        requests.setWhere("description like 'isr f%' or origrecordid in (select ticketid from ticket where description like 'isr f%')");
        requests.setOrderBy("ticketuid");
        StringBuilder shown = new StringBuilder();
        // Reads until getMbo returns null. Each row gives its description, then '|' when it has no
        // origin, else ' of ' and the origin id.
        for (int i = 0; requests.getMbo(i) != null; i++)
            shown.append(requests.getMbo(i).getString("DESCRIPTION")).append(requests.getMbo(i).isNull("ORIGRECORDID") ? "|" : " of " + requests.getMbo(i).getString("ORIGRECORDID"));
        // The follow-up carries the typed description and points at the first request, so it was
        // the record shown after CREATEISR; the first request kept its own description.
        assertEquals("isr filtered one|isr filtered two|isr follow-up of " + requests.getMbo(0).getString("TICKETID"), shown.toString());
    }

    /** a follow-up of a request with an asset and a location takes both */
    @Test
    public void aFollowUpTakesTheAssetAndLocation() throws Exception
    {
        Console typed = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // The location is added before the asset placed in it, and both before the request that
        // names them.
        for (String line : new String[] {"add LOCATIONS LOCATION=ISRL1 SITEID=north", "add ASSET ASSETNUM=ISRA1 LOCATION=ISRL1 SITEID=north",
                "add PMCOMSR \"DESCRIPTION=isr asset\" ASSETNUM=ISRA1 LOCATION=ISRL1 SITEID=north", "event PMCOMSR filterrows \"DESCRIPTION=isr asset\"",
                "event PMCOMSR CREATEISR"})
            typed.run(line);
        MboSetRemote followUps = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        // No SAVE event is sent; the follow-up is looked up by its origin's description through a
        // fresh set.
        followUps.setWhere("origrecordid in (select ticketid from ticket where description = 'isr asset')");
        assertEquals("ISRA1 ISRL1", followUps.getMbo(0).getString("ASSETNUM") + " " + followUps.getMbo(0).getString("LOCATION"));
    }

    /** a request's status inheritance is turned off as a follow-up is made where one already exists; the first leaves it */
    @Test
    public void aSecondFollowUpTurnsOffStatusInheritance() throws Exception
    {
        Console typed = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // Both requests start with INHERITSTATUS on; the second gets no follow-ups and shows the
        // change stays on the origin.
        typed.run("add PMCOMSR \"DESCRIPTION=isr inherit one\" INHERITSTATUS=1");
        typed.run("add PMCOMSR \"DESCRIPTION=isr inherit two\" INHERITSTATUS=1");
        StringBuilder inherits = new StringBuilder();
        for (int made = 0; made < 2; made++)
        {
            // The filter is set again each round so CREATEISR acts on 'isr inherit one' both
            // times.
            typed.run("event PMCOMSR filterrows \"DESCRIPTION=isr inherit one\"");
            typed.run("event PMCOMSR CREATEISR");
            MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
            requests.setWhere("description like 'isr inherit %'");
            // The two originals were added first, so ordered by ticketuid they are rows 0 and 1
            // whatever the follow-ups are called.
            requests.setOrderBy("ticketuid");
            inherits.append(requests.getMbo(0).getString("INHERITSTATUS")).append(requests.getMbo(1).getString("INHERITSTATUS")).append(' ');
        }
        // Round one leaves both Y. In round two, a second follow-up of the first request turns it
        // to N while the second stays Y.
        assertEquals("YY NY ", inherits.toString());
    }

    @Test
    public void eachRequestButtonStartsTheWorkflowItsPropertyNames() throws Exception
    {
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        MboRemote sr = requests.add();
        sr.setValue("DESCRIPTION", "workflow buttons");
        requests.save();
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCOMSR");
        app.getAppBean().setUserWhere("ticketid = '" + sr.getString("TICKETID") + "'");
        app.getAppBean().reset();
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        // Each step needs an active process named SRB plus the step in uppercase. For accept that
        // is SRBACCEPT, named by pmp.accept.workflow and started by the ACCEPTREQ event.
        for (String step : new String[] {"submit", "accept", "reject", "cancel", "close"})
        {
            MboRemote process = processes.add();
            process.setValue("PROCESSNAME", "SRB" + step.toUpperCase());
            process.setValue("OBJECTNAME", "PMCOMSR");
            process.setValue("ACTIVE", true);
            processes.save();
            // The property is set through the registry's properties just before the button's event
            // fires.
            MXServer.getMXServer().getRegistry().properties.setProperty("pmp." + step + ".workflow", "SRB" + step.toUpperCase());
            try
            {
                WebClientRuntime.sendEvent(new WebClientEvent(step.toUpperCase() + "REQ", app.getId(), null, session));
            }
            finally
            {
                // Removed in finally so a later step, or another test, does not see this step's
                // workflow name.
                MXServer.getMXServer().getRegistry().properties.remove("pmp." + step + ".workflow");
            }
            // Messages are joined with '|' and must be empty; the joined text is also the failure
            // message.
            assertEquals(String.join("|", session.getMessages()), "", String.join("|", session.getMessages()));
        }
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("processname like 'SRB%' and ownertable = 'PMCOMSR' and ownerid = " + sr.getUniqueIDValue());
        // One instance per button, five in all, each on this request's unique id.
        assertEquals(5, instances.count());
    }
}
