/*
 * Checks the identity condition on an upgrade operation workorder. A PMRDPCLCVS_IDENTITY already
 * in its input container must come out unchanged in its output container; without one, a new
 * UUID-shaped identity must be written. upgrade builds a service definition, a top workorder and a
 * child operation workorder, fills the input container, evaluates the condition through the
 * console and reads the workorder again.
 */
package com.ibm.ism.pmrdp.action.smi.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Upgrading a virtual server: its identity is handed on, or a new one made where it has none. */
public class UpgradeTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public UpgradeTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** an operation workorder upgrading a server, with the identity it has */
    private LandscapeWorkorderMboRemote upgrade(String top, String identity) throws Exception
    {
        console.run("add PMZHBSSVCD NAME=" + top + " SDNUM=" + top);
        // The top workorder points at the service definition through a numeric spec holding the
        // definition's unique id.
        console.run("add WORKORDERSPEC WONUM=" + top + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE=" + set("PMZHBSSVCD", "sdnum = '" + top + "'").getMbo(0).getUniqueIDValue());
        console.run("add PMZHBWLSWO WONUM=" + top + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        // The operation workorder is a child of the top one and carries operation sequence 1.
        console.run("add PMZHBWLSWO WONUM=" + top + "OP SITEID=S1 PARENT=" + top + " CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=" + top + "OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=1");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = '" + top + "OP'").getMbo(0);
        op.getInputContainer().setValue("deviceID", "5120");
        if (identity != null)
            op.getInputContainer().setValue("PMRDPCLCVS_IDENTITY", identity);
        // The input values are saved before the console evaluates the condition on the workorder
        // by its unique id.
        op.getThisMboSet().save();
        console.run("condition UPGRADEVIRTUALSERVERIDENTITYACTION PMZHBWLSWO " + op.getUniqueIDValue());
        // The set is saved again after the condition has run, and the method returns the workorder
        // read from a new set rather than the object held here.
        op.getThisMboSet().save();
        return (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = '" + top + "OP'").getMbo(0);
    }

    @Test
    public void aServersIdentityIsKeptAndAServerWithoutOneGetsANewOne() throws Exception
    {
        assertEquals("3f2a-77", upgrade("UPG1", "3f2a-77").getOutputContainer().getValue("PMRDPCLCVS_IDENTITY"));
        String made = upgrade("UPG2", null).getOutputContainer().getValue("PMRDPCLCVS_IDENTITY");
        // The new identity must have the 8-4-4-4-12 lowercase hex shape of a UUID string.
        assertTrue(made, made.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        // The console reports the condition's result, and at least one of the two runs must report
        // true.
        assertTrue(bytes.toString(), bytes.toString().contains("UPGRADEVIRTUALSERVERIDENTITYACTION is true"));
    }
}
