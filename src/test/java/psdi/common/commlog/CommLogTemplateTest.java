package psdi.common.commlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** A communication's template: one listed in PMTCOCOMMTMPLSFU sends from the current user's address. */
public class CommLogTemplateTest
{
    @Test
    public void aListedTemplateSendsFromTheUsersAddress() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tsdsender");
        user.setEmail("sender@example.org");
        MboSetRemote domains = MXServer.getMXServer().getMboSet("ALNDOMAIN", user);
        MboRemote listed = domains.add();
        listed.setValue("DOMAINID", "PMTCOCOMMTMPLSFU");
        listed.setValue("VALUE", "TSDFROMME");
        domains.save();

        MboRemote log = MXServer.getMXServer().getMboSet("COMMLOG", user).add();
        log.setValue("TEMPLATEID", "TSDOTHER");
        assertTrue(log.isNull("SENDFROM"));
        log.setValue("TEMPLATEID", "TSDFROMME");
        assertEquals("sender@example.org", log.getString("SENDFROM"));
    }
}
