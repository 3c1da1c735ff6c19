package com.ibm.ism.pmsc.catalogcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A group's data restrictions of the service catalog: checked, it gets its row restrictions once each; unchecked, it loses them. */
public class CatalogDataRestrictionsTest
{
    private static int restrictions(String where) throws Exception
    {
        MboSetRemote rows = MXServer.getMXServer().getMboSet("SECURITYRESTRICT", null);
        rows.setWhere("groupname = 'PMSCRG1'" + where);
        return rows.count();
    }

    @Test
    public void aCheckedGroupGetsTheCatalogsRowRestrictionsOnceAndAnUncheckedOneLosesThem() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add MAXGROUP GROUPNAME=PMSCRG1 PMSCCREATEDATARESTRICT=1");
        String id = bytes.toString().trim().substring("added MAXGROUP ".length());
        assertEquals(10, restrictions(""));
        assertEquals(1, restrictions(" and app = 'SRMSSCTR' and objectname = 'PMSCCATALOG' and conditionnum = 'PMSCCATHSTAT' and restriction = 'HIDDEN' and type = 'ROW'"));
        console.run("set MAXGROUP " + id + " PMSCCREATEDATARESTRICT=0");
        console.run("set MAXGROUP " + id + " PMSCCREATEDATARESTRICT=1");
        assertEquals(10, restrictions(""));
        console.run("set MAXGROUP " + id + " PMSCCREATEDATARESTRICT=0");
        assertEquals(bytes.toString(), 0, restrictions(""));
    }
}
