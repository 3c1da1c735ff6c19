package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI application's collection dialog puts the CIs of the list into the collection chosen, but not those it has. */
public class CIAddToCollectionTest
{
    @Test
    public void theListsCIsJoinTheCollection() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add COLLECTION COLLECTIONNUM=CLCOLL");
        c.run("add CI CINUM=CLC1");
        c.run("add CI CINUM=CLC2");
        c.run("add COLLECTDETAILS COLLECTIONNUM=CLCOLL CINUM=CLC1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        for (String line : "event CI:results_showlist filterrows CINUM=CLC|event CI addtocoll|event CI:addtocoll setvalue COLLECTIONNUM=CLCOLL|event CI execute".split("\\|"))
            typed.run(line); // the list's CIs, all of them, to the collection placed as the dialog addtocoll
        MboSetRemote members = MXServer.getMXServer().getMboSet("COLLECTDETAILS", MXServer.getMXServer().getSystemUserInfo());
        members.setWhere("collectionnum = 'CLCOLL'");
        assertEquals(out.toString(), 2, members.count());
        assertEquals(true, out.toString().contains("ccipmp#cisAddedToCollection [1, CLCOLL]\ncollection#CIRecordExists [CLC1, CLCOLL]\nsent execute"));
    }
}
