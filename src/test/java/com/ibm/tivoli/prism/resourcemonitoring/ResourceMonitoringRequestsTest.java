/*
 * Builds real-time, historical and available-types requests, converts a real-time one to the
 * RequestResponse form, and checks the results through RequestResponseValidator, the printers and
 * the service methods of ResourceMonitoringSoapBindingImpl, called directly. Printer output is
 * captured by swapping the global System.out inside printed, so these tests must not overlap with
 * others that write to standard output. Refusals arrive as ResourceMonitoringException, and only
 * the code that opens each message is checked.
 */
package com.ibm.tivoli.prism.resourcemonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr.AvailableTypesRR;
import com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr.DataSources;
import com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.HistoricalDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.TimeFrame;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.RealTimeDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.Type;
import com.ibm.tivoli.prism.resourcemonitoring.requestexchange.RealTimeDataRR2RequestResponse;
import com.ibm.tivoli.prism.resourcemonitoring.requestprinter.AvailableTypesRRPrinter;
import com.ibm.tivoli.prism.resourcemonitoring.requestprinter.HistoricalDataPrinter;
import com.ibm.tivoli.prism.resourcemonitoring.requestprinter.RequestResponsePrinter;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.RequestResponse;
import com.ibm.tivoli.prism.resourcemonitoring.requestvalidator.RequestResponseValidator;
import com.ibm.tivoli.prism.resourcemonitoring.utilities.RMConstants;

/** The request and response types: their conversion, validators and printers, and the service's refusal of incomplete requests. */
public class ResourceMonitoringRequestsTest
{
    /**
     * Runs the printer with System.out pointed at an in-memory stream and restores the previous
     * stream in finally, so an exception from the printer does not leave output redirected. The
     * bytes are decoded with the default charset.
     */
    private static String printed(Runnable printer)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try
        {
            printer.run();
        }
        finally
        {
            System.setOut(out);
        }
        return bytes.toString();
    }

    /**
     * Sets the host and data source on the given target and returns it, so that targets can be
     * built inside array initialisers.
     */
    private static MonitoringTargets target(MonitoringTargets t, String host, String dataSource)
    {
        t.setHostName(host);
        t.setDataSource(dataSource);
        return t;
    }

    @Test
    public void aRealTimeRequestBecomesAnAgentRequestThatIsValidAndPrinted()
    {
        RealTimeDataRR rr = new RealTimeDataRR();
        rr.setMonitoringTargets(new MonitoringTargets[] {target(new MonitoringTargets(), "web1", "LINUX_SYSTEM")});
        Type type = new Type();
        type.setName("CPU_Usage");
        rr.setType(type);

        // The printed tree below shows what the conversion makes: a monitorServer of localhost,
        // the host as monitoring target, the data source as its agent and the type name as its
        // attribute, each level indented one more space.
        RequestResponse request = RealTimeDataRR2RequestResponse.convert(rr);
        assertTrue(RequestResponseValidator.isValid(RMConstants.REALTIME, request));
        assertEquals("monitorServer: localhost \n monitoringTarget:  web1\n  monitoringAgent:   LINUX_SYSTEM\n   attribute:    CPU_Usage\n\n",
            printed(() -> RequestResponsePrinter.print(RMConstants.REALTIME, request)));

        // a row-targeted attribute must name its row; a historical range must run forward
        request.getMonitoringTargets(0).getMonitoringAgents(0).getAttributes()[0].setRowTargeted(true);
        // The request that passed above is changed in place, so this result shows that the flag
        // alone, with no row set, is enough to invalidate it.
        assertFalse(RequestResponseValidator.isValid(RMConstants.REALTIME, request));
        // A range from 200 to 100 runs backward, so the historical check fails and the historical
        // printer writes its invalid message.
        request.setDateTimeFrom(200);
        request.setDateTimeTo(100);
        assertFalse(RequestResponseValidator.isValid(RMConstants.HISTORICAL, request));
        assertTrue(printed(() -> RequestResponsePrinter.print(RMConstants.HISTORICAL, request)).contains("is invalid!"));
    }

    @Test
    public void aHistoricalRequestNeedsATimeFrameThatRunsForward() throws Exception
    {
        HistoricalDataRR rr = new HistoricalDataRR();
        // The historical MonitoringTargets and Type are written out in full because the real-time
        // classes of the same names are imported.
        rr.setMonitoringTargets(new MonitoringTargets[] {target(new com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.MonitoringTargets(), "db1", "NT_SYSTEM")});
        com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.Type type = new com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.Type();
        type.setName("Memory_Free");
        rr.setType(type);
        TimeFrame timeFrame = new TimeFrame();
        timeFrame.setDateTimeFrom(1000);
        // The end of 500 comes before the start of 1000.
        timeFrame.setDateTimeTo(500);
        rr.setTimeFrame(timeFrame);
        try
        {
            // The service is called without any transport; a backward frame must throw, and fail
            // covers the case where it returns instead.
            new ResourceMonitoringSoapBindingImpl().getRMHistoricalData(rr);
            fail("a time frame that runs backward is refused");
        }
        catch (ResourceMonitoringException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("CTGBD2035W "));
        }

        timeFrame.setDateTimeTo(2000);
        // With the end moved to 2000, the frame runs forward and the service returns a result
        // equal to the request.
        assertEquals(rr, new ResourceMonitoringSoapBindingImpl().getRMHistoricalData(rr));
        // Each target is printed under its index, then the type, one field per line after a single
        // space.
        assertTrue(printed(() -> HistoricalDataPrinter.print(rr)).startsWith("Monitoring Target 0:\n HostName=db1\n DataSource=NT_SYSTEM\nType: \n name=Memory_Free\n"));
    }

    @Test
    public void anAvailableTypesRequestNamesEachDataSourceUnlessItAsksForAll() throws Exception
    {
        AvailableTypesRR rr = new AvailableTypesRR();
        // One data source without a name, with returnAll not yet set.
        rr.setDataSources(new DataSources[] {new DataSources()});
        try
        {
            new ResourceMonitoringSoapBindingImpl().getRMAvailableTypes(rr);
            fail("a data source without a name is refused");
        }
        catch (ResourceMonitoringException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("CTGBD2049E "));
        }
        // For this request the printer writes nothing at all.
        assertEquals("", printed(() -> AvailableTypesRRPrinter.print(rr)));

        rr.setReturnAll(true);
        rr.setDataSources(new DataSources[0]);
        // With returnAll set and an empty data source array, only the header and the flag are
        // printed.
        assertEquals("Available Types:\n returnAll=true\n", printed(() -> AvailableTypesRRPrinter.print(rr)));
    }
}
