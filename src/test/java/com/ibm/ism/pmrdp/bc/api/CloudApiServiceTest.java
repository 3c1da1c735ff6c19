/*
 * Drives the PMRDPBCAPI service, looked up from the MXServer or reached through Console "call"
 * commands, against a local HTTP server that records what it is sent. Two tests use the shared
 * TestCloud, set one canned answer and check the recorded request lines "METHOD URI body". One
 * test builds active workflow assignments on a work order and two service requests, then checks
 * the kept memo, the console output and the work log. The last test runs a CloudServer that keeps
 * state, seeds it with send, and matches the whole console output against regular expressions.
 * Both TestCloud.start and CloudServer.point redirect the service's channel, so each test starts
 * its server before calling the service.
 */
package com.ibm.ism.pmrdp.bc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import cloud.CloudServer;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The cloud API service (PMRDPBCAPI) as the host starts it, over its end point: the cloud's pools become the records of PMRDPBCPOOLS, a request sets a project's state. */
public class CloudApiServiceTest
{
    @Test
    public void theCloudsPoolsAreListedWithThePathOfTheirAddress() throws Exception
    {
        // The server is shared across tests; start clears the requests kept so far, so index 0 is
        // this test's first request.
        TestCloud cloud = TestCloud.start();
        // Two items, so two pool records are expected.
        cloud.answer(200, "{\"items\":[{\"name\":\"dev\",\"platformType\":\"KVM\",\"uri\":\"http://cloud:9080/cloud/rest/pools/6/\"},"
                + "{\"name\":\"prod\",\"platformType\":\"LPAR\",\"uri\":\"http://cloud:9080/cloud/rest/pools/7/\"}]}");
        BlueCloudApiImplRemote api = (BlueCloudApiImplRemote) MXServer.getMXServer().lookup("PMRDPBCAPI");
        MboSetRemote pools = api.getAvailablePoolList();

        // The recorded request is the assertion message, so a failure prints what was actually
        // sent.
        assertTrue(cloud.requests.get(0), cloud.requests.get(0).startsWith("GET /cloud/rest/pools?format=json"));
        assertEquals(2, pools.count());
        assertEquals("/cloud/rest/pools/6/", pools.getMbo(0).getString("ID"));
        assertEquals("dev", pools.getMbo(0).getString("NAME"));
        assertEquals("LPAR", pools.getMbo(1).getString("PLATFORMTYPE"));
    }

    @Test
    public void aRequestPutsTheProjectsStateDeprovisioningRemovesItAndChangingAsksNothing() throws Exception
    {
        TestCloud cloud = TestCloud.start();
        cloud.answer(200, "{}");
        BlueCloudApiImplRemote api = (BlueCloudApiImplRemote) MXServer.getMXServer().lookup("PMRDPBCAPI");
        // Each state returns the project path it was given, whatever is sent.
        for (String state : new String[] {"approved", "deprovisioning", "changing"})
            assertEquals("/cloud/rest/projects/8/", api.executeRequest(null, "/cloud/rest/projects/8/", state));

        // Three states but two requests: "changing" sends nothing.
        assertEquals(2, cloud.requests.size());
        // The lookaheads accept state and method in either order in the query; a PUT goes out as a
        // POST carrying method=PUT.
        assertTrue(cloud.requests.get(0), cloud.requests.get(0).matches("POST /cloud/rest/projects/8/\\?(?=.*state=approved)(?=.*method=PUT).*"));
        assertTrue(cloud.requests.get(1), cloud.requests.get(1).matches("POST /cloud/rest/projects/8/\\?(?=.*state=removed)(?=.*method=DELETE).*"));
    }

    @Test
    public void theMemoIsKeptOnAWorkOrderAndARequestAndACompletedAssignmentIsNotCompletedAgain() throws Exception
    {
        // Autoflush is on, so printed holds every console line by the time it is read.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(printed, true));
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        MboRemote wo = LandscapeWorkorders.add(workorders, "BCWFA2", null, null, null);
        workorders.save();
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        MboRemote sr = requests.add();
        MboRemote sr2 = requests.add();
        requests.save();
        // The same workflow setup runs for the work order and each of the two requests.
        for (MboRemote record : new MboRemote[] {wo, sr, sr2})
        {
            MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
            MboRemote instance = instances.add();
            instance.setValue("WFID", instance.getUniqueIDValue(), 11L);
            instance.setValue("OWNERTABLE", record.getName(), 11L);
            instance.setValue("OWNERID", record.getUniqueIDValue(), 11L);
            instance.setValue("ACTIVE", true, 11L);
            instances.save();
            MboSetRemote assignments = MXServer.getMXServer().getMboSet("WFASSIGNMENT", null);
            MboRemote assignment = assignments.add();
            // The assignment joins the instance through the WFID set to the instance's own unique
            // id above.
            assignment.setValue("WFID", instance.getUniqueIDValue());
            assignment.setValue("ASSIGNSTATUS", "ACTIVE");
            assignments.save();
            // The quotes keep the memo as one argument.
            c.run("call PMRDPBCAPI ChangeWfAssignment true " + assignment.getUniqueIDValue() + " \"done by the cloud\"");
            // Calls again on the assignment the previous line completed, with a different memo.
            c.run("call PMRDPBCAPI ChangeWfAssignment true " + assignment.getUniqueIDValue() + " again");
            // REMARKDESC still holds the first memo, so the second call did not overwrite it; the
            // console output is the failure message.
            assertEquals(printed.toString(), "done by the cloud",
                MXServer.getMXServer().getMboSet(record.getName(), null).getMboForUniqueId(record.getUniqueIDValue()).getString("REMARKDESC"));
        }
        // Six calls print six "called" lines; only the work order's second call also prints a
        // failure, while the requests' second calls are recorded in the work log instead.
        assertEquals("called ChangeWfAssignment\nfailed java.lang.RuntimeException: failed while changing wf assignment\ncalled ChangeWfAssignment\ncalled ChangeWfAssignment\n"
            + "called ChangeWfAssignment\ncalled ChangeWfAssignment\n",
            printed.toString());
        MboSetRemote log = MXServer.getMXServer().getMboSet("WORKLOG", null); // each request's second call failed it
        log.setWhere("recordkey in ('" + sr.getString("TICKETID") + "', '" + sr2.getString("TICKETID") + "')");
        assertEquals("workflow#NotActiveNoComplete workflow#NotActiveNoComplete",
            log.getMbo(0).getString("DESCRIPTION_LONGDESCRIPTION") + " " + log.getMbo(1).getString("DESCRIPTION_LONGDESCRIPTION"));
    }

    /** the stand-in cloud each start points the channel at: the pools its administrator gave it, with their capacity in a window less what a
     *  project's server holds there until the project's dates move; software installed and removed, an image registered and deregistered */
    @Test
    public void theStartsCloudAnswersFromWhatItKeeps() throws Exception
    {
        // Port 0 lets the system choose a free port.
        CloudServer cloud = CloudServer.serve("127.0.0.1", 0);
        CloudServer.point(cloud.url());
        // Each string is a path and form split at the space. Later paths assume the cloud numbers
        // the pools 1 and 2, the project 3 and its server 4. The server takes 2048 memory, 50
        // disk, 2 cpu and 4 vcpu from pool 1 between the project's dates.
        for (String sent : new String[] {"pools/ name=dev&platformType=KVM&mem=8192&disk=200&cpu=8&vcpu=16", "pools/ name=prod&platformType=LPAR&mem=4096&disk=100&cpu=4&vcpu=8",
            "projects/ name=p1&startTime=" + time("2026-03-15") + "&endTime=" + time("2026-03-22"), "projects/3/servers/ name=web1&pool=/cloud/rest/pools/1/&mem=2048&disk=50&pcpu=2&vcpu=4"})
            send(cloud.url() + sent.split(" ")[0], "POST", sent.split(" ")[1]);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Links asset 871 to the server's path; asset 872 gets no link, so its call fails with
        // "ServerId for BC is not found".
        c.run("add PMZHBWTNSPEC REFOBJECTID=871 ASSETATTRID=PMZHB_SOURCE_TOKEN ALNVALUE=/cloud/rest/projects/3/servers/4/");
        // Drops the output of the add, so the match starts at the first call.
        bytes.reset();
        for (String call : new String[] {"getAvailablePoolList", "getAvailableCapacityForPools 2026-03-16 2026-03-18", "getAvailableCapacityData /cloud/rest/pools/1/ 2026-03-16 2026-03-18 1 1024 10",
            "getAvailableCapacityData /cloud/rest/pools/2/ 2026-03-16 2026-03-18 1 1024 10", "changeReservationDates /cloud/rest/projects/3/ 2026-04-01 2026-04-05",
            "getAvailableCapacityData /cloud/rest/pools/1/ 2026-03-16 2026-03-18 1 1024 10", "getMaximumCapacityForServer 871 2026-04-02 2026-04-03 1 1024 10",
            "getMaximumCapacityForServer 872 2026-04-02 2026-04-03 1 1024 10",
            "installSoftware /cloud/rest/projects/3/servers/4/ db2 ticketId=SR1,port=50000", "manageSoftwareInstall /cloud/rest/projects/3/servers/4/ was ticketId=SR1 POST",
            "deInstallSoftware /cloud/rest/projects/3/servers/4/ db2 ticketId=SR1", "registerImage pool=/cloud/rest/pools/2/,name=rhel6", "registerImage pool=/cloud/rest/pools/9/,name=rhel7",
            "unRegisterImage 7", "unRegisterImage 7", "getBCAvailablePoolList", "getServerURL 3"})
            c.run("call PMRDPBCAPI " + call);
        String pools = "\\d+  ID=/cloud/rest/pools/1/  NAME=dev  PLATFORMTYPE=KVM\n\\d+  ID=/cloud/rest/pools/2/  NAME=prod  PLATFORMTYPE=LPAR\n";
        // Five attribute records per call, each value one of the alternatives given with two
        // decimals.
        String capacity = "(\\d+  ASSETATTRID=\\w+  NUMVALUE=(%s)\\.00\n){5}";
        // Pool 1's nine records mix what is free (6144, 150, 6) with the totals (8192, 200, 8);
        // CINUM is upper case.
        String forPools = "(\\d+  CINUM=/CLOUD/REST/POOLS/1/  ASSETATTRID=\\w+  SECTION=\\w+  NUMVALUE=(6144|150|6|8192|200|8)\\.00\n){9}(\\d+  CINUM=/CLOUD/REST/POOLS/2/.*\n){9}";
        // Worked: 16 to 18 March overlaps the project, so pool 1 has 8192-2048=6144, 200-50=150,
        // 8-2=6, 16-4=12; pool 2 holds no server and shows its totals. After the dates move to
        // April, pool 1 is free again. Pool 9 does not exist, and image 7 is already removed on
        // the second unregister, so both answer Not Found.
        assertTrue(bytes.toString(), bytes.toString().matches("called getAvailablePoolList\n" + pools + "called getAvailableCapacityForPools\n" + forPools
            + "called getAvailableCapacityData\n" + String.format(capacity, "6144|150|6|12") + "called getAvailableCapacityData\n" + String.format(capacity, "4096|100|4|8")
            + "called changeReservationDates\ncalled getAvailableCapacityData\n" + String.format(capacity, "8192|200|8|16")
            + "called getMaximumCapacityForServer\n" + String.format(capacity, "8192|200|8|16").replace("{5}", "{4}")
            + "failed java.rmi.RemoteException: ServerId for BC is not found, serverId received: 872\n"
            + "called installSoftware: .*/cloud/rest/projects/3/servers/4/swinstall/\ncalled manageSoftwareInstall: .*\ncalled deInstallSoftware: .*\n"
            + "called registerImage: http://127.0.0.1:\\d+/cloud/rest/images/7/\nerror ctjzh#CTJZH8314BC_broken \\[Not Found, /cloud/rest/pools/9/images/ not found\\]\n"
            + "called unRegisterImage\nerror ctjzh#CTJZH8314BC_broken \\[Not Found, /cloud/rest/images/7/ not found\\]\n"
            + "called getBCAvailablePoolList: \\{\"items\":\\[\\{.*\"name\":\"dev\".*},\\{.*\"name\":\"prod\".*}\\]}\n"
            + "called getServerURL: http://127.0.0.1:\\d+/cloud/rest/projects/3/servers/\n"));
        String server = send(cloud.url() + "projects/3/servers/4/", "GET", "");
        // Of the two installs only "was" remains, after db2 was removed, and it keeps ticketId=SR1
        // as its parameter.
        assertTrue(server, server.matches(".*\"software\":\\{\"items\":\\[\\{[^\\]]*\"name\":\"was\"[^\\]]*}]}}") && server.contains("\"parameters\":{\"ticketId\":\"SR1\"}") && !server.contains("db2"));
        // changeReservationDates moved the project's start to 1 April.
        assertTrue(send(cloud.url() + "projects/3/", "GET", "").matches(".*\"startTime\":\"" + time("2026-04-01") + "\".*"));
    }

    private static long time(String day) throws Exception
    {
        // Midnight of that day in the JVM's default time zone, in milliseconds.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
    }

    /** a request to the cloud, as its administrator sends it; its answer */
    public static String send(String url, String method, String form) throws Exception
    {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        http.setRequestMethod(method);
        // Only POST writes a body; a GET sends none.
        if (method.equals("POST"))
        {
            http.setDoOutput(true);
            http.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // getInputStream throws an IOException when the status is 400 or above, so a failed
        // request fails the test.
        return new String(http.getInputStream().readAllBytes(), "UTF-8");
    }
}
