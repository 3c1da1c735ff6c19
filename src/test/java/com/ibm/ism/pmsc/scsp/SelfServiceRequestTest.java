/*
 * Adds a request as selfserver naming AFFECTEDONE in PMSCAFFECTEDPERSON, then checks that
 * AFFECTEDPERSON carries the same person and that blanking the field is refused.
 */
package com.ibm.ism.pmsc.scsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Self-service requests: the person a request is for is given through its own field, and must be given. */
public class SelfServiceRequestTest
{
    @Test
    public void aSelfServiceRequestsAffectedPersonIsItsOwnAndMustBeGiven() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("selfserver", new PrintStream(bytes, true));
        console.run("add PERSON PERSONID=SELFSERVER");
        console.run("add PERSON PERSONID=AFFECTEDONE");
        bytes.reset();
        console.run("add SR DESCRIPTION=mine PMSCAFFECTEDPERSON=AFFECTEDONE");
        // The console answers "added SR <ticketuid>", so the id is what follows that prefix.
        String id = bytes.toString().trim().substring("added SR ".length());
        MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", null);
        srs.setWhere("ticketuid = " + id);
        MboRemote sr = srs.getMbo(0);
        assertEquals("AFFECTEDONE", sr.getString("AFFECTEDPERSON"));
        assertEquals("AFFECTEDONE", sr.getString("PMSCAFFECTEDPERSON"));

        bytes.reset();
        console.run("set SR " + id + " PMSCAFFECTEDPERSON=");
        // An empty affected person fails as a required field.
        assertTrue(bytes.toString(), bytes.toString().startsWith("error system#null"));
    }
}
