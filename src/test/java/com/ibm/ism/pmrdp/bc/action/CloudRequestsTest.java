package com.ibm.ism.pmrdp.bc.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The cloud request actions on an operation workorder, with the cloud API in its backendless mode (pmzhb.backendless.mode Y). */
public class CloudRequestsTest
{
    @BeforeClass
    public static void backendless()
    {
        System.setProperty("pmzhb.backendless.mode", "Y");
    }

    @AfterClass
    public static void backend()
    {
        System.clearProperty("pmzhb.backendless.mode");
    }

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public CloudRequestsTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** an operation workorder asking for a project's state, under a top workorder of a service request (or of none) */
    private LandscapeWorkorderMboRemote operation(String top, String ticket) throws Exception
    {
        console.run("add PMZHBSSVCD NAME=" + top + " SDNUM=" + top);
        long definition = set("PMZHBSSVCD", "sdnum = '" + top + "'").getMbo(0).getUniqueIDValue();
        console.run("add WORKORDERSPEC WONUM=" + top + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE=" + definition);
        console.run("add PMZHBWLSWO WONUM=" + top + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS" + (ticket == null ? "" : " SRTICKETID=" + ticket));
        console.run("add PMZHBWLSWO WONUM=" + top + "OP SITEID=S1 PARENT=" + top + " CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=" + top + "OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=1");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) set("PMZHBWLSWO", "wonum = '" + top + "OP'").getMbo(0);
        op.getInputContainer().setValue("ProjectId", "/cloud/rest/projects/7/");
        op.getInputContainer().setValue("State", "approved");
        op.getThisMboSet().save();
        return op;
    }

    @Test
    public void aCloudRequestIsCorrelatedWithItsWorkflowAndSucceeds() throws Exception
    {
        console.run("add WFINSTANCE PROCESSNAME=PMRDPBCREQ");
        MboRemote wf = set("WFINSTANCE", "wfid = (select max(wfid) from wfinstance)").getMbo(0); // the instance added
        LandscapeWorkorderMboRemote op = operation("BCR1", "SR4731");
        new ActionCustomClassExecuteBCRequest().applyCustomAction(op, new Object[] {null, wf});
        op.getThisMboSet().save();

        MboRemote request = set("PMZHBCRQCOL", "wonum = 'BCR1OP'").getMbo(0);
        assertEquals(wf.getLong("WFID"), request.getLong("WFID"));
        assertEquals("BC", request.getString("TYPE"));
        console.run("condition ISBLUECLOUDSUCCESSFUL PMZHBWLSWO " + op.getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("ISBLUECLOUDSUCCESSFUL is true"));
    }

    @Test
    public void aCloudRequestOfAWorkorderWithoutServiceRequestFailsWithReturnCode127() throws Exception
    {
        console.run("add WFINSTANCE PROCESSNAME=PMRDPBCREQ");
        MboRemote wf = set("WFINSTANCE", "wfid = (select max(wfid) from wfinstance)").getMbo(0); // the instance added
        LandscapeWorkorderMboRemote op = operation("BCR2", null);
        new ActionCustomClassExecuteBCRequest().applyCustomAction(op, new Object[] {null, wf});
        op.getThisMboSet().save();

        assertEquals("127", op.getInputContainer().getValue("RC"));
        MboRemote entry = set("PMZHBSLOG", "wonum = 'BCR2OP'").getMbo(0);
        assertEquals("CTJZH3111E", entry.getString("MESSAGE_KEY"));
        assertEquals("TICKETID", entry.getMboSet("LOGPARAMS").getMbo(0).getString("PARM_STRING"));
        assertTrue(set("PMZHBCRQCOL", "wonum = 'BCR2OP'").isEmpty());
        console.run("condition ISBLUECLOUDSUCCESSFUL PMZHBWLSWO " + op.getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("ISBLUECLOUDSUCCESSFUL is false"));
    }
}
