/*
 * Sets up end points, providers and links with Console, runs a provider's public URI dialog
 * through change, and reads single fields back through read. When the provider has an end point,
 * its base URL and catalog URI, the end point's URL value and any link under the old base move to
 * the new base, and other links stay. When the end point is not found, the change is refused with
 * oslc#invalidep and the provider's base URL and links keep their old values.
 */
package com.ibm.tivoli.maximo.oslc.consumer.webclient.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A provider's public URI dialog moves its links, its catalog and its end point's URLs to the new URI; a provider without
 * an end point is refused. */
public class OslcPublicUriTest
{

    /** typed into the start: the provider shown, its public URI dialog (placed by the registry) given the new URI, its OK */
    private String change(String provider, String newUri) throws Exception
    {
        // Each call uses a new console, so no dialog state carries over from an earlier change.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        typed.run("event OSLCPROVIDER filterrows PROVIDERNAME=" + provider);
        typed.run("event OSLCPROVIDER publicuri");
        typed.run("event OSLCPROVIDER:publicuri setvalue NEWURI=" + newUri);
        // Resetting here means only the output of changepublicuri is returned.
        out.reset();
        typed.run("event OSLCPROVIDER:publicuri changepublicuri");
        // The prompt and the echo of the sent event are stripped, leaving the message key and any
        // parameters.
        return out.toString().replace("> ", "").replaceAll("\\s*sent changepublicuri to oslcprovider\\s*", "");
    }

    /**
     * Returns the attribute of the first row that matches the where clause.
     */
    private String read(String object, String attribute, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0).getString(attribute);
    }

    @Test
    public void aProvidersUrlsMoveToItsNewPublicUri() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add MAXENDPOINT ENDPOINTNAME=OSLCPUEP");
        console.run("add MAXENDPOINTDTL ENDPOINTNAME=OSLCPUEP PROPERTY=URL VALUE=http://old.example/oslc/sp");
        console.run("add OSLCPROVIDER PROVIDERNAME=OSLCPU1 BASEURL=http://old.example/oslc CATALOGURI=http://old.example/oslc/catalog ENDPOINTNAME=OSLCPUEP");
        console.run("add OSLCLINK URL=http://old.example/oslc/link/pu1");
        console.run("add OSLCLINK URL=http://other.example/oslc/link/pu1");
        assertEquals("oslc#oslcurimovecomplete", change("OSLCPU1", "https://new.example/oslc"));
        assertEquals("https://new.example/oslc/catalog", read("OSLCPROVIDER", "CATALOGURI", "providername = 'OSLCPU1'"));
        assertEquals("https://new.example/oslc", read("OSLCPROVIDER", "BASEURL", "providername = 'OSLCPU1'"));
        assertEquals("https://new.example/oslc/sp", read("MAXENDPOINTDTL", "VALUE", "endpointname = 'OSLCPUEP'"));
        MboSetRemote links = MXServer.getMXServer().getMboSet("OSLCLINK", null);
        links.setWhere("url in ('https://new.example/oslc/link/pu1', 'http://other.example/oslc/link/pu1')");
        // A count of 2 means the link under the old base moved and the link on the other host
        // stayed as it was.
        assertEquals(2, links.count());

        // No end point named OSLCNOEP has been added, so the change is refused.
        console.run("add OSLCPROVIDER PROVIDERNAME=OSLCPU2 BASEURL=http://old2.example/oslc ENDPOINTNAME=OSLCNOEP");
        assertEquals("oslc#invalidep [OSLCNOEP]", change("OSLCPU2", "https://new2.example/oslc"));
        // The refused change leaves the base URL as it was.
        assertEquals("http://old2.example/oslc", read("OSLCPROVIDER", "BASEURL", "providername = 'OSLCPU2'"));
    }

    @Test
    public void aProviderRefusedForItsMissingEndPointKeepsItsLinksUrls() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add OSLCPROVIDER PROVIDERNAME=OSLCPU3 BASEURL=http://old3.example/oslc ENDPOINTNAME=OSLCNOEP3");
        console.run("add OSLCLINK URL=http://old3.example/oslc/link/pu3");
        assertEquals("oslc#invalidep [OSLCNOEP3]", change("OSLCPU3", "https://new3.example/oslc"));
        // The link under the refused provider's base keeps its old URL.
        assertEquals("http://old3.example/oslc/link/pu3", read("OSLCLINK", "URL", "url like '%/link/pu3'"));
    }
}
