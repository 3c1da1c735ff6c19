package com.ibm.ism.pmrdp.bc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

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
        TestCloud cloud = TestCloud.start();
        cloud.answer(200, "{\"items\":[{\"name\":\"dev\",\"platformType\":\"KVM\",\"uri\":\"http://cloud:9080/cloud/rest/pools/6/\"},"
                + "{\"name\":\"prod\",\"platformType\":\"LPAR\",\"uri\":\"http://cloud:9080/cloud/rest/pools/7/\"}]}");
        BlueCloudApiImplRemote api = (BlueCloudApiImplRemote) MXServer.getMXServer().lookup("PMRDPBCAPI");
        MboSetRemote pools = api.getAvailablePoolList();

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
        for (String state : new String[] {"approved", "deprovisioning", "changing"})
            assertEquals("/cloud/rest/projects/8/", api.executeRequest(null, "/cloud/rest/projects/8/", state));

        assertEquals(2, cloud.requests.size());
        assertTrue(cloud.requests.get(0), cloud.requests.get(0).matches("POST /cloud/rest/projects/8/\\?(?=.*state=approved)(?=.*method=PUT).*"));
        assertTrue(cloud.requests.get(1), cloud.requests.get(1).matches("POST /cloud/rest/projects/8/\\?(?=.*state=removed)(?=.*method=DELETE).*"));
    }

    @Test
    public void theMemoIsKeptOnAWorkOrderAndARequestAndACompletedAssignmentIsNotCompletedAgain() throws Exception
    {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(printed, true));
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        MboRemote wo = LandscapeWorkorders.add(workorders, "BCWFA2", null, null, null);
        workorders.save();
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        MboRemote sr = requests.add();
        MboRemote sr2 = requests.add();
        requests.save();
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
            assignment.setValue("WFID", instance.getUniqueIDValue());
            assignment.setValue("ASSIGNSTATUS", "ACTIVE");
            assignments.save();
            c.run("call PMRDPBCAPI ChangeWfAssignment true " + assignment.getUniqueIDValue() + " \"done by the cloud\"");
            c.run("call PMRDPBCAPI ChangeWfAssignment true " + assignment.getUniqueIDValue() + " again");
            assertEquals(printed.toString(), "done by the cloud",
                MXServer.getMXServer().getMboSet(record.getName(), null).getMboForUniqueId(record.getUniqueIDValue()).getString("REMARKDESC"));
        }
        assertEquals("called ChangeWfAssignment\nfailed java.lang.RuntimeException: failed while changing wf assignment\ncalled ChangeWfAssignment\ncalled ChangeWfAssignment\n"
            + "called ChangeWfAssignment\ncalled ChangeWfAssignment\n",
            printed.toString());
        MboSetRemote log = MXServer.getMXServer().getMboSet("WORKLOG", null); // each request's second call failed it
        log.setWhere("recordkey in ('" + sr.getString("TICKETID") + "', '" + sr2.getString("TICKETID") + "')");
        assertEquals("workflow#NotActiveNoComplete workflow#NotActiveNoComplete",
            log.getMbo(0).getString("DESCRIPTION_LONGDESCRIPTION") + " " + log.getMbo(1).getString("DESCRIPTION_LONGDESCRIPTION"));
    }
}
