/*
 * Builds register and deregister image requests from SR records and their ticket specifications,
 * runs the actions through a Console, then inspects what the TestCloud received. cloud.answer sets
 * the reply the server gives. cloud.requests holds each received request as text, beginning with
 * its request line, and is searched for the path, query and form values. Refusals are checked in
 * the console output, which every assertion prints on failure.
 */
package com.ibm.ism.pmrdp.action.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmrdp.bc.api.TestCloud;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Images registered with the cloud and deregistered from a service request, through the cloud API's end point (PMRDPRBCAPI) to an HTTP server of the test. */
public class ImageRegistrationTest
{
    /**
     * JUnit makes a new instance for each test, so each test gets its own console buffer and its
     * own started TestCloud.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;
    private final TestCloud cloud;

    public ImageRegistrationTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        cloud = TestCloud.start();
    }

    /** a register image request of a VMware image, with its specification (the recommended sizes and the description left empty) */
    private long request(String ticket) throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + ticket + " CLASSIFICATIONID=PMRDP_SR_REG_VMWAREIMAGE");
        console.run("add SR TICKETID=" + ticket + " CLASSSTRUCTUREID=" + ticket);
        // Pairs of attribute and value. The PMRDPCLCVSIMG entries carry the image's sizes, while
        // the PMRDPCLCVS sizes and the description are written with an empty value.
        String[][] specs = {{"PMRDPCLCVSIMG_NAME", "rhel6"}, {"PMRDPCLCVS_RESGRPNUM", "/cloud/rest/pools/3/"}, {"PMRDPCLCVSIMG_IMG_TPMDCMID", "5120"},
                {"PMRDPCLCVSIMG_NUMBER_PCPUS", "1"}, {"PMRDPCLCVSIMG_MEMORY", "2048"}, {"PMRDPCLCVSIMG_STORAGE_SIZE", "20"},
                {"PMRDPCLCVSIMG_NUMBER_CPUS", "2"}, {"PMRDPREGIMG_OS_FAMILY", "Linux"}, {"PMRDPCLCVSIMG_DESCRIPTION", ""},
                {"PMRDPCLCVS_NUMBER_PCPUS", ""}, {"PMRDPCLCVS_MEMORY", ""}, {"PMRDPCLCVS_STORAGE_SIZE", ""}, {"PMRDPCLCVS_NUMBER_CPUS", ""}};
        for (String[] spec : specs)
            console.run("add TICKETSPEC TICKETID=" + ticket + " CLASS=SR ASSETATTRID=" + spec[0] + " ALNVALUE=" + spec[1]);
        return id(ticket);
    }

    @Test
    public void anImageIsRegisteredInItsPoolWithTheRequestsValues() throws Exception
    {
        // A 201 reply carrying the new image's location is the answer the registration gets.
        cloud.answer(201, "<image><location>http://cloud/cloud/rest/images/9/</location></image>");
        console.run("action PMRDPREGISTERIMAGEACTION SR " + request("IMGSR1"));
        assertTrue(bytes.toString(), bytes.toString().contains("ran PMRDPREGISTERIMAGEACTION"));

        assertEquals(1, cloud.requests.size());
        String sent = cloud.requests.get(0);
        // The target path is the pool from PMRDPCLCVS_RESGRPNUM, /cloud/rest/pools/3/, followed by
        // images/ with format=xml.
        assertTrue(sent, sent.startsWith("POST /cloud/rest/pools/3/images/?format=xml "));
        // Each spec value must reach the form: TPMDCMID 5120 as moduleId, pcpus 1 as minCpu,
        // memory 2048 as minMem, storage 20 as minDisk, cpus 2 as minVcpu, and the OS family as a
        // param- field.
        for (String value : new String[] {"name=rhel6", "moduleId=5120", "minCpu=1", "minMem=2048", "minDisk=20", "minVcpu=2", "version=1", "param-PMRDPREGIMG_OS_FAMILY=Linux"})
            assertTrue(sent, sent.contains(value));
        // The pool travels only in the path, never as a form field.
        assertFalse(sent, sent.contains("pool="));
    }

    @Test
    public void aRefusalOfTheCloudFailsTheRegistrationWithItsMessage() throws Exception
    {
        cloud.answer(400, "{\"message\":\"pool 3 is full\"}");
        console.run("action PMRDPREGISTERIMAGEACTION SR " + request("IMGSR2"));
        // The error must carry both the HTTP reason phrase and the message field of the JSON body.
        assertTrue(bytes.toString(), bytes.toString().matches("(?s).*error ctjzh#CTJZH8314BC_broken \\[Bad Request, pool 3 is full\\].*"));
    }

    @Test
    public void anImageIsDeregisteredByItsIdAndARequestWithoutIdIsRefused() throws Exception
    {
        // One 200 answer serves the whole test, and only one request is expected to reach the
        // cloud.
        cloud.answer(200, "{}");
        for (String ticket : new String[] {"IMGSR3", "IMGSR4"})
        {
            console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + ticket + " CLASSIFICATIONID=PMRDP_SR_UNREGISTER_IMAGE");
            console.run("add SR TICKETID=" + ticket + " CLASSSTRUCTUREID=" + ticket);
        }
        // Only IMGSR3 gets an image id, 9. IMGSR4 has no PMRDPCLSWS_IMAGEID spec at all.
        console.run("add TICKETSPEC TICKETID=IMGSR3 CLASS=SR ASSETATTRID=PMRDPCLSWS_IMAGEID ALNVALUE=9");
        console.run("action PMRDPDEREGISTERIMAGEACTION SR " + id("IMGSR3"));
        console.run("action PMRDPDEREGISTERIMAGEACTION SR " + id("IMGSR4"));

        assertEquals(1, cloud.requests.size());
        // The delete goes out as a POST to the image's path, with method=DELETE in the query.
        assertTrue(cloud.requests.get(0), cloud.requests.get(0).matches("POST /cloud/rest/images/9\\?.*method=DELETE.*"));
        // IMGSR4 is refused without an HTTP call, with an error naming the missing attribute and
        // the ticket.
        assertTrue(bytes.toString(), bytes.toString().contains("error ctjzh#CTJZH8027E [PMRDPCLSWS_IMAGEID, IMGSR4]"));
    }

    private static long id(String ticket) throws Exception
    {
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("ticketid = '" + ticket + "'");
        return requests.getMbo(0).getUniqueIDValue();
    }
}
