package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The CI application's summary tables' delete: yes deletes the CI at the row's other end, no only the relation. */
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

    /** deletes the first row of the shown CI's relations through the bean, answering its question with the button */
    private static SessionContext delete(String cinum, DataBean bean, int button) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.getAppBean().setUserWhere("cinum = '" + cinum + "'");
        app.getAppBean().reset();
        app.addDataBean("summary", bean, "RELATEDCI");
        WebClientRuntime.sendEvent(new WebClientEvent("delete", "summary", null, session));
        assertEquals("[cci#confirmDeleteSummaryCI]", session.getMessages().toString());
        session.getMessages().clear();
        session.answer(button);
        assertEquals("[]", session.getMessages().toString()); // the table that made the bean reloads it
        assertEquals(0, bean.count());
        return session;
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
        run("add CIRELATION RELATIONNUM=RELATION.DEPLOYEDON SOURCECI=SUMBS1 TARGETCI=SUMCS1");
        SessionContext session = delete("SUMBS1", new CCISummaryDeleteTargetCIBean(), DataBean.MSG_BTNYES);
        assertEquals(session.getMessages().toString(), 0, count("CI", "cinum = 'SUMCS1'"));
    }

    @Test
    public void noDeletesOnlyTheRelation() throws Exception
    {
        run("add CI CINUM=SUMBS2");
        run("add CI CINUM=SUMCS2");
        run("add CIRELATION RELATIONNUM=RELATION.DEPLOYEDON SOURCECI=SUMBS2 TARGETCI=SUMCS2");
        SessionContext session = delete("SUMCS2", new CCICISummaryDeleteSourceCIBean(), DataBean.MSG_BTNNO);
        assertEquals(session.getMessages().toString(), 0, count("CIRELATION", "sourceci = 'SUMBS2'"));
        assertEquals(1, count("CI", "cinum = 'SUMBS2'"));
    }

    @Test
    public void yesDeletesAnIPInterfaceAndItsAddress() throws Exception
    {
        run("add CI CINUM=SUMIPCS");
        run("add CI CINUM=SUMIPNC");
        run("add CI CINUM=SUMIPADDR");
        run("add CIRELATION RELATIONNUM=RELATION.BINDSTO SOURCECI=SUMIPNC TARGETCI=SUMIPADDR");
        SessionContext session = delete("SUMIPNC", new CCIDeleteIPCIBean(), DataBean.MSG_BTNYES);
        assertEquals(session.getMessages().toString(), 0, count("CI", "cinum in ('SUMIPNC', 'SUMIPADDR')"));
    }
}
