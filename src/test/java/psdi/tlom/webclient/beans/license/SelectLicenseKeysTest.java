package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** An allocation's key lookup (selectkeys over the allocations table, as the registry places them) offers the licence's keys no
 *  allocation holds, and gives the selected ones to the allocation shown. */
public class SelectLicenseKeysTest
{
    @Test
    public void theSelectedFreeKeysGoToTheAllocationShown() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add TLOAMLICENSE LICENSENUM=lic-keys ORGID=eaglena CAPACITY=5");
        String id = bytes.toString().replaceAll("(?s).*added TLOAMLICENSE (\\d+).*", "$1");
        for (String key : new String[] {"K-1", "K-2", "K-3"})
            c.run("add TLOAMLICENSE " + id + " TLOAMLICKEY KEYVALUE=" + key);
        for (String capacity : new String[] {"2", "1"})
            c.run("add TLOAMLICENSE " + id + " TLOAMLICINTDISTASSET CAPACITY=" + capacity);
        bytes.reset();
        // the first allocation takes the first key; the second all the lookup offers it, the two others
        for (String event : new String[] {" filterrows LICENSENUM=LIC-KEYS", ":allocations selectkeys", ":selectkeys toggleselectrow", ":selectkeys selectLicKeys",
                " SAVE", ":allocations nextrow", ":allocations selectkeys", ":selectkeys toggleselectallrows", ":selectkeys selectLicKeys", " SAVE"})
            c.run("event TLOAMLICENSE" + event);
        c.run("list TLOAMLICKEY licensenum = 'LIC-KEYS'");
        String held = "";
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("KEYVALUE=(\\S+)\\s+TLOAMLICINTDISTID=(\\d+)").matcher(bytes.toString()); m.find(); )
            held += m.group(1) + ":" + m.group(2) + " ";
        String[] allocations = held.split("[ :]");
        assertEquals(bytes.toString(), "K-1:" + allocations[1] + " K-2:" + allocations[3] + " K-3:" + allocations[3] + " ", held);
        assertEquals(bytes.toString(), 2, bytes.toString().split("sent selectLicKeys", -1).length - 1);
        assertEquals(false, allocations[1].equals(allocations[3]));
    }
}
