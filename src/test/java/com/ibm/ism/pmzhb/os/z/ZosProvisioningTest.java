/*
 * Each test first calls workorder. That helper builds a service definition whose instance topology
 * holds a virtual server node with CPU, memory and name specs, links a landscape workorder to that
 * instance through a WORKORDERSPEC, and opens the console that writes into the shared buffer.
 * Tests then drive the provisioning record PMZHBOZMPRV, its two web applications, workflow
 * conditions and actions through the console or a web client session. They read results from
 * stored records, session messages, or the tail of the captured output.
 */
package com.ibm.ism.pmzhb.os.z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** z/OS provisioning: the provisioning record of a landscape workorder, its field classes, applications, conditions and actions. */
public class ZosProvisioningTest
{
    /**
     * JUnit makes a new test instance for each test, so this buffer collects the console output of
     * one test only.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Console console;

    /** a landscape workorder whose service instance's topology holds a virtual server node with its specs */
    private LandscapeWorkorderMboRemote workorder(String wonum) throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", wonum);
        sd.setValue("SDNUM", wonum);
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", wonum + "-1");
        MboRemote topology = si.getMboSet("SERVICETOPOLOGY").getMbo(0);
        MboRemote vs = topology.getMboSet("NODES").add();
        vs.setValue("TOPOLOGY_ID", topology.getUniqueIDValue(), 11L);
        vs.setValue("NAME", "vs", 11L);
        vs.setValue("CLASSSTRUCTUREID", "ZVS", 11L);
        vs.setValue("CLASSIFICATIONID", "PMZHBCLOZVS", 11L);
        // The specs are CPU 2 and memory 2048, stored as NUMVALUE because they are Integers, and
        // name "lnx01", stored as ALNVALUE.
        for (Object[] s : new Object[][] {{"PMZHB_VIRTUAL_SERVER_CPU", 2}, {"PMZHB_VIRTUAL_SERVER_MEMORY", 2048}, {"PMZHB_VIRTUAL_SERVER_NAME", "lnx01"}})
        {
            MboRemote spec = vs.getMboSet("PMZHBWTNSPEC").add();
            spec.setValue("REFOBJECTID", vs.getUniqueIDValue(), 11L);
            spec.setValue("CLASSSTRUCTUREID", "ZVS", 11L);
            spec.setValue("ASSETATTRID", (String) s[0], 11L);
            spec.setValue(s[1] instanceof Integer ? "NUMVALUE" : "ALNVALUE", s[1].toString(), 11L);
        }
        definitions.save();
        // The spec PMZHB_PMZHBSSVCIID holding the instance's unique id is what ties workorder ZP-n
        // to the service instance; it is added before the workorder itself.
        console.run("add WORKORDERSPEC WONUM=" + wonum + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCIID NUMVALUE=" + si.getUniqueIDValue());
        console.run("add PMZHBWLSWO WONUM=" + wonum + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        return (LandscapeWorkorderMboRemote) record("PMZHBWLSWO", wonum);
    }

    private static MboRemote record(String object, String wonum) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        // The first record with that work order number is returned, or null when none matches.
        s.setWhere("wonum = '" + wonum + "'");
        return s.getMbo(0);
    }

    /**
     * fail throws an AssertionError, which is not an MXException and so escapes the catch. The
     * return null after it only satisfies the compiler.
     */
    private static String errorKey(MboRemote record, String attribute, String value) throws Exception
    {
        try
        {
            record.setValue(attribute, value);
            fail(attribute + "=" + value);
            return null;
        }
        catch (MXException e)
        {
            return e.getErrorKey();
        }
    }

    @Test
    public void aProvisioningRecordTakesItsDefaultsFromTheVirtualServerNodeAndChecksItsValues() throws Exception
    {
        LandscapeWorkorderMboRemote lwo = workorder("ZP1");
        console.run("add PMZHBOZMPRV WONUM=ZP1 SITEID=S1");
        MboRemote prv = record("PMZHBOZMPRV", "ZP1");
        assertEquals(2, prv.getInt("CPU"));
        assertEquals(2048, prv.getInt("MEMORY"));
        // The node's name "lnx01" becomes the z/VM user in upper case.
        assertEquals("LNX01", prv.getString("ZVM_USER"));
        assertEquals("CTJZH7210E_CPU_INVALID_VALUE", errorKey(prv, "CPU", "0"));
        assertEquals("CTJZH7208E_ZVM_USER_PASSWORD_LENGTH", errorKey(prv, "ZVM_USER_PASSWORD", "toolongpw"));

        // The password is first set as a plain value in input container slot 20, so the typed
        // value below must replace it.
        lwo.getInputContainer().setValue(20, "ADMIN_PASSWORD", "plain"); // a plain value before, replaced by the typed one
        prv.setValue("ADMIN_PASSWORD", "s3cret");
        // A confirmation that differs from the password is refused before anything is stored.
        assertEquals("CTJZH7202E_ADMIN_PWD_CONFIRMATION", errorKey(prv, "ADMIN_PASSWORD_CONFIRM", "other"));
        prv.setValue("ADMIN_PASSWORD_CONFIRM", "s3cret");
        // Once the confirmation matches, both fields read back masked and the application state is
        // still empty.
        assertEquals("********", prv.getString("ADMIN_PASSWORD"));
        assertEquals("********", prv.getString("ADMIN_PASSWORD_CONFIRM"));
        assertEquals("", prv.getString("APPLICATION_STATE"));
        // The typed password is stored encrypted in slot 20, yet reads back as "s3cret" through
        // getValue.
        assertTrue(lwo.getInputContainer().isEncryptedValue(20, "ADMIN_PASSWORD"));
        assertEquals("s3cret", lwo.getInputContainer().getValue(20, "ADMIN_PASSWORD"));
        assertEquals("CTJZH7202E_ADMIN_PWD_CONFIRMATION", errorKey(prv, "ADMIN_PASSWORD_CONFIRM", "")); // a cleared confirmation stores nothing
        assertEquals("s3cret", lwo.getInputContainer().getValue(20, "ADMIN_PASSWORD"));
    }

    @Test
    public void savingTheVirtualServerApplicationMarksItsRecordForTheWorkflowCondition() throws Exception
    {
        LandscapeWorkorderMboRemote lwo = workorder("ZP2");
        console.run("add PMZHBOZMPRV WONUM=ZP2 SITEID=S1");
        long id = lwo.getUniqueIDValue();
        // The condition is first evaluated before any application has saved, so it must print
        // false.
        console.run("condition WASAPPLICATIONCALLED_PROVVS PMZHBWLSWO " + id);

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // A tester session opens PMZHBOZPV filtered to ZP2, and a SAVE event is sent to it as the
        // web client would.
        AppInstance app = session.openApp("PMZHBOZPV");
        DataBean bean = app.getAppBean();
        bean.getMboSet().setWhere("wonum = 'ZP2'");
        bean.reset();
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        console.run("condition WASAPPLICATIONCALLED_PROVVS PMZHBWLSWO " + id);
        console.run("condition WASAPPLICATIONCALLED_PROVOS PMZHBWLSWO " + id);
        String out = bytes.toString();
        // endsWith skips the output of workorder setup. Only the virtual server application saved,
        // so PROVVS turns true while PROVOS stays false.
        assertTrue(out, out.endsWith("WASAPPLICATIONCALLED_PROVVS is false\nWASAPPLICATIONCALLED_PROVVS is true\nWASAPPLICATIONCALLED_PROVOS is false\n"));
        assertEquals("App:PrvVS", record("PMZHBOZMPRV", "ZP2").getString("APPLICATION_STATE"));
    }

    @Test
    public void theOperatingSystemApplicationRefusesANetworkWhoseAdminLanTheTemplateLacks() throws Exception
    {
        workorder("ZP3");
        // The network configuration puts LAN0 on device 0600 and LAN1 on 0700.
        console.run("add PMZHBOZMNWC DESCRIPTION=lan LAN0_PORT_DEVICE_NUMBER=0600 LAN1_PORT_DEVICE_NUMBER=0700");
        console.run("add PMZHBOZMPRV WONUM=ZP3 SITEID=S1");
        MboRemote prv = record("PMZHBOZMPRV", "ZP3");
        MboSetRemote configs = MXServer.getMXServer().getMboSet("PMZHBOZMNWC", null);
        configs.setWhere("description = 'lan'");
        prv.setValue("NETWORK_CONFIG_ID", configs.getMbo(0).getUniqueIDValue(), 11L);
        prv.setValue("DCMID_VSERVER_TEMPLATE", 7, 11L);
        MboRemote vst = prv.getMboSet("VIRTUAL_SERVER_TEMPLATE").add();
        vst.setValue("OWNER_ID", prv.getUniqueIDValue(), 11L);
        vst.setValue("DCMID", 7, 11L);
        vst.setValue("DESCRIPTION", "small", 11L);
        vst.setValue("NUM_NICS", 2, 11L);
        // The template linked through DCMID 7 has ports 0700 and 0800, which lacks LAN0's 0600, so
        // the first save must be refused.
        vst.setValue("PORT_DEVICE_NUMBERS", "0700,0800", 11L);
        prv.getThisMboSet().save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBOZPO");
        app.getAppBean().getMboSet().setWhere("wonum = 'ZP3'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        // The message arguments are the network configuration's and the template's descriptions.
        assertEquals("[ctjzh#CTJZH7610E_MGN_LAN_DONT_FIT_TO_VST [lan, small]]", session.getMessages().toString());
        // Messages are cleared, so the second save is judged on its own messages.
        session.getMessages().clear();

        // The template is reached again through the app bean's record, so the change belongs to
        // what the next SAVE stores. With ports 0600 and 0700 it holds both LAN devices and the
        // save passes.
        vst = app.getAppBean().getMbo().getMboSet("PMZHB*PMZHBOZMPRV").getMbo(0).getMboSet("VIRTUAL_SERVER_TEMPLATE").getMbo(0);
        vst.setValue("PORT_DEVICE_NUMBERS", "0600,0700", 11L);
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertEquals("[]", session.getMessages().toString());
        assertEquals("App:PrvOS", record("PMZHBOZMPRV", "ZP3").getString("APPLICATION_STATE"));
    }

    @Test
    public void aFailedStepIsReportedToTheWorkflowOnceAsASuccessIs() throws Exception
    {
        workorder("ZP5");
        // ZP5OP is an operation child of ZP5 with operation sequence 10.
        console.run("add PMZHBWLSWO WONUM=ZP5OP SITEID=S1 PARENT=ZP5 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=ZP5OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=10");
        long id = record("PMZHBWLSWO", "ZP5OP").getUniqueIDValue();
        console.run("action WRITEAUTHCIVIRTUALSERVERACTION PMZHBWLSWO " + id);
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) record("PMZHBWLSWO", "ZP5OP");
        // The action leaves WorkflowState at "failed", and the console prints the step's
        // NumberFormatException, as the expected output shows.
        assertEquals("failed", op.getInputContainer().getValue("WorkflowState"));
        console.run("condition OSZISWKFSUCCESSFUL PMZHBWLSWO " + id);
        op.getInputContainer().setValue("WorkflowState", "success");
        op.getThisMboSet().save();
        // The condition is run twice after success is stored: true on the first call and false on
        // the second, just as the failed state gave false once before.
        console.run("condition OSZISWKFSUCCESSFUL PMZHBWLSWO " + id);
        console.run("condition OSZISWKFSUCCESSFUL PMZHBWLSWO " + id);
        assertTrue(bytes.toString(), bytes.toString().endsWith("ran WRITEAUTHCIVIRTUALSERVERACTION\nfailed java.lang.NumberFormatException: Cannot parse null string\nOSZISWKFSUCCESSFUL is false\n"
                + "OSZISWKFSUCCESSFUL is true\nOSZISWKFSUCCESSFUL is false\n"));
    }

    /** the new server's NICs mapped to the topology's NIC nodes (backendless): a node of a device number the server lacks fails the step,
     *  also when it is run again, its template copy cleaned up by the first run */
    @Test
    public void aRetriedMappingOfTheNewServersNicsFailsAsItsFirstRunDid() throws Exception
    {
        LandscapeWorkorderMboRemote lwo = workorder("ZP8");
        // The path is workorder, then service instance, then topology, then nodes; vs is the
        // virtual server node that workorder added first.
        MboSetRemote nodes = lwo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0).getMboSet("SERVICETOPOLOGY").getMbo(0).getMboSet("NODES");
        MboRemote vs = nodes.getMbo(0);
        MboSetRemote nicClass = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        nicClass.setWhere("classificationid = 'PMZHBCLOZNIC'");
        // The NIC classification is created only when missing, and the delete at the end removes
        // it only in that case.
        boolean made = nicClass.isEmpty();
        if (made)
        {
            MboRemote c = nicClass.add();
            c.setValue("CLASSSTRUCTUREID", "ZNIC", 11L);
            c.setValue("CLASSIFICATIONID", "PMZHBCLOZNIC", 11L);
            nicClass.save();
        }
        String nicId = nicClass.getMbo(0).getString("CLASSSTRUCTUREID");
        MboRemote nic = nodes.add();
        nic.setValue("TOPOLOGY_ID", vs.getLong("TOPOLOGY_ID"), 11L);
        nic.setValue("CLASSSTRUCTUREID", nicId, 11L);
        // vs is marked as having finished CopyVST and CreatedVS, and the NIC node gets port device
        // 0700.
        for (Object[] s : new Object[][] {{vs, "ZVS", "PMZHB_FINISHED_TASKS", "CopyVST,CreatedVS"}, {nic, nicId, "PMZHB_NIC_PORT_DEVICE_NUMBER", "0700"}})
        {
            MboRemote spec = ((MboRemote) s[0]).getMboSet("PMZHBWTNSPEC").add();
            spec.setValue("REFOBJECTID", ((MboRemote) s[0]).getUniqueIDValue(), 11L);
            spec.setValue("CLASSSTRUCTUREID", (String) s[1], 11L);
            spec.setValue("ASSETATTRID", (String) s[2], 11L);
            spec.setValue("ALNVALUE", (String) s[3], 11L);
        }
        nodes.save();
        console.run("add ASSETATTRIBUTE ASSETATTRID=PMZHB_FINISHED_TASKS DATATYPE=ALN");
        console.run("add PMZHBWLSWO WONUM=ZP8OP SITEID=S1 PARENT=ZP8 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=ZP8OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=10");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) record("PMZHBWLSWO", "ZP8OP");
        // The target node is vs with one NIC whose LAN0 port is 0600, a device the NIC node's 0700
        // does not match, so the mapping step fails.
        for (String[] v : new String[][] {{"isCompensationSupported", "Y"}, {"$$TARGET_NODE_ID", Long.toString(vs.getUniqueIDValue())}, {"NUM_NICS", "1"}, {"LAN0_PORT_DEVICE_NUMBER", "0600"}})
            op.getInputContainer().setValue(v[0], v[1]);
        op.getThisMboSet().save();
        // Backendless mode is switched on for the runs and cleared in finally, so later tests run
        // without it.
        System.setProperty("pmzhb.backendless.mode", "Y");
        try
        {
            // Both runs must leave WorkflowState "failed"; the message names the run that did not.
            for (int run = 1; run <= 2; run++)
            {
                console.run("action POSTCREATEVIRTUALSERVERACTION PMZHBWLSWO " + op.getUniqueIDValue());
                assertEquals("run " + run, "failed", ((LandscapeWorkorderMboRemote) record("PMZHBWLSWO", "ZP8OP")).getInputContainer().getValue("WorkflowState"));
            }
        }
        finally
        {
            System.clearProperty("pmzhb.backendless.mode");
        }
        if (made)
            console.run("delete CLASSSTRUCTURE " + nicClass.getMbo(0).getUniqueIDValue());
    }

    @Test
    public void addingANetworkInterfaceGivesTheWorkorderOneInterfaceRecord() throws Exception
    {
        LandscapeWorkorderMboRemote lwo = workorder("ZP4");
        for (int i = 0; i < 2; i++)
            console.run("action ADDNETWORKINTERFACEAPPLICATIONPREPROCESSING PMZHBWLSWO " + lwo.getUniqueIDValue());
        MboSetRemote interfaces = MXServer.getMXServer().getMboSet("PMZHBOZMANI", null);
        interfaces.setWhere("wonum = 'ZP4' and siteid = 'S1'");
        assertEquals(1, interfaces.count());
    }

    @Test
    public void anOperatingSystemNodeWithoutItsFamilySpecIsNotLinux() throws Exception
    {
        LandscapeWorkorderMboRemote lwo = workorder("ZP6");
        MboRemote topology = lwo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0).getMboSet("SERVICETOPOLOGY").getMbo(0);
        MboRemote os = topology.getMboSet("NODES").add();
        os.setValue("TOPOLOGY_ID", topology.getUniqueIDValue(), 11L);
        os.setValue("NAME", "os", 11L);
        // The OS node gets its classification but no family spec, so the Linux condition must
        // print false.
        os.setValue("CLASSIFICATIONID", "PMZHBCLOZOS", 11L);
        topology.getThisMboSet().save();
        console.run("condition ISOSFAMILYLINUX PMZHBWLSWO " + lwo.getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().endsWith("ISOSFAMILYLINUX is false\n"));
    }

    @Test
    public void theSecondSynchronizationReadsTheOperatingSystemsOfAnEmptyProvisioningServer() throws Exception
    {
        workorder("ZP7");
        console.run("add PMZHBCRQCOL WONUM=ZP7 SITEID=S1");
        long id = record("PMZHBCRQCOL", "ZP7").getUniqueIDValue();
        console.run("action DCMSYNCACTION PMZHBCRQCOL " + id);
        // Two sync runs on the same request must each print their "ran" line with nothing after
        // them.
        console.run("action DCMSYNCACTION PMZHBCRQCOL " + id);
        assertTrue(bytes.toString(), bytes.toString().endsWith("ran DCMSYNCACTION\nran DCMSYNCACTION\n"));
    }
}
