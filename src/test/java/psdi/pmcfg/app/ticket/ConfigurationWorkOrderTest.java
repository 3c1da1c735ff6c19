/*
 * Tests the PMCFGCRTWO action on PMCOMSR requests and how it works with PMCFGSETJP. It checks the
 * work order made from a request: its class, classification, priority and extension row, and the
 * request's move to INPROG. It also checks that the request's targets are copied with their sites
 * and primary flag, and how numbering runs through site-keyed AUTOKEY seeds. Records are added
 * through a Console whose output also serves as the assert message, and the set helper re-reads
 * them as the system user.
 */
package psdi.pmcfg.app.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A configuration request's work order (PMCFGCRTWO): made from the request, renumbered and classed PMCFGWO; the request goes in progress. */
public class ConfigurationWorkOrderTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aConfigurationRequestGetsItsWorkOrderUnlessResolved() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TKCW CLASSIFICATIONID=PMCFGUR");
        c.run("add PMCOMSR TICKETID=CFGRQ3 CLASSSTRUCTUREID=TKCW SITEID=TKS3 REPORTEDPRIORITY=2");
        // CFGRQ4 is already RESOLVED, so the action must make no work order for it, as the last
        // assert checks.
        c.run("add PMCOMSR TICKETID=CFGRQ4 CLASSSTRUCTUREID=TKCW SITEID=TKS3 STATUS=RESOLVED");
        MboRemote request = set("PMCOMSR", "ticketid = 'CFGRQ3'").getMbo(0);

        c.run("action PMCFGCRTWO PMCOMSR " + request.getUniqueIDValue());
        c.run("action PMCFGCRTWO PMCOMSR " + set("PMCOMSR", "ticketid = 'CFGRQ4'").getMbo(0).getUniqueIDValue());
        // Work orders are found by ORIGRECORDID, which holds the request's ticket id.
        MboSetRemote wos = set("WORKORDER", "origrecordid = 'CFGRQ3'");
        assertEquals(bytes.toString(), 1, wos.count());
        MboRemote wo = wos.getMbo(0);
        assertEquals("PMCFGWO", wo.getString("WOCLASS"));
        assertEquals("TKCW", wo.getString("CLASSSTRUCTUREID"));
        // The request's REPORTEDPRIORITY of 2 carries over as WOPRIORITY 2.
        assertEquals(2, wo.getInt("WOPRIORITY"));
        // Exactly one PMCFGWOEXT row must be keyed by the new WONUM.
        assertEquals(1, set("PMCFGWOEXT", "wonum = '" + wo.getString("WONUM") + "'").count());
        assertEquals("INPROG", set("PMCOMSR", "ticketid = 'CFGRQ3'").getMbo(0).getString("STATUS"));
        assertEquals(0, set("WORKORDER", "origrecordid = 'CFGRQ4'").count());
    }

    @Test
    public void aRequestsWorkOrderIsRelatedToItAndCarriesItsTargets() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TKCA CLASSIFICATIONID=PMCFGAR");
        c.run("add PMCOMSR TICKETID=CFGRQ5 CLASSSTRUCTUREID=TKCA SITEID=TKS3");
        c.run("add CI CINUM=CFGCI5");
        // The request's one target, CI CFGCI5, must reach the work order with record class
        // PMCFGWO.
        c.run("add MULTIASSETLOCCI RECORDKEY=CFGRQ5 RECORDCLASS=SR CINUM=CFGCI5");
        String request = "PMCOMSR " + set("PMCOMSR", "ticketid = 'CFGRQ5'").getMbo(0).getUniqueIDValue();

        c.run("action PMCFGCRTWO " + request);
        // Runs after PMCFGCRTWO so the work order exists; TKCA is classed PMCFGAR, which leads to
        // job plan AUDITCI.
        c.run("action PMCFGSETJP " + request);
        MboRemote wo = set("WORKORDER", "origrecordid = 'CFGRQ5'").getMbo(0);
        assertEquals(bytes.toString(), "AUDITCI", wo.getString("JPNUM"));
        MboSetRemote targets = set("MULTIASSETLOCCI", "recordkey = '" + wo.getString("WONUM") + "'");
        assertEquals(1, targets.count());
        assertEquals("CFGCI5", targets.getMbo(0).getString("CINUM"));
        assertEquals("PMCFGWO", targets.getMbo(0).getString("RECORDCLASS"));
    }

    /** typed into the start: a request's primary target at one site and another at the request's: the work order
     *  has its primary target under its new number (`WOPRIMARYASSET` listed none: it stayed under the first), each at its own site */
    @Test
    public void aRequestsWorkOrderHasItsPrimaryTargetAndEachAtItsSite() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TKCP CLASSIFICATIONID=PMCFGUR");
        c.run("add PMCOMSR TICKETID=CFGRQ6 CLASSSTRUCTUREID=TKCP SITEID=TKSA");
        // Location CFGL6 exists at two sites; the primary target sits at TKSB, the other at TKSA,
        // the request's site.
        c.run("add LOCATIONS LOCATION=CFGL6 SITEID=TKSB");
        c.run("add LOCATIONS LOCATION=CFGL6 SITEID=TKSA");
        c.run("add MULTIASSETLOCCI RECORDKEY=CFGRQ6 RECORDCLASS=SR LOCATION=CFGL6 SITEID=TKSB ISPRIMARY=1");
        c.run("add MULTIASSETLOCCI RECORDKEY=CFGRQ6 RECORDCLASS=SR LOCATION=CFGL6 SITEID=TKSA");
        c.run("action PMCFGCRTWO PMCOMSR " + set("PMCOMSR", "ticketid = 'CFGRQ6'").getMbo(0).getUniqueIDValue());
        MboRemote wo = set("WORKORDER", "origrecordid = 'CFGRQ6'").getMbo(0);
        bytes.reset();
        // Listing WOPRIMARYASSET from the work order must show a row under its new WONUM with
        // class PMCFGWO at TKSB; the listing separates fields with two spaces.
        c.run("list WORKORDER " + wo.getUniqueIDValue() + " WOPRIMARYASSET");
        assertTrue(bytes.toString(), bytes.toString().contains("RECORDKEY=" + wo.getString("WONUM") + "  RECORDCLASS=PMCFGWO  LOCATION=CFGL6  SITEID=TKSB"));
        // The non-primary copy keeps site TKSA.
        assertEquals("TKSA", set("MULTIASSETLOCCI", "recordkey = '" + wo.getString("WONUM") + "' and isprimary = 0").getMbo(0).getString("SITEID"));
    }

    /** typed into the start: a request's work order made as 91015 (its site's key, the user's: MAIN) and renumbered
     *  91020 moves its own primary target alone (not a work order's of 91015 at another site nor an incident's) and heads its own group */
    @Test
    public void aRenumberedRequestsWorkOrderTakesItsOwnPrimaryTargetAndGroup() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add LOCATIONS LOCATION=CFGL7 SITEID=TKSO");
        // Work order 91015 at TKSO, with a location, and an incident target keyed 91015 set up the
        // primary rows under 91015 that the renumbering must leave in place; the last assert
        // expects two of them.
        c.run("add WORKORDER WONUM=91015 SITEID=TKSO LOCATION=CFGL7");
        c.run("add MULTIASSETLOCCI RECORDKEY=91015 RECORDCLASS=INCIDENT LOCATION=CFGL7 ISPRIMARY=1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TKCR CLASSIFICATIONID=PMCFGUR");
        c.run("add PMCOMSR TICKETID=CFGRQ7 CLASSSTRUCTUREID=TKCR SITEID=TKSR");
        // '1 = 2' selects nothing, so the set serves only to add new AUTOKEY rows.
        MboSetRemote keys = set("AUTOKEY", "1 = 2");
        // Seeds the WONUM key for two sites: 91015 for MAIN matches the existing records, and
        // 91020 is what the request's site TKSR yields.
        for (String[] key : new String[][] {{"MAIN", "91015"}, {"TKSR", "91020"}})
        {
            MboRemote k = keys.add();
            k.setValue("AUTOKEYNAME", "WONUM");
            k.setValue("SITEID", key[0]);
            k.setValue("SEED", key[1]);
        }
        keys.save();
        c.run("action PMCFGCRTWO PMCOMSR " + set("PMCOMSR", "ticketid = 'CFGRQ7'").getMbo(0).getUniqueIDValue());
        // The seeds are deleted right after the action so they do not remain for later numbering.
        keys.deleteAll();
        keys.save();
        MboRemote wo = set("WORKORDER", "origrecordid = 'CFGRQ7'").getMbo(0);
        // WONUM and WOGROUP both take 91020, and the two primary rows still under 91015, for the
        // work order and the incident, show that neither moved.
        assertEquals(bytes.toString(), "91020", wo.getString("WONUM"));
        assertEquals("91020", wo.getString("WOGROUP"));
        assertEquals(2, set("MULTIASSETLOCCI", "recordkey = '91015' and isprimary = 1 and recordclass in ('WORKORDER', 'INCIDENT')").count());
    }
}
