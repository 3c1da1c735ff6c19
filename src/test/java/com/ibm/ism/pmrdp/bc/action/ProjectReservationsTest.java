/*
 * Changes project reservations, adds and removes servers, and creates projects from service
 * requests, checking both the records and what the cloud receives. The reservation start buffer is
 * set for the whole class. The change helper builds a project reservation relative to now and runs
 * the change action on a second request. The addServers helper builds a definition whose server
 * node reserves in a resource group and drives one add request, then one remove request per
 * server. The project creation tests start a local cloud server, create a pool in it, and read the
 * pool's available capacity after the requests.
 */
package com.ibm.ism.pmrdp.bc.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ism.pmrdp.bc.api.CloudApiServiceTest;
import com.ibm.ism.pmrdp.bc.api.TestCloud;

import cloud.CloudServer;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A project's reservation time changed from a service request: the cloud and the reservation take the new times while the reservation is far enough ahead. */
public class ProjectReservationsTest
{
    /**
     * One minute in milliseconds; the helpers and assertions give their offsets in minutes.
     */
    private static final long MINUTE = 60 * 1000L;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public ProjectReservationsTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    @BeforeClass
    public static void startBuffer()
    {
        System.setProperty("pmrdp.reservation.startbuffer.time", "3600");
    }

    @AfterClass
    public static void noStartBuffer()
    {
        System.clearProperty("pmrdp.reservation.startbuffer.time");
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** a project reserved from start to end (minutes from now) and ending with a plan of 1.5 hours, made by its create project request; the change request asks for the new times */
    private MboRemote change(String name, long start, long end, Date newStart, Date newEnd) throws Exception
    {
        // Read once, so start and end are offsets from the same instant.
        long now = System.currentTimeMillis();
        console.run("add SR TICKETID=" + name + "C");
        // The create request carries the project id path, which the cloud call is addressed to, as
        // /cloud/rest/projects/PRJ1/ below shows.
        console.run("add TICKETSPEC TICKETID=" + name + "C CLASS=SR ASSETATTRID=PMRDPCLCPR_PROJECTID ALNVALUE=/cloud/rest/projects/" + name + "/");
        console.run("add PMZHBSSVCI NAME=" + name);
        long instance = set("PMZHBSSVCI", "name = '" + name + "'").getMbo(0).getUniqueIDValue();
        // An end plan of 1.5 hours, which is why the expected end is the request's finish plus 90
        // minutes.
        console.run("add PMZHBSMPLN MPNUM=" + name + "END OWNERTYPE=I SERVICEDEFINITIONORINSTANCEID=" + instance + " ESTDUR=1.5");
        // The where clause 1 = 0 matches no record, so the set opens empty and only receives the
        // new record.
        MboSetRemote records = set("PMZHBSSVCIRR", "1 = 0");
        MboRemote record = records.add();
        record.setValue("SERVICEINSTANCEID", instance);
        // Ties the reservation to create request C; the tests find the reservation by this value.
        record.setValue("START_RES_SERVICEREQUESTID", name + "C");
        record.setValue("END_MANAGEMENT_PLAN_NUM", name + "END");
        record.setValue("STARTTIME", new Date(now + start * MINUTE));
        record.setValue("ENDTIME", new Date(now + end * MINUTE));
        records.save();
        console.run("add SR TICKETID=" + name + "M");
        console.run("add TICKETSPEC TICKETID=" + name + "M CLASS=SR ASSETATTRID=PMRDPCLCPR_SERVICEINSTANCEID NUMVALUE=" + instance);
        MboSetRemote requests = set("SR", "ticketid = '" + name + "M'");
        // The target times are set and saved before the action runs, because the action reads the
        // request from the database.
        requests.getMbo(0).setValue("TARGETSTART", newStart);
        requests.getMbo(0).setValue("TARGETFINISH", newEnd);
        requests.save();
        console.run("action PMRDPCHANGEPROJECTRESERVATIONTIMEACTION SR " + requests.getMbo(0).getUniqueIDValue());
        // Read again so the caller sees the status the action left.
        return set("SR", "ticketid = '" + name + "M'").getMbo(0);
    }

    @Test
    public void aReservationAheadGetsTheNewTimesInTheCloudAndTheRequestIsResolved() throws Exception
    {
        TestCloud cloud = TestCloud.start();
        // The cloud answers every call with 200 and an empty JSON object.
        cloud.answer(200, "{}");
        Date newStart = new Date(System.currentTimeMillis() + 72 * 60 * MINUTE);
        Date newEnd = new Date(System.currentTimeMillis() + 144 * 60 * MINUTE);
        // The reservation runs from 48 to 120 hours ahead, far enough ahead to be changed.
        MboRemote request = change("PRJ1", 48 * 60, 120 * 60, newStart, newEnd);
        assertTrue(bytes.toString(), bytes.toString().contains("ran PMRDPCHANGEPROJECTRESERVATIONTIMEACTION"));
        assertEquals(1, cloud.requests.size());
        String sent = cloud.requests.get(0);
        assertTrue(sent, sent.startsWith("POST /cloud/rest/projects/PRJ1/?"));
        // The change is sent as a POST carrying method=PUT, with both times in milliseconds; the
        // end is newEnd plus 90 minutes, the end plan's 1.5 hours.
        assertTrue(sent, sent.contains("method=PUT") && sent.contains("startTime=" + newStart.getTime()) && sent.contains("endTime=" + (newEnd.getTime() + 90 * MINUTE)));
        assertEquals("RESOLVED", request.getString("STATUS"));
        MboRemote reservation = set("PMZHBSSVCIRR", "start_res_servicerequestid = 'PRJ1C'").getMbo(0);
        // Compared in whole seconds, dropping milliseconds.
        assertEquals(newStart.getTime() / 1000, reservation.getDate("STARTTIME").getTime() / 1000);
        assertEquals((newEnd.getTime() + 90 * MINUTE) / 1000, reservation.getDate("ENDTIME").getTime() / 1000);
    }

    @Test
    public void aReservationThatStartsWithinTheBufferHasEndedOrRunsIsNotChanged() throws Exception
    {
        TestCloud cloud = TestCloud.start();
        Date newStart = new Date(System.currentTimeMillis() + 72 * 60 * MINUTE);
        Date newEnd = new Date(System.currentTimeMillis() + 144 * 60 * MINUTE);
        // Starts in 30 minutes, inside the start buffer.
        change("PRJ2", 30, 600, newStart, newEnd);
        // Ran from 600 to 30 minutes ago, so it has ended.
        change("PRJ3", -600, -30, newStart, newEnd);
        // Already running; its request stays NEW.
        assertEquals("NEW", change("PRJ4", -600, 600, newStart, newEnd).getString("STATUS"));
        String out = bytes.toString();
        // The two errors and the run report must appear in this order in the output, one for each
        // of the three requests above.
        assertTrue(out, out.matches("(?s).*error ctjzh#CTJZH8288E.*error ctjzh#CTJZH8292E.*ran PMRDPCHANGEPROJECTRESERVATIONTIMEACTION.*"));
        // None of the three changes reaches the cloud.
        assertTrue(cloud.requests.isEmpty());
    }

    /** a project of a definition whose server node's requirement reserves in resource group ASVGRP; its request (of a class
     *  structure and its classification) asks for qty servers, which are removed one by one, but a created project's last */
    private void addServers(String name, int qty, String structure, String classification) throws Exception
    {
        console.run("add PMZHBSSVCD NAME=" + name + " SDNUM=" + name);
        long sd = set("PMZHBSSVCD", "sdnum = '" + name + "'").getMbo(0).getUniqueIDValue();
        // A template topology owned by the definition, with one server node of class ASVVS.
        console.run("add PMZHBWTOPO OWNER_ID=" + sd + " IS_TEMPLATE=1");
        long topology = set("PMZHBWTOPO", "owner_id = " + sd).getMbo(0).getUniqueIDValue();
        console.run("add PMZHBWTN TOPOLOGY_ID=" + topology + " IS_TEMPLATE=1 CLASSSTRUCTUREID=ASVVS");
        console.run("add PMZHBWRAR TOPOLOGY_NODE_ID=" + set("PMZHBWTN", "topology_id = " + topology).getMbo(0).getUniqueIDValue());
        console.run("add CIRESERVATION RESERVATIONNUM=" + name + "R");
        // Adds HOSTPLATFORM to the CIRES relationship of the reservation, found by its unique id.
        console.run("add CIRESERVATION " + set("CIRESERVATION", "reservationnum = '" + name + "R'").getMbo(0).getUniqueIDValue() + " CIRES CIRESNUM=HOSTPLATFORM");
        long rar = set("PMZHBWRAR", "topology_node_id in (select pmzhbwtnid from pmzhbwtn where topology_id = " + topology + ")").getMbo(0).getUniqueIDValue();
        // The node's requirement reserves a SMALL server in reservation name+R and in resource
        // group ASVGRP.
        console.run("add PMZHBWRREQ RARID=" + rar + " PMRDPVSERVERTYPE=SMALL RESERVATIONNUM=" + name + "R");
        console.run("add PMZHBRESGRPRARRLN PMZHBWRREQID=" + set("PMZHBWRREQ", "rarid = " + rar).getMbo(0).getUniqueIDValue() + " PMZHBRESGRPNUM=ASVGRP");
        console.run("add PMZHBSSVCI NAME=" + name + " SERVICEDEFINITIONID=" + sd);
        long si = set("PMZHBSSVCI", "name = '" + name + "'").getMbo(0).getUniqueIDValue();
        console.run("add PMZHBSMPLN MPNUM=" + name + "END OWNERTYPE=I SERVICEDEFINITIONORINSTANCEID=" + si + " ESTDUR=1");
        // The project's reservation, far ahead in 2099, is made by create request name+C.
        console.run("add PMZHBSSVCIRR SERVICEINSTANCEID=" + si + " STATUS=RESERVED \"STARTTIME=2099-01-10 08:00\" \"SCHEDENDTIME=2099-02-10 08:00\" START_RES_SERVICEREQUESTID=" + name + "C");
        console.run("add SR TICKETID=" + name + "C");
        console.run("add TICKETSPEC TICKETID=" + name + "C CLASS=SR ASSETATTRID=PMRDPCLCPR_PROJECTID ALNVALUE=/cloud/rest/projects/" + name + "/");
        console.run("add SR TICKETID=" + name + "A CLASSSTRUCTUREID=" + structure + " CLASSIFICATIONID=" + classification);
        long sr = set("SR", "ticketid = '" + name + "A'").getMbo(0).getUniqueIDValue();
        // Each of the five size specs asks for 2, under the request's class structure.
        for (String size : new String[] {"NUMBER_CPUS", "NUMBER_PCPUS", "MEMORY", "SWAP_SIZE", "STORAGE_SIZE"})
            console.run("add TICKETSPEC TICKETID=" + name + "A CLASS=SR REFOBJECTID=" + sr + " REFOBJECTNAME=SR CLASSSTRUCTUREID=" + structure + " ASSETATTRID=PMRDPCLCVS_" + size + " NUMVALUE=2");
        // The start, notify and delete plan numbers are built from the project name, as in
        // ASV1START.
        String[] specs = {"PMRDPCLCPR_SERVICEINSTANCEID NUMVALUE=" + si, "PMRDPCLCPR_SERVERQTY NUMVALUE=" + qty, "PMRDPCLCVS_TYPE ALNVALUE=SMALL",
            "PMRDPCLVSRV_MPNUM ALNVALUE=" + name + "START", "PMRDPCLVSRV_NOTIFY_MPNUM ALNVALUE=" + name + "NOTE", "PMRDPCLVSRV_DELETE_MPNUM ALNVALUE=" + name + "END"};
        for (String spec : specs)
            console.run("add TICKETSPEC TICKETID=" + name + "A CLASS=SR ASSETATTRID=" + spec);
        console.run("action PMRDPADDSERVERACTION SR " + sr);
        // The node reservations the add request made, each keyed by its add request.
        MboSetRemote nodes = set("PMZHBSSVCTNRR", "start_res_servicerequestid = '" + name + "A'");
        assertEquals(bytes.toString(), qty, nodes.count());
        for (int n = 0; n < qty; n++)
        {
            assertEquals("RESERVED ASVGRP", nodes.getMbo(n).getString("STATUS") + " " + nodes.getMbo(n).getString("PMZHBRESGRPNUM"));
            // Each reserved server gets a server id that starts with http.
            assertTrue(nodes.getMbo(n).getString("SERVERID").startsWith("http"));
            console.run("add SR TICKETID=" + name + "D" + n);
            console.run("add TICKETSPEC TICKETID=" + name + "D" + n + " CLASS=SR ASSETATTRID=PMRDPCLCPR_SERVICEINSTANCEID NUMVALUE=" + si);
            // The remove request names its server by the node reservation's record id, negated.
            console.run("add TICKETSPEC TICKETID=" + name + "D" + n + " CLASS=SR ASSETATTRID=PMRDPCLCVS_VSNODEID NUMVALUE=-" + nodes.getMbo(n).getUniqueIDValue());
            // The add request stays NEW while its servers are being removed.
            assertEquals("NEW", set("SR", "ticketid = '" + name + "A'").getMbo(0).getString("STATUS"));
            console.run("action PMRDPREMOVESERVERACTION SR " + set("SR", "ticketid = '" + name + "D" + n + "'").getMbo(0).getUniqueIDValue());
            // Only the final server of a created project is kept: for ASV3 with 2 servers, n = 1
            // is refused and its request stays NEW.
            boolean last = classification.startsWith("PMRDP_SR_CREATE_PROJECT") && n == qty - 1;
            assertEquals(last ? "NEW" : "RESOLVED", set("SR", "ticketid = '" + name + "D" + n + "'").getMbo(0).getString("STATUS"));
        }
        boolean created = classification.startsWith("PMRDP_SR_CREATE_PROJECT");
        // A created project keeps one node reservation that is not canceled; an added set keeps
        // none.
        assertEquals(created ? 1 : 0, set("PMZHBSSVCTNRR", "start_res_servicerequestid = '" + name + "A' and status <> 'CANCELED'").count());
        assertEquals(created ? "NEW" : "RESOLVED", set("SR", "ticketid = '" + name + "A'").getMbo(0).getString("STATUS"));
    }

    @Test
    public void serversAreAddedToAProjectAndRemovedAndTheirRequestIsResolved() throws Exception
    {
        System.setProperty("pmzhb.backendless.mode", "Y");
        try
        {
            // The action row is added only if no test has already added it to the shared database.
            if (set("ACTION", "action = 'PMRDPMRES'").count() == 0)
                console.run("add ACTION ACTION=PMRDPMRES TYPE=CUSTOM VALUE=com.ibm.ism.pmrdp.bc.action.PMRDPMapToReservationAction");
            console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ASVVS CLASSIFICATIONID=PMRDPCLCVS");
            console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ASVSR CLASSIFICATIONID=PMRDP_SR_ADDSERVER");
            console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ASVCP CLASSIFICATIONID=PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER");
            console.run("add PMZHBRESGRP PMZHBRESGRPNUM=ASVGRP");
            addServers("ASV1", 2, "ASVSR", "PMRDP_SR_ADDSERVER");
            addServers("ASV2", 1, "ASVSR", "PMRDP_SR_ADDSERVER");
            // ASV3 uses the create project class, so removing its last server is refused.
            addServers("ASV3", 2, "ASVCP", "PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER");
        }
        finally
        {
            System.clearProperty("pmzhb.backendless.mode");
        }
        String out = bytes.toString();
        // Removing every occurrence of CTJZH8322E must leave no other error, and nothing may have
        // failed.
        assertTrue(out, out.contains("error ctjzh#CTJZH8322E") && !out.replace("error ctjzh#CTJZH8322E", "").contains("error") && !out.contains("failed"));
    }

    /** a project made from a definition's request (in cloud mode, the stand-in cloud the start points at, one pool): the cloud keeps it with the
     *  request's servers pending, which take their pool's capacity, and the request's node reservations name them; a request of a definition of
     *  no topology is refused after the cloud made its project, whose servers the undo gives back to the pool; a request lacking a value
     *  of its specification is refused before the cloud is asked */
    @Test
    public void aProjectMadeFromARequestIsMadeInTheCloudWithItsServers() throws Exception
    {
        // Port 0 lets the server take any free port; point directs the cloud client to its url.
        CloudServer cloud = CloudServer.serve("127.0.0.1", 0);
        CloudServer.point(cloud.url());
        // Creates the pool and keeps only its uri, cut out of the JSON reply by the regular
        // expression.
        String pool = CloudApiServiceTest.send(cloud.url() + "pools/", "POST", "name=dev&mem=8192&disk=200&cpu=8&vcpu=16").replaceAll(".*\"uri\":\"([^\"]*)\".*", "$1");
        if (set("ACTION", "action = 'PMRDPMRES'").count() == 0)
            console.run("add ACTION ACTION=PMRDPMRES TYPE=CUSTOM VALUE=com.ibm.ism.pmrdp.bc.action.PMRDPMapToReservationAction");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CPVS CLASSIFICATIONID=PMRDPCLCVS");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CPCP CLASSIFICATIONID=PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER");
        console.run("add PMZHBRESGRP PMZHBRESGRPNUM=CPGRP");
        // Each definition gets its own add, delete and notify plans, owned by the definition
        // (OWNERTYPE=D).
        for (String definition : new String[] {"CPX", "CPD"}) // CPX of no topology
        {
            console.run("add PMZHBSSVCD NAME=" + definition + " SDNUM=" + definition);
            for (String plan : new String[] {"ADDSERVER", "DELSERVER", "NOTIFYPENDINGDELETE"})
                console.run("add PMZHBSMPLN MPNUM=" + plan + " OWNERTYPE=D SERVICEDEFINITIONORINSTANCEID=" + set("PMZHBSSVCD", "sdnum = '" + definition + "'").getMbo(0).getUniqueIDValue() + " ESTDUR=1");
        }
        long sd = set("PMZHBSSVCD", "sdnum = 'CPD'").getMbo(0).getUniqueIDValue();
        console.run("add PMZHBWTOPO OWNER_ID=" + sd + " IS_TEMPLATE=1");
        long topology = set("PMZHBWTOPO", "owner_id = " + sd).getMbo(0).getUniqueIDValue();
        console.run("add PMZHBWTN TOPOLOGY_ID=" + topology + " IS_TEMPLATE=1 CLASSSTRUCTUREID=CPVS");
        console.run("add PMZHBWRAR TOPOLOGY_NODE_ID=" + set("PMZHBWTN", "topology_id = " + topology).getMbo(0).getUniqueIDValue());
        console.run("add CIRESERVATION RESERVATIONNUM=CPR");
        console.run("add CIRESERVATION " + set("CIRESERVATION", "reservationnum = 'CPR'").getMbo(0).getUniqueIDValue() + " CIRES CIRESNUM=HOSTPLATFORM");
        long rar = set("PMZHBWRAR", "topology_node_id in (select pmzhbwtnid from pmzhbwtn where topology_id = " + topology + ")").getMbo(0).getUniqueIDValue();
        console.run("add PMZHBWRREQ RARID=" + rar + " PMRDPVSERVERTYPE=SMALL RESERVATIONNUM=CPR");
        console.run("add PMZHBRESGRPRARRLN PMZHBWRREQID=" + set("PMZHBWRREQ", "rarid = " + rar).getMbo(0).getUniqueIDValue() + " PMZHBRESGRPNUM=CPGRP");
        // Backendless mode off, so the actions call the local cloud server.
        System.setProperty("pmzhb.backendless.mode", "N");
        try
        {
            // Each entry is a request name and its server quantity.
            for (String request : new String[] {"CPA 1", "CPB 2", "CPD 2", "CPC 1"})
            {
                String name = request.split(" ")[0];
                console.run("add SR TICKETID=" + name + " CLASSSTRUCTUREID=CPCP CLASSIFICATIONID=PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER \"TARGETSTART=2099-01-10 08:00\" \"TARGETFINISH=2099-02-10 08:00\"");
                long sr = set("SR", "ticketid = '" + name + "'").getMbo(0).getUniqueIDValue();
                // Request CPD names definition CPX, which has no topology; every other request
                // names CPD.
                String[] specs = {"PMRDPCLCPR_PROJECTNAME ALNVALUE=" + name, "PMRDPCLCPR_SERVICEDEFINITIONNUM ALNVALUE=" + (name.equals("CPD") ? "CPX" : "CPD"), "PMRDPCLCPR_SERVICEDEFINITIONREVISION NUMVALUE=1",
                    "PMRDPCLCPR_DESCRIPTION ALNVALUE=" + name, "PMRDPCLCPR_SERVERQTY NUMVALUE=" + request.split(" ")[1], "PMRDPCLCVS_TYPE ALNVALUE=SMALL",
                    "PMRDPCLVSRV_MPNUM ALNVALUE=ADDSERVER", "PMRDPCLVSRV_NOTIFY_MPNUM ALNVALUE=NOTIFYPENDINGDELETE", "PMRDPCLVSRV_DELETE_MPNUM ALNVALUE=DELSERVER",
                    "PMRDPCLCVS_RESGRPNUM ALNVALUE=" + pool.replaceAll("^\\w+://[^/]*", ""), "PMRDPCLCPR_SERVICEINSTANCEID", "PMRDPCLCPR_PROJECTID", "PMRDPCLCVS_NUMBER_CPUS NUMVALUE=2",
                    "PMRDPCLCVS_NUMBER_PCPUS NUMVALUE=1", "PMRDPCLCVS_MEMORY NUMVALUE=1024", "PMRDPCLCVS_SWAP_SIZE NUMVALUE=1", "PMRDPCLCVS_STORAGE_SIZE NUMVALUE=10",
                    name.equals("CPC") ? "PMRDPCLCVS_IMAGE" : "PMRDPCLCPR_PERSONGROUP ALNVALUE=CPTEAM"};
                for (String spec : specs)
                    console.run("add TICKETSPEC TICKETID=" + name + " CLASS=SR REFOBJECTID=" + sr + " REFOBJECTNAME=SR CLASSSTRUCTUREID=CPCP ASSETATTRID=" + spec);
                console.run("action PMRDPCREATEPROJECTACTION SR " + sr);
            }
        }
        finally
        {
            System.clearProperty("pmzhb.backendless.mode");
        }
        String out = bytes.toString();
        // Two runs, for CPA and CPB, then CPX's refusal, then the lookup that found no
        // PMRDPCLCPR_PERSONGROUP spec for CPC.
        assertTrue(out, out.matches("(?s)(.*ran PMRDPCREATEPROJECTACTION){2}.*error ctjzh#CTJZH8281E \\[CPX\\]\n.*error ctjzh#CTJZH8286E \\[MboSetRemote, ASSETATTRID = 'PMRDPCLCPR_PERSONGROUP'\\]\n"));
        for (String request : new String[] {"CPA 1", "CPB 2"})
        {
            String project = set("TICKETSPEC", "ticketid = '" + request.split(" ")[0] + "' and assetattrid = 'PMRDPCLCPR_PROJECTID'").getMbo(0).getString("ALNVALUE");
            MboSetRemote nodes = set("PMZHBSSVCTNRR", "start_res_servicerequestid = '" + request.split(" ")[0] + "' and status = 'RESERVED'");
            assertEquals(Integer.parseInt(request.split(" ")[1]), nodes.count());
            for (int n = 0; n < nodes.count(); n++)
                assertTrue(project + " " + nodes.getMbo(n).getString("SERVERID"), nodes.getMbo(n).getString("SERVERID").matches(project + "pending/\\d+/"));
        }
        // CPC is refused before the cloud is asked, so its project id stays empty.
        assertTrue(set("TICKETSPEC", "ticketid = 'CPC' and assetattrid = 'PMRDPCLCPR_PROJECTID'").getMbo(0).isNull("ALNVALUE"));
        // A one-day window inside the requests' period from 2099-01-10 to 2099-02-10.
        String window = "?startTime=" + new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2099-01-11").getTime() + "&endTime=" + new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2099-01-12").getTime();
        String capacity = CloudApiServiceTest.send(pool + window, "GET", "");
        // Three servers remain, one for CPA and two for CPB, each of 1024 MB memory, 10 disk, 1
        // cpu and 2 vcpu: 8192 - 3072 = 5120, 200 - 30 = 170, 8 - 3 = 5, 16 - 6 = 10.
        assertTrue(capacity, capacity.contains("\"available\":{\"mem\":5120,\"disk\":170,\"cpu\":5,\"vcpu\":10}"));
    }

    /** a request naming a definition that is none is refused before the cloud is asked: the cloud makes no project, its pool keeps its capacity */
    @Test
    public void aProjectOfADefinitionThatIsNoneIsRefusedBeforeTheCloudMakesIt() throws Exception
    {
        CloudServer cloud = CloudServer.serve("127.0.0.1", 0);
        CloudServer.point(cloud.url());
        String pool = CloudApiServiceTest.send(cloud.url() + "pools/", "POST", "name=dev&mem=8192&disk=200&cpu=8&vcpu=16").replaceAll(".*\"uri\":\"([^\"]*)\".*", "$1");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CPNS CLASSIFICATIONID=PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER");
        // The request's period holds the capacity window checked at the end.
        console.run("add SR TICKETID=CPN CLASSSTRUCTUREID=CPNS CLASSIFICATIONID=PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER \"TARGETSTART=2099-01-10 08:00\" \"TARGETFINISH=2099-02-10 08:00\"");
        long sr = set("SR", "ticketid = 'CPN'").getMbo(0).getUniqueIDValue();
        for (String spec : new String[] {"PMRDPCLCPR_PROJECTNAME ALNVALUE=CPN", "PMRDPCLCPR_SERVICEDEFINITIONNUM ALNVALUE=CPNONE", "PMRDPCLCPR_SERVICEDEFINITIONREVISION NUMVALUE=1",
            "PMRDPCLCPR_DESCRIPTION ALNVALUE=CPN", "PMRDPCLCPR_SERVERQTY NUMVALUE=1", "PMRDPCLCVS_TYPE ALNVALUE=SMALL", "PMRDPCLVSRV_MPNUM ALNVALUE=ADDSERVER",
            "PMRDPCLVSRV_NOTIFY_MPNUM ALNVALUE=NOTIFYPENDINGDELETE", "PMRDPCLVSRV_DELETE_MPNUM ALNVALUE=DELSERVER", "PMRDPCLCVS_RESGRPNUM ALNVALUE=" + pool.replaceAll("^\\w+://[^/]*", ""),
            "PMRDPCLCPR_SERVICEINSTANCEID", "PMRDPCLCPR_PROJECTID", "PMRDPCLCVS_NUMBER_CPUS NUMVALUE=2", "PMRDPCLCVS_NUMBER_PCPUS NUMVALUE=1", "PMRDPCLCVS_MEMORY NUMVALUE=1024",
            "PMRDPCLCVS_SWAP_SIZE NUMVALUE=1", "PMRDPCLCVS_STORAGE_SIZE NUMVALUE=10", "PMRDPCLCPR_PERSONGROUP ALNVALUE=CPTEAM"})
            console.run("add TICKETSPEC TICKETID=CPN CLASS=SR REFOBJECTID=" + sr + " REFOBJECTNAME=SR CLASSSTRUCTUREID=CPNS ASSETATTRID=" + spec);
        System.setProperty("pmzhb.backendless.mode", "N");
        try
        {
            console.run("action PMRDPCREATEPROJECTACTION SR " + sr);
        }
        finally
        {
            System.clearProperty("pmzhb.backendless.mode");
        }
        // The error names the lookup that found no definition CPNONE of revision 1.
        assertTrue(bytes.toString(), bytes.toString().contains("error ctjzh#CTJZH8286E [ServiceDefinitionMboSetRemote, SDNUM = 'CPNONE' and DEFINITIONREVISION = 1]\n"));
        String window = "?startTime=" + new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2099-01-11").getTime() + "&endTime=" + new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2099-01-12").getTime();
        String capacity = CloudApiServiceTest.send(pool + window, "GET", "");
        // The pool still has the full capacity it was created with.
        assertTrue(capacity, capacity.contains("\"available\":{\"mem\":8192,\"disk\":200,\"cpu\":8,\"vcpu\":16}"));
    }
}
