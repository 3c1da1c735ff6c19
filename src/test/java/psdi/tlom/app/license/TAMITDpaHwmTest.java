/*
 * Adds software, computer systems, deployed software and usage peak rows (TAMITDPAHWM) through the
 * console, then checks the console lines and the peaks read back by node id. The tests cover the
 * date rules, a variant's peak, the node name shown in listings, deletes that follow a node or
 * deployed software, and ISUPDATEABLE=0 making a row read-only. Several tests use node 74, so its
 * counts depend on which peaks for that node exist when a test runs.
 */
package psdi.tlom.app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A deployed software's usage peak through the start: its period ends after it starts, and not in the future. */
public class TAMITDpaHwmTest
{
    @Test
    public void aUsagePeakEndsAfterItsStartNotInTheFutureAndAVariantsPeakGoesUnderItsProducts() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add TLOAMSOFTWARE SWNAME=Peakware");
        String product = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        bytes.reset();
        // The variant points at the product through TARGETSOFTWAREID.
        console.run("add TLOAMSOFTWARE SWNAME=PeakwareLite TARGETSOFTWAREID=" + product);
        String variant = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        bytes.reset();
        // The end date is before the start date, so this add is refused with
        // endDateBeforeStartDate.
        console.run("add TAMITDPAHWM NODEID=71 TLOAMSOFTWAREID=" + product + " STARTDATE=2020-03-10 ENDDATE=2020-03-01");
        // An end date far ahead is refused with DateInTheFuture.
        console.run("add TAMITDPAHWM NODEID=71 TLOAMSOFTWAREID=" + product + " STARTDATE=2020-03-10 ENDDATE=2999-03-01");
        console.run("add TAMITDPAHWM NODEID=71 TLOAMSOFTWAREID=" + product + " STARTDATE=2020-03-01 ENDDATE=2020-03-10");
        // The variant's peak uses the same node and dates as the accepted product peak above.
        console.run("add TAMITDPAHWM NODEID=71 TLOAMSOFTWAREID=" + variant + " STARTDATE=2020-03-01 ENDDATE=2020-03-10");
        String[] out = bytes.toString().split("\n");
        assertTrue(out[0], out[0].contains("license#endDateBeforeStartDate"));
        assertTrue(out[1], out[1].contains("license#DateInTheFuture"));
        assertTrue(out[2], out[2].startsWith("added TAMITDPAHWM"));
        MboSetRemote peaks = MXServer.getMXServer().getMboSet("TAMITDPAHWM", MXServer.getMXServer().getUserInfo("tester"));
        peaks.setQbe("nodeid", "71");
        // Only one row exists for node 71 and it holds the product's id, so the variant's peak
        // added no row under the variant's own id.
        assertEquals(1, peaks.count());
        assertEquals(product, peaks.getMbo(0).getString("tloamsoftwareid"));
    }

    @Test
    public void theUsagePeaksAreListedWithTheirNodesName() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add COMPUTERSYSTEM NODEID=72 NODENAME=peaknode");
        // No reset comes before this add, so the last word of all output so far is the software's
        // id, because its line is the latest.
        console.run("add TLOAMSOFTWARE SWNAME=Peakware72");
        String product = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        console.run("add TAMITDPAHWM NODEID=72 TLOAMSOFTWAREID=" + product + " STARTDATE=2020-03-01 ENDDATE=2020-03-10");
        bytes.reset();
        // The list command takes a where clause, and its rows include NODENAME from the node added
        // above.
        console.run("list TAMITDPAHWM nodeid = 72");
        assertTrue(bytes.toString(), bytes.toString().contains("NODENAME=peaknode"));
    }

    @Test
    public void aNodesPeaksGoWithItAndNoOthers() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add COMPUTERSYSTEM NODEID=73 NODENAME=gonenode");
        String node = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        // Node 73 gets two peaks and node 74 one, all on software 42.
        for (String peak : new String[] {"73 STARTDATE=2020-03-01 ENDDATE=2020-03-10", "73 STARTDATE=2020-04-01 ENDDATE=2020-04-10",
            "74 STARTDATE=2020-03-01 ENDDATE=2020-03-10"})
            console.run("add TAMITDPAHWM TLOAMSOFTWAREID=42 NODEID=" + peak);
        // Deleting node 73 must take both of its peaks and leave node 74's peak.
        console.run("delete COMPUTERSYSTEM " + node);
        MboSetRemote peaks = MXServer.getMXServer().getMboSet("TAMITDPAHWM", MXServer.getMXServer().getUserInfo("tester"));
        peaks.setWhere("nodeid in (73, 74)");
        assertEquals(bytes.toString(), 1, peaks.count());
        assertEquals("74", peaks.getMbo(0).getString("nodeid"));
    }

    @Test
    public void aPeakNotUpdateableIsListedReadOnlyAndDeletedWithItsDeployedSoftware() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add TLOAMSOFTWARE SWNAME=Peakware74");
        String product = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        bytes.reset();
        console.run("add DPASOFTWARE NODEID=74 SOFTWAREID=740 TLOAMSOFTWAREID=" + product);
        String deployed = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        bytes.reset();
        // ISUPDATEABLE=0 makes this peak the locked one. The next add leaves the flag unset.
        console.run("add TAMITDPAHWM NODEID=74 SOFTWAREID=740 TLOAMSOFTWAREID=" + product + " STARTDATE=2020-03-01 ENDDATE=2020-03-10 ISUPDATEABLE=0");
        String locked = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        console.run("add TAMITDPAHWM NODEID=74 SOFTWAREID=740 TLOAMSOFTWAREID=" + product + " STARTDATE=2020-04-01 ENDDATE=2020-04-10");
        console.run("list TAMITDPAHWM nodeid = 74");
        console.run("set TAMITDPAHWM " + locked + " CAPACITY=5");
        console.run("delete TAMITDPAHWM " + locked);
        console.run("delete DPASOFTWARE " + deployed);
        // After the reset the lines are: two adds, two list rows, the refused set, the refused
        // delete and the deleted DPASOFTWARE.
        String[] out = bytes.toString().split("\n");
        assertTrue(out[1], out[1].startsWith("added TAMITDPAHWM"));
        // The listing shows the flag as N for the locked row and Y for the other, in that order.
        assertTrue(out[2] + out[3], out[2].contains("ISUPDATEABLE=N") && out[3].contains("ISUPDATEABLE=Y"));
        assertTrue(out[4], out[4].contains("access#readonly [TAMITDPAHWM, CAPACITY]"));
        assertTrue(out[5], out[5].contains("license#HwmRecordNotEditable"));
        assertTrue(out[6], out[6].startsWith("deleted DPASOFTWARE"));
        MboSetRemote peaks = MXServer.getMXServer().getMboSet("TAMITDPAHWM", MXServer.getMXServer().getUserInfo("tester"));
        peaks.setQbe("nodeid", "74");
        // Deleting the deployed software removes both node 74 peaks, including the one whose own
        // delete was refused.
        assertEquals(0, peaks.count());
    }
}
