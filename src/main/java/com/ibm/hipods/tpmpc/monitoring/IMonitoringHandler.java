/*
 * Declares the single operation a monitoring handler provides: produce a ServerStatus for one
 * server. MonitoringIntegration picks the implementation per server from the managed-system name
 * suffix, and any failure while gathering the figures propagates as an Exception.
 */
package com.ibm.hipods.tpmpc.monitoring;

/**
 * This interface defines the method to be invoked to get server status information
 * 
 */
public interface IMonitoringHandler {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                               "5724-W78\n" +
                                               "(C) Copyright IBM Corp. 2010\n" +
                                               "All Rights Reserved\n" +
                                               "US Government Users Restricted Rights - " +
                                               "Use, duplication or\n disclosure restricted " +
                                               "by GSA ADP Schedule Contract with IBM Corp.";
    
    public ServerStatus getServerStatus() throws Exception;

}
