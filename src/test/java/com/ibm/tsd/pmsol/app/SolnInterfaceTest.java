package com.ibm.tsd.pmsol.app;

import static org.junit.Assert.assertEquals;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The inbound solutions: the enterprise service SOLNINTERFACE's processing class SolnInterface, which walks the message's solutions after they are made. */
public class SolnInterfaceTest
{
    /** each solution made gets its keywords (KEYWORD, SOLNKEYWORD) and its steps as an attachment (DOCLINKS, DOCINFO, the file);
     *  saved again, it is made local (PmSolution.save): its external id cleared, its steps document STEPSMOD */
    @Test
    public void anInboundSolutionMessageMakesItsSolutionsWithKeywordsAndSteps() throws Exception
    {
        load("SOLNINTERFACE", "<SOLUTION><SOLUTION>SIF1</SOLUTION><DESCRIPTION>disk full</DESCRIPTION><EXTSOLNID>SIFX1</EXTSOLNID>"
                + "<KEYWORDS>sifdisk sifclean</KEYWORDS><STEPS>delete old logs</STEPS></SOLUTION>"
                + "<SOLUTION><SOLUTION>SIF2</SOLUTION><DESCRIPTION>printer jams</DESCRIPTION><EXTSOLNID>SIFX2</EXTSOLNID>"
                + "<KEYWORDS>sifdisk siftoner</KEYWORDS><STEPS>change the toner</STEPS></SOLUTION>");
        MboSetRemote solutions = MXServer.getMXServer().getMboSet("SOLUTION", null);
        solutions.setWhere("solution in ('SIF1', 'SIF2')");
        solutions.setOrderBy("solution");
        assertEquals("SIF1 disk full: sifclean sifdisk; STEPS delete old logs. SIF2 printer jams: sifdisk siftoner; STEPS change the toner. ", attached(solutions));
        MboSetRemote keywords = MXServer.getMXServer().getMboSet("KEYWORD", null);
        keywords.setWhere("keyworddesc like 'sif%'");
        assertEquals(3, keywords.count());

        for (int i = 0; i < 2; i++)
            solutions.getMbo(i).setValue("DESCRIPTION", "again " + i);
        solutions.save();
        solutions.reset();
        assertEquals("SIF1 again 0: sifclean sifdisk; STEPSMOD delete old logs. SIF2 again 1: sifdisk siftoner; STEPSMOD change the toner. ", attached(solutions));
        assertEquals("", solutions.getMbo(0).getString("EXTSOLNID") + solutions.getMbo(1).getString("EXTSOLNID"));
    }

    /** each solution: its description, its keywords and its attachment's document with its file's text */
    private static String attached(MboSetRemote solutions) throws Exception
    {
        StringBuilder got = new StringBuilder();
        MboRemote s;
        for (int i = 0; (s = solutions.getMbo(i)) != null; i++)
        {
            got.append(s.getString("SOLUTION")).append(' ').append(s.getString("DESCRIPTION")).append(':');
            MboSetRemote words = s.getMboSet("ALLKEYWORDS");
            words.setOrderBy("keyworddesc");
            for (int j = 0; words.getMbo(j) != null; j++)
                got.append(' ').append(words.getMbo(j).getString("KEYWORDDESC"));
            MboRemote link = s.getMboSet("DOCLINKS").getMbo(0);
            MboRemote doc = link.getMboSet("DOCINFO").getMbo(0);
            got.append("; ").append(doc.getString("DOCUMENT")).append(' ')
                    .append(new String(Files.readAllBytes(Paths.get(doc.getString("URLNAME"))), "UTF-8")).append(". ");
        }
        return got.toString();
    }
}
