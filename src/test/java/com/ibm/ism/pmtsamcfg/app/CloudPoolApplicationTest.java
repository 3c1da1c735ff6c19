package com.ibm.ism.pmtsamcfg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Properties;

import org.junit.Test;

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

/** Cloud pools: choosing a resource pool brings its network from the provisioning server, the application saves and enables a pool and writes it back. */
public class CloudPoolApplicationTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public CloudPoolApplicationTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    private static String property(int pool, String key) throws Exception
    {
        MboRemote p = set("TPDCMOBJECTPROPERTY", "dcm_object_id = " + pool + " and key_name = '" + key + "'").getMbo(0);
        return p == null ? null : p.getString("VALUE");
    }

    private String send(AppInstance app, SessionContext session, String event) throws Exception
    {
        return send(app, session, app.getId(), event);
    }

    private String send(AppInstance app, SessionContext session, String target, String event) throws Exception
    {
        WebClientRuntime.sendEvent(new WebClientEvent(event, target, null, session));
        String messages = String.join("|", session.getMessages());
        session.getMessages().clear();
        return messages;
    }

    @Test
    public void aPoolTakesItsResourcePoolsNetworkIsSavedEnabledAndWrittenBack() throws Exception
    {
        console.run("add TPSPAREPOOL ID=1401 NAME=CPT-POOL");
        console.run("add TPSERVER ID=1402 NAME=CPT-ZVM");
        console.run("add TPACTIVITYPLANINSTANCE ID=1403 STATUS=2");
        console.run("add TPDCMOBJECTPROPERTY DCM_OBJECT_ID=1401 COMPONENT_ID=0 KEY_NAME=PMRDP.Net.SubnetPool_0 VALUE=net1,net2");
        console.run("add TPDCMOBJECTPROPERTY DCM_OBJECT_ID=1401 COMPONENT_ID=0 KEY_NAME=PMRDP.Net.SubnetPool_1 VALUE=net3");
        console.run("add TPDCMOBJECTPROPERTY DCM_OBJECT_ID=1401 COMPONENT_ID=0 KEY_NAME=PMRDP.Net.ManagementNIC VALUE=1");
        console.run("add TPDCMOBJECTPROPERTY DCM_OBJECT_ID=1401 COMPONENT_ID=0 KEY_NAME=PMRDP.SMI.MaximumSavedImagesPerUser VALUE=3");
        console.run("add PMRDPVRP NAME=CPT1 HYPERVISOR_TYPE=zVM MAXVCPU=4 MAX_CPU_UNITS=10 MAX_MEM_MB=2048 HVMDISCOVERYWORKFLOW_ID=1403 HYPERVISOR_HOST_NAME=CPT-ZVM SPAREPOOL_NAME=CPT-POOL");
        console.run("add PMRDPVRP NAME=CPT2 SPAREPOOL_NAME=NO-SUCH-POOL");
        assertTrue(bytes.toString(), bytes.toString().contains("error system#notvalid [NO-SUCH-POOL, SPAREPOOL_NAME]"));

        // the resource pool's settings: its id, one interface a subnet pool, the management interface, the saved images
        MboRemote pool = set("PMRDPVRP", "name = 'CPT1'").getMbo(0);
        assertEquals(1401, pool.getInt("TPSPAREPOOL_ID"));
        assertEquals(1402, pool.getInt("TPSERVER_ID"));
        assertEquals(3, pool.getInt("SMI_MAXIMUMSAVEDIMAGESPERUSER"));
        assertFalse(pool.getBoolean("SMI_UNLIMITED_IMAGES"));
        MboSetRemote nics = pool.getMboSet("NIC_REF");
        assertEquals("PMRDP.Net.SubnetPool_1", nics.getMbo(1).getString("NIC_NAME"));
        assertEquals("net3", nics.getMbo(1).getString("SUBNET_LIST"));
        assertTrue(nics.getMbo(1).getBoolean("IS_MANAGEMENT_INTERFACE"));
        assertEquals(-1, pool.getInt("ORDER"));

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRDPVRP");
        app.getAppBean().setUserWhere("name = 'CPT1'");
        app.getAppBean().reset();
        assertEquals("", send(app, session, "SAVE"));
        int order = set("PMRDPVRP", "name = 'CPT1'").getMbo(0).getInt("ORDER");
        assertTrue(order >= 0);
        MboSetRemote others = set("PMRDPVRP", "name <> 'CPT1'");
        for (int i = 0; others.getMbo(i) != null; i++)
            assertNotEquals(order, others.getMbo(i).getInt("ORDER"));

        // validating enables the pool and writes its settings to the resource pool
        assertEquals("ctjzh#CTJZH2028I", send(app, session, "validate"));
        assertTrue(set("PMRDPVRP", "name = 'CPT1'").getMbo(0).getBoolean("IS_ENABLED"));
        assertEquals("true", property(1401, "cloud"));
        assertEquals("net1,net2", property(1401, "PMRDP.Net.SubnetPool_0"));
        assertEquals("1", property(1401, "PMRDP.Net.ManagementNIC"));
        assertEquals("0", property(1401, "PMRDP.Net.HostnameResolveNIC"));
        assertEquals("3", property(1401, "PMRDP.SMI.MaximumSavedImagesPerUser"));

        // invalidating the pool that validating left read-only disables it
        assertEquals("", send(app, session, "invalidate"));
        assertFalse(set("PMRDPVRP", "name = 'CPT1'").getMbo(0).getBoolean("IS_ENABLED"));
    }

    @Test
    public void aPoolIsValidatedOnlyWhenSavedAndNamedAndTakesAResourcePoolNoOtherHolds() throws Exception
    {
        console.run("add PMRDPVRP HYPERVISOR_TYPE=XEN");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRDPVRP");
        app.getAppBean().setUserWhere("name is null");
        app.getAppBean().reset();
        assertEquals("ctjzh#CTJZH2029I [NAME]", send(app, session, "validate"));
        app.getAppBean().getMbo().setValue("NAME", "CPT3");
        assertEquals("ctjzh#CTJZH2043I", send(app, session, "validate"));

        // a VMware pool needs its resource pool, host, cluster, data center, bridge, repositories and storage pool
        console.run("add PMRDPVRP NAME=CPT13 HYPERVISOR_TYPE=VMware MAXVCPU=2 MAX_CPU_UNITS=2 MAX_MEM_MB=512");
        app.getAppBean().setUserWhere("name = 'CPT13'");
        app.getAppBean().reset();
        assertEquals("ctjzh#CTJZH2029I [\nSPAREPOOL_NAME\nHYPERVISOR_HOST_NAME\nCLUSTER_NAME\nDATA_CENTER_PATH\nHOST_BRIDGE_NAME"
                + "\nFILE_REPOSITORY_NAME\nSANSTGPOOLNAME\nTPSERVER_ID\nVMWARE_SAVE_REPOSITORY_NAME]", send(app, session, "validate"));

        // a resource pool that another pool holds
        console.run("add TPSPAREPOOL ID=1404 NAME=CPT-SHARED");
        console.run("add PMRDPVRP NAME=CPT10 SPAREPOOL_NAME=CPT-SHARED");
        console.run("add PMRDPVRP NAME=CPT11 SPAREPOOL_NAME=CPT-SHARED");
        assertTrue(bytes.toString(), bytes.toString().contains("error ctjzh#CTJZH2032I [CPT-SHARED, PMRDPVRP]"));
    }

    @Test
    public void aPoolsInterfacesAreNumberedWithoutGapsAndOneIsItsManagementInterface() throws Exception
    {
        console.run("add PMRDPVRP NAME=CPT5 HYPERVISOR_TYPE=KVM");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        session.getUserInfo().setInteractive(true);
        AppInstance app = session.openApp("PMRDPVRP");
        app.getAppBean().setUserWhere("name = 'CPT5'");
        app.getAppBean().reset();
        app.getAppBean().getMbo().setValue("IS_ENABLED", true); // enabled as it is shown: one read enabled is read only
        DataBean table = app.getDataBean("vrpool_nics_t01"); // the interfaces' table the registry places, by the id the subnets dialog reads
        for (int i = 0; i < 3; i++)
        {
            assertEquals("", send(app, session, "vrpool_nics_t01", "addNIC"));
            table.getMbo().setValue("IS_MANAGEMENT_INTERFACE", true);
        }
        assertFalse(app.getAppBean().getMbo().getBoolean("IS_ENABLED"));
        MboSetRemote nics = table.getMboSet();
        assertEquals("PMRDP.Net.SubnetPool_2", nics.getMbo(2).getString("NIC_NAME"));
        // choosing a management interface clears the others
        assertFalse(nics.getMbo(0).getBoolean("IS_MANAGEMENT_INTERFACE"));
        assertTrue(nics.getMbo(2).getBoolean("IS_MANAGEMENT_INTERFACE"));

        // deleting an interface closes the gap in the numbers; undeleting takes the next free one
        nics.getMbo(1).delete();
        assertEquals("PMRDP.Net.SubnetPool_1", nics.getMbo(2).getString("NIC_NAME"));
        nics.getMbo(1).undelete();
        assertEquals("PMRDP.Net.SubnetPool_2", nics.getMbo(1).getString("NIC_NAME"));
    }

    /** typed into the start: the flags set on the interface the table shows (the last added, then the first moved back to) leave it alone flagged */
    @Test
    public void theInterfaceFlaggedOnTheTablesRowKeepsItsFlags() throws Exception
    {
        console.run("add PMRDPVRP NAME=CPT91 HYPERVISOR_TYPE=KVM");
        console.run("add PMRDPVRP NAME=CPT91B HYPERVISOR_TYPE=KVM");
        MXServer.getMXServer().getUserInfo("tester").setInteractive(true); // a screen's user
        String flag = "event PMRDPVRP:vrpool_nics_t01 setvalue IS_MANAGEMENT_INTERFACE=Y\nevent PMRDPVRP:vrpool_nics_t01 setvalue IS_HOST_RESOLVE_INTERFACE=Y\nevent PMRDPVRP SAVE\n";
        for (String typed : ("event PMRDPVRP filterrows NAME=CPT91\n" + "event PMRDPVRP:vrpool_nics_t01 addNIC\n".repeat(3) + flag + "rows PMRDPVRP:vrpool_nics_t01\n"
                + "event PMRDPVRP:vrpool_nics_t01 prevrow\n".repeat(2) + flag).split("\n"))
            console.run(typed);
        MboSetRemote nics = set("PMRDPVRPNI", "parent_id = (select pmrdpvrpid from pmrdpvrp where name = 'CPT91')");
        nics.setOrderBy("nic_name");
        String flags = "";
        for (int i = 0; nics.getMbo(i) != null; i++)
            flags += nics.getMbo(i).getString("IS_MANAGEMENT_INTERFACE") + nics.getMbo(i).getString("IS_HOST_RESOLVE_INTERFACE") + " ";
        assertEquals("YY NN NN ", flags);
    }

    /** typed into the start: a validated pool of three interfaces, made invalid, its middle interface deleted and saved, validated again:
     *  the resource pool keeps the two interfaces it has now, which a pool made on it later reads */
    @Test
    public void aPoolValidatedAgainAfterAnInterfaceIsDeletedLeavesNoSettingOfTheOldOne() throws Exception
    {
        for (String typed : new String[] {"add TPSPAREPOOL ID=1411 NAME=CPT-NIC", "add TPSERVER ID=1412 NAME=CPT-NICZVM", "add TPACTIVITYPLANINSTANCE ID=1413 STATUS=2",
            "add TPDCMOBJECTPROPERTY DCM_OBJECT_ID=1411 COMPONENT_ID=0 KEY_NAME=PMRDP.Net.SubnetPool_0 VALUE=net1",
            "add TPDCMOBJECTPROPERTY DCM_OBJECT_ID=1411 COMPONENT_ID=0 KEY_NAME=PMRDP.Net.SubnetPool_1 VALUE=net2",
            "add TPDCMOBJECTPROPERTY DCM_OBJECT_ID=1411 COMPONENT_ID=0 KEY_NAME=PMRDP.Net.SubnetPool_2 VALUE=net3",
            "add PMRDPVRP NAME=CPT95 HYPERVISOR_TYPE=zVM SPAREPOOL_NAME=CPT-NIC HYPERVISOR_HOST_NAME=CPT-NICZVM MAXVCPU=4 MAX_CPU_UNITS=10 MAX_MEM_MB=2048 HVMDISCOVERYWORKFLOW_ID=1413",
            "event PMRDPVRP filterrows NAME=CPT95", "event PMRDPVRP SAVE", "event PMRDPVRP validate", "event PMRDPVRP invalidate"})
            console.run(typed);
        long pool = set("PMRDPVRP", "name = 'CPT95'").getMbo(0).getUniqueIDValue();
        console.run("delete PMRDPVRP " + pool + " NIC_REF " + set("PMRDPVRPNI", "parent_id = " + pool + " and subnet_list = 'net2'").getMbo(0).getUniqueIDValue());
        bytes.reset();
        console.run("event PMRDPVRP validate");
        assertEquals("ctjzh#CTJZH2028I\nsent validate to pmrdpvrp\n", bytes.toString());
        assertEquals("net1 net3 null", property(1411, "PMRDP.Net.SubnetPool_0") + " " + property(1411, "PMRDP.Net.SubnetPool_1") + " " + property(1411, "PMRDP.Net.SubnetPool_2"));
        console.run("event PMRDPVRP invalidate"); // an enabled pool is read only
        console.run("delete PMRDPVRP " + pool);
        console.run("add PMRDPVRP NAME=CPT96 HYPERVISOR_TYPE=zVM SPAREPOOL_NAME=CPT-NIC");
        MboSetRemote nics = set("PMRDPVRPNI", "parent_id = (select pmrdpvrpid from pmrdpvrp where name = 'CPT96')");
        nics.setOrderBy("nic_name");
        String read = "";
        for (int i = 0; nics.getMbo(i) != null; i++)
            read += nics.getMbo(i).getString("SUBNET_LIST") + " ";
        assertEquals("net1 net3 ", read);
    }

    /** typed into the start: the first of two interfaces marked for deletion on the screen, the pool validated: the one after it is still written */
    @Test
    public void anInterfaceMarkedForDeletionIsSkippedAndTheOneAfterItIsWritten() throws Exception
    {
        for (String typed : new String[] {"add TPSPAREPOOL ID=1421 NAME=CPT-SKIP", "add TPSERVER ID=1422 NAME=CPT-SKIPZVM", "add TPACTIVITYPLANINSTANCE ID=1423 STATUS=2",
            "add TPDCMOBJECTPROPERTY DCM_OBJECT_ID=1421 COMPONENT_ID=0 KEY_NAME=PMRDP.Net.SubnetPool_0 VALUE=net1",
            "add TPDCMOBJECTPROPERTY DCM_OBJECT_ID=1421 COMPONENT_ID=0 KEY_NAME=PMRDP.Net.SubnetPool_1 VALUE=net2",
            "add PMRDPVRP NAME=CPT94 HYPERVISOR_TYPE=zVM SPAREPOOL_NAME=CPT-SKIP HYPERVISOR_HOST_NAME=CPT-SKIPZVM MAXVCPU=4 MAX_CPU_UNITS=10 MAX_MEM_MB=2048 HVMDISCOVERYWORKFLOW_ID=1423",
            "event PMRDPVRP filterrows NAME=CPT94", "event PMRDPVRP SAVE", "event PMRDPVRP:vrpool_nics_t01 toggledeleterow", "event PMRDPVRP validate"})
            console.run(typed);
        assertEquals("net2 null", property(1421, "PMRDP.Net.SubnetPool_0") + " " + property(1421, "PMRDP.Net.SubnetPool_1"));
    }

    /** typed into the start: an enabled pool read again, by the screen's REFRESH or by a set, stays read only till it is made invalid */
    @Test
    public void anEnabledPoolReadAgainStaysReadOnly() throws Exception
    {
        for (String typed : new String[] {"add TPSPAREPOOL ID=1471 NAME=CPT-RO", "add TPSERVER ID=1472 NAME=CPT-ROZVM", "add TPACTIVITYPLANINSTANCE ID=1473 STATUS=2",
            "add PMRDPVRP NAME=CPT97 HYPERVISOR_TYPE=zVM SPAREPOOL_NAME=CPT-RO HYPERVISOR_HOST_NAME=CPT-ROZVM MAXVCPU=4 MAX_CPU_UNITS=10 MAX_MEM_MB=2048 HVMDISCOVERYWORKFLOW_ID=1473",
            "event PMRDPVRP filterrows NAME=CPT97", "event PMRDPVRP SAVE", "event PMRDPVRP validate"})
            console.run(typed);
        long pool = set("PMRDPVRP", "name = 'CPT97'").getMbo(0).getUniqueIDValue();
        bytes.reset();
        console.run("event PMRDPVRP REFRESH");
        console.run("event PMRDPVRP setvalue MAX_MEM_MB=4096");
        console.run("event PMRDPVRP SAVE");
        console.run("set PMRDPVRP " + pool + " MAX_MEM_MB=1024");
        assertTrue(bytes.toString(), bytes.toString().contains("access#readonly [PMRDPVRP, MAX_MEM_MB]\nsent setvalue"));
        assertTrue(bytes.toString(), bytes.toString().contains("error access#readonly [PMRDPVRP, MAX_MEM_MB]"));
        assertEquals(2048, set("PMRDPVRP", "name = 'CPT97'").getMbo(0).getInt("MAX_MEM_MB"));
        console.run("event PMRDPVRP invalidate");
        console.run("set PMRDPVRP " + pool + " MAX_MEM_MB=1024");
        assertEquals(1024, set("PMRDPVRP", "name = 'CPT97'").getMbo(0).getInt("MAX_MEM_MB"));
    }

    /** typed into the start: the second of two saved pools, filtered, validates and is enabled (as after a nextrow) */
    @Test
    public void aPoolFilteredValidates() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String typed : new String[] {"add TPSPAREPOOL ID=1407 NAME=CPT-VPA", "add TPSPAREPOOL ID=1408 NAME=CPT-VPB", "add TPSERVER ID=1409 NAME=CPT-VPZVM", "add TPACTIVITYPLANINSTANCE ID=1410 STATUS=2",
            "add PMRDPVRP NAME=CPT92A HYPERVISOR_TYPE=zVM SPAREPOOL_NAME=CPT-VPA HYPERVISOR_HOST_NAME=CPT-VPZVM MAXVCPU=4 MAX_CPU_UNITS=10 MAX_MEM_MB=2048 HVMDISCOVERYWORKFLOW_ID=1410",
            "add PMRDPVRP NAME=CPT92B HYPERVISOR_TYPE=zVM SPAREPOOL_NAME=CPT-VPB HYPERVISOR_HOST_NAME=CPT-VPZVM MAXVCPU=4 MAX_CPU_UNITS=10 MAX_MEM_MB=2048 HVMDISCOVERYWORKFLOW_ID=1410",
            "event PMRDPVRP filterrows NAME=CPT92", "event PMRDPVRP SAVE", "event PMRDPVRP nextrow", "event PMRDPVRP SAVE", "event PMRDPVRP filterrows NAME=CPT92B"})
            c.run(typed);
        out.reset();
        java.lang.reflect.Field first = VCMgrApp.class.getDeclaredField("cloudPoolNameInitialValue");
        first.setAccessible(true);
        first.set(null, null); // the first validate of a fresh start, which adds the scratch row that reads a new pool's name
        c.run("event PMRDPVRP validate");
        assertEquals("ctjzh#CTJZH2028I\nsent validate to pmrdpvrp\n", out.toString());
        assertEquals("N Y", set("PMRDPVRP", "name = 'CPT92A'").getMbo(0).getString("IS_ENABLED") + " " + set("PMRDPVRP", "name = 'CPT92B'").getMbo(0).getString("IS_ENABLED"));
    }

    @Test
    public void thePoolsAreExportedToAFileAndImportedAgainBehindTheStoredOnes() throws Exception
    {
        console.run("add PMRDPVRP NAME=CPT6 HYPERVISOR_TYPE=zVM MAXVCPU=6 ORDER=60");
        console.run("add PMRDPVRP NAME=CPT6B ORDER=61");
        File file = File.createTempFile("vrpools", ".properties");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRDPVRP");
        send(app, session, "nextrow"); // the file name typed on the second pool shown
        send(app, session, "exportpools"); // the dialogs the registry places
        DataBean export = app.getDataBean("exportpools");
        export.getMbo().setValue("TEMP_FILENAME", file.getPath());
        assertEquals("ctjzh#CTJZH2014I [" + file.getPath() + "]", send(app, session, "exportpools", "execute"));
        Properties exported = new Properties();
        try (FileInputStream in = new FileInputStream(file))
        {
            exported.load(in);
        }
        assertEquals("CPT6", exported.getProperty("60.name"));
        assertEquals("6", exported.getProperty("60.maxVCPU"));

        // typed into the start, the file uploaded: the file's pool comes back under its name, at an order number behind all stored
        // pools, whose names are skipped; so in a second file of a stored pool and two new ones, the one behind the stored pools
        // at an order number that no other pool of the file takes (CPT6E's 9001 is CPT6C's, which goes behind CPT6D's 9000); the
        // skipped CPT6B's moved number, 9002, is no pool's, so CPT6F keeps it
        MboSetRemote stored = set("PMRDPVRP", "name = 'CPT6'");
        stored.getMbo(0).delete();
        stored.save();
        console.run("add PMRDPVRP NAME=CPT7 ORDER=60");
        File second = File.createTempFile("vrpools", ".properties");
        Files.write(second.toPath(), ("60.name=CPT6C\n60.tpmHPType=KVM\n60.maxVCPU=3\n61.name=CPT6B\n61.tpmHPType=KVM\n9001.name=CPT6E\n9001.tpmHPType=KVM\n9002.name=CPT6F\n9002.tpmHPType=KVM\n")
            .getBytes("ISO-8859-1"));
        bytes.reset();
        for (String typed : new String[] {"event PMRDPVRP importvrpools", "event PMRDPVRP:importvrpools execute @" + file, "add PMRDPVRP NAME=CPT6D ORDER=9000",
            "event PMRDPVRP importvrpools", "event PMRDPVRP:importvrpools execute @" + second})
            console.run(typed);
        String loaded = bytes.toString();
        assertTrue(loaded, loaded.contains("ctjzh#CTJZH2017I [" + file.getPath() + ", 1, \n\nCPT6, ") && loaded.contains("ctjzh#CTJZH2017I [" + second.getPath() + ", 3, \n\nCPT6C\nCPT6E\nCPT6F, 1]"));
        MboRemote imported = set("PMRDPVRP", "name = 'CPT6'").getMbo(0);
        assertEquals("zVM", imported.getString("HYPERVISOR_TYPE"));
        assertEquals(6, imported.getInt("MAXVCPU"));
        assertTrue(imported.getInt("ORDER") > 60);
        MboRemote c = set("PMRDPVRP", "name = 'CPT6C'").getMbo(0), e = set("PMRDPVRP", "name = 'CPT6E'").getMbo(0), f = set("PMRDPVRP", "name = 'CPT6F'").getMbo(0);
        assertEquals("3 9001 9003 9002", c.getInt("MAXVCPU") + " " + c.getInt("ORDER") + " " + e.getInt("ORDER") + " " + f.getInt("ORDER"));
    }

    @Test
    public void aPoolsSavedImagesPerUserAreOneToTenThousandAndFixedWhenUnlimited() throws Exception
    {
        console.run("add PMRDPVRP NAME=CPT8 SMI_MAXIMUMSAVEDIMAGESPERUSER=10001");
        assertTrue(bytes.toString(), bytes.toString().contains("error ctjzh#CTJZH2048I"));
        console.run("add PMRDPVRP NAME=CPT8 HYPERVISOR_TYPE=KVM SMI_UNLIMITED_IMAGES=1");
        MboRemote pool = set("PMRDPVRP", "name = 'CPT8'").getMbo(0);
        try
        {
            pool.setValue("SMI_MAXIMUMSAVEDIMAGESPERUSER", 5);
            fail();
        }
        catch (MXException e)
        {
            assertEquals("readonly", e.getErrorKey());
        }
        // a pool without a hypervisor type is a VMware pool
        pool.setValueNull("HYPERVISOR_TYPE");
        assertEquals("VMware", pool.getString("HYPERVISOR_TYPE"));
    }

    /** typed into the start on the pool shown, the second of two listed too: the new AIX, KVM and KVM instance repository
     *  dialogs make their repository on the provisioning server (its data center model keeps it) and name it on that pool;
     *  a KVM repository without its directory and host is refused */
    @Test
    public void aNewRepositoryIsMadeAndNamedOnThePoolShown() throws Exception
    {
        console.run("add TPSERVER ID=8931 NAME=CPT89HOST");
        String made = "";
        for (String n : new String[] {"1", "2"})
        {
            console.run("add PMRDPVRP NAME=CPT89PVM" + n + " HYPERVISOR_TYPE=PowerVM");
            console.run("add PMRDPVRP NAME=CPT89KVM" + n + " HYPERVISOR_TYPE=KVM");
        }
        bytes.reset();
        for (String n : new String[] {"1", "2"})
        {
            String second = n.equals("2") ? "event PMRDPVRP nextrow\n" : "";
            for (String typed : ("event PMRDPVRP filterrows NAME=CPT89PVM\n" + second + "event PMRDPVRP createaixrepository\n"
                    + "event PMRDPVRP:createaixrepository setvalue AIX_REPOSITORY_NAME=aix89" + n + "\n"
                    + "event PMRDPVRP:createaixrepository setvalue AIX_SAVED_IMAGE_LOCATION=/images" + n + "\n"
                    + "event PMRDPVRP:createaixrepository createAIXRepository\nevent PMRDPVRP SAVE\n"
                    + "event PMRDPVRP filterrows NAME=CPT89KVM\n" + second + "event PMRDPVRP createkvmrepository\n"
                    + "event PMRDPVRP:createkvmrepository setvalue KVM_REPOSITORY_NAME=kvm89" + n + "\n"
                    + "event PMRDPVRP:createkvmrepository createKVMRepository\n"
                    + "event PMRDPVRP:createkvmrepository setvalue KVM_SAVED_IMAGE_LOCATION=/kvm" + n + "\n"
                    + "event PMRDPVRP:createkvmrepository setvalue KVM_TARGET_SYSTEM_SAVE_RESTORE=CPT89HOST\n"
                    + "event PMRDPVRP:createkvmrepository createKVMRepository\nevent PMRDPVRP createkvminstancerepository\n"
                    + "event PMRDPVRP:createkvminstancerepository setvalue KVM_INSTANCE_REPOSITORY_NAME=kvmi89" + n + "\n"
                    + "event PMRDPVRP:createkvminstancerepository createKVMInstanceRepository\nevent PMRDPVRP SAVE").split("\n"))
                console.run(typed);
        }
        for (String n : new String[] {"1", "2"})
        {
            MboRemote powervm = set("PMRDPVRP", "name = 'CPT89PVM" + n + "'").getMbo(0), kvm = set("PMRDPVRP", "name = 'CPT89KVM" + n + "'").getMbo(0);
            made += powervm.getString("AIX_SAVE_REPOSITORY_NAME") + " " + (powervm.getInt("AIX_SAVE_REPOSITORY_ID") == set("TPILPOWERVMREPOSITORY", "name = 'aix89" + n + "'").getMbo(0).getInt("ID"))
                    + " " + kvm.getString("KVM_SAVE_REPOSITORY_NAME") + " " + (kvm.getInt("KVM_SAVE_REPOSITORY_ID") == set("TPILKVMREPOSITORY", "name = 'kvm89" + n + "'").getMbo(0).getInt("ID"))
                    + " " + kvm.getString("KVM_INSTANCE_REPOSITORY_NAME") + " " + (kvm.getInt("KVM_INSTANCE_REPOSITORY_ID") == set("TPILKVMREPOSITORY", "name = 'kvmi89" + n + "'").getMbo(0).getInt("ID")) + " ";
        }
        assertEquals("aix891 true kvm891 true kvmi891 true aix892 true kvm892 true kvmi892 true ", made);
        String out = bytes.toString();
        assertEquals(out, 2, out.split("ctjzh#CTJZH2029I \\[KVM_SAVED_IMAGE_LOCATION \n" + "KVM_TARGET_SYSTEM_SAVE_RESTORE \n\\]", -1).length - 1);
        assertFalse(out, out.contains("error") || out.contains("notvalid"));
    }

    @Test
    public void aZVMDiscoveryNeedsTheHostsDiskPoolAndTheProvisioningServersWorkflow() throws Exception
    {
        console.run("add TPSPAREPOOL ID=1405 NAME=CPT-ZPOOL");
        console.run("add TPSERVER ID=1406 NAME=CPT-ZVM2");
        console.run("add PMRDPVRP NAME=CPT12 HYPERVISOR_TYPE=zVM SPAREPOOL_NAME=CPT-ZPOOL HYPERVISOR_HOST_NAME=CPT-ZVM2");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMRDPVRP");
        app.getAppBean().setUserWhere("name = 'CPT12'");
        app.getAppBean().reset();
        assertEquals("ctjzh#CTJZH2022I [TPSERVER_ID]", send(app, session, "zVM_DISCOVERY"));
        console.run("add TPRESOURCE ID=1407 NAME=CPT-DISKS SYSTEM_ID=1406 RESOURCE_TYPE_ID=13");
        assertEquals("ctjzh#CTJZH2001E [Cloud_Discover_zVM]", send(app, session, "zVM_DISCOVERY"));
    }

    /** typed into the start: the discovery checks the pool shown, of two, the first without its host */
    @Test
    public void aZVMDiscoveryChecksThePoolShown() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String typed : new String[] {"add TPSPAREPOOL ID=1511 NAME=CPT-DSA", "add TPSPAREPOOL ID=1512 NAME=CPT-DSB", "add TPSERVER ID=1513 NAME=CPT-DSZVM",
            "add TPRESOURCE ID=1514 NAME=CPT-DSDISKS SYSTEM_ID=1513 RESOURCE_TYPE_ID=13", "add PMRDPVRP NAME=CPT93A HYPERVISOR_TYPE=zVM SPAREPOOL_NAME=CPT-DSA",
            "add PMRDPVRP NAME=CPT93B HYPERVISOR_TYPE=zVM SPAREPOOL_NAME=CPT-DSB HYPERVISOR_HOST_NAME=CPT-DSZVM", "event PMRDPVRP filterrows NAME=CPT93"})
            c.run(typed);
        String shown = "";
        for (String move : new String[] {"nextrow", "prevrow"})
        {
            out.reset();
            c.run("event PMRDPVRP " + move);
            c.run("event PMRDPVRP zVM_DISCOVERY");
            shown += out.toString().replaceAll("sent .*\n", "");
        }
        assertEquals("ctjzh#CTJZH2001E [Cloud_Discover_zVM]\nctjzh#CTJZH2019I [HYPERVISOR_HOST_NAME]\n", shown);
    }

    /** typed into the start: a POWER discovery of a complete, saved LPAR pool makes its device model and discovery on
     *  the provisioning server, once, and asks for its workflow, which the stand-in knows none of */
    @Test
    public void aPowerDiscoveryMakesItsDeviceModelAndDiscoveryOnce() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String typed : new String[] {"add TPSERVER ID=1461 NAME=CPT-HMC", "add PMRDPVRP NAME=CPT146 HYPERVISOR_TYPE=LPAR HYPERVISOR_HOST_NAME=CPT-HMC TIMEOUT_VALUE=30",
            "event PMRDPVRP filterrows NAME=CPT146"})
            c.run(typed);
        out.reset();
        c.run("event PMRDPVRP POWER_HMC_DISCOVERY");
        c.run("event PMRDPVRP POWER_HMC_DISCOVERY");
        assertEquals("ctjzh#CTJZH2002E [Cloud_p5_Discovery]\nctjzh#CTJZH2002E [Cloud_p5_Discovery]\n", out.toString().replaceAll("sent .*\n", ""));
        MboSetRemote models = set("TPDEVICEMODEL", "name = 'HMC Discovery'"), discoveries = set("TPDISCOVERY", "name = 'Cloud_p5_Discovery'");
        assertEquals(1, models.count());
        assertEquals(1, discoveries.count());
        assertEquals(models.getMbo(0).getInt("ID"), discoveries.getMbo(0).getInt("DEVICE_MODEL_ID"));
    }

    /** typed into the start, the import dialog's refreshStatus shows the import's status on the pool shown, of two listed: a data
     *  center model imported on the first (ready.), one refused on the second (the error path's last status), which stays shown */
    @Test
    public void theImportDialogRefreshesItsStatusOnEachPool() throws Exception
    {
        console.run("add PMRDPVRP NAME=CPT89IMPA");
        console.run("add PMRDPVRP NAME=CPT89IMPB");
        console.run("event PMRDPVRP filterrows NAME=CPT89IMP");
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp();
        String valid = "<?xml version=\"1.0\"?><!DOCTYPE datacenter [<!ELEMENT datacenter EMPTY>]><datacenter/>", shown = "";
        File dcm = new File(Files.createTempDirectory("cpt").toFile(), "dcm.xml");
        for (String xml : new String[] {valid, valid.replace("<datacenter/>", "<datacenter><server/></datacenter>")})
        {
            Files.write(dcm.toPath(), xml.getBytes("UTF-8"));
            bytes.reset();
            for (String typed : ("event PMRDPVRP importdcm\nevent PMRDPVRP:importdcm execute @" + dcm + "\nevent PMRDPVRP:importdcm refreshStatus").split("\n"))
                console.run(typed);
            shown += bytes.toString().split("\\R")[1].split(" ")[0] + " " + app.getAppBean().getString("NAME") + " " + app.getAppBean().getString("STATUS") + "|";
            console.run("event PMRDPVRP dialogclose");
            console.run("event PMRDPVRP nextrow");
        }
        assertEquals("ctjzh#CTJZH2012I CPT89IMPA ready.|ctjzh#CTJZH2009E CPT89IMPB loading " + dcm + "...|", shown);
    }

    /** typed into the start on each of two pools shown: a pools file imported is named on the pool shown (VRPOOL_PROPERTIES_FILENAME,
     *  stored nowhere), which the code's refresh of its list then reads again, one set with the screen: the name is gone */
    @Test
    public void theImportedPoolsFileIsNamedOnThePoolShown() throws Exception
    {
        console.run("add PMRDPVRP NAME=CPT102VA");
        console.run("add PMRDPVRP NAME=CPT102VB");
        console.run("event PMRDPVRP filterrows NAME=CPT102V");
        AppInstance app = ((SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER")).getCurrentApp();
        String shown = "";
        for (String pool : new String[] {"CPT102VN", "CPT102VM"})
        {
            File file = File.createTempFile("vrpools", ".properties");
            Files.write(file.toPath(), ("9102.name=" + pool + "\n9102.tpmHPType=KVM\n").getBytes("ISO-8859-1"));
            console.run("event PMRDPVRP importvrpools");
            console.run("event PMRDPVRP:importvrpools execute @" + file);
            shown += app.getAppBean().getString("NAME") + " " + app.getAppBean().getString("VRPOOL_PROPERTIES_FILENAME").equals(file.getPath()) + " ";
            console.run("event PMRDPVRP dialogclose");
            console.run("event PMRDPVRP nextrow");
        }
        assertEquals("CPT102VA false CPT102VB false ", shown);
    }

    /** typed into the start on each of two pools shown: a server certificate uploaded (the first's file text, PEM, the second's
     *  binary, DER) goes into the key store of the JVM that runs it under the pool's name, and the pool keeps the file's name; a
     *  file that is no certificate is refused. The JVM's home is a copy's while it runs, whose key store is the test's own */
    @Test
    public void aCertificateUploadedIsKeptUnderThePoolsNameInTheJavasKeyStore() throws Exception
    {
        String javaHome = System.getProperty("java.home");
        File home = Files.createTempDirectory("jdk").toFile(), cacerts = new File(home, "lib/security/cacerts");
        cacerts.getParentFile().mkdirs();
        KeyStore keys = KeyStore.getInstance("jks");
        keys.load(null, null);
        try (FileOutputStream out = new FileOutputStream(cacerts))
        {
            keys.store(out, "changeit".toCharArray());
        }
        String typed = "";
        for (String n : new String[] {"1", "2"})
        {
            for (String tool : new String[] {"-genkeypair -keyalg RSA -dname CN=vc" + n, "-exportcert " + (n.equals("1") ? "-rfc " : "") + "-file " + home + "/vc" + n + ".pem"})
                new ProcessBuilder((javaHome + "/bin/keytool -alias vc" + n + " -keystore " + home + "/own.p12 -storepass secret " + tool).split(" ")).start().waitFor();
            console.run("add PMRDPVRP NAME=CPT90VC" + n + " HYPERVISOR_TYPE=VMware");
            typed += "event PMRDPVRP filterrows NAME=CPT90VC" + n + "\nevent PMRDPVRP importcertificate\nevent PMRDPVRP:importcertificate execute @" + home
                + (n.equals("2") ? "/own.p12\nevent PMRDPVRP:importcertificate execute @" + home : "") + "/vc" + n + ".pem\nevent PMRDPVRP SAVE\n";
        }
        bytes.reset();
        System.setProperty("java.home", home.getPath());
        try
        {
            for (String line : typed.split("\n"))
                console.run(line);
        }
        finally
        {
            System.setProperty("java.home", javaHome);
        }
        String out = bytes.toString();
        assertTrue(out, out.contains("ctjzh#CTJZH2013I [" + home + "/vc1.pem, " + cacerts + "]") && out.contains("ctjzh#CTJZH2009E [java.security.cert.CertificateParsingException"));
        try (FileInputStream in = new FileInputStream(cacerts))
        {
            keys.load(in, "changeit".toCharArray());
        }
        for (String n : new String[] {"1", "2"})
        {
            assertEquals("CN=vc" + n, ((java.security.cert.X509Certificate) keys.getCertificate("cpt90vc" + n)).getSubjectX500Principal().getName());
            assertEquals(home + "/vc" + n + ".pem", set("PMRDPVRP", "name = 'CPT90VC" + n + "'").getMbo(0).getString("VM_TRUST_CERTIFICATE"));
        }
    }

    /** typed into the start on the pool shown: the subnets dialog (selectsubnets) gives the interface shown in the interfaces'
     *  table the subnets selected */
    @Test
    public void theSubnetsSelectedAreTheListOfTheInterfaceShown() throws Exception
    {
        console.run("add TPSUBNETWORK ID=1461 NAME=CPT-SUB-A");
        console.run("add TPSUBNETWORK ID=1462 NAME=CPT-SUB-B");
        console.run("add PMRDPVRP NAME=CPT20 HYPERVISOR_TYPE=KVM");
        for (String typed : new String[] {" filterrows NAME=CPT20", ":vrpool_nics_t01 addNIC", ":vrpool_nics_t01 addNIC", " selectsubnets",
            ":selectsubnets filterrows NAME=CPT-SUB-%", ":selectsubnets toggleselectallrows", ":selectsubnets execute", " dialogclose", " SAVE"})
            console.run("event PMRDPVRP" + typed);
        MboSetRemote nics = set("PMRDPVRPNI", "parent_id in (select pmrdpvrpid from pmrdpvrp where name = 'CPT20')");
        nics.setOrderBy("nic_name");
        assertEquals("|CPT-SUB-A,CPT-SUB-B", nics.getMbo(0).getString("SUBNET_LIST") + "|" + nics.getMbo(1).getString("SUBNET_LIST"));
    }

    /** typed into the start: the interface dialog (nics) adds an interface to a pool that has one, to one that has none it says CTJZH2018I */
    @Test
    public void theInterfaceDialogAddsAnInterfaceToAPoolThatHasOne() throws Exception
    {
        console.run("add PMRDPVRP NAME=CPT21 HYPERVISOR_TYPE=KVM");
        bytes.reset();
        for (String typed : new String[] {" filterrows NAME=CPT21", " nics", ":nics execute", " dialogclose", ":vrpool_nics_t01 addNIC", " nics", ":nics execute", " dialogclose", " SAVE"})
            console.run("event PMRDPVRP" + typed);
        assertTrue(bytes.toString(), bytes.toString().contains("ctjzh#CTJZH2018I"));
        assertEquals(2, set("PMRDPVRPNI", "parent_id in (select pmrdpvrpid from pmrdpvrp where name = 'CPT21')").count());
    }
}
