package com.ibm.ism.pmzhb.ccmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The configuration-database integration: changes of the hybrid service catalog and authorized CIs. */
public class CcmdbIntegrationTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public CcmdbIntegrationTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private static MboRemote record(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0);
    }

    @Test
    public void aChangeIsEnabledWhenItsWorkorderNamesAServiceInstanceAndAManagementPlan() throws Exception
    {
        console.run("add WOCHANGE WONUM=CH1 SITEID=S1");
        console.run("add WOCHANGE WONUM=CH2 SITEID=S1");
        for (String wonum : new String[] {"CH1", "CH2"})
            console.run("add WORKORDERSPEC WONUM=" + wonum + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCIID NUMVALUE=5");
        console.run("add WORKORDERSPEC WONUM=CH1 SITEID=S1 ASSETATTRID=PMZHB_PMZHBSMPLNID NUMVALUE=9");
        console.run("add PMZHBWLSWO WONUM=CH1 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBWLSWO WONUM=CH2 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        for (String wonum : new String[] {"CH1", "CH2"})
            console.run("condition ISTSAMENABLEDCHANGE WOCHANGE " + record("WOCHANGE", "wonum = '" + wonum + "'").getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().endsWith("ISTSAMENABLEDCHANGE is true\nISTSAMENABLEDCHANGE is false\n"));
    }

    @Test
    public void anAuthorizedCIIsLinkedToAnotherAndAMissingInputIsLogged() throws Exception
    {
        console.run("add CI CINUM=ZWEB01");
        console.run("add CI CINUM=ZDB01");
        console.run("add PMZHBSSVCD NAME=AU1 SDNUM=AU1");
        console.run("add WORKORDERSPEC WONUM=AU1 SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE="
                + record("PMZHBSSVCD", "sdnum = 'AU1'").getUniqueIDValue());
        console.run("add PMZHBWLSWO WONUM=AU1 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBWLSWO WONUM=AU1OP SITEID=S1 PARENT=AU1 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=AU1OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=10");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) record("PMZHBWLSWO", "wonum = 'AU1OP'");
        InputContainer input = op.getInputContainer();
        input.setValue("SourceCI", "ZWEB01");
        input.setValue("Relationship", "RUNSON");
        op.getThisMboSet().save();
        console.run("action LINKAUTHORIZEDCIACTION PMZHBWLSWO " + op.getUniqueIDValue());
        MboSetRemote log = op.getMboSet("PMZHBWLOGREL");
        assertEquals(1, log.count());
        assertEquals("CTJZH3811E", log.getMbo(0).getString("MESSAGE_KEY"));

        input.setValue("TargetCI", "ZDB01");
        op.getThisMboSet().save();
        console.run("action LINKAUTHORIZEDCIACTION PMZHBWLSWO " + op.getUniqueIDValue());
        MboRemote relation = record("CIRELATION", "sourceci = 'ZWEB01'");
        assertEquals("ZDB01", relation.getString("TARGETCI"));
        assertEquals("RUNSON", relation.getString("RELATIONNUM"));
    }
}
