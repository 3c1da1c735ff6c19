/*
 * Exercises the licence application's template dialog through the app bean and through typed
 * console events. The add helper saves one record from name/value pairs; apply opens the licence,
 * finds the template's row in the dialog, executes that row and closes the dialog. The tests check
 * that a template's company reaches a licence without one, that a licence keeps its own company
 * against a vendor of another organization, and that a second apply on the same licence is refused
 * with templateAlreadyApplied.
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

/** The licence application's template dialog: a draft licence takes the chosen template once, and keeps its own vendor. */
public class TAMITApplyLicTemplateBeanTest
{
    /**
     * Values come as alternating field name and value, so their count must be even; each call
     * saves its own set holding one record.
     */
    private static void add(UserInfo user, String object, String... values) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
        MboRemote record = set.add();
        for (int i = 0; i < values.length; i += 2)
            record.setValue(values[i], values[i + 1]);
        set.save();
    }

    /** the licence application on the licence, its template dialog's execute on the row of the template */
    private static AppInstance apply(UserInfo user, String licensenum, String templateid) throws Exception
    {
        SessionContext session = new SessionContext(user);
        AppInstance app = session.openApp("TLOAMLICENSE");
        app.getAppBean().getMboSet().setWhere("licensenum = '" + licensenum + "'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("applytemplate", app.getId(), null, session)); // the dialog the registry places
        DataBean dialog = app.getDataBean("applytemplate");
        // Steps through the dialog's rows until one holds the templateid; the template must be
        // among them.
        int row = 0;
        while (!dialog.getMboSet().getMbo(row).getString("templateid").equals(templateid))
            row++;
        // execute carries the found row index, so the template on that row is the one applied;
        // dialogclose then returns the app to its page.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "applytemplate", null, null, null, row, session));
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        return app;
    }

    @Test
    public void aTemplateOfAVendorOfTheLicencesOrganisationGivesTheLicenceItsCompany() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        // The vendor belongs to EAGLENA, the licence's organization, and the licence has no
        // company, so TPLOWN is expected to be taken over.
        add(user, "COMPANIES", "company", "TPLOWN", "orgid", "EAGLENA");
        add(user, "TAMITLICTEMPLATE", "templateid", "TPL-C", "company", "TPLOWN");
        add(user, "TLOAMLICENSE", "licensenum", "TPLLIC2", "orgid", "EAGLENA");
        assertEquals("TPLOWN", apply(user, "TPLLIC2", "TPL-C").getAppBean().getMbo().getString("company"));
    }

    /** typed into the start: the dialog's OK applies the template with no refusal (its bean is not set up again by the licence's
     *  change), on two licences; a second apply on the same licence refused */
    @Test
    public void aTemplateAppliedIsNotRefusedByItsOwnDialog() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(out, true));
        c.run("add COMPANIES COMPANY=TPLTYPED ORGID=EAGLENA");
        c.run("add TAMITLICTEMPLATE TEMPLATEID=TPL-T COMPANY=TPLTYPED");
        for (String licence : new String[] {"TPLLIC3", "TPLLIC4"})
        {
            c.run("add TLOAMLICENSE LICENSENUM=" + licence + " ORGID=EAGLENA");
            // Output is reset per licence so the assertion sees only that licence's events.
            out.reset();
            // Filter to the licence, open the dialog, filter it to TPL-T, execute, save, then ask
            // for the dialog again; only the last step should warn.
            for (String typed : new String[] {" filterrows LICENSENUM=" + licence, " applytemplate", ":applytemplate filterrows TEMPLATEID=TPL-T", ":applytemplate execute", " SAVE", " applytemplate"})
                c.run("event TLOAMLICENSE" + typed);
            // Each 'sent ... to tloamlicense' echo line is stripped, which must leave exactly the
            // one warning from the second applytemplate.
            assertEquals("warning license#templateAlreadyApplied\n", out.toString().replaceAll("(?m)^sent \\w+ to tloamlicense\n", ""));
            MboSetRemote applied = MXServer.getMXServer().getMboSet("TLOAMLICENSE", null);
            applied.setWhere("licensenum = '" + licence + "' and templateid = 'TPL-T' and company = 'TPLTYPED'");
            // One row matching number, template and company shows the template applied once and
            // its company taken.
            assertEquals(1, applied.count());
        }
    }

    @Test
    public void aDraftLicenceTakesTheChosenTemplateOnce() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        // TPLVEND is in OTHERORG, not the licence's EAGLENA, so the licence keeps OWNVEND and its
        // set's first warning is wrongVendor.
        add(user, "COMPANIES", "company", "TPLVEND", "orgid", "OTHERORG");
        add(user, "TAMITLICTEMPLATE", "templateid", "TPL-B", "company", "TPLVEND");
        add(user, "COMPANIES", "company", "OWNVEND", "orgid", "EAGLENA");
        add(user, "TLOAMLICENSE", "licensenum", "TPLLIC1", "orgid", "EAGLENA", "company", "OWNVEND");

        AppInstance app = apply(user, "TPLLIC1", "TPL-B");

        MboRemote licence = app.getAppBean().getMbo();
        assertEquals("TPL-B", licence.getString("templateid"));
        assertEquals("EAGLENA", licence.getString("orgid"));
        assertEquals("OWNVEND", licence.getString("company"));
        assertEquals("wrongVendor", licence.getThisMboSet().getWarnings()[0].getErrorKey());
        // Saved and messages cleared so the warning checked next comes from the second
        // applytemplate alone.
        licence.getThisMboSet().save();
        app.getWebClientSession().getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("applytemplate", app.getId(), null, app.getWebClientSession()));
        assertTrue("a template is applied once", app.getWebClientSession().getWarnings().toString().contains("license#templateAlreadyApplied"));
        // The page stays main, so the refused apply did not open the dialog.
        assertEquals("main", app.getCurrentPageId());
    }
}
