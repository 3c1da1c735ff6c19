package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The licence application's template dialog: a draft licence takes the chosen template once, and keeps its own vendor. */
public class TAMITApplyLicTemplateBeanTest
{
    private static void add(UserInfo user, String object, String... values) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
        MboRemote record = set.add();
        for (int i = 0; i < values.length; i += 2)
            record.setValue(values[i], values[i + 1]);
        set.save();
    }

    @Test
    public void aDraftLicenceTakesTheChosenTemplateOnce() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        add(user, "COMPANIES", "company", "TPLVEND", "orgid", "OTHERORG");
        add(user, "TAMITLICTEMPLATE", "templateid", "TPL-B", "company", "TPLVEND");
        add(user, "TLOAMLICENSE", "licensenum", "TPLLIC1", "orgid", "EAGLENA", "company", "OWNVEND");

        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        app.getAppBean().getMboSet().setWhere("licensenum = 'TPLLIC1'");
        DataBean dialog = app.addDataBean("applytemplate", new TAMITApplyLicTemplateBean(), "TAMITLICTEMPLATE");
        int row = 0;
        while (!dialog.getMboSet().getMbo(row).getString("templateid").equals("TPL-B"))
            row++;
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "applytemplate", null, null, null, row, session));

        MboRemote licence = app.getAppBean().getMbo();
        assertEquals("TPL-B", licence.getString("templateid"));
        assertEquals("EAGLENA", licence.getString("orgid"));
        assertEquals("OWNVEND", licence.getString("company"));
        assertEquals("wrongVendor", licence.getThisMboSet().getWarnings()[0].getErrorKey());
        licence.getThisMboSet().save();
        try
        {
            app.addDataBean("applytemplate2", new TAMITApplyLicTemplateBean(), "TAMITLICTEMPLATE");
            fail("a template is applied once");
        }
        catch (MXException e)
        {
            assertEquals("templateAlreadyApplied", e.getErrorKey());
        }
    }
}
