package psdi.plusp.app.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;

/** The settings dialog's asset and CI synchronisation: while it is 0 the link setting is read-only. */
public class PlusPSyncAssetCISettingTest
{
    @Test
    public void theLinkSettingFollowsTheSyncSetting() throws Exception
    {
        MboRemote settings = MXServer.getMXServer().getMboSet("MAXVARINPUT", MXServer.getMXServer().getUserInfo("tester")).add();
        assertFalse(settings.getMboValueData("PLUSPLINKASSETCI").isReadOnly());
        settings.setValue("PLUSPSYNCASSETCI", "0");
        assertTrue(settings.getMboValueData("PLUSPLINKASSETCI").isReadOnly());
        settings.setValue("PLUSPSYNCASSETCI", "1");
        assertFalse(settings.getMboValueData("PLUSPLINKASSETCI").isReadOnly());
    }
}
