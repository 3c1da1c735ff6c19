package com.ibm.tsd.pmsol.app;

import static org.junit.Assert.assertEquals;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The inbound solutions: the enterprise service SOLNINTERFACE's processing class SolnInterface, which walks the message's solutions after they are made. */
public class SolnInterfaceTest
{
    @Test
    public void anInboundSolutionMessageMakesItsSolutions() throws Exception
    {
        load("SOLNINTERFACE", "<SOLUTION><SOLUTION>SIF1</SOLUTION><DESCRIPTION>disk full</DESCRIPTION><EXTSOLNID>SIFX1</EXTSOLNID>"
                + "<KEYWORDS>sifdisk sifclean</KEYWORDS><STEPS>delete old logs</STEPS></SOLUTION>"
                + "<SOLUTION><SOLUTION>SIF2</SOLUTION><DESCRIPTION>printer jams</DESCRIPTION><EXTSOLNID>SIFX2</EXTSOLNID>"
                + "<KEYWORDS>sifdisk siftoner</KEYWORDS><STEPS>change the toner</STEPS></SOLUTION>");
        MboSetRemote solutions = MXServer.getMXServer().getMboSet("SOLUTION", null);
        solutions.setWhere("solution in ('SIF1', 'SIF2')");
        solutions.setOrderBy("solution");
        assertEquals(2, solutions.count());
        assertEquals("printer jams", solutions.getMbo(1).getString("DESCRIPTION"));
    }
}
