package psdi.tamit.app.common;

import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;

/** The linker of CIs, actual CIs and assets: the statuses it leaves out. */
public class CCILinkerTest
{
    @Test
    public void anAssetOfADecommissionedStatusOfItsOwnDomainIsNotLinked() throws Exception
    {
        List<String[]> statuses = MXServer.getMXServer().getRegistry().domains.get("LOCASSETSTATUS");
        String[] scrapped = {"SCRAPPED", "DECOMMISSIONED", "", "SCRAPPED"}; // an asset status that stands for DECOMMISSIONED
        statuses.add(scrapped);
        try
        {
            Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
            c.run("add ASSET ASSETNUM=LNKOLD SITEID=BEDFORD STATUS=SCRAPPED");
            c.run("add DEPLOYEDASSET NODEID=9711 NODENAME=pc9711 TLOAMNRSGUID=G9711");
            c.run("add RECONLINK NODEID=9711 ASSETNUM=LNKOLD SITEID=BEDFORD");
            c.run("add CI CINUM=LNKOLDCI ASSETNUM=LNKOLD ASSETLOCSITEID=BEDFORD");
            c.run("add ACTCI ACTCINUM=LNKACT CCIDISGUID=G9711");
            CCILinker linker = new CCILinker(MXServer.getMXServer().getSystemUserInfo());
            linker.findCIsForActualCIs(Collections.singletonList("LNKACT"));
            assertNull(linker.getResultByActCI("LNKACT").getCinum());
        }
        finally
        {
            statuses.remove(scrapped);
        }
    }
}
