package com.ibm.ism.pmcom.mea;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.beans.intobject.ImportBeanTest;

/** A publish channel's data export of work orders (PMCOMWO): its user exit makes the process server's message. */
public class PmComUserExitTest
{
    @Test
    public void theStatusChannelTellsAChildsStatusAndTheProcessChannelStartsItsProcess() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WORKORDER WONUM=MEAP1 SITEID=bedford ORGID=eagle PMCOMTYPE=CHANGE");
        c.run("add WORKORDER WONUM=MEAC1 PARENT=MEAP1 SITEID=bedford ORGID=eagle");
        c.run("add WORKORDER WONUM=MEAT1 PARENT=MEAP1 ISTASK=1 SITEID=bedford ORGID=eagle");

        String status = ImportBeanTest.exportChannel("PMCOMWOSTATUS", "WORKORDER", "wonum = 'MEAC1'");
        assertTrue(status, status.matches("(?s).*<notifyWOStatus .*>MEAP1</parentWONum>.*>BEDFORD</parentSiteId>.*>MEAC1</childWONum>"
                + ".*>CHILDWAPPR</childWOStatus></notifyWOStatus>\\s*"));

        String start = ImportBeanTest.exportChannel("PMCOMCHANGE", "WORKORDER", "wonum = 'MEAP1'");
        assertTrue(start, start.matches("(?s).*<startChangeBpelMaxProcess .*<childWOHierXml>.*MEAP1.*MEAC1.*</childWOHierXml>.*"));
        assertFalse(start, start.contains("MEAT1"));
    }
}
