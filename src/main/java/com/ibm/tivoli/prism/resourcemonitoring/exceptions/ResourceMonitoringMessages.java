/*
 * Supplies English message texts for resource-monitoring SOAP service checks and failures as a
 * ListResourceBundle. Each public String constant is both a lookup key and the prefix of its own
 * text, and CONTENTS pairs the 56 keys with those texts. Lookups reach the table only through
 * getContents, so a key added as a constant has no text until a matching row is added to CONTENTS.
 * The rows are grouped by the request type or service that reports them, in numeric key order.
 */
package com.ibm.tivoli.prism.resourcemonitoring.exceptions;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle makes the array returned by getContents the bundle's entire
 * content.
 */
public class ResourceMonitoringMessages extends ListResourceBundle {
	
    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Example\n" +
        "5724-W78\n" +
        "(C) Copyright Example Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n " +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Holds this class's own fully qualified name, which is the form a base name passed to
     * ResourceBundle.getBundle takes. Nothing derives it from the class, so it must be edited
     * along with any rename or package move.
     */
    public static final String CLASS_NAME =
        "com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringMessages";

    /**
     * Each key constant's value is identical to its field name; for example, CTGBD2000W holds
     * "CTGBD2000W". Lookups match the value rather than the field name, and the value is also
     * concatenated in front of the text in CONTENTS. Keys 2000 to 2009 name the missing part of a
     * ResourceMonitoringRealTimeData request, and from 2002 on they alternate between a whole
     * array and one of its elements.
     */
    public static final String CTGBD2000W = "CTGBD2000W";
    public static final String CTGBD2001W = "CTGBD2001W";
    public static final String CTGBD2002W = "CTGBD2002W";
    public static final String CTGBD2003W = "CTGBD2003W";
    public static final String CTGBD2004W = "CTGBD2004W";
    public static final String CTGBD2005W = "CTGBD2005W";
    public static final String CTGBD2006W = "CTGBD2006W";
    public static final String CTGBD2007W = "CTGBD2007W";
    public static final String CTGBD2008W = "CTGBD2008W";
    public static final String CTGBD2009W = "CTGBD2009W";
    public static final String CTGBD2010I = "CTGBD2010I";
    /**
     * Keys 2011 to 2018 mirror the real-time checks for ResourceMonitoringHistoricalData, with
     * Databases and HistoricalDataRequests in place of servers, targets and agents.
     */
    public static final String CTGBD2011W = "CTGBD2011W";
    public static final String CTGBD2012W = "CTGBD2012W";
    public static final String CTGBD2013W = "CTGBD2013W";
    public static final String CTGBD2014W = "CTGBD2014W";
    public static final String CTGBD2015W = "CTGBD2015W";
    public static final String CTGBD2016W = "CTGBD2016W";
    public static final String CTGBD2017W = "CTGBD2017W";
    /**
     * Keys 2019 to 2025 each name one database step that failed while serving historical data:
     * registering or deregistering the driver, connecting, executing the prepared query, or
     * closing the ResourceSet, statement or connection.
     */
    public static final String CTGBD2018W = "CTGBD2018W";
    public static final String CTGBD2019W = "CTGBD2019W";
    public static final String CTGBD2020W = "CTGBD2020W";
    public static final String CTGBD2021W = "CTGBD2021W";
    public static final String CTGBD2022W = "CTGBD2022W";
    public static final String CTGBD2023W = "CTGBD2023W";
    public static final String CTGBD2024W = "CTGBD2024W";
    public static final String CTGBD2025W = "CTGBD2025W";
    public static final String CTGBD2026I = "CTGBD2026I";
    /**
     * Keys 2027 to 2033 cover RMRealTimeData and check Type and TargetApplication instead of
     * servers, agents and attributes.
     */
    public static final String CTGBD2027E = "CTGBD2027E";
    public static final String CTGBD2028W = "CTGBD2028W";
    public static final String CTGBD2029W = "CTGBD2029W";
    public static final String CTGBD2030W = "CTGBD2030W";
    public static final String CTGBD2031W = "CTGBD2031W";
    public static final String CTGBD2032W = "CTGBD2032W";
    public static final String CTGBD2033I = "CTGBD2033I";
    /**
     * Keys 2034 to 2041 cover RMHistoricalData and add a TimeFrame check that the RMRealTimeData
     * group lacks.
     */
    public static final String CTGBD2034E = "CTGBD2034E";
    public static final String CTGBD2035W = "CTGBD2035W";
    public static final String CTGBD2036W = "CTGBD2036W";
    public static final String CTGBD2037W = "CTGBD2037W";
    public static final String CTGBD2038W = "CTGBD2038W";
    public static final String CTGBD2039W = "CTGBD2039W";
    public static final String CTGBD2040W = "CTGBD2040W";
    public static final String CTGBD2041I = "CTGBD2041I";
    /**
     * SystemInformation has this single key, for a failed SOAP connection to the monitoring
     * server.
     */
    public static final String CTGBD2042W = "CTGBD2042W";
    /**
     * Keys 2043 and 2044 report whole queries failing on their transport: SOAP for real-time data
     * and a database connection for historical data.
     */
    public static final String CTGBD2043E = "CTGBD2043E";
    public static final String CTGBD2044E = "CTGBD2044E";
    /**
     * Keys 2045 to 2049 follow an AvailableTypes request from an incomplete request, through a
     * missing DataSources array or element, to an accepted request and then a failed one.
     */
    public static final String CTGBD2045W = "CTGBD2045W";
    public static final String CTGBD2046W = "CTGBD2046W";
    public static final String CTGBD2047W = "CTGBD2047W";
    public static final String CTGBD2048I = "CTGBD2048I";
    public static final String CTGBD2049E = "CTGBD2049E";
    /**
     * Keys 2050 to 2055 belong to the threshold service: one for a failed email, then one
     * incomplete-request key each for Create, Delete, Activate, Deactivate and Trigger.
     */
    public static final String CTGBD2050W = "CTGBD2050W";
    public static final String CTGBD2051W = "CTGBD2051W";
    public static final String CTGBD2052W = "CTGBD2052W";
    public static final String CTGBD2053W = "CTGBD2053W";
    public static final String CTGBD2054W = "CTGBD2054W";
    /**
     * Highest key in use; the numbers run from 2000 to here without gaps, and each constant has
     * exactly one row in CONTENTS.
     */
    public static final String CTGBD2055W = "CTGBD2055W";
    
  

    @Override
    public Object[][] getContents() {
        // Returns the shared static array itself. For example, getString("CTGBD2042W") finds the
        // row whose first element equals that string and yields "CTGBD2042W SystemInformation
        // throws exception: soap connection to monitoring server failed".
        return CONTENTS;
    }

    /**
     * Each row is a two-element array of key and text, and the text starts with the key and a
     * space, so a caller printing only the looked-up value still shows the message ID. As a static
     * field it is initialized with the class, before any instance can call getContents, so
     * declaring it below that method does not matter.
     */
    private static final Object[][] CONTENTS = {

        // LOCALIZE THIS

        //SOAP Service exceptions messages
        {CTGBD2000W, CTGBD2000W + " Incomplete request for ResourceMonitoringRealTimeData. Review request initialization."},
        {CTGBD2001W, CTGBD2001W + " Incomplete request for ResourceMonitoringRealTimeData. Review RealTimeDataRequestResponse initialization."},
        {CTGBD2002W, CTGBD2002W + " Incomplete request for ResourceMonitoringRealTimeData. Review MonitoringServers[] initialization."},
        {CTGBD2003W, CTGBD2003W + " Incomplete request for ResourceMonitoringRealTimeData. Review MonitoringServers[i] initialization."},
        {CTGBD2004W, CTGBD2004W + " Incomplete request for ResourceMonitoringRealTimeData. Review MonitoringTargets[] initialization."},
        {CTGBD2005W, CTGBD2005W + " Incomplete request for ResourceMonitoringRealTimeData. Review MonitoringTargets[i] initialization."},
        {CTGBD2006W, CTGBD2006W + " Incomplete request for ResourceMonitoringRealTimeData. Review MonitoringAgents[] initialization."},
        {CTGBD2007W, CTGBD2007W + " Incomplete request for ResourceMonitoringRealTimeData. Review MonitoringAgents[i] initialization."},
        {CTGBD2008W, CTGBD2008W + " Incomplete request for ResourceMonitoringRealTimeData. Review Attributes[] initialization."},
        {CTGBD2009W, CTGBD2009W + " Incomplete request for ResourceMonitoringRealTimeData. Review Attributes[i] initialization."},
        {CTGBD2010I, CTGBD2010I + " ResourceMonitoringRealTimeData request is a valid request"},
        
        {CTGBD2011W, CTGBD2011W + " Incomplete request for ResourceMonitoringHistoricalData. Review the request.initialization."},
        {CTGBD2012W, CTGBD2012W + " Incomplete request for ResourceMonitoringHistoricalData. Review HistoricalDataRequestResponse initialization."},
        {CTGBD2013W, CTGBD2013W + " Incomplete request for ResourceMonitoringHistoricalData. Review Databases[] initialization."},
        {CTGBD2014W, CTGBD2014W + " Incomplete request for ResourceMonitoringHistoricalData. Review Databases[i] initialization."},
        {CTGBD2015W, CTGBD2015W + " Incomplete request for ResourceMonitoringHistoricalData. Review HistoricalDataRequests[] initialization."},
        {CTGBD2016W, CTGBD2016W + " Incomplete request for ResourceMonitoringHistoricalData. Review HistoricalDataRequest[i] initialization."},
        {CTGBD2017W, CTGBD2017W + " Incomplete request for ResourceMonitoringHistoricalData. Review Attributes[] initialization."},
        {CTGBD2018W, CTGBD2018W + " Incomplete request for ResourceMonitoringHistoricalData. Review Attributes[i] initialization."},
        
        {CTGBD2019W, CTGBD2019W + " ResourceMonitoringHistoricalData throws exception: closing ResourceSet connection failed."},
        {CTGBD2020W, CTGBD2020W + " ResourceMonitoringHistoricalData throws exception: preparedStatement execute query failed."},
        {CTGBD2021W, CTGBD2021W + " ResourceMonitoringHistoricalData throws exception: registering database driver failed."},
        {CTGBD2022W, CTGBD2022W + " ResourceMonitoringHistoricalData throws exception: closing preparedStatement failed."},
        {CTGBD2023W, CTGBD2023W + " ResourceMonitoringHistoricalData throws exception: closing SQL connection failed."},
        {CTGBD2024W, CTGBD2024W + " ResourceMonitoringHistoricalData throws exception: sql connection failed."},
        {CTGBD2025W, CTGBD2025W + " ResourceMonitoringHistoricalData throws exception: deregistering driver from driver manager failed."},
        {CTGBD2026I, CTGBD2026I + " ResourceMonitoringHistoricalData request is a valid request."},
        
        {CTGBD2027E, CTGBD2027E + " Incomplete request for RMRealTimeData. Review request initialization."},
        {CTGBD2028W, CTGBD2028W + " Incomplete request for RMRealTimeData. Review RealTimeDataRR initialization."},
        {CTGBD2029W, CTGBD2029W + " Incomplete request for RMRealTimeData. Review MonitoringTargets[] initialization."},
        {CTGBD2030W, CTGBD2030W + " Incomplete request for RMRealTimeData. Review MonitoringTargets[i] initialization."},
        {CTGBD2031W, CTGBD2031W + " Incomplete request for RMRealTimeData. Review TargetApplication initialization."},
        {CTGBD2032W, CTGBD2032W + " Incomplete request for RMRealTimeData. Review Type initialization."},
        {CTGBD2033I, CTGBD2033I + " RMRealTimeData request is a valid request"},
        
        {CTGBD2034E, CTGBD2034E + " Incomplete request for RMHistoricalData. Review request initialization."},
        {CTGBD2035W, CTGBD2035W + " Incomplete request for RMHistoricalData. Review HistoricalDataRR initialization."},
        {CTGBD2036W, CTGBD2036W + " Incomplete request for RMHistoricalData. Review MonitoringTargets[] initialization."},
        {CTGBD2037W, CTGBD2037W + " Incomplete request for RMHistoricalData. Review MonitoringTargets[i] initialization."},
        {CTGBD2038W, CTGBD2038W + " Incomplete request for RMHistoricalData. Review Type initialization."},
        {CTGBD2039W, CTGBD2039W + " Incomplete request for RMHistoricalData. Review TargetApplication initialization."},
        {CTGBD2040W, CTGBD2040W + " Incomplete request for RMHistoricalData. Review TimeFrame initialization."},
        {CTGBD2041I, CTGBD2041I + " RMHistoricalData request is a valid request"},
        
        {CTGBD2042W, CTGBD2042W + " SystemInformation throws exception: soap connection to monitoring server failed"},
        
        {CTGBD2043E, CTGBD2043E + " Resource monitoring real-time data query failed: soap connection to monitoring server failed."},
        {CTGBD2044E, CTGBD2044E + " Resource monitoring historical data query failed: database connection to monitoring server failed."},
        
        //AvailableTypes
        {CTGBD2045W, CTGBD2045W + " AvailableTypes request is incomplete. Review AvailableTypes request initialization."},
        {CTGBD2046W, CTGBD2046W + " Resource monitoring AvailableTypes request is incomplete. Review DataSources initialization."},
        {CTGBD2047W, CTGBD2047W + " Resource monitoring AvailableTypes request is incomplete. Review individual DataSources[i] initialization."},
        {CTGBD2048I, CTGBD2048I + " Resource monitoring AvailableTypes request is complete. AvailableTypes request is being processed."},
        {CTGBD2049E, CTGBD2049E + " Resource monitoring AvailableTypes request failed."},
        
        //ThresholdService
        {CTGBD2050W, CTGBD2050W + " Resource monitoring threshold service email failed."},
        {CTGBD2051W, CTGBD2051W + " Incomplete request for ThresholdServiceCreate. Review request initialization."},
        {CTGBD2052W, CTGBD2052W + " Incomplete request for ThresholdServiceDelete. Review request initialization."},
        {CTGBD2053W, CTGBD2053W + " Incomplete request for ThresholdServiceActivate. Review request initialization."},
        {CTGBD2054W, CTGBD2054W + " Incomplete request for ThresholdServiceDeactivate. Review request initialization."},
        {CTGBD2055W, CTGBD2055W + " Incomplete request for ThresholdServiceTrigger. Review request initialization."},

        // END LOCALIZE THIS
    };
}
