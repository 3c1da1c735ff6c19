package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI picked in the lookup of the CI's installed-on field (placed by 05-cci.reg) returns to SCIAppBean, which makes it the
 *  source of the CI's INSTALLEDON relation, typed into the start on two CIs. */
public class SCIAppBeanTest
{
    @Test
    public void theCIPickedInTheInstalledOnLookupReplacesTheCIsRelation() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(out, true));
        for (String ci : new String[] {"SCIH1", "SCIH2", "SCIOS1", "SCIOS2"})
            c.run("add CI CINUM=" + ci);
        pick(c, "SCIOS1", "SCIH1");
        pick(c, "SCIOS1", "SCIH2"); // another CI picked replaces the relation
        pick(c, "SCIOS1", "SCIH2"); // the same CI again changes nothing
        pick(c, "SCIOS2", "SCIH1");
        assertEquals("SCIOS1<SCIH2 SCIOS2<SCIH1 ", installedOn());
        out.reset();
        c.run("event CI:sourceci_lookup selectrecord"); // the lookup closed as it returned its record
        assertEquals(true, out.toString().contains("system#nocontrol [sourceci_lookup, ci]"));
    }

    private static void pick(Console c, String ci, String host) throws Exception
    {
        c.run("event CI filterrows CINUM=" + ci);
        c.run("event CI:installedon sourceci_lookup");
        c.run("event CI:sourceci_lookup filterrows CINUM=" + host);
        c.run("event CI:sourceci_lookup selectrecord");
    }

    private static String installedOn() throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet("CIRELATION", MXServer.getMXServer().getSystemUserInfo());
        set.setWhere("relationnum = 'RELATION.INSTALLEDON' and targetci like 'SCIOS%'");
        set.setOrderBy("targetci");
        StringBuilder found = new StringBuilder();
        MboRemote r;
        for (int i = 0; (r = set.getMbo(i)) != null; i++)
            found.append(r.getString("TARGETCI")).append('<').append(r.getString("SOURCECI")).append(' ');
        return found.toString();
    }
}
