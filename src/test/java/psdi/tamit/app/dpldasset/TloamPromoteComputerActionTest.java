/*
 * Drives the deployed asset promotion actions through a Console that writes each command's reply
 * into a byte buffer, and reads the results back from ASSET, RECONLINK and DEPLOYEDASSET. Each
 * test first adds a classification or item and a promotion default row chosen by DEFAULTNAME. It
 * then adds deployed assets linked into a tree by TLOAMPARENTID, runs one action on a node, and
 * checks the assets made, their parent links, and that a second run adds no RECONLINK rows. Each
 * test must build the console before its first call to run, because run uses that field.
 */
package psdi.tamit.app.dpldasset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The deployed asset promotion through the start: a deployed asset and its children become assets under the promotion defaults. */
public class TloamPromoteComputerActionTest
{
    /**
     * Every run call shares this buffer; run resets it before each command, so the text it returns
     * holds only that command's output.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Console console;

    /**
     * Returns the whole trimmed output of one command. The link error and warning checks instead
     * read bytes directly after the call, because their text is tested with contains while the
     * reply serves as the failure message.
     */
    private String run(String command)
    {
        bytes.reset();
        console.run(command);
        return bytes.toString().trim();
    }

    /**
     * Takes a reply such as "added DEPLOYEDASSET 123" and returns the text after its last space,
     * here "123". A reply that does not start with "added " fails the test with the reply as the
     * message, so every call also checks that its add succeeded.
     */
    private String id(String added)
    {
        assertTrue(added, added.startsWith("added "));
        return added.substring(added.lastIndexOf(' ') + 1);
    }

    /**
     * Builds a new set for the tester user with the given where clause, so each check reads
     * through its own set.
     */
    private MboSetRemote rows(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getUserInfo("tester"));
        set.setWhere(where);
        return set;
    }

    @Test
    public void aComputerAndItsChildrenArePromotedToAssetsOnce() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PROMOPC");
        // The DO_NOT_CHANGE_THIS_DPLDASSET default supplies the site and classification that the
        // computer action gives new assets, which the BEDFORD and PROMOPC assertions check.
        // PROMOTECHILDREN=1 is set so that the child node 9202 is promoted with its parent.
        run("add TLOAMPRMDFLT DEFAULTNAME=DO_NOT_CHANGE_THIS_DPLDASSET SITEID=BEDFORD CLASSSTRUCTUREID=PROMOPC PROMOTECHILDREN=1");
        // Here the value is quoted after DESCRIPTION=, while the network device test quotes the
        // whole "DESCRIPTION=core switch" token; both forms are used.
        String host = id(run("add DEPLOYEDASSET NODEID=9201 NODENAME=host9201 DESCRIPTION=\"rack server\" SERIALNUMBER=SN9201"));
        id(run("add DEPLOYEDASSET NODEID=9202 NODENAME=vm9202 TLOAMPARENTID=9201"));

        assertEquals("ran TLOAMPROMOTECOMPUTER", run("action TLOAMPROMOTECOMPUTER DEPLOYEDASSET " + host));
        // The asset is found through RECONLINK, whose rows tie a node id to the asset number that
        // the promotion gave it.
        MboRemote hostAsset = rows("ASSET", "assetnum = (select assetnum from reconlink where nodeid = 9201)").getMbo(0);
        assertEquals("BEDFORD", hostAsset.getString("siteid"));
        assertEquals("PROMOPC", hostAsset.getString("classstructureid"));
        assertEquals("rack server", hostAsset.getString("description"));
        assertEquals("SN9201", hostAsset.getString("serialnum"));
        MboRemote vmAsset = rows("ASSET", "assetnum = (select assetnum from reconlink where nodeid = 9202)").getMbo(0);
        // The child's asset names the host's asset as its parent, so the node tree carries over
        // into the asset tree.
        assertEquals(hostAsset.getString("assetnum"), vmAsset.getString("parent"));
        assertEquals(2, rows("DEPLOYEDASSET", "nodeid in (9201, 9202) and tloamispromoted = 1").count());

        // A second run on the already promoted host must not link either node again, so the count
        // stays at one RECONLINK row per node.
        run("action TLOAMPROMOTECOMPUTER DEPLOYEDASSET " + host);
        assertEquals(2, rows("RECONLINK", "nodeid in (9201, 9202)").count());
    }

    @Test
    public void aComputerLinksToTheAssetOfItsGuidWhichNoOtherTakes() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PROMOLNK");
        // An asset already carries the guid G9601 before promotion, and both nodes below name that
        // same guid.
        id(run("add ASSET ASSETNUM=PROMOOLD SITEID=BEDFORD CCIDISGUID=G9601 CLASSSTRUCTUREID=PROMOLNK"));
        String first = id(run("add DEPLOYEDASSET NODEID=9601 NODENAME=pc9601 TLOAMNRSGUID=G9601"));
        String second = id(run("add DEPLOYEDASSET NODEID=9602 NODENAME=pc9602 TLOAMNRSGUID=G9601"));

        assertEquals("ran TLOAMPROMOTECOMPUTER", run("action TLOAMPROMOTECOMPUTER DEPLOYEDASSET " + first));
        // The second node with the same guid is refused, and the message names the node and the
        // site/asset pair already taken by the first node.
        assertTrue(run("action TLOAMPROMOTECOMPUTER DEPLOYEDASSET " + second),
            bytes.toString().contains("ccidisguids#assetPromotionLinkError [pc9602, BEDFORD/PROMOOLD]"));
        assertEquals("PROMOOLD", rows("RECONLINK", "nodeid = 9601").getMbo(0).getString("assetnum"));
        assertEquals(0, rows("RECONLINK", "nodeid = 9602").count());
    }

    @Test
    public void theChildrenOfANodeLinkedToAnAssetArePromotedWithTheTree() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PROMOPC");
        run("add TLOAMPRMDFLT DEFAULTNAME=DO_NOT_CHANGE_THIS_DPLDASSET SITEID=BEDFORD CLASSSTRUCTUREID=PROMOPC PROMOTECHILDREN=1");
        // The middle node's guid matches this existing asset. Promotion therefore links node 9812
        // to PROMOMID instead of making a new asset, and the leaf below it gets PROMOMID as its
        // parent.
        id(run("add ASSET ASSETNUM=PROMOMID SITEID=BEDFORD CCIDISGUID=G9812 CLASSSTRUCTUREID=PROMOPC"));
        String top = id(run("add DEPLOYEDASSET NODEID=9811 NODENAME=top9811"));
        id(run("add DEPLOYEDASSET NODEID=9812 NODENAME=mid9812 TLOAMPARENTID=9811 TLOAMNRSGUID=G9812"));
        id(run("add DEPLOYEDASSET NODEID=9813 NODENAME=leaf9813 TLOAMPARENTID=9812"));

        assertEquals("ran TLOAMPROMOTECOMPUTER", run("action TLOAMPROMOTECOMPUTER DEPLOYEDASSET " + top));
        assertEquals("PROMOMID", rows("RECONLINK", "nodeid = 9812").getMbo(0).getString("assetnum"));
        assertEquals("PROMOMID", rows("ASSET", "assetnum = (select assetnum from reconlink where nodeid = 9813)").getMbo(0).getString("parent"));

        // A child added under the top node after the first promotion is picked up when the action
        // runs on the top again, and it gets exactly one link.
        id(run("add DEPLOYEDASSET NODEID=9814 NODENAME=late9814 TLOAMPARENTID=9811"));
        run("action TLOAMPROMOTECOMPUTER DEPLOYEDASSET " + top);
        assertEquals(1, rows("RECONLINK", "nodeid = 9814").count());
    }

    @Test
    public void aNetworkDeviceTakesItsDefaultItemAndTheItemsRefreshCycleKeepingItsDescription() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        id(run("add ITEM ITEMNUM=PROMOSW ITEMSETID=SET1 TLOAMREFRESHCYCLE=36 DESCRIPTION=box"));
        // The network device action reads the DO_NOT_CHANGE_THIS_NDASSET default, which names an
        // item and item set rather than a classification.
        id(run("add TLOAMPRMDFLT DEFAULTNAME=DO_NOT_CHANGE_THIS_NDASSET SITEID=BEDFORD ITEMNUM=PROMOSW ITEMSETID=SET1"));
        String device = id(run("add DEPLOYEDASSET NODEID=9301 NODENAME=switch9301 ASSETTAG=T9301 TLOAMPARTITION=1 \"DESCRIPTION=core switch\""));

        assertEquals("ran TLOAMPROMOTENETDEVICE", run("action TLOAMPROMOTENETDEVICE DEPLOYEDASSET " + device));
        MboRemote asset = rows("ASSET", "assetnum = (select assetnum from reconlink where nodeid = 9301)").getMbo(0);
        assertEquals("PROMOSW", asset.getString("itemnum"));
        assertEquals("core switch", asset.getString("description"));
        // The refresh cycle of 36 comes from item PROMOSW, while the description stays the
        // device's own and not the item's "box".
        assertEquals(36, asset.getInt("tloamrefreshcycle"));
        assertEquals("T9301", asset.getString("assettag"));
        assertTrue(asset.getBoolean("tloampartition"));
    }

    @Test
    public void aPrinterWithoutADefaultClassificationStaysAsItIs() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        // This printer default has a site but no classification, so the action only warns and
        // promotes nothing.
        id(run("add TLOAMPRMDFLT DEFAULTNAME=DO_NOT_CHANGE_THIS_NPASSET SITEID=BEDFORD"));
        String printer = id(run("add DEPLOYEDASSET NODEID=9401 NODENAME=printer9401"));

        assertTrue(run("action TLOAMPROMOTENETPRINTER DEPLOYEDASSET " + printer),
            bytes.toString().contains("warning tloampromote#promoteWarning [printer9401, tloampromote#classificationNotSet [printer9401]]"));
        assertEquals(0, rows("RECONLINK", "nodeid = 9401").count());
        // Neither a RECONLINK row nor the promoted flag is set, so the warning leaves the node as
        // it was.
        assertEquals(0, rows("DEPLOYEDASSET", "nodeid = 9401 and tloamispromoted = 1").count());
    }
}
