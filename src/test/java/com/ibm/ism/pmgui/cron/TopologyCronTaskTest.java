/*
 * Inserts CI rows and CIRELATION links, runs the PMGUITOPOLOGY crontask, and reads PMGUITOPOCACHE
 * back as sorted source>target pairs. Classification structures with SHOWINTOPO=0 mark the hidden
 * CIs, and each test checks that the cache links shown CIs directly across the hidden ones between
 * them. The links helper keeps only rows whose source is one of the named CIs, so rows that other
 * tests leave in the cache do not reach the comparison.
 */
package com.ibm.ism.pmgui.cron;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.DBManager;
import psdi.server.MXServer;

/** The topology cache crontask links the CIs that the topology shows, past the CIs it hides. */
public class TopologyCronTaskTest
{
    /** CIs as rows: their lifecycles are the CI family's business, not the topology's */
    private static void ci(String cinum, String classstructureid) throws Exception
    {
        // Writes the row with plain JDBC on the system connection rather than through a CI set,
        // taking its CIID from the manager's nextId.
        DBManager db = MXServer.getMXServer().getDBManager();
        Connection c = db.getSystemConnection();
        try (PreparedStatement st = c.prepareStatement("insert into CI (CIID, CINUM, CLASSSTRUCTUREID) values (?, ?, ?)"))
        {
            st.setLong(1, db.nextId());
            st.setString(2, cinum);
            st.setString(3, classstructureid);
            st.executeUpdate();
        }
    }

    @Test
    public void linksShownCisAcrossHiddenOnes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TOPOSHOWN SHOWINTOPO=1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TOPOHIDDEN SHOWINTOPO=0");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=TOPOSHOWN OBJECTNAME=CI");
        ci("APP", "TOPOSHOWN");
        ci("SWITCH", "TOPOHIDDEN");
        ci("DB", "TOPOSHOWN");
        c.run("add RELATION RELATIONNUM=USES");
        c.run("add CIRELATION RELATIONNUM=USES SOURCECI=APP TARGETCI=SWITCH");
        c.run("add CIRELATION RELATIONNUM=USES SOURCECI=SWITCH TARGETCI=DB");
        c.run("cron PMGUITOPOLOGY");
        // The regex drops everything up to the last newline, leaving only the final line of
        // output.
        assertEquals("ran PMGUITOPOLOGY", bytes.toString().trim().replaceAll("(?s).*\n", ""));

        // APP>SWITCH>DB with SWITCH hidden gives only APP>DB; no link from SWITCH is cached.
        assertEquals("[APP>DB]", links("APP", "SWITCH", "DB"));
    }

    /** the cached links from the CIs named */
    private static String links(String... cis) throws Exception
    {
        // Walks the cache until getMbo returns null; the TreeSet sorts the pairs, so the string is
        // the same in whatever order the rows come.
        MboSetRemote cache = MXServer.getMXServer().getMboSet("PMGUITOPOCACHE", null);
        TreeSet<String> links = new TreeSet<>();
        for (int i = 0; cache.getMbo(i) != null; i++)
        {
            if (Arrays.asList(cis).contains(cache.getMbo(i).getString("sourceci")))
                links.add(cache.getMbo(i).getString("sourceci") + ">" + cache.getMbo(i).getString("targetci"));
        }
        return links.toString();
    }

    @Test
    public void linksEachShownPairAcrossTheHiddenCisBetweenThemEachRun() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TOPOSEEN SHOWINTOPO=1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TOPOUNSEEN SHOWINTOPO=0");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=TOPOSEEN OBJECTNAME=CI");
        // A>B>H1>H2>C>H3>D, H3>E; P>G, P>Q>G, G>Y: G is P's before Q reaches it
        c.run("add RELATION RELATIONNUM=USES");
        String[] cis = { "A", "B", "H1", "H2", "C", "H3", "D", "E", "P", "Q", "G", "Y" };
        for (String ci : cis)
        {
            // The regex H.|G marks H1, H2, H3 and G hidden; every CINUM gets an L prefix, which
            // the links call below uses too.
            ci("L" + ci, ci.matches("H.|G") ? "TOPOUNSEEN" : "TOPOSEEN");
        }
        for (String relation : "A>B B>H1 H1>H2 H2>C C>H3 H3>D H3>E P>G P>Q Q>G G>Y".split(" "))
        {
            // For A>B the replace yields SOURCECI=LA TARGETCI=LB.
            c.run("add CIRELATION RELATIONNUM=USES SOURCECI=L" + relation.replace(">", " TARGETCI=L"));
        }
        // Each of three runs over the same relations must leave the same six links: H1 and H2
        // collapse into LB>LC, H3 fans out to LD and LE, and G joins P to Y, with no LQ>LY.
        for (int run = 0; run < 3; run++)
        {
            c.run("cron PMGUITOPOLOGY");
            assertEquals("[LA>LB, LB>LC, LC>LD, LC>LE, LP>LQ, LP>LY]",
                    links(Arrays.stream(cis).map(ci -> "L" + ci).toArray(String[]::new)));
        }
        assertEquals("ran PMGUITOPOLOGY", bytes.toString().trim().replaceAll("(?s).*\n", ""));
    }

    /** a shown CI of a class not met before is linked, across a hidden CI named after a network that holds 0.0.0.0 in its name */
    @Test
    public void linksAShownCiOfAnotherClassAcrossANetworkNamedCi() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TOPOAPP SHOWINTOPO=1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TOPODB SHOWINTOPO=1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TOPONET SHOWINTOPO=0");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=TOPOAPP OBJECTNAME=CI");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=TOPODB OBJECTNAME=CI");
        ci("NAPP", "TOPOAPP");
        ci("10.0.0.0", "TOPONET");
        ci("NDB", "TOPODB");
        c.run("add RELATION RELATIONNUM=USES");
        c.run("add CIRELATION RELATIONNUM=USES SOURCECI=NAPP TARGETCI=10.0.0.0");
        c.run("add CIRELATION RELATIONNUM=USES SOURCECI=10.0.0.0 TARGETCI=NDB");
        c.run("cron PMGUITOPOLOGY");
        // NAPP and NDB belong to different shown classes and are joined only across the hidden
        // 10.0.0.0.
        assertEquals("[NAPP>NDB]", links("NAPP", "10.0.0.0", "NDB"));
    }
}
