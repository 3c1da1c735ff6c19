/*
 * Builds a template topology with one node, two asset attributes and a resource allocation record
 * on that node with two requirements, then puts three CIs in the record's collection. It opens the
 * topology app, sends searchattr and reads the search bean's rows. These must be the valued
 * specifications of the requirement with DISPLAYSEQUENCE 1, with numbers shown to two decimals.
 * The bean's attributeSearch then builds a where clause over CI, and only the CI that holds both
 * values must match.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI search of a resource allocation record: its attributes are the specifications of the record's first requirement, and it finds the CIs that hold them. */
public class PmZhbRARSearchAttributeBeanTest
{
    @Test
    public void theSearchTakesTheValuedSpecificationsOfTheFirstRequirement() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add PMZHBWTOPO NAME=rs1topology IS_TEMPLATE=1");
        // The console output of the previous add ends with the new topology's id; the pattern
        // keeps the text after the last space, and that id names the record to add a TOP_NODES
        // child to.
        console.run("add PMZHBWTOPO " + out.toString().trim().replaceAll(".* ", "") + " TOP_NODES NAME=rs1node");
        // out was not reset, so it holds both adds' output; the (?s) flag lets the pattern span
        // lines and capture the number printed after "PMZHBWTN ", the new node's id.
        long node = Long.parseLong(out.toString().trim().replaceAll("(?s).*PMZHBWTN (\\d+) .*", "$1"));
        console.run("add ASSETATTRIBUTE ASSETATTRID=RS1OS DATATYPE=ALN");
        console.run("add ASSETATTRIBUTE ASSETATTRID=RS1MEM DATATYPE=NUMERIC");
        MboSetRemote rars = MXServer.getMXServer().getMboSet("PMZHBWRAR", null);
        MboRemote rar = rars.add();
        rar.setValue("RESERVATIONNUM", "RS1", 11L);
        rar.setValue("TOPOLOGY_NODE_ID", node, 11L); // one of the node's allocation records
        // The requirement with DISPLAYSEQUENCE 2 is added first and holds RS1OS with no value. The
        // expected rows come from the requirement with sequence 1, so the order in which
        // requirements were added does not decide which one is first.
        MboRemote second = rar.getMboSet("REQUIREMENTS").add();
        second.setValue("DISPLAYSEQUENCE", 2, 11L);
        second.getMboSet("PMZHBWRREQSPEC").add().setValue("ASSETATTRID", "RS1OS", 11L);
        MboRemote first = rar.getMboSet("REQUIREMENTS").add();
        first.setValue("DISPLAYSEQUENCE", 1, 11L);
        // Each row gives the attribute, ALNVALUE and NUMVALUE. RS1DISK has neither value and no
        // ASSETATTRIBUTE record, and the expected rows leave it out.
        String[][] specs = {{"RS1OS", "Linux", null}, {"RS1MEM", null, "4"}, {"RS1DISK", null, null}};
        for (String[] s : specs)
        {
            MboRemote spec = first.getMboSet("PMZHBWRREQSPEC").add();
            spec.setValue("ASSETATTRID", s[0], 11L);
            spec.setValue("ALNVALUE", s[1], 11L);
            spec.setValue("NUMVALUE", s[2], 11L);
        }
        rars.save();
        // The CI allocation record reads PMZHBWRARID after the record has been saved and links the
        // record to collection RS1COL.
        MboRemote ciar = rar.getMboSet("CIARS").add();
        ciar.setValue("RARID", rar.getString("PMZHBWRARID"), 11L);
        ciar.setValue("COLLECTIONNUM", "RS1COL", 11L);
        rars.save();
        console.run("add COLLECTION COLLECTIONNUM=RS1COL");
        // Of the three CIs, only RS1.LINUX4 has both Linux and 4: RS1.LINUX8 differs in memory and
        // RS1.WIN4 in operating system.
        for (String[] ci : new String[][] {{"RS1.LINUX4", "Linux", "4"}, {"RS1.LINUX8", "Linux", "8"}, {"RS1.WIN4", "Windows", "4"}})
        {
            console.run("add CI CINUM=" + ci[0]);
            console.run("add CISPEC CINUM=" + ci[0] + " ASSETATTRID=RS1OS ALNVALUE=" + ci[1]);
            console.run("add CISPEC CINUM=" + ci[0] + " ASSETATTRID=RS1MEM NUMVALUE=" + ci[2]);
            console.run("add COLLECTDETAILS COLLECTIONNUM=RS1COL CINUM=" + ci[0]);
        }

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO"); // the topology, its node's allocation records table and the search the registry places over it
        WebClientRuntime.sendEvent(new WebClientEvent("filterrows", app.getId(), new String[] {"NAME", "RS1TOPOLOGY"}, session));
        WebClientRuntime.sendEvent(new WebClientEvent("searchattr", app.getId(), null, session));
        DataBean search = app.getDataBean("searchattr");
        StringBuilder rows = new StringBuilder();
        // The loop reads rows until getMbo returns null, so it needs no count.
        for (int i = 0; search.getMbo(i) != null; i++)
            rows.append(search.getMbo(i).getString("ASSETATTRID") + " " + search.getMbo(i).getString("DATATYPE") + " "
                    + search.getMbo(i).getString("SPECVALUE") + "|");
        // NUMVALUE 4 appears in SPECVALUE as 4.00, and RS1DISK has no row.
        assertEquals("RS1OS ALN Linux|RS1MEM NUMERIC 4.00|", rows.toString());

        // the search by specification, within the record's collection: the CIs whose specifications hold those values
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
        // attributeSearch takes the CI set and returns a where clause, which is applied before
        // counting, so the count reflects the search.
        cis.setWhere(((PmZhbRARSearchAttributeBean) search).attributeSearch(cis));
        assertEquals(1, cis.count());
        assertEquals("RS1.LINUX4", cis.getMbo(0).getString("CINUM"));
    }
}
