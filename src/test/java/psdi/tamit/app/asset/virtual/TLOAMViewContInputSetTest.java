/*
 * Drives a console as user tester, capturing its output in a buffer, to check that the viewcont
 * dialog of the licence and asset screens lists the software contracts tied to the record. The
 * test adds a licence, an asset and two contracts that each license that licence, ties one
 * contract to the asset, then reads each screen's dialog rows through contracts().
 */
package psdi.tamit.app.asset.virtual;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** An asset's or licence's contracts dialog (viewcont, 07-tloam.reg), opened by its event, lists its software contracts. */
public class TLOAMViewContInputSetTest
{
    /**
     * Each run resets this buffer, so it holds only the output of the last command.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console c;

    public TLOAMViewContInputSetTest() throws Exception
    {
        c = new Console("tester", new PrintStream(bytes, true));
    }

    private String run(String command) throws Exception
    {
        bytes.reset();
        c.run(command);
        // When the output starts with "added <object> <n>", only n is kept, e.g. "added ASSET 12
        // ..." gives "12"; any other output is returned trimmed and otherwise unchanged.
        return bytes.toString().trim().replaceAll("(?s)^added \\S+ (\\d+).*", "$1");
    }

    /** the contracts the dialog of the screen lists for the record filtered, as number/type */
    private String contracts(String app, String filter, String object, String id) throws Exception
    {
        run("event " + app + " filterrows " + filter);
        // The screen must answer that it sent viewcont before the rows are listed.
        assertEquals("sent viewcont to " + app.toLowerCase(), run("event " + app + " viewcont"));
        // Each listed row is reduced to its contract number and type joined by a slash, e.g.
        // VC1/SFWCONTRACT.
        String rows = run("list " + object + " " + id + " VIEWCONTINPUT").replaceAll("\\d+  CONTRACTNUM=(\\S+) .*CONTRACTTYPE=(\\S+)", "$1/$2");
        run("event " + app + ":viewcont dialogclose");
        // Rows on separate lines are joined with single spaces to match the expected strings.
        return rows.replaceAll("\\s+", " ");
    }

    @Test
    public void anAssetsAndALicencesSoftwareContractsAreListed() throws Exception
    {
        String licence = run("add TLOAMLICENSE LICENSENUM=lic-vc ORGID=eaglena CAPACITY=4");
        String asset = run("add ASSET ASSETNUM=VCA1 SITEID=BEDFORD ORGID=EAGLENA");
        for (String contract : new String[] {"VC1", "VC2"})
        {
            String id = run("add SFWVIEW CONTRACTNUM=" + contract + " ORGID=eaglena");
            String line = run("add SFWVIEW " + id + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=1 ORDERQTY=2");
            run("add SFWVIEWLINE " + line + " TLOAMCONTSFWLIC LICENSEID=" + licence + " LICENSENUM=LIC-VC");
        }
        // Only VC2 is tied to the asset, so the asset's dialog should list VC2 alone while the
        // licence's lists both.
        run("add CONTRACTASSET CONTRACTNUM=VC2 ORGID=EAGLENA ASSETID=" + asset);
        assertEquals("VC1/SFWCONTRACT VC2/SFWCONTRACT", contracts("TLOAMLICENSE", "LICENSENUM=LIC-VC", "TLOAMLICENSE", licence));
        assertEquals("VC2/SFWCONTRACT", contracts("TLOAMASSET", "ASSETNUM=VCA1", "ASSET", asset));
    }
}
