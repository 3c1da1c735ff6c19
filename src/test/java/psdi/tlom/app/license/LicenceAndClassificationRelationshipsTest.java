package psdi.tlom.app.license;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Jobs of the licences and classifications that read a relationship of their record's own object (issue 118): the licence
 *  receipts' new licences take the item's software (ITEM TLOAMSOFTWARE). */
public class LicenceAndClassificationRelationshipsTest
{
    @Test
    public void theLicenceReceiptsMakeALicenceOfTheItemsSoftwareForEachReceipt() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add SITE SITEID=HFLRSITE ORGID=eaglena");
        c.run("add COMPANIES COMPANY=HFLRV ORGID=eaglena");
        out.reset();
        c.run("add TLOAMSOFTWARE SWNAME=HFLRSW");
        String software = out.toString().trim().replaceAll("(?s).* ", "");
        c.run("add ITEM ITEMNUM=HFLRSW ITEMSETID=SET1 TLOAMISSOFTWARE=1 STATUS=ACTIVE TLOAMSOFTWAREID=" + software);
        c.run("add ITEM ITEMNUM=HFLRNONE ITEMSETID=SET1 TLOAMISSOFTWARE=1 STATUS=ACTIVE");
        String[] items = {"HFLRSW", "HFLRSW", "HFLRNONE"};
        c.run("add PO PONUM=HFLRPO SITEID=HFLRSITE ORGID=eaglena VENDOR=HFLRV");
        c.run("add PO PONUM=HFLRNO SITEID=HFLRSITE ORGID=eaglena VENDOR=HFLRV");
        for (int line = 1; line <= 3; line++)
        {
            String po = line < 3 ? "HFLRPO" : "HFLRNO";
            c.run("add POLINE PONUM=" + po + " SITEID=HFLRSITE POLINENUM=" + line + " ITEMNUM=" + items[line - 1] + " ITEMSETID=SET1");
            c.run("add TLOAMMATRECTRANS PONUM=" + po + " SITEID=HFLRSITE POLINENUM=" + line + " ITEMNUM=" + items[line - 1]
                + " ITEMSETID=SET1 ISSUETYPE=RECEIPT LINETYPE=ITEM QUANTITY=" + (line + 2) + " STATUS=COMP");
        }
        out.reset();
        for (String event : new String[] {" filterrows PONUM=HFLRPO", " licreceipt", ":licreceipt toggleselectallrows",
            ":licreceipt licrecptcreate", ":licreceipt execute", ":licreceipt dialogclose", " filterrows PONUM=HFLRNO", " licreceipt",
            ":licreceipt toggleselectallrows", ":licreceipt licrecptcreate"})
            c.run("event RECEIPTS" + event);
        String licences = values("TLOAMLICENSE", "company = 'HFLRV'", "licensenum");
        assertEquals(out.toString(), "license#itemSoftwareNotFound [HFLRNONE] 3 4 ACTIVE ACTIVE " + software + " " + software + " "
            + licences + "Y Y ",
            out.toString().replaceAll("(?s).*(license#\\S+ \\S+).*", "$1 ") + values("TLOAMLICENSE", "company = 'HFLRV'", "capacity")
            + values("TLOAMLICENSE", "company = 'HFLRV'", "status")
            + values("TLOAMLICSW", "licensenum in (select licensenum from tloamlicense where company = 'HFLRV')", "tloamsoftwareid")
            + values("TLOAMMATRECTRANS", "ponum = 'HFLRPO'", "tloamlicensenum") + values("POLINE", "ponum = 'HFLRPO'", "receiptscomplete"));
    }

    private static String values(String object, String where, String attribute) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        set.setWhere(where);
        set.setOrderBy(set.getMboSetInfo().getUniqueIDName());
        String said = "";
        MboRemote m;
        for (int i = 0; (m = set.getMbo(i)) != null; i++)
            said += m.getString(attribute) + " ";
        return said;
    }
}
