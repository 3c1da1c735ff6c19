/*
 * Tests the settings record MAXVARINPUT, opened as user tester. The first test expects
 * PLUSPLINKASSETCI to be read-only only while PLUSPSYNCASSETCI is "0". The second saves
 * USESLARANKING as 1 and then 0, and expects PlusPSLAUtil.useRanking on a new SR to follow each
 * saved value.
 */
package psdi.plusp.app.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.sla.PlusPSLAUtil;
import psdi.server.MXServer;

/** The settings dialog's asset and CI synchronisation: while it is 0 the link setting is read-only; its SLA ranking is kept. */
public class PlusPSyncAssetCISettingTest
{
    @Test
    public void theLinkSettingFollowsTheSyncSetting() throws Exception
    {
        MboRemote settings = MXServer.getMXServer().getMboSet("MAXVARINPUT", MXServer.getMXServer().getUserInfo("tester")).add();
        // A fresh record starts with the link setting editable.
        assertFalse(settings.getMboValueData("PLUSPLINKASSETCI").isReadOnly());
        settings.setValue("PLUSPSYNCASSETCI", "0");
        assertTrue(settings.getMboValueData("PLUSPLINKASSETCI").isReadOnly());
        settings.setValue("PLUSPSYNCASSETCI", "1");
        assertFalse(settings.getMboValueData("PLUSPLINKASSETCI").isReadOnly());
    }

    @Test
    public void theSlaRankingSettingIsKeptForTheSlaFinders() throws Exception
    {
        MboSetRemote settings = MXServer.getMXServer().getMboSet("MAXVARINPUT", MXServer.getMXServer().getUserInfo("tester"));
        settings.add().setValue("USESLARANKING", "1");
        // Each value is saved before useRanking is called; the test expects the call to report the
        // saved value.
        settings.save();
        // An unsaved SR serves only as the argument for both checks.
        MboRemote ticket = MXServer.getMXServer().getMboSet("SR", null).add();
        assertTrue(PlusPSLAUtil.useRanking(ticket));
        settings.getMbo(0).setValue("USESLARANKING", "0");
        settings.save();
        assertFalse(PlusPSLAUtil.useRanking(ticket));
    }
}
