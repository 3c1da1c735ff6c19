/*
 * Drives IT-asset behaviour through Console commands (add, set, list, status, condition, event,
 * delete), direct MboSet calls and web-client sessions, all as user "tester". All tests share one
 * output buffer, and every test except the licence-replacement one creates a fresh Console on it
 * before its first command. The run helper empties the buffer before each command. Many assertions
 * pass run's result only as the message and test bytes.toString() as the condition, so they read
 * the output of the command just run. Each test adds records with numbers of its own so that its
 * lists and lookups pick up only its own rows.
 */
package psdi.tamit.app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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

/** IT assets through the start: an asset is an IT asset under the ITASSET classification; the licensed option stays closed. */
public class TLOAMAssetTest
{
    /**
     * Holds the output of the command most recently run, because run empties it before each
     * command.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Console console;

    /**
     * Returns only this command's output, trimmed; console must already have been assigned by the
     * test.
     */
    private String run(String command)
    {
        bytes.reset();
        console.run(command);
        return bytes.toString().trim();
    }

    /**
     * Fails unless the command reported an add, then returns the last space-separated word; for
     * example "added ASSET 17" gives "17".
     */
    private String id(String added)
    {
        assertTrue(added, added.startsWith("added "));
        return added.substring(added.lastIndexOf(' ') + 1);
    }

    @Test
    public void anAssetUnderTheITClassificationIsAnITAsset() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        // LAPTOP sits under IT while PUMP has no parent, so only the laptop asset counts as an IT
        // asset in the conditions below.
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=IT");
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LAPTOP PARENT=IT");
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PUMP");
        String laptop = id(run("add ASSET ASSETNUM=a100 SITEID=bedford CLASSSTRUCTUREID=LAPTOP"));
        String pump = id(run("add ASSET ASSETNUM=a200 SITEID=bedford CLASSSTRUCTUREID=PUMP"));

        assertTrue(run("condition TLOAMISITASSET ASSET " + laptop), bytes.toString().contains("is true"));
        assertTrue(run("condition TLOAMISITASSET ASSET " + pump), bytes.toString().contains("is false"));
        assertTrue(run("condition TLOAMTAMITANDITASSET ASSET " + laptop), bytes.toString().contains("is false"));
        assertTrue(run("condition TLOAMNONTAMITUI ASSET " + laptop), bytes.toString().contains("is true"));

        // The licence is built directly on an MboSet because its asset allocation is a child set,
        // and one save of the licence set stores both.
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "lic100");
        licence.setValue("orgid", "eaglena");
        MboRemote allocation = licence.getMboSet("TLOAMLICINTDISTASSET").add();
        allocation.setValue("siteid", "BEDFORD");
        // "A100" names the laptop asset added above as a100, which is why deleting the laptop is
        // refused further down while the pump, which has no allocation, is deleted.
        allocation.setValue("assetnum", "A100");
        licences.save();
        assertTrue(run("delete ASSET " + laptop), bytes.toString().contains("error tloamasset#cantDeleteAssetAssoLicDist"));
        assertTrue(run("delete ASSET " + pump), bytes.toString().startsWith("deleted ASSET"));
    }

    /** the application's Duplicate of an asset, saved by SAVE, under a number of its own */
    @Test
    public void theApplicationsDuplicateOfAnAssetIsSavedWithItsOwnNumber() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // Each pass adds an asset whose description equals its number and then duplicates it in a
        // newly opened TLOAMASSET app.
        for (String number : new String[] {"dup1", "dup2"})
        {
            String id = id(run("add ASSET ASSETNUM=" + number + " SITEID=bedford DESCRIPTION=" + number));
            AppInstance app = session.openApp("TLOAMASSET");
            // Narrowing the app bean's where clause to the new asset and resetting it makes that
            // asset the current record for DUPLICATE.
            app.getAppBean().setUserWhere("assetid = " + id);
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("DUPLICATE", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", null);
            // The original and the duplicate share the description, so two rows match. Ordering by
            // assetid puts the later-added duplicate at index 1, and its number must differ from
            // the original's upper-cased number.
            assets.setWhere("description = '" + number + "'");
            assets.setOrderBy("assetid");
            assertEquals(2, assets.count());
            assertNotEquals(number.toUpperCase(), assets.getMbo(1).getString("ASSETNUM"));
        }
    }

    @Test
    public void anAssetMovesOnlyToAStatusOfItsDomain() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        String asset = id(run("add ASSET ASSETNUM=ST1 SITEID=BEDFORD"));
        assertTrue(run("status ASSET " + asset + " OPERATING"), bytes.toString().startsWith("moved ASSET " + asset + " to OPERATING"));
        // GONE is not one of the status field's values, so the status change is refused with a
        // not-valid error naming the value and the field.
        assertTrue(run("status ASSET " + asset + " GONE"), bytes.toString().startsWith("error system#notvalid [GONE, STATUS]"));
    }

    @Test
    public void anAssetWithAFailedReconciliationResultListsAsAReconciliationFailure() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        run("add ASSET ASSETNUM=RF1 SITEID=BEDFORD");
        run("add ASSET ASSETNUM=RF2 SITEID=BEDFORD");
        // Only the result code differs between the two assets, and the list below shows
        // TLOAMRECONFAILURE=Y for RF1 (code C1) and N for RF2 (code C3).
        run("add RECONASSETRESULT ASSETNUM=RF1 SITEID=BEDFORD CODE=C1");
        run("add RECONASSETRESULT ASSETNUM=RF2 SITEID=BEDFORD CODE=C3");
        String listed = run("list ASSET assetnum like 'RF%'");
        assertTrue(listed, listed.contains("ASSETNUM=RF1  SITEID=BEDFORD  MOVED=N  TLOAMRECONFAILURE=Y"));
        assertTrue(listed, listed.contains("ASSETNUM=RF2  SITEID=BEDFORD  MOVED=N  TLOAMRECONFAILURE=N"));
    }

    /** the move dialog's new site and location (NEWSITE, NEWLOCATION) handed to the set: in its site the asset takes the location */
    @Test
    public void anAssetMovedWithinItsSiteTakesTheNewLocation() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        run("add ASSET ASSETNUM=MV1 SITEID=BEDFORD LOCATION=loc1");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", MXServer.getMXServer().getUserInfo("tester"));
        assets.setWhere("assetnum = 'MV1'");
        assets.getMbo(0).setValue("NEWSITE", "BEDFORD");
        assets.getMbo(0).setValue("NEWLOCATION", "dock");
        ((TLOAMAssetSet) assets).moveAsset();

        String listed = run("list ASSET assetnum = 'MV1'");
        // A move within BEDFORD only changes the location (stored upper-cased as DOCK); the
        // absence of MOVED=Y shows that no other asset row was flagged as moved.
        assertTrue(listed, listed.contains("ASSETNUM=MV1  SITEID=BEDFORD") && listed.contains("LOCATION=DOCK") && !listed.contains("MOVED=Y"));
    }

    /** moved to another site, an asset with a licence allocation is made there under its number (an asset is keyed by number and
     *  site), its reconciliation link taken there, the link of the asset of its number at a third site staying */
    @Test
    public void anAssetMovedToAnotherSiteIsMadeThere() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        // MV2 exists at NASHUA with link node 6 and at BEDFORD with link node 7, and a licence
        // allocation is added for the BEDFORD one only.
        run("add ASSET ASSETNUM=MV2 SITEID=NASHUA");
        run("add RECONLINK ASSETNUM=MV2 SITEID=NASHUA NODEID=6");
        run("add ASSET ASSETNUM=MV2 SITEID=BEDFORD LOCATION=loc1");
        run("add RECONLINK ASSETNUM=MV2 SITEID=BEDFORD NODEID=7");
        // The inner run adds the licence and supplies its id, and the outer run adds the BEDFORD
        // allocation under that licence.
        run("add TLOAMLICENSE " + id(run("add TLOAMLICENSE LICENSENUM=MVL2 ORGID=EAGLENA")) + " TLOAMLICINTDISTASSET SITEID=BEDFORD ASSETNUM=MV2");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", MXServer.getMXServer().getUserInfo("tester"));
        assets.setWhere("assetnum = 'MV2' and siteid = 'BEDFORD'");
        assets.getMbo(0).setValue("NEWSITE", "NORTH");
        assets.getMbo(0).setValue("NEWLOCATION", "dock");
        ((TLOAMAssetSet) assets).moveAsset();

        String listed = run("list ASSET assetnum = 'MV2'");
        // The BEDFORD row remains, flagged MOVED=Y, and a NORTH row of the same number is added
        // with the new location.
        assertTrue(listed, listed.contains("SITEID=BEDFORD  MOVED=Y")
            && listed.contains("SITEID=NORTH  MOVED=N  TLOAMRECONFAILURE=N  TLOAMPARTITION=N  LOCATION=DOCK"));
        // Link ids vary, hence \d+; node 7's link now belongs to NORTH while node 6's link stays
        // at NASHUA.
        assertTrue(run("list RECONLINK"), bytes.toString().matches("(?s).*ASSETNUM=MV2  RECONLINKID=\\d+  SITEID=NORTH  NODEID=7.*")
            && bytes.toString().matches("(?s).*ASSETNUM=MV2  RECONLINKID=\\d+  SITEID=NASHUA  NODEID=6.*"));
    }

    /** an asset named by its number is the one of the record's site, where the number is held at another site too, stored first:
     *  a licence allocation's (FldLicAssetNum, TLOAMLICINTDIST.ASSET), a CI's (CI.ASSET, FldCIAssetNum), which that asset names */
    @Test
    public void anAssetNamedByItsNumberIsTheOneOfTheRecordsSite() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        // BYN2 exists only at NASHUA, while BYN1 exists at both sites and is stored at NASHUA
        // first.
        run("add ASSET ASSETNUM=BYN2 SITEID=NASHUA");
        run("add ASSET ASSETNUM=BYN1 SITEID=NASHUA");
        run("add ASSET ASSETNUM=BYN1 SITEID=BEDFORD");
        String licence = id(run("add TLOAMLICENSE LICENSENUM=BYNL ORGID=EAGLENA"));
        // Looked up at the allocation's site BEDFORD, BYN2 is not found and the allocation is
        // refused; at NASHUA the same number is accepted.
        assertEquals("error system#notvalid [BYN2, ASSETNUM]", run("add TLOAMLICENSE " + licence + " TLOAMLICINTDISTASSET SITEID=BEDFORD ASSETNUM=BYN2"));
        assertTrue(bytes.toString(), run("add TLOAMLICENSE " + licence + " TLOAMLICINTDISTASSET SITEID=NASHUA ASSETNUM=BYN2").startsWith("added TLOAMLICINTDIST"));
        run("add LOCATIONS LOCATION=BYNLOC SITEID=BEDFORD");
        String ci = id(run("add CI CINUM=BYNCI ASSETLOCSITEID=BEDFORD CILOCATION=BYNLOC"));
        assertEquals("error system#notvalid [BYN2, ASSETNUM]", run("set CI " + ci + " ASSETNUM=BYN2"));
        // The CI's site is BEDFORD, so BYN1 resolves to the BEDFORD asset, and only that row lists
        // CINUM=BYNCI.
        run("set CI " + ci + " ASSETNUM=BYN1");
        String listed = run("list ASSET assetnum = 'BYN1'");
        assertTrue(listed, listed.contains("ASSETNUM=BYN1  SITEID=BEDFORD  CINUM=BYNCI") && !listed.contains("SITEID=NASHUA  CINUM"));
    }

    /** the asset's CI lookup (TAMITFldAssetCINum) lists the CIs of no other asset whose status lets them change */
    @Test
    public void anAssetsCILookupListsAFreeCI() throws Exception
    {
        // The CI lifecycle is set up before the CI is added, because the lookup filters CIs by
        // status.
        psdi.pmcfg.app.cilifecycle.CILifecycleTest.defaultLifecycle();
        console = new Console("tester", new PrintStream(bytes, true));
        run("add CI CINUM=LOOKCI1");
        run("add ASSET ASSETNUM=LOOK1 SITEID=BEDFORD");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", MXServer.getMXServer().getUserInfo("tester"));
        assets.setWhere("assetnum = 'LOOK1'");
        // getList gives the candidate set for CINUM; the loop reads rows until getMbo returns null
        // past the end.
        MboSetRemote list = assets.getMbo(0).getList("CINUM");
        String listed = "";
        for (int i = 0; list.getMbo(i) != null; i++)
            listed += list.getMbo(i).getString("CINUM") + " ";
        assertTrue(listed, listed.contains("LOOKCI1 "));
    }

    /** an asset replaced by one that has an allocation of the same licence gives it up (REMOVE) rather than transfer it */
    @Test
    public void anAssetReplacedGivesUpTheLicencesItsReplacementHas() throws Exception
    {
        // This test uses no Console; licence, assets and allocations all go through MboSets.
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "swap100");
        licence.setValue("orgid", "eaglena");
        for (String asset : new String[] {"SW100", "SW200"})
        {
            MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", null);
            MboRemote added = assets.add();
            added.setValue("ASSETNUM", asset);
            added.setValue("SITEID", "BEDFORD");
            // Each asset is saved before its allocation is added, so the allocation's asset number
            // names a stored asset.
            assets.save();
            MboRemote allocation = licence.getMboSet("TLOAMLICINTDISTASSET").add();
            allocation.setValue("siteid", "BEDFORD");
            // NOVALIDATION sets the number without running the field's validation.
            allocation.setValue("assetnum", asset, MboRemote.NOVALIDATION);
        }
        licences.save();
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", null);
        assets.setWhere("assetnum = 'SW100'");
        MboRemote asset = assets.getMbo(0);
        // SW200 already holds an allocation of swap100, so SW100's only allocation must be marked
        // REMOVE and not TRANSFER.
        asset.setValue("REPLACEASSETNUM", "SW200");
        MboRemote allocation = asset.getMboSet("TLOAMLICINTDIST").getMbo(0);
        assertTrue(allocation.getBoolean("REMOVE") && !allocation.getBoolean("TRANSFER"));
    }
    /** a replacement typed again on the asset shown is read afresh: the licences the second one has are given up, the others transferred
     *  (the asset filtered by a number of its own: the filter row matches a part of the number, FollowedRelationshipReadsTest's FRPA1) */
    @Test
    public void aReplacementTypedAgainOnTheAssetShownIsReadAfresh() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        for (String asset : new String[] {"RPSHOWN1", "RPR2", "RPR3"})
            run("add ASSET ASSETNUM=" + asset + " SITEID=BEDFORD");
        // Each row gives a licence number followed by the assets allocated to it: RPLA is on
        // RPSHOWN1 alone, RPLB is also on RPR2 and RPLC is also on RPR3.
        String[][] held = {{"RPLA", "RPSHOWN1"}, {"RPLB", "RPSHOWN1", "RPR2"}, {"RPLC", "RPSHOWN1", "RPR3"}};
        for (String[] licence : held)
        {
            String id = id(run("add TLOAMLICENSE LICENSENUM=" + licence[0] + " ORGID=EAGLENA"));
            for (int i = 1; i < licence.length; i++)
                run("add TLOAMLICENSE " + id + " TLOAMLICINTDISTASSET SITEID=BEDFORD ASSETNUM=" + licence[i]);
        }
        run("event TLOAMASSET filterrows ASSETNUM=RPSHOWN1");
        run("event TLOAMASSET setvalue REPLACEASSETNUM=RPR2");
        // Typing a second replacement must re-evaluate the allocations, so only RPLC, which RPR3
        // holds, ends up marked REMOVE; RPLB is no longer marked, as it would have been for RPR2.
        run("event TLOAMASSET setvalue REPLACEASSETNUM=RPR3");
        // The current app of tester's web-client session is the TLOAMASSET screen that the events
        // above used, and its bean's current record is RPSHOWN1.
        AppInstance app = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession(
            MXServer.getMXServer().getUserInfo("tester").getLoginID()).getCurrentApp();
        MboSetRemote allocations = app.getAppBean().getMbo().getMboSet("TLOAMLICINTDIST");
        String removed = "";
        for (int i = 0; allocations.getMbo(i) != null; i++)
            removed += allocations.getMbo(i).getString("LICENSENUM") + "=" + allocations.getMbo(i).getBoolean("REMOVE") + " ";
        assertEquals("RPLA=false RPLB=false RPLC=true ", removed);
    }

    /** the duplicate identifier question answered OK sets the new identifier and saves the asset as any save does: the CI it
     *  names takes it, and the CI, saved with it under the same answer, keeps who linked it */
    @Test
    public void anAssetSavedWithTheDuplicateIdentifierAnsweredOKLinksItsCI() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        run("add CI CINUM=DGCI1");
        String asset = id(run("add ASSET ASSETNUM=DG1 SITEID=BEDFORD"));
        // The duplicate-identifier question is pre-answered OK for tester so that the set can save
        // without prompting; the finally block resets the answer to NULL so that later commands
        // are asked again.
        psdi.util.MXApplicationYesNoCancelException.setUserInput("DupDISGuidId", MXServer.getMXServer().getUserInfo("tester"), psdi.util.MXApplicationYesNoCancelException.OK);
        try
        {
            run("set ASSET " + asset + " CINUM=DGCI1");
        }
        finally
        {
            psdi.util.MXApplicationYesNoCancelException.setUserInput("DupDISGuidId", MXServer.getMXServer().getUserInfo("tester"), psdi.util.MXApplicationYesNoCancelException.NULL);
        }
        // The CI names the asset and records TESTER as the user who linked it.
        assertTrue(run("list CI cinum = 'DGCI1'"), bytes.toString().contains("ASSETNUM=DG1") && bytes.toString().contains("CCILINKBY=TESTER"));
    }

    /** a parent's delete refused on its screen by its second child, then a save, leaves its first child's rows as they
     *  were: the asset's reconciliation link and its deployed asset promoted, the child class's ancestor rows */
    @Test
    public void aParentsDeleteRefusedOnItsScreenThenSavedLeavesItsChildrensRows() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        // URA1 has two children: URA1A, which carries a reconciliation link on node 8071 with a
        // promoted deployed asset, and URA1B, which carries a licence allocation that makes
        // deleting the parent fail.
        run("add ASSET ASSETNUM=URA1 SITEID=bedford");
        String child = id(run("add ASSET ASSETNUM=URA1A SITEID=bedford PARENT=URA1"));
        run("add ASSET ASSETNUM=URA1B SITEID=bedford PARENT=URA1");
        run("add RECONLINK ASSETID=" + child + " ASSETNUM=URA1A SITEID=bedford NODEID=8071");
        run("add DEPLOYEDASSET NODEID=8071 TLOAMISPROMOTED=1");
        run("add TLOAMLICENSE " + id(run("add TLOAMLICENSE LICENSENUM=URL1 ORGID=eaglena")) + " TLOAMLICINTDISTASSET SITEID=bedford ASSETNUM=URA1B");
        // Class UCK1 has children UCK2 and UCK3, and a CI uses UCK3, so deleting UCK1 in the
        // catalog is refused.
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=UCK1");
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=UCK2 PARENT=UCK1");
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=UCK3 PARENT=UCK1");
        run("add CI CINUM=UCCI CLASSSTRUCTUREID=UCK3");
        // Each row gives an application, its filter and a fragment of the refusal that its DELETE
        // must print.
        for (String[] app : new String[][] {{"ASSET", "ASSETNUM=URA1", "cantDeleteAssetAssoLicDist [URA1B"}, {"ASSETCATALOG", "CLASSSTRUCTUREID=UCK1", "classUsedByCI [UCK3]"}})
        {
            // The filter selects the parent, DELETE is refused, and then an edit and a SAVE follow
            // on the same screen.
            run("event " + app[0] + " filterrows " + app[1]);
            assertTrue(bytes.toString(), run("event " + app[0] + " DELETE").contains(app[2]));
            run("event " + app[0] + " setvalue DESCRIPTION=kept");
            run("event " + app[0] + " SAVE");
        }
        assertTrue(run("list RECONLINK nodeid = 8071"), bytes.toString().contains("ASSETNUM=URA1A"));
        assertTrue(run("list DEPLOYEDASSET nodeid = 8071"), bytes.toString().contains("TLOAMISPROMOTED=Y"));
        // UCK2's two ancestor rows must still be listed after the refused delete and the save.
        assertEquals(2, run("list CLASSANCESTOR classstructureid = 'UCK2'").split("\n").length);
    }
}
