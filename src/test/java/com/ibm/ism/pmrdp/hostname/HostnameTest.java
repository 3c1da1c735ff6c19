/*
 * Checks the host-name pool PMRDPHNPOOL. The HOSTNAMEALLOCATION condition gives a landscape's
 * virtual server node a free name allowed for its type, and the pool refuses to delete a name that
 * is held. HostnameDeAllocation, run under an operation workorder, frees the name again, and an
 * empty pool makes allocation fail with a log entry. New pool names are also validated. The
 * landscape helper builds the fixture: a service instance whose topology holds one node with TYPE
 * and NAME specs, plus a top landscape workorder that points to the instance.
 */
package com.ibm.ism.pmrdp.hostname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Host names: the pool's names are checked, a virtual server node of a landscape takes a free one and gives it back. */
public class HostnameTest
{
    /**
     * JUnit creates a new test instance for each test method, so each test starts with its own
     * console and an empty output buffer.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public HostnameTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * Builds a set of the named object with no user info and narrows it with the where clause;
     * each call gives a new set, which is used to reread saved rows.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** a landscape workorder of a service instance whose topology holds one virtual server node of that type */
    private LandscapeWorkorderMboRemote landscape(String name, String type) throws Exception
    {
        // A per-landscape class structure classified PMRDPCLCVS marks the node as a virtual
        // server, and lets each test find its own node by classstructureid.
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + name + "VS CLASSIFICATIONID=PMRDPCLCVS");
        console.run("add PMZHBSSVCI NAME=" + name);
        MboSetRemote instances = set("PMZHBSSVCI", "name = '" + name + "'");
        long instance = instances.getMbo(0).getUniqueIDValue();
        // Adds the node to the TOP_NODES of the instance's first SERVICETOPOLOGY row.
        MboRemote node = instances.getMbo(0).getMboSet("SERVICETOPOLOGY").getMbo(0).getMboSet("TOP_NODES").add();
        node.setValue("NAME", "server");
        node.setValue("CLASSSTRUCTUREID", name + "VS");
        for (String attr : new String[] {"PMRDPCLCVS_TYPE", "PMRDPCLCVS_NAME"})
        {
            MboRemote spec = node.getMboSet("PMZHBWTNSPEC").add();
            spec.setValue("ASSETATTRID", attr);
            spec.setValue("CLASSSTRUCTUREID", name + "VS");
            // Only the TYPE spec gets a value; the pool's USEWITHVSTYPE is matched against it.
            if (attr.endsWith("TYPE"))
                spec.setValue("ALNVALUE", type);
        }
        // Saving the instance set stores the node and its specs before the workorder refers to the
        // instance.
        instances.save();
        // The PMZHB_PMZHBSSVCIID spec holds the instance ID, which links the workorder to the
        // topology.
        console.run("add WORKORDERSPEC WONUM=" + name + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCIID NUMVALUE=" + instance);
        console.run("add PMZHBWLSWO WONUM=" + name + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        return (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = '" + name + "'").getMbo(0);
    }

    @Test
    public void aVirtualServerTakesAFreeHostNameOfItsTypeAndGivesItBack() throws Exception
    {
        // lpar01 is limited to LPAR, while dev01 and dev02 have no type; for a VMware node the
        // test expects dev01.
        console.run("add PMRDPHNPOOL HOSTNAME=lpar01 USEWITHVSTYPE=LPAR");
        console.run("add PMRDPHNPOOL HOSTNAME=dev01");
        console.run("add PMRDPHNPOOL HOSTNAME=dev02");
        LandscapeWorkorderMboRemote lwo = landscape("HN1", "VMware");
        console.run("condition HOSTNAMEALLOCATION PMZHBWLSWO " + lwo.getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("HOSTNAMEALLOCATION is true"));

        MboRemote node = set("PMZHBWTN", "classstructureid = 'HN1VS'").getMbo(0);
        // A pool row is held when PMZHBWTNID holds the node's unique ID, so the taken name is
        // found by that column.
        MboRemote taken = set("PMRDPHNPOOL", "pmzhbwtnid = " + node.getUniqueIDValue()).getMbo(0);
        assertEquals("dev01", taken.getString("HOSTNAME"));
        assertTrue(set("PMRDPHNPOOL", "hostname = 'lpar01'").getMbo(0).isNull("PMZHBWTNID"));

        // a host name that a node holds is kept
        console.run("delete PMRDPHNPOOL " + taken.getUniqueIDValue());
        // CTJZH8001E in the output shows the delete was refused while the name is held.
        assertTrue(bytes.toString(), bytes.toString().contains("error ctjzh#CTJZH8001E"));

        // an operation of the landscape workorder gives the node back
        console.run("add PMZHBWLSWO WONUM=HN1OP SITEID=S1 PARENT=HN1 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=HN1OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=10");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = 'HN1OP'").getMbo(0);
        op.getInputContainer().setValue("$$TARGET_NODE_ID", Long.toString(node.getUniqueIDValue()));
        // Called directly with a null second argument, the condition returns true; the pool row is
        // checked after the save that follows.
        assertTrue(new HostnameDeAllocation().evaluateCondition(op, null));
        op.getThisMboSet().save();
        assertTrue(set("PMRDPHNPOOL", "hostname = 'dev01'").getMbo(0).isNull("PMZHBWTNID"));
    }

    @Test
    public void anEmptyPoolFailsTheAllocationWithALogEntry() throws Exception
    {
        LandscapeWorkorderMboRemote lwo = landscape("HN2", "KVM");
        // Selects every free name a KVM node could take: rows that are not held and are either
        // untyped or typed KVM.
        MboSetRemote pool = set("PMRDPHNPOOL", "pmzhbwtnid is null and (usewithvstype is null or usewithvstype = 'KVM')");
        // Retyping each row to USED takes it out of that filter, so the pool is empty for this
        // node; getMbo returns null past the last row, which ends the loop.
        for (int i = 0; pool.getMbo(i) != null; i++)
            pool.getMbo(i).setValue("USEWITHVSTYPE", "USED");
        pool.save();
        assertFalse(new HostnameAllocation().evaluateCondition(lwo, null));
        // The failure is logged on the workorder through PMZHBWLOGREL with message key CTJZH8250E.
        assertEquals("CTJZH8250E", lwo.getMboSet("PMZHBWLOGREL").getMbo(0).getString("MESSAGE_KEY"));
    }

    @Test
    public void aHostNameMustBeAShortSingleWordNotYetInThePool() throws Exception
    {
        console.run("add PMRDPHNPOOL HOSTNAME=web01");
        console.run("add PMRDPHNPOOL \"HOSTNAME=web 02\"");
        console.run("add PMRDPHNPOOL HOSTNAME=abcdefghijklmnopqrstuvwxyz");
        console.run("add PMRDPHNPOOL HOSTNAME=-web03");
        console.run("add PMRDPHNPOOL HOSTNAME=web.04");
        console.run("add PMRDPHNPOOL HOSTNAME=WEB01");
        String out = bytes.toString();
        // Six adds give one success and five errors in this order: a space (8002E), 26 letters
        // (8003E), a leading hyphen and a dot (8005E each), and WEB01, which counts as a duplicate
        // key of web01.
        assertTrue(out, out.matches("(?s)added PMRDPHNPOOL \\d+\\nerror ctjzh#CTJZH8002E.*\\nerror ctjzh#CTJZH8003E.*\\nerror ctjzh#CTJZH8005E.*\\nerror ctjzh#CTJZH8005E.*\\nerror system#duplicatekey.*"));
    }
}
