package com.ibm.ism.pmsc.wo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A request for change made from a work order's activity: of type CHANGE, originated by the activity, with its targets, related to it. */
public class CommReqCreatorTest
{
    @Test
    public void anActivityMakesARequestForChangeThatItOriginatesWithItsTargets() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add WOACTIVITY WONUM=ACT61 DESCRIPTION=patch SITEID=S1 ORGID=O1");
        String id = bytes.toString().trim().substring("added WOACTIVITY ".length());
        console.run("add ASSET ASSETNUM=PUMP61 SITEID=S1");
        console.run("add MULTIASSETLOCCI RECORDKEY=ACT61 RECORDCLASS=ACTIVITY ASSETNUM=PUMP61 SITEID=S1 WORKSITEID=S1");
        console.run("action PMSCCOMMREQCREATORACTION WOACTIVITY " + id);
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("origrecordid = 'ACT61'");
        MboRemote request = requests.getMbo(0);
        assertEquals("CHANGE", request.getString("PMCOMTYPE"));
        assertEquals("ACTIVITY", request.getString("ORIGRECORDCLASS"));
        assertEquals("PUMP61", request.getMboSet("MULTIASSETLOCCI").getMbo(0).getString("ASSETNUM"));
        MboRemote related = request.getMboSet("RELATEDWO").getMbo(0); // its link to the work order, beside its originator row
        assertEquals("ACT61", related.getString("RELATEDRECWONUM"));
        assertEquals("RELATED", related.getString("RELATETYPE"));
    }

    /** the request takes its activity's own targets, not those of an activity of its number at another site */
    @Test
    public void theRequestTakesTheTargetsOfItsOwnActivityAlone() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        String id = null;
        for (String site : new String[] {"NASHUA", "BEDFORD"})
        {
            console.run("add CI CINUM=CRC62" + site);
            bytes.reset();
            console.run("add WOACTIVITY WONUM=ACT62 SITEID=" + site);
            id = bytes.toString().trim().substring("added WOACTIVITY ".length());
            console.run("add WOACTIVITY " + id + " MULTIASSETLOCCI CINUM=CRC62" + site);
        }
        console.run("action PMSCCOMMREQCREATORACTION WOACTIVITY " + id);
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("origrecordid = 'ACT62'");
        MboSetRemote targets = requests.getMbo(0).getMboSet("MULTIASSETLOCCI");
        assertEquals(bytes.toString(), "CRC62BEDFORD", targets.getMbo(0).getString("CINUM"));
        assertEquals(1, targets.count());
    }

    /** a target copied to the request gets its own MULTIID (the number its code finds a target by), as a new target does */
    @Test
    public void aTargetCopiedGetsItsOwnMultiId() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add CI CINUM=CRC63");
        bytes.reset();
        console.run("add WOACTIVITY WONUM=ACT63 SITEID=S1");
        String id = bytes.toString().trim().substring("added WOACTIVITY ".length());
        console.run("add WOACTIVITY " + id + " MULTIASSETLOCCI CINUM=CRC63");
        console.run("action PMSCCOMMREQCREATORACTION WOACTIVITY " + id);
        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", null);
        targets.setWhere("cinum = 'CRC63'");
        assertEquals(2, targets.count());
        assertNotEquals(targets.getMbo(0).getLong("MULTIID"), targets.getMbo(1).getLong("MULTIID"));
    }
}
