package com.ibm.ism.pmrdp.bc.api;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import cloud.CloudServer;

/** The tests' cloud: an HTTP server on this machine that keeps each request and gives the answer set last; the cloud API's channel PMRDPRBCAPI points at it (as at each start the stand-in cloud.CloudServer). */
public class TestCloud
{
    private static TestCloud cloud;

    /** each request: method, address and its decoded form data */
    public final List<String> requests = new ArrayList<>();
    private volatile int status = 200;
    private volatile String answer = "";
    private final String url;

    /** the cloud, started once, with no requests kept yet */
    public static synchronized TestCloud start() throws Exception
    {
        if (cloud == null)
            cloud = new TestCloud();
        cloud.requests.clear();
        CloudServer.point(cloud.url);
        return cloud;
    }

    private TestCloud() throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + URLDecoder.decode(body, "UTF-8"));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cloud/rest/";
    }

    /** the answer to the requests from now on */
    public void answer(int status, String answer)
    {
        this.status = status;
        this.answer = answer;
    }
}
