/*
 * Tests the software contract objects SFWVIEW and SFWVIEWLINE, with licences linked to lines
 * through TLOAMCONTSFWLIC. One test works on the server's sets directly and casts to
 * TLOAMSFWViewLine and TLOAMSFWView to recompute the line's and contract's licensed states. The
 * others drive a console as user tester and read its captured output with regexes, taking ids from
 * the last word or from the number after "added <object>". Together they cover licensed states
 * from capacity against order quantity, the term unit domain and renewal dates, the keys and
 * states of lines added under a contract, and the duplicate action of the TLOAMCONTSFW screen.
 */
package psdi.tamit.app.contract.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** A software contract: a line's licences against its order quantity give its licensed state, and the lines the contract's. */
public class TLOAMSFWViewLineTest
{
    @Test
    public void aLinesLicencesAgainstItsOrderGiveItsAndTheContractsLicensedState() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        MboRemote licence = licences.add();
        licence.setValue("licensenum", "lic700");
        licence.setValue("orgid", "eaglena");
        licence.setValue("capacity", 8);
        licences.save();

        MboSetRemote contracts = MXServer.getMXServer().getMboSet("SFWVIEW", user);
        MboRemote contract = contracts.add();
        contract.setValue("contractnum", "c700");
        contract.setValue("orgid", "eaglena");
        // A new contract with no lines starts as NOTLICENSED.
        assertEquals("NOTLICENSED", contract.getString("fullylic"));
        MboRemote line = contract.getMboSet("SFWVIEWLINE").add();
        line.setValue("linetype", "ITEM");
        line.setValue("contractlinenum", 1);
        line.setValue("orderqty", 10);
        contracts.save();
        // Saved with no licence linked, the line is NOTLICENSED.
        assertEquals("NOTLICENSED", line.getString("sfwlicensed"));
        MboRemote licensed = line.getMboSet("TLOAMCONTSFWLIC").add();
        // The licence row added through the line takes the line's contractlineid.
        assertEquals(line.getString("contractlineid"), licensed.getString("contractlineid"));
        licensed.setValue("licenseid", licence.getLong("tloamlicenseid"));
        licensed.setValue("licensenum", "LIC700");
        contracts.save();
        // Capacity 8 against an order quantity of 10 gives BELOWCAPACITY, both for the line and
        // for the contract with that single line.
        assertEquals("BELOWCAPACITY", line.getString("sfwlicensed"));
        assertEquals("BELOWCAPACITY", contract.getString("fullylic"));

        line = contract.getMboSet("SFWVIEWLINE").getMbo(0); // read again after the save
        // Lowering the order to 8 makes it equal the capacity; the two setters below are called
        // with null to recompute the states before they are read.
        line.setValue("orderqty", 8);
        ((TLOAMSFWViewLine) line).setSFWLicensed(null);
        ((TLOAMSFWView) contract).setFullyLic(null);
        // After the recompute, 8 against 8 gives ATCAPACITY for the line and the contract.
        assertEquals("ATCAPACITY", line.getString("sfwlicensed"));
        assertEquals("ATCAPACITY", contract.getString("fullylic"));
    }

    /** a line's term unit is one of TAMITSWCONTERMUNIT, an unknown one refused; the units give the renewal date the term after today */
    @Test
    public void aLinesTermUnitIsOfItsDomainAndGivesItsRenewalDate() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Each unit is paired with its term: 2 months, 3 weeks and 1 year; fields holds the
        // Calendar field each unit adds, in the same order.
        String[][] units = {{"MONTHS", "2"}, {"WEEKS", "3"}, {"YEARS", "1"}};
        int[] fields = {java.util.Calendar.MONTH, java.util.Calendar.WEEK_OF_YEAR, java.util.Calendar.YEAR};
        // The same steps run for two contracts, and the message of each assert names the contract.
        for (String contract : new String[] {"c881", "c882"})
        {
            bytes.reset();
            c.run("add SFWVIEW CONTRACTNUM=" + contract + " ORGID=eaglena");
            String id = bytes.toString().trim().replaceAll("(?s).* ", "");
            bytes.reset();
            // An unknown unit is refused with a notvalid error, so the contract keeps only the
            // three valid lines that the count expects.
            c.run("add SFWVIEW " + id + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=9 MAINT=1 MAINTTERM=2 TERMUNIT=BOGUS");
            assertEquals(contract, "error system#notvalid [BOGUS, TERMUNIT]", bytes.toString().trim());
            for (int i = 0; i < units.length; i++)
                c.run("add SFWVIEW " + id + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=" + (i + 1) + " MAINT=1 MAINTTERM=" + units[i][1] + " TERMUNIT=" + units[i][0]);
            MboSetRemote lines = MXServer.getMXServer().getMboSet("SFWVIEWLINE", null);
            lines.setWhere("contractnum = '" + contract.toUpperCase() + "'");
            lines.setOrderBy("contractlinenum");
            assertEquals(contract, 3, lines.count());
            for (int i = 0; i < units.length; i++)
            {
                // The expected renewal is today plus the term in the unit's field, compared by
                // date alone through %tF (year-month-day); for MONTHS, for instance, two months
                // are added to today.
                java.util.Calendar expected = java.util.Calendar.getInstance();
                expected.add(fields[i], Integer.parseInt(units[i][1]));
                assertEquals(contract + " " + units[i][0], String.format("%tF", expected), String.format("%tF", lines.getMbo(i).getDate("RENEWALDATE")));
            }
        }
    }

    /** a line added under its contract takes the contract's keys, by which a licence added to the line later finds its contract;
     *  the line is written with the licensed state that the licence's save gives it, the contract with its lines' (the line
     *  reached through the contract, as its tab shows it: a line ABOVE and one AT make it ABOVE, not the last line's alone) */
    @Test
    public void aLineAddedUnderItsContractTakesItsKeysAndItsLicencesState() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add TLOAMLICENSE LICENSENUM=lic701 ORGID=eaglena CAPACITY=40");
        // The output is not reset between these commands, so each id is taken from the last word
        // of the growing output.
        String licence = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add TLOAMLICENSE LICENSENUM=lic702 ORGID=eaglena CAPACITY=5");
        String small = bytes.toString().trim().replaceAll("(?s).* ", "");
        c.run("add SFWVIEW CONTRACTNUM=c701 ORGID=eaglena");
        String contract = bytes.toString().trim().replaceAll("(?s).* ", "");
        c.run("add SFWVIEW " + contract + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=1 ORDERQTY=20");
        // With (?s) and a greedy start, the number taken is the one after the last "added
        // SFWVIEWLINE" in the output, which at this point belongs to this line.
        String line = bytes.toString().replaceAll("(?s).*added SFWVIEWLINE (\\d+) .*", "$1");
        c.run("add SFWVIEW " + contract + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=2 ORDERQTY=5");
        c.run("add SFWVIEWLINE " + line + " TLOAMCONTSFWLIC LICENSEID=" + licence + " LICENSENUM=lic701");
        // The licence's add must print its own "added TLOAMCONTSFWLIC ... to SFWVIEWLINE" as the
        // last line of output.
        assertTrue(bytes.toString(), bytes.toString().trim().matches("(?s).*\nadded TLOAMCONTSFWLIC \\d+ to SFWVIEWLINE \\d+"));
        // The last "added SFWVIEWLINE" in the output is now the second line's, so lic702, with
        // capacity 5, goes to the line ordering 5.
        c.run("add SFWVIEWLINE " + bytes.toString().replaceAll("(?s).*added SFWVIEWLINE (\\d+) .*", "$1") + " TLOAMCONTSFWLIC LICENSEID=" + small + " LICENSENUM=lic702");
        c.run("list SFWVIEWLINE contractnum = 'C701' order by contractlinenum");
        assertTrue(bytes.toString(), bytes.toString().matches("(?s).*SFWLICENSED=ABOVECAPACITY.*SFWLICENSED=ATCAPACITY.*"));
        c.run("list SFWVIEW contractnum = 'C701'");
        // The contract's state, on the last line of output, must be ABOVECAPACITY, taken from its
        // lines together rather than from the last line's ATCAPACITY alone.
        assertTrue(bytes.toString(), bytes.toString().trim().replaceAll("(?s).*\n", "").contains("FULLYLIC=ABOVECAPACITY"));
    }

    /** a contract's duplicate, typed its number and saved, is a draft with the contract's lines, under its number, and SLAs
     *  (SLACONTRACT, the service provider's PlusPSLAContractSet), the contract's and another's lines kept; saved without a
     *  number it is refused */
    @Test
    public void aContractsDuplicateIsADraftWithItsLinesAndSlas() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // C722, with one line, is a second contract whose lines the duplicate must leave as they
        // are.
        c.run("add SFWVIEW CONTRACTNUM=c722 ORGID=eaglena");
        c.run("add SFWVIEW " + bytes.toString().trim().replaceAll("(?s).* ", "") + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=1 ORDERQTY=7");
        c.run("add SFWVIEW CONTRACTNUM=c720 ORGID=eaglena");
        String contract = bytes.toString().trim().replaceAll("(?s).* ", "");
        c.run("add SFWVIEW " + contract + " SLACONTRACT SLANUM=gold");
        c.run("add SFWVIEW " + contract + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=1 ORDERQTY=25");
        String line = bytes.toString().trim().replaceAll("(?s).*added SFWVIEWLINE (\\d+) .*", "$1");
        c.run("add SFWVIEW " + contract + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=2 ORDERQTY=5");
        c.run("add TLOAMLICENSE LICENSENUM=lic720 ORGID=eaglena CAPACITY=40");
        c.run("add SFWVIEWLINE " + line + " TLOAMCONTSFWLIC LICENSEID=" + bytes.toString().trim().replaceAll("(?s).* ", "") + " LICENSENUM=lic720");
        c.run("add SFWVIEW " + contract + " NAMEDUSERS");
        c.run("add SFWVIEW " + contract + " CONTRACTASSET ASSETID=77");
        // The screen is filtered to C720 before DUPLICATE runs; the first save, with no number
        // typed, must fail with the null error for CONTRACTNUM.
        c.run("event TLOAMCONTSFW filterrows CONTRACTNUM=C720");
        c.run("event TLOAMCONTSFW DUPLICATE");
        bytes.reset();
        c.run("event TLOAMCONTSFW SAVE");
        assertEquals("system#null [SFWVIEW, CONTRACTNUM]", bytes.toString().trim().split("\n")[0]);
        // Given the number c721, the copy saves and is then found as C721 in upper case.
        c.run("event TLOAMCONTSFW setvalue CONTRACTNUM=c721");
        c.run("event TLOAMCONTSFW SAVE");
        MboSetRemote copies = MXServer.getMXServer().getMboSet("SFWVIEW", null);
        copies.setWhere("contractnum = 'C721'");
        MboSetRemote slas = copies.getMbo(0).getMboSet("SLACONTRACT");
        // The copy's status, its first SLA's number and the class of its SLA set are checked in
        // one string, expected as DRAFT GOLD true.
        assertEquals("DRAFT GOLD " + true, copies.getMbo(0).getString("status") + " " + slas.getMbo(0).getString("slanum") + " " + (slas instanceof psdi.plusp.app.sla.PlusPSLAContractSet));
        bytes.reset();
        // The lines of C720, C721 and C722, in order, are reduced to contract, line and quantity:
        // the copy must hold C720's two lines, and C722's line must be unchanged.
        c.run("list SFWVIEWLINE contractnum like 'C72%' order by contractnum, contractlinenum");
        assertEquals(bytes.toString(), "C720 1 25, C720 2 5, C721 1 25, C721 2 5, C722 1 7", bytes.toString().trim()
                .replaceAll(".*CONTRACTNUM=(\\w+) .*CONTRACTLINENUM=(\\d+) .*ORDERQTY=(\\d+) .*", "$1 $2 $3").replace("\n", ", "));
        // the copy's licence row under its own line and contract, the source's kept; its named user and asset copied
        MboRemote copy = copies.getMbo(0);
        bytes.reset();
        // Rows of TLOAMCONTSFWLIC for lic720 are expected twice: the source's under its own line,
        // and the copy's under the copy's first line and contract.
        c.run("list TLOAMCONTSFWLIC licenseid in (select tloamlicenseid from tloamlicense where licensenum = 'LIC720')");
        assertEquals(bytes.toString(), contract + " " + line + ", " + copy.getString("contractid") + " " + copy.getMboSet("SFWVIEWLINE").getMbo(0).getString("contractlineid"),
                bytes.toString().trim().replaceAll(".*CONTRACTID=(\\d+) .*CONTRACTLINEID=(\\d+) .*", "$1 $2").replace("\n", ", "));
        bytes.reset();
        // The named users of both contracts and both contract assets for asset 77 are listed into
        // the same buffer and compared as one comma-joined string, with the copy's rows at
        // revision 1.
        c.run("list NAMEDUSERS contractid in (" + contract + ", " + copy.getString("contractid") + ")");
        c.run("list CONTRACTASSET assetid = 77");
        assertEquals(bytes.toString(), "CONTRACTID=" + contract + ",CONTRACTID=" + copy.getString("contractid") + " REVISIONNUM=1,CONTRACTNUM=C720 ORGID=EAGLENA ASSETID=77,CONTRACTNUM=C721 ORGID=EAGLENA ASSETID=77 REVISIONNUM=1",
                bytes.toString().replaceAll("(?m)^(> )?\\d+  ", "").replaceAll("\\s*\n", ",").replaceAll("  ", " ").replaceAll(",$", ""));
    }
}
