/*
 * The load method wraps records in a Sync message for one enterprise service, writes it to a
 * temporary file and feeds it to XmlFileLoaderImpl as coming from EXTSYS1. The test loads one
 * lifecycle twice, with two states, one transition and one class assignment. It then checks that
 * nothing was duplicated and that the transition points at the ids its states got on this system.
 */
package psdi.pmcfg.migration;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;

import psdi.iface.load.RecoveryService;
import psdi.iface.load.XmlFileLoaderImpl;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The migration of CI lifecycles: an imported lifecycle's states and transitions take its ids on this system. */
public class PmcfgLcMgtInboundProcessingTest
{
    /** loads one message of the enterprise service that the registry names */
    public static void load(String service, String records) throws Exception
    {
        // The file is removed when the JVM exits, and the RecoveryService is built over this same
        // file.
        File file = File.createTempFile(service, ".xml");
        file.deleteOnExit();
        // The records go inside SyncX and XSet elements, where X is the service name, and are
        // written as UTF-8.
        Files.write(file.toPath(), ("<Sync" + service + "><" + service + "Set>" + records + "</" + service + "Set></Sync" + service + ">").getBytes("UTF-8"));
        try (FileInputStream in = new FileInputStream(file))
        {
            new XmlFileLoaderImpl(false, false, false, file.getPath(), "test").processXMLData(in, "EXTSYS1", service, new RecoveryService(file), null);
        }
    }

    @Test
    public void anImportedLifecyclesStatesAndTransitionsTakeItsIds() throws Exception
    {
        // The console's output is discarded; only the saved records are checked.
        psdi.server.Console c = new psdi.server.Console(MXServer.SYSTEM_USER, new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=MIGLCSRV CLASSIFICATIONID=MIGLCSRV");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=MIGLCSRV OBJECTNAME=CI"); // a classification of CIs
        for (int run = 0; run < 2; run++) // loaded again, it updates in place what it made
            load("PMCFGLC", "<PMCFGLC><LCNAME>MIGLC</LCNAME>"
                    + "<PMCFGLCSTAT><LCNAME>MIGLC</LCNAME><LIFECYCLE>901</LIFECYCLE><STATE>NOT READY</STATE></PMCFGLCSTAT>"
                    + "<PMCFGLCSTAT><LCNAME>MIGLC</LCNAME><LIFECYCLE>901</LIFECYCLE><STATE>OPERATING</STATE></PMCFGLCSTAT>"
                    + "<PMCFGLCTRAN><LCNAME>MIGLC</LCNAME><ORIGIN>902</ORIGIN><TARGET>903</TARGET>"
                    + "<ORIGINSTATENAME>NOT READY</ORIGINSTATENAME><TARGETSTATENAME>OPERATING</TARGETSTATENAME></PMCFGLCTRAN>"
                    + "<PMCFGLCASGN><LCNAME>MIGLC</LCNAME><LIFECYCLE>901</LIFECYCLE><CLASSSTRUCTUREID>MIGLCSRV</CLASSSTRUCTUREID></PMCFGLCASGN></PMCFGLC>");

        MboSetRemote lcs = MXServer.getMXServer().getMboSet("PMCFGLC", null);
        lcs.setWhere("lcname = 'MIGLC'");
        // After two loads there is still one lifecycle, one assignment, two states and one
        // transition, so the second load made no copies.
        assertEquals(1, lcs.count());
        MboRemote lc = lcs.getMbo(0);
        assertEquals(1, lc.getMboSet("PMCFGLCASGN").count());
        MboSetRemote states = lc.getMboSet("PMCFGLCSTAT");
        assertEquals(2, states.count());
        // The ids are collected by state name: OPERATING sets operating, and any other state sets
        // notReady.
        long notReady = 0, operating = 0;
        for (int i = 0; states.getMbo(i) != null; i++)
            if (states.getMbo(i).getString("STATE").equals("OPERATING"))
                operating = states.getMbo(i).getLong("PMCFGLCSTATID");
            else
                notReady = states.getMbo(i).getLong("PMCFGLCSTATID");
        MboSetRemote moves = lc.getMboSet("PMCFGLCTRAN");
        assertEquals(1, moves.count());
        // The message gives ORIGIN 902 and TARGET 903, but the transition must point at the ids
        // the NOT READY and OPERATING states received here.
        assertEquals(notReady, moves.getMbo(0).getLong("ORIGIN"));
        assertEquals(operating, moves.getMbo(0).getLong("TARGET"));
    }
}
