/*
 * Drives a Maximo server through its text Console: each command adds records or runs a named
 * action, and the console's output lands in a byte buffer so run can return what one command
 * printed. The single test seeds OMP, integration-module and work-order records. It then checks
 * that the template-parameter copy, the five distribution actions and the software import each
 * print "ran" and leave the expected field values, and that the OMP without a module relation
 * gives the pmrelrel#imincorrect error.
 */
package com.ibm.ism.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The host's OMP service gives an OMP's integration module, through which the software image actions and the provisioning server's template calls run. */
public class SoftwareImageActionsTest
{
    /**
     * The Console's PrintStream writes here with autoflush on, so the text is in the buffer by the
     * time run reads it.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console c;

    public SoftwareImageActionsTest() throws Exception
    {
        c = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * A new set is fetched on each call, so a repeated call returns the record with the values
     * actions have since written; index 0 is the first match.
     */
    private static MboRemote one(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0);
    }

    private String run(String command)
    {
        // The buffer is cleared first, so the result holds only this command's output.
        bytes.reset();
        c.run(command);
        return bytes.toString();
    }

    @Test
    public void theActionsRunThroughTheIntegrationModuleOfTheirOmp() throws Exception
    {
        c.run("add OMP OMPID=81 NAME=imtpm OMPGUID=IMG1 \"PRODUCTNAME=IBM Tivoli Provisioning Manager\"");
        c.run("add OMP OMPID=82 NAME=imnone OMPGUID=IMG2");
        c.run("add IM IMNAME=IMTPM CLASSNAME=com.ibm.tivoli.tpm.im.TpmServiceInvoker");
        c.run("add OMPIMRLN OMPGUID=IMG1 IMNAME=IMTPM ENDPOINTNAME=IMTPMEP");
        // the template parameters copied into the provisioning server's template
        c.run("add PMZHBWLSWO WONUM=IMT1 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        c.run("add PMZHBWLSWO WONUM=IMT1OP SITEID=S1 PARENT=IMT1 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        c.run("add WORKORDERSPEC WONUM=IMT1OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=1");
        c.run("add PMZHBCINPUTCONTAINER WONUM=IMT1 SITEID=S1 SEQUENCE=1 NAME=TPMMAPcpu ALNVALUE=2 IS_INPUT=1");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) one("PMZHBWLSWO", "wonum = 'IMT1OP'");
        // The action is addressed by object name and unique id. It is expected to copy the
        // parent's TPMMAPcpu input into the operation's template and leave WorkflowState at
        // success.
        assertEquals("ran COPYTEMPLATEPARAMETERACTION\n", run("action COPYTEMPLATEPARAMETERACTION PMZHBWLSWO " + op.getUniqueIDValue()));
        assertEquals("success", op.getInputContainer().getValue("WorkflowState"));

        // Each pair gives an action name and the prefix of its class. For example, IMDIST maps to
        // com.ibm.ism.im.DistributeSoftwareImageAction, and every one is registered on PMRELSWDST.
        for (String[] a : new String[][] {{"IMTEST", "TestConnection"}, {"IMDIST", "DistributeSoftwareImage"}, {"IMDSTAT", "GetDistributionStatus"}, {"IMINVOKE", "InvokeOperation"}, {"IMISTAT", "GetInvokeStatus"}})
            c.run("add ACTION ACTION=" + a[0] + " TYPE=CUSTOM VALUE=com.ibm.ism.im." + a[1] + "Action OBJECTNAME=PMRELSWDST");
        c.run("add ACTION ACTION=IMIMPORT TYPE=CUSTOM VALUE=com.ibm.ism.im.ImportSoftwareAction OBJECTNAME=PMRELDSL");
        c.run("add PMRELSWDST DESCRIPTION=imd1 OMPID=81");
        c.run("add PMRELSWDST DESCRIPTION=imd2 OMPID=81 ACTIONNAME=Cloud_Op");
        MboRemote d1 = one("PMRELSWDST", "description = 'imd1'"), d2 = one("PMRELSWDST", "description = 'imd2'");
        // This gives imd1 a child CI record, whose TOOLREPORTEDSTATUS the status action updates
        // later.
        c.run("add PMRELSWDST " + d1.getUniqueIDValue() + " PMRELSWDSTCIREL TARGETCI=IMCI1");
        for (String action : new String[] {"IMTEST", "IMDIST", "IMDSTAT"})
            assertEquals("ran " + action + "\n", run("action " + action + " PMRELSWDST " + d1.getUniqueIDValue()));
        // The record is read again because the actions wrote TESTCONNECTION, DISTSTATUS and
        // OMPDEPLOYMENTID after d1 was fetched.
        d1 = one("PMRELSWDST", "description = 'imd1'");
        assertTrue(d1.getBoolean("TESTCONNECTION"));
        assertEquals("PENDING", d1.getString("DISTSTATUS"));
        // This adds an activity plan instance with imd1's deployment id and STATUS=2, which the
        // next status check turns into DEPLOYED and SUCCESS.
        c.run("add TPACTIVITYPLANINSTANCE ID=" + d1.getString("OMPDEPLOYMENTID") + " STATUS=2");
        c.run("action IMDSTAT PMRELSWDST " + d1.getUniqueIDValue());
        assertEquals("DEPLOYED", one("PMRELSWDST", "description = 'imd1'").getString("DISTSTATUS"));
        assertEquals("SUCCESS", one("PMRELSWDSTCIREL", "targetci = 'IMCI1'").getString("TOOLREPORTEDSTATUS"));
        for (String action : new String[] {"IMINVOKE", "IMISTAT"})
            assertEquals("ran " + action + "\n", run("action " + action + " PMRELSWDST " + d2.getUniqueIDValue()));
        // The invoke action on imd2 is expected to get a deployment id of its own.
        assertTrue(!one("PMRELSWDST", "description = 'imd2'").getString("OMPDEPLOYMENTID").equals(d1.getString("OMPDEPLOYMENTID")));

        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=IMIMG CLASSIFICATIONID=APP.SOFTWAREIMAGE");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=IMACT CLASSIFICATIONID=ACTCI.APP.SOFTWAREIMAGE");
        c.run("add PMRELDSL DSLNUM=IML1 OMPNAME=imtpm");
        c.run("add PMRELDSL DSLNUM=IML2 OMPNAME=imnone");
        c.run("add TPSOFTWAREMODULE ID=1 NAME=agent VERSION=2.0 \"DESCRIPTION=Monitoring agent\"");
        c.run("add TPSOFTWAREMODULE ID=2 NAME=db \"DESCRIPTION=Database client\"");
        // This strips a leading number and two spaces from each listed line, so the checks do not
        // depend on those numbers.
        String listed = run("action IMIMPORT PMRELDSL " + one("PMRELDSL", "dslnum = 'IML1'").getUniqueIDValue() + " PMRELNPOMPCI:").replaceAll("(?m)^\\d+  ", "");
        assertTrue(listed, listed.startsWith("ran IMIMPORT\n") && listed.contains("\nCINUM=AGENT  DESCRIPTION=Monitoring agent  VERSION=2.0  CISOURCETOKEN=1\n")
            && listed.contains("\nCINUM=DB  DESCRIPTION=Database client  CISOURCETOKEN=2\n")); // the data center model's software modules
        // IML2's OMP imnone has no integration-module relation, so the import is expected to end
        // with this error.
        assertTrue(bytes.toString(), run("action IMIMPORT PMRELDSL " + one("PMRELDSL", "dslnum = 'IML2'").getUniqueIDValue() + " PMRELNPOMPCI:").endsWith("error pmrelrel#imincorrect\n"));
    }
}
