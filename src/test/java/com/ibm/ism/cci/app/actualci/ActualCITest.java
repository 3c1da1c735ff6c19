/*
 * Sets up a classification usable with both CI and ACTCI, adds an actual CI of that
 * classification, and promotes it with createAuthorizedCI. After the save it checks both sides of
 * the link: the new CI found by its ACTCINUM, and the actual CI's CINUM pointing back to it.
 */
package com.ibm.ism.cci.app.actualci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** Actual CIs: one promoted becomes a CI of its name, linked to it. */
public class ActualCITest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aPromotedActualCIBecomesALinkedCI() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PRMSRV CLASSIFICATIONID=PRM.SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=PRMSRV OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=PRMSRV OBJECTNAME=ACTCI TOPLEVEL=1");
        c.run("add ACTCI ACTCINUM=PRMACT1 ACTCINAME=web01 CLASSSTRUCTUREID=PRMSRV");
        MboSetRemote acts = set("ACTCI", "actcinum = 'PRMACT1'");
        // Called with PRMSRV for both classification arguments and the flags true and false,
        // promotion is expected to return a collection of one.
        assertEquals(1, ((CCIActCIRemote) acts.getMbo(0)).createAuthorizedCI("PRMSRV", "PRMSRV", true, false).size());
        // The CI and the link are checked only after this save, through newly opened sets.
        acts.save();

        MboRemote ci = set("CI", "actcinum = 'PRMACT1'").getMbo(0);
        // The CI number is expected to equal the actual CI number, and the CI name to come from
        // ACTCINAME.
        assertEquals("PRMACT1", ci.getString("CINUM"));
        assertEquals("web01", ci.getString("CINAME"));
        assertEquals("PRMACT1", set("ACTCI", "actcinum = 'PRMACT1'").getMbo(0).getString("CINUM"));
        // The console output is checked last, so an error from any setup command fails the test.
        assertTrue(bytes.toString(), !bytes.toString().contains("error"));
    }
}
