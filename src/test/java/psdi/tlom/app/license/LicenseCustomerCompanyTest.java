/*
 * Checks licence rules on customers, companies, organization-scoped keys and joined software
 * names, comparing each console command's trimmed reply word for word. Every test goes through the
 * run helper, and each reply stands alone because the buffer is cleared first. The last test reads
 * the licence back through MXServer to check the derived softwareproduct value.
 */
package psdi.tlom.app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A licence's customer, company and software names: a customer a licence names is kept, a company is one of the licence's
 * organization and not disabled, its software's names are shown joined. */
public class LicenseCustomerCompanyTest
{
    /**
     * Holds only the reply to the latest command, because run clears it before each one.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Console c;

    /**
     * Creates the console on first use. JUnit 4 makes a new instance per test method, so each test
     * gets its own console and buffer.
     */
    private String run(String command) throws Exception
    {
        if (c == null)
            c = new Console("tester", new PrintStream(bytes, true));
        bytes.reset();
        c.run(command);
        return bytes.toString().trim();
    }

    @Test
    public void aCustomerALicenceNamesIsKeptAndItsCompanyIsOfItsOrganization() throws Exception
    {
        // On a trimmed single-line reply, the greedy ".* " strips everything up to the last space,
        // which leaves the new row's id.
        String kept = run("add PLUSPCUSTOMER CUSTOMER=LCC1").replaceAll(".* ", "");
        String free = run("add PLUSPCUSTOMER CUSTOMER=LCC2").replaceAll(".* ", "");
        String lic = run("add TLOAMLICENSE LICENSENUM=lic-lcc ORGID=eaglena PLUSPCUSTOMER=LCC1 CAPACITY=1").replaceAll(".* ", "");
        // LCC1 is named by the licence, so its delete is refused; LCC2 is named by no licence and
        // is deleted.
        assertEquals("error pluspcust#custISAssociatedWith [license#license2]", run("delete PLUSPCUSTOMER " + kept));
        assertEquals("deleted PLUSPCUSTOMER " + free, run("delete PLUSPCUSTOMER " + free));

        run("add COMPANIES COMPANY=LCCCO ORGID=eaglena");
        run("add COMPANIES COMPANY=LCCOTHER ORGID=other");
        run("add COMPANIES COMPANY=LCCOFF ORGID=eaglena DISABLED=1");
        // The same companyDisabled error is expected for a disabled company, an unknown one and
        // one of another organization.
        assertEquals("error company#companyDisabled [LCCOFF, COMPANY]", run("set TLOAMLICENSE " + lic + " COMPANY=LCCOFF"));
        assertEquals("error company#companyDisabled [NOSUCHCO, COMPANY]", run("set TLOAMLICENSE " + lic + " COMPANY=NOSUCHCO"));
        assertEquals("error company#companyDisabled [LCCOTHER, COMPANY]", run("set TLOAMLICENSE " + lic + " COMPANY=LCCOTHER"));
        assertEquals("saved TLOAMLICENSE " + lic, run("set TLOAMLICENSE " + lic + " COMPANY=LCCCO"));
    }

    /** a licence number and a company are each organization's (keyed by number and organization): a licence names its own one's */
    @Test
    public void aLicenceNumberAndACompanyAreEachOrganizations() throws Exception
    {
        run("add TLOAMLICENSE LICENSENUM=lic-2o ORGID=eaglena");
        String other = run("add TLOAMLICENSE LICENSENUM=lic-2o ORGID=other").replaceAll(".* ", "");
        // The duplicate key shows the number upper-cased: lic-2o appears as LIC-2O.
        assertEquals("error system#duplicatekey [LICENSENUM=LIC-2O, ORGID=EAGLENA]", run("add TLOAMLICENSE LICENSENUM=lic-2o ORGID=eaglena"));
        run("add COMPANIES COMPANY=LCC2O ORGID=eaglena");
        assertTrue(bytes.toString(), run("add COMPANIES COMPANY=LCC2O ORGID=other").startsWith("added COMPANIES"));
        assertEquals("error system#duplicatekey [COMPANY=LCC2O, ORGID=OTHER]", run("add COMPANIES COMPANY=LCC2O ORGID=other"));
        // The licence of organization other takes that organization's LCC2O.
        assertEquals("saved TLOAMLICENSE " + other, run("set TLOAMLICENSE " + other + " COMPANY=LCC2O"));
    }

    /** an agreement, a location and an item are each organization's, site's and item set's (keyed by number and
     *  organization, site, set, as the code reads them): another one's of the same number is added, the same one's refused */
    @Test
    public void anAgreementALocationAndAnItemAreEachOrganizationsSitesAndSets() throws Exception
    {
        run("add ORGANIZATION ORGID=KORGA ITEMSETID=KSETA");
        run("add ORGANIZATION ORGID=KORGB ITEMSETID=KSETB");
        run("add SITE SITEID=KSITEA ORGID=KORGA");
        run("add SITE SITEID=KSITEB ORGID=KORGB");
        run("add PLUSPCUSTOMER CUSTOMER=KCUST STATUS=ACTIVE");
        // Each row holds the command up to its scope value, then the first and second scope, then
        // the duplicate key expected; the agreement's key also carries REVISIONNUM=0.
        String[][] adds = {{"PLUSPAGREEMENT AGREEMENT=KAG CUSTOMER=KCUST ORGID=", "KORGA", "KORGB", "AGREEMENT=KAG, ORGID=KORGB, REVISIONNUM=0"},
            {"LOCATIONS LOCATION=KL1 SITEID=", "KSITEA", "KSITEB", "LOCATION=KL1, SITEID=KSITEB"}, {"ITEM ITEMNUM=KIT ITEMSETID=", "KSETA", "KSETB", "ITEMSETID=KSETB, ITEMNUM=KIT"}};
        for (String[] add : adds)
        {
            run("add " + add[0] + add[1]);
            String other = run("add " + add[0] + add[2]);
            assertTrue(other, other.startsWith("added "));
            // Adding a second time in the second scope is the duplicate.
            assertEquals("error system#duplicatekey [" + add[3] + "]", run("add " + add[0] + add[2]));
        }
    }

    @Test
    public void aLicencesSoftwareProductNamesItsSoftware() throws Exception
    {
        String lic = run("add TLOAMLICENSE LICENSENUM=lic-lsw ORGID=eaglena CAPACITY=1").replaceAll(".* ", "");
        for (String name : new String[] {"Writer", "Sheets"})
        {
            String sw = run("add TLOAMSOFTWARE SWNAME=" + name).replaceAll(".* ", "");
            // Each software is linked through one of the licence's TLOAMLICSW rows.
            assertTrue(bytes.toString(), run("add TLOAMLICENSE " + lic + " TLOAMLICSW TLOAMSOFTWAREID=" + sw).startsWith("added"));
        }
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", MXServer.getMXServer().getUserInfo("tester"));
        licences.setWhere("licensenum = 'LIC-LSW'");
        MboRemote licence = licences.getMbo(0);
        // Expected: the names joined by a comma with no space, in the order they were linked.
        assertEquals("Writer,Sheets", licence.getString("softwareproduct"));
    }
}
