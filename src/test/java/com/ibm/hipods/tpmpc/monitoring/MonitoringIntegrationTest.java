/*
 * Runs the resource monitoring service and MonitoringIntegration against a small HTTP server
 * started inside the test JVM. Each request's object name, plus a host address when the request
 * carries one, picks canned rows from ROWS, and the server wraps them in a SOAP success envelope.
 * Each test points ITMSOAPClient.requestURL at that server before calling and sets it back to null
 * afterwards. The tests then check the health, CPU, memory and disk figures that the service
 * derives from those rows.
 */
package com.ibm.hipods.tpmpc.monitoring;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ibm.tivoli.prism.resourcemonitoring.ResourceMonitoringSoapBindingImpl;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.RealTimeDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.Type;
import com.sun.net.httpserver.HttpServer;

/**
 * The monitoring integration against a monitoring server on this machine (a test server that
 * answers CT_Get with the rows of the object asked for).
 */
public class MonitoringIntegrationTest
{
    /**
     * Keyed by the object name alone, or, for ManagedSystem lookups, by the object name, a space
     * and the host address; each value is the ROW elements placed inside DATA.
     */
    private static final Map<String, String> ROWS = new HashMap<String, String>();
    static
    {
        ROWS.put("ManagedSystem web1.example", "<ROW><Name>web1:LZ</Name><Status>*ONLINE</Status></ROW>");
        ROWS.put("ManagedSystem win1.example", "<ROW><Name>win1:NT</Name><Status>*ONLINE</Status></ROW>");
        ROWS.put("ManagedSystem db1.example", "<ROW><Name>db1:UA</Name><Status>*ONLINE</Status></ROW>");
        ROWS.put("ManagedSystem aix1.example", "<ROW><Name>aix1:KUX</Name><Status>*ONLINE</Status></ROW>");
        ROWS.put("NT_Processor", "<ROW><Processor_Time>40</Processor_Time></ROW>");
        ROWS.put("NT_Memory", "<ROW><Available_kBytes>5000</Available_kBytes></ROW>");
        ROWS.put("NT_Logical_Disk", "<ROW><Free_Megabytes>300</Free_Megabytes></ROW>");
        ROWS.put("Linux_CPU_Averages", "<ROW><CPU_Usage_Moving_Average>12.6</CPU_Usage_Moving_Average></ROW>");
        ROWS.put("Linux_VM_Stats", "<ROW><Memory_Free>2048</Memory_Free></ROW>");
        // Two disk rows let the tests see values from more than one row combined: 100 and 50 are
        // expected back as a disk usage of 150.
        ROWS.put("Linux_Disk", "<ROW><Space_Available>100</Space_Available></ROW><ROW><Space_Available>50</Space_Available></ROW>");
    }

    private static HttpServer monitoringServer() throws Exception
    {
        // Port 0 lets the system pick a free port; the tests read the port back from getAddress()
        // to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // a managed system is looked up by its host address
            Matcher object = Pattern.compile("<object>([^<]*)</object>(?:.*#([^\\[]*)\\[)?").matcher(request);
            // For a request holding <object>ManagedSystem</object> and later #web1.example[, the
            // key is "ManagedSystem web1.example"; with no # part it is just the object name, and
            // with no object tag it is empty, which matches no rows.
            String key = !object.find() ? "" : object.group(2) == null ? object.group(1) : object.group(1) + " " + object.group(2);
            // An unknown key gets an empty DATA element rather than an error, which is how the
            // tests model a host with no managed system or an agent with no data.
            String rows = ROWS.containsKey(key) ? ROWS.get(key) : "";
            byte[] reply = ("<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<SOAP-ENV:Body><Success><TABLE><DATA>" + rows + "</DATA></TABLE></Success></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            // The length is sent up front, and closing the body in the try-with-resources ends the
            // exchange.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void aServersStatusAndRealTimeDataComeFromTheMonitoringServer() throws Exception
    {
        // Called before this test points requestURL at any server, the status is expected to come
        // back as -5.
        assertEquals(-5, new ResourceMonitoringSoapBindingImpl().getServerStatus("web1", "web1.example").getHealthStatus());

        HttpServer server = monitoringServer();
        // A static field, so it is set per test and reset to null in finally; otherwise a failing
        // assertion would leave later tests aimed at a stopped server.
        ITMSOAPClient.requestURL = "http://localhost:" + server.getAddress().getPort() + "/";
        try
        {
            ServerStatus status = new ResourceMonitoringSoapBindingImpl().getServerStatus("web1", "web1.example");
            assertEquals(1, status.getHealthStatus());
            // CPU_Usage_Moving_Average of 12.6 is expected as 13, memory as the 2048 of
            // Memory_Free, and disk as 100 + 50 = 150 from the two Linux_Disk rows.
            assertEquals(13, status.getCpuUsage());
            assertEquals(2048, status.getMemoryUsage());
            assertEquals(150, status.getDiskUsage());

            RealTimeDataRR request = new RealTimeDataRR();
            MonitoringTargets target = new MonitoringTargets();
            // The target names the managed system as web1:LZ, the form the ManagedSystem row
            // reports, and the data source is the object name the server keys on.
            target.setHostName("web1:LZ");
            target.setDataSource("Linux_CPU_Averages");
            request.setMonitoringTargets(new MonitoringTargets[] {target});
            Type type = new Type();
            type.setName("CPU_Usage_Moving_Average");
            request.setType(type);
            Type answered = new ResourceMonitoringSoapBindingImpl().getRMRealTimeData(request).getType();
            assertEquals(1, answered.getValues().length);
            assertEquals("web1:LZ", answered.getValues()[0].getKey());
            // The real-time value keeps the row's text, 12.6, unlike the status figures above,
            // which are whole numbers.
            assertEquals("12.6", answered.getValues()[0].getValue());
        }
        finally
        {
            ITMSOAPClient.requestURL = null;
            // stop(0) closes the server without waiting for exchanges still in progress.
            server.stop(0);
        }
    }

    @Test
    public void theManagedSystemsSuffixChoosesItsHandler() throws Exception
    {
        HttpServer server = monitoringServer();
        ITMSOAPClient.requestURL = "http://localhost:" + server.getAddress().getPort() + "/";
        try
        {
            // win1:NT leads to the Windows objects: 40 from NT_Processor and 300 from
            // NT_Logical_Disk, while 5000 from NT_Memory is expected as 4, which matches 5000 /
            // 1024 rounded down.
            ServerStatus windows = MonitoringIntegration.getServerStatus("win1", "win1.example");
            assertEquals(1, windows.getHealthStatus());
            assertEquals(40, windows.getCpuUsage());
            assertEquals(4, windows.getMemoryUsage());
            assertEquals(300, windows.getDiskUsage());

            // a suffix that no handler takes, and an address that no managed system has
            assertEquals(-2, MonitoringIntegration.getServerStatus("db1", "db1.example").getHealthStatus());
            // Both cases end in the same -2, so the health status alone does not tell an unhandled
            // suffix from a missing managed system.
            assertEquals(-2, MonitoringIntegration.getServerStatus("web9", "web9.example").getHealthStatus());

            // a Unix system whose agent answers no rows is not reported healthy
            ServerStatus unix = MonitoringIntegration.getServerStatus("aix1", "aix1.example");
            // aix1:KUX has a ManagedSystem row but no metric rows, so health and CPU are both
            // expected as -1, distinct from the -2 above.
            assertEquals(-1, unix.getHealthStatus());
            assertEquals(-1, unix.getCpuUsage());
        }
        finally
        {
            ITMSOAPClient.requestURL = null;
            server.stop(0);
        }
    }
}
