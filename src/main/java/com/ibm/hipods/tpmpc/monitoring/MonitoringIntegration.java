/*
 * Resolves a server's status by finding its managed system in the monitoring service and
 * delegating to a platform-specific handler. Loading the class registers
 * MonitoringServer.properties as configuration defaults. getServerStatus first checks that
 * ITMSOAPClient has an endpoint. getServerMonitoringHandler then queries the ManagedSystem table
 * by host address, picks a row, builds a handler from the name suffix and records it in mapping.
 * When no row qualifies, a placeholder reporting health -2 is used, and every other failure is
 * logged and wrapped.
 */
package com.ibm.hipods.tpmpc.monitoring;

import com.ibm.hipods.cloud.common.logging.Logger;
import com.ibm.hipods.cloud.helper.CloudConfiguration;
import com.ibm.hipods.tpmpc.monitoring.exceptions.MonitoringIntegrationException;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This class gets the status of a given server from the monitoring server. It acts
 * like a factory to return an instance of a monitoring handler based on the 
 * server type: Windows, Linux, or Unix.
 */
public class MonitoringIntegration {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                               "5724-W78\n" +
                                               "(C) Copyright IBM Corp. 2010\n" +
                                               "All Rights Reserved\n" +
                                               "US Government Users Restricted Rights - " +
                                               "Use, duplication or\n disclosure restricted " +
                                               "by GSA ADP Schedule Contract with IBM Corp.";   
    
    private static final Logger logger = Logger
            .defaultLogger("com.ibm.hipods.tpmpc.monitoring.exceptions.MonitoringIntegrationMessages");

    private static Map mapping = Collections.synchronizedMap(new HashMap());
    
    static {
        try {
            Properties defaultMonProps = new Properties();
            // A missing resource is only noted in the trace; load or registration failures are
            // logged and do not stop class loading.
            InputStream propStream = MonitoringIntegration.class.getClassLoader()
                    .getResourceAsStream("MonitoringServer.properties");
            if (propStream != null) {
                try {
                    defaultMonProps.load(propStream);
                } finally {
                    propStream.close();
                }
                CloudConfiguration.getInstance().registerDefaults(defaultMonProps);
            } else {
                logger.traceNote("MonServer.properties stream is null");
            }
        } catch (Exception e) {
            logger.traceThrowable(e);
        }
    }
    
    private static IMonitoringHandler getServerMonitoringHandler(
            String prismHostName, String hostAddress) throws Exception {
        
        IMonitoringHandler monitoringHandler = null;
        
        if (monitoringHandler != null) {
            return monitoringHandler; 
        }
        
        // Asks for Name and Status of ManagedSystem rows whose Host_Address matches a LIKE pattern
        // built around hostAddress; "attribute" appears twice, once per requested column.
        String[] params = new String[] { "object", "afilter", "attribute",
                "attribute" };
        String[] values = new String[] {
                "ManagedSystem",
                "Host_Address;LIKE;*#" + hostAddress + "[*",
                "Name", 
                "Status"};
        ArrayList managedSystems = ITMSOAPClient.CT_Get(params, values);
        for (int i = 0; i < managedSystems.size(); i++) {
            HashMap map = (HashMap)managedSystems.get(i);
            String name = (String)map.get("Name");
            String status = (String)map.get("Status");
            // Prefer an online system; otherwise fall back to the last one found
            if (!status.equalsIgnoreCase("*ONLINE")) {
                // A row that is not online is skipped unless it is the last one; the last row
                // keeps *OFFLINE, but any other status becomes blank, which the handlers turn into
                // -1. With rows [offline, online] the online one is used; with [unknown, unknown]
                // the second is used with a blank status.
                if (i < managedSystems.size() - 1) {
                    continue;
                } else {
                    if (!status.equalsIgnoreCase("*OFFLINE")) {
                        status = "";
                    }
                }
            }
            if (name.toLowerCase().indexOf(prismHostName.toLowerCase()) < 0) {
            }
            // The name suffix picks the handler; a row whose suffix matches none of the three is
            // passed over and the loop moves on to the next row.
            if (name.endsWith(":NT")) {
                monitoringHandler = new MonitoringHandlerNT(name, status);
                mapping.put(prismHostName + "_" + hostAddress, monitoringHandler);
                break;
            } else if (name.endsWith(":LZ")) {
                monitoringHandler = new MonitoringHandlerLZ(name, status);
                mapping.put(prismHostName + "_" + hostAddress, monitoringHandler);
                break;
            } else if (name.endsWith(":KUX")) {
                monitoringHandler = new MonitoringHandlerUX(name, status);
                mapping.put(prismHostName + "_" + hostAddress, monitoringHandler);
                break;
            }
        }

        // Logged with message CTJZI1351E; the placeholder returns the same ServerStatus object on
        // every call, and its health always reads -2.
        if (monitoringHandler == null) {
            logger.log("CTJZI1351E", new Object[] { prismHostName, hostAddress });
            monitoringHandler = new IMonitoringHandler() {
                
                    private ServerStatus ss = new ServerStatus() {
                        public int getHealthStatus() { 
                            return -2; 
                        }
                    };
                    
                    public ServerStatus getServerStatus() throws Exception {
                        return ss;
                    }
            };
        }
        
        return monitoringHandler;
    }
                
    /**
     * Returns health -5 without sending any request when ITMSOAPClient.requestURL is null;
     * otherwise returns the handler's result. A MonitoringIntegrationException is rethrown
     * unchanged, and any other exception is wrapped in one carrying its message.
     */
    public static ServerStatus getServerStatus(String prismHostName, String hostAddress)
            throws RemoteException, MonitoringIntegrationException {
        try {
            ServerStatus serverStatus = null;
    
            if (ITMSOAPClient.requestURL != null) {
                serverStatus = getServerMonitoringHandler(prismHostName, hostAddress)
                        .getServerStatus();
            } else {
                serverStatus = new ServerStatus();
                serverStatus.setHealthStatus(-5);
            }
    
            return serverStatus;
        } catch (MonitoringIntegrationException monitoringException) {
            logger.traceThrowable(monitoringException);
            throw monitoringException;
        } catch (Exception e) {
            logger.traceThrowable(e);
            throw new MonitoringIntegrationException(e.getMessage());
        }    
    }
}
