/*
 * Adds host records through the console and has a licence or a licence cost refer to some of them.
 * It then tries to delete each record: those in use must be refused with the licence message and
 * the others deleted. Record ids are cut from the console's "added" replies, in the order the
 * records were added.
 */
package psdi.tloam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The host records that licences use, through the start: a company or currency in use by licences stays. */
public class TloamRecordsInUseTest
{
    @Test
    public void companiesAndCurrenciesInUseByLicencesAreNotDeleted() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add COMPANIES COMPANY=vendor1 ORGID=eaglena");
        console.run("add COMPANIES COMPANY=vendor2 ORGID=eaglena");
        console.run("add CURRENCY CURRENCYCODE=EUR");
        // The licence names vendor1 as its company, so vendor1 is in use and vendor2 is not.
        console.run("add TLOAMLICENSE LICENSENUM=lic300 ORGID=eaglena COMPANY=vendor1");
        // This licence cost in EUR puts the currency in use by licence costs.
        console.run("add TLOAMLICTRANS LICENSENUM=lic300 ORGID=eaglena CURRENCYCODE=EUR LINECOST=100");
        String[] added = bytes.toString().split("\n");
        // Each id is the last word of an "added" reply; entries 0 to 2 are the two companies and
        // the currency, in the order added.
        String used = added[0].substring(added[0].lastIndexOf(' ') + 1).trim();
        String idle = added[1].substring(added[1].lastIndexOf(' ') + 1).trim();
        String euro = added[2].substring(added[2].lastIndexOf(' ') + 1).trim();

        // The reset leaves only the replies to the deletions in the output.
        bytes.reset();
        console.run("delete COMPANIES " + used);
        console.run("delete COMPANIES " + idle);
        console.run("delete CURRENCY " + euro);
        String out = bytes.toString();
        assertTrue(out, out.contains("error TLOAMCOMPANY#cantDeleteCompanyAssoLic"));
        assertTrue(out, out.contains("deleted COMPANIES " + idle));
        assertTrue(out, out.contains("error TLOAMCURRENCY#cantDeleteCurrencyAssoLicCosts"));
    }

    /** a GL component whose value is its order's column (GLORDER 0: GLCOMP01, 1: GLCOMP02) of an account a licence names stays;
     *  another goes */
    @Test
    public void glComponentsOfAccountsInUseByLicencesAreNotDeleted() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add GLCOMPONENTS COMPVALUE=GC901 GLORDER=0 ORGID=eaglena");
        console.run("add GLCOMPONENTS COMPVALUE=GC902 GLORDER=0 ORGID=eaglena");
        console.run("add GLCOMPONENTS COMPVALUE=310 GLORDER=1 ORGID=eaglena");
        console.run("add GLCOMPONENTS COMPVALUE=320 GLORDER=1 ORGID=eaglena");
        console.run("add CHARTOFACCOUNTS GLACCOUNT=GC901-310 ORGID=eaglena GLCOMP01=GC901 GLCOMP02=310");
        console.run("add CHARTOFACCOUNTS GLACCOUNT=GC902-320 ORGID=eaglena GLCOMP01=GC902 GLCOMP02=320");
        // Only account GC901-310 is named by a licence, so GC901 and 310 are in use while GC902
        // and 320 are not.
        console.run("add TLOAMLICENSE LICENSENUM=lic901 ORGID=eaglena GLACCOUNT=GC901-310");
        String[] added = bytes.toString().split("\n");
        // Entries 0 to 3 are the four components in the order added: GC901, GC902, 310, 320.
        String used = added[0].substring(added[0].lastIndexOf(' ') + 1).trim();
        String idle = added[1].substring(added[1].lastIndexOf(' ') + 1).trim();
        String usedSecond = added[2].substring(added[2].lastIndexOf(' ') + 1).trim();
        String idleSecond = added[3].substring(added[3].lastIndexOf(' ') + 1).trim();

        bytes.reset();
        console.run("delete GLCOMPONENTS " + used);
        console.run("delete GLCOMPONENTS " + idle);
        console.run("delete GLCOMPONENTS " + usedSecond);
        console.run("delete GLCOMPONENTS " + idleSecond);
        String out = bytes.toString();
        // Splitting with limit -1 keeps trailing empty pieces, so pieces less one counts the
        // refusals even when the output ends in one: two refusals give three pieces.
        assertEquals(out, 2, out.split("error TLOAMFINANCIAL#cantDeleteAccountAssoLicense", -1).length - 1);
        assertTrue(out, out.contains("deleted GLCOMPONENTS " + idle));
        assertTrue(out, out.contains("deleted GLCOMPONENTS " + idleSecond));
    }
}
