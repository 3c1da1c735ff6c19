package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** The CI application's summary tables' delete, typed into the start: yes deletes the CI at the row's other end, no only the relation. */
public class CISummaryDeleteTest
{
    private static void run(String line) throws Exception
    {
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true)).run(line);
    }

    private static int count(String object, String where) throws Exception
    {
        psdi.mbo.MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s.count();
    }

    /** typed into the start by a user whose group holds the computer services' option: the CI shown, the delete of the first row of its
     *  summary table placed by the registry, its question answered with the button */
    private static void delete(String cinum, String table, String button) throws Exception
    {
        run("add GROUPUSER GROUPNAME=SUMDELGRP USERID=SUMDELUSER");
        run("add APPLICATIONAUTH APP=CI OPTIONNAME=SCI_CS GROUPNAME=SUMDELGRP");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("sumdeluser", new PrintStream(out, true));
        c.run("event CI filterrows CINUM=" + cinum);
        out.reset();
        c.run("event CI:" + table + " delete");
        c.run("answer " + button);
        assertEquals("cci#confirmDeleteSummaryCI|sent delete to ci|answered " + button + "|", out.toString().replaceAll("\\R", "|"));
    }

    /** the rows of the summary tables shown to a user on a CI's relations */
    private static int[] summaries(String user, String cinum) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo(user));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = '" + cinum + "'");
        app.getAppBean().reset();
        return new int[] {app.getDataBean("bssummary").count(), app.getDataBean("cssummary").count(), app.getDataBean("mwsummary").count()}; // the tables the registry places
    }

    /** a user whose groups lack a table's option sees it empty (the computer services' also without a business service CI) */
    @Test
    public void theSummaryTablesAreEmptyForAUserWithoutTheirOption() throws Exception
    {
        run("add CI CINUM=SUMOPTBS");
        run("add CI CINUM=SUMOPTCS");
        run("add RELATION RELATIONNUM=RELATION.DEPLOYEDON");
        run("add CIRELATION RELATIONNUM=RELATION.DEPLOYEDON SOURCECI=SUMOPTBS TARGETCI=SUMOPTCS");
        run("add GROUPUSER GROUPNAME=SUMOPTGRP USERID=SUMOPTUSER");
        for (String option : new String[] {"SCI_BS", "SCI_CS", "SCI_AS"})
            run("add APPLICATIONAUTH APP=CI OPTIONNAME=" + option + " GROUPNAME=SUMOPTGRP");
        assertEquals("[0, 0, 0]", java.util.Arrays.toString(summaries("sumnoopt1", "SUMOPTBS")));
        assertEquals("[0, 0, 0]", java.util.Arrays.toString(summaries("sumnoopt2", "SUMOPTBS")));
        assertEquals("[1, 0, 1]", java.util.Arrays.toString(summaries("sumoptuser", "SUMOPTBS")));
    }

    @Test
    public void yesDeletesTheTargetCI() throws Exception
    {
        run("add CI CINUM=SUMBS1");
        run("add CI CINUM=SUMCS1");
        run("add RELATION RELATIONNUM=RELATION.DEPLOYEDON");
        run("add CIRELATION RELATIONNUM=RELATION.DEPLOYEDON SOURCECI=SUMBS1 TARGETCI=SUMCS1");
        delete("SUMBS1", "sci_cs_summary_storage_table", "yes");
        assertEquals(0, count("CI", "cinum = 'SUMCS1'"));
    }

    @Test
    public void noDeletesOnlyTheRelation() throws Exception
    {
        run("add CI CINUM=SUMBS2");
        run("add CI CINUM=SUMCS2");
        run("add RELATION RELATIONNUM=RELATION.DEPLOYEDON");
        run("add CIRELATION RELATIONNUM=RELATION.DEPLOYEDON SOURCECI=SUMBS2 TARGETCI=SUMCS2");
        delete("SUMCS2", "cci_sci_cs_summary_os_table", "no");
        assertEquals(0, count("CIRELATION", "sourceci = 'SUMBS2'"));
        assertEquals(1, count("CI", "cinum = 'SUMBS2'"));
    }

    /** the IP table lists the address relations of the interfaces the system shown contains: yes deletes the interface and its
     *  address, no only the system's relation to the interface; the system stays */
    @Test
    public void theIPTableDeletesAnInterfaceAndItsAddressOrItsContainsRelation() throws Exception
    {
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SUMIPINT CLASSIFICATIONID=NET.IPINTERFACE");
        for (String n : new String[] {"1", "2"})
        {
            run("add CI CINUM=SUMIPCS" + n);
            run("add CI CINUM=SUMIPNC" + n + " CLASSSTRUCTUREID=SUMIPINT");
            run("add CI CINUM=SUMIPADDR" + n);
            run("add CIRELATION RELATIONNUM=RELATION.CONTAINS SOURCECI=SUMIPCS" + n + " TARGETCI=SUMIPNC" + n);
            run("add CIRELATION RELATIONNUM=RELATION.BINDSTO SOURCECI=SUMIPNC" + n + " TARGETCI=SUMIPADDR" + n);
        }
        delete("SUMIPCS1", "sci_cs_summary_ip_table", "yes");
        assertEquals(1, count("CI", "cinum like 'SUMIP%1'"));
        delete("SUMIPCS2", "sci_cs_summary_ip_table", "no");
        assertEquals(3, count("CI", "cinum like 'SUMIP%2'"));
        assertEquals(1, count("CIRELATION", "sourceci like 'SUMIP%2'"));
    }
}
