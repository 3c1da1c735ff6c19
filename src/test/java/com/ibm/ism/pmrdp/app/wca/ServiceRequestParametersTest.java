/*
 * Adds a variable parameter to a service request through the request's PMRDPVSRPARM relationship
 * and saves only the request's set. The parameter is then read back from a new set to check that
 * its SRID holds the request's TICKETUID and that the value set in SRCATTRENCRYPTEDVAL reads back
 * unchanged from SRCATTRENCRYPTEDVAL2.
 */
package com.ibm.ism.pmrdp.app.wca;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A variable parameter of a service request: it belongs to its request, and its encrypted value is kept twice. */
public class ServiceRequestParametersTest
{
    @Test
    public void aParameterAddedToARequestTakesItsIdAndKeepsItsEncryptedValueTwice() throws Exception
    {
        // The console's output is discarded; it only adds the request.
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add SR TICKETID=VSR1");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("ticketid = 'VSR1'");
        MboRemote request = requests.getMbo(0);
        MboRemote param = request.getMboSet("PMRDPVSRPARM").add();
        param.setValue("SRCATTRNAME", "ADMINPWD");
        param.setValue("SRCATTRENCRYPTEDVAL", "s3cret");
        // The parameter is never saved on its own, so the lookup below finds it only if it was
        // saved together with its request.
        requests.save();

        MboSetRemote params = MXServer.getMXServer().getMboSet("PMRDPVSRPARM", null);
        params.setWhere("srcattrname = 'ADMINPWD'");
        assertEquals(request.getLong("TICKETUID"), params.getMbo(0).getLong("SRID"));
        assertEquals("s3cret", params.getMbo(0).getString("SRCATTRENCRYPTEDVAL2"));
    }
}
