/*
 * Saves a two-tier value unit exhibit VUX1 and a licence, opens the licence application's
 * converter dialog and sends calculate twice. With no exhibit chosen the dialog answers
 * exhibitIDIsEmpty; with VUX1, 5 MSUs and 31 value units it fills vuresult and an msuresult
 * message naming a range.
 */
package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The value unit converter: MSUs to value units tier by tier of the exhibit, rounded up, and value units back to the MSUs that give them. */
public class TAMITVUConverterBeanTest
{
    @Test
    public void theConverterWorksThroughTheExhibitsTiers() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote tiers = MXServer.getMXServer().getMboSet("TAMITVULIST", user);
        // Each row is tier, low range, high range: tier 1 covers MSUs 1 to 3 at 10 units each,
        // tier 2 starts at 4, with -1 as its high range, at 0.5 units each.
        int[][] ranges = {{1, 1, 3}, {2, 4, -1}};
        double[] units = {10, 0.5};
        for (int i = 0; i < 2; i++)
        {
            MboRemote tier = tiers.add();
            tier.setValue("vulexhibitid", "VUX1");
            tier.setValue("vultier", ranges[i][0]);
            tier.setValue("vullowrange", ranges[i][1]);
            tier.setValue("vulhighrange", ranges[i][2]);
            tier.setValue("vulvalueunits", units[i]);
        }
        tiers.save();
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "VUXLIC");
        licence.setValue("orgid", "EAGLENA");
        licences.save();

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        app.getAppBean().getMboSet().setWhere("licensenum = 'VUXLIC'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("vuconvert", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("vuconvert");
        WebClientRuntime.sendEvent(new WebClientEvent("calculate", "vuconvert", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("exhibitIDIsEmpty"));
        session.getMessages().clear();

        dialog.setValue("exhibitid", "VUX1");
        // 5 MSUs: 3 in tier 1 at 10 give 30, MSUs 4 and 5 in tier 2 at 0.5 give 1, so vuresult
        // must be 31.
        dialog.setValue("msuvalue", "5");
        // 31 value units back: 4 MSUs give 30.5, rounded up to 31, and 5 give exactly 31, so the
        // range 4 to 5 is expected.
        dialog.setValue("vuvalue", "31");
        WebClientRuntime.sendEvent(new WebClientEvent("calculate", "vuconvert", null, session));
        assertEquals(31, dialog.getMbo().getInt("vuresult"));
        // The pattern only asks for the MSUResultRange text followed by a 4 and then a 5; the
        // actual text is the failure message.
        assertTrue(dialog.getMbo().getString("msuresult"), dialog.getMbo().getString("msuresult").matches(".*MSUResultRange.*4.*5.*"));
    }
}
