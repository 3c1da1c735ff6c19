/*
 * Reports the status of one Unix managed system through two CT_Get queries via ITMSOAPClient: one
 * reads CPU and free memory, the other sums available disk space over all returned rows. Both
 * write into one shared ServerStatus. getServerStatus runs both queries, then sets the health from
 * the host status given to the constructor, replacing the readings when the host is offline or of
 * unknown status.
 */
package com.ibm.hipods.tpmpc.monitoring;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the implementation class of IMonitoringHandler for getting Unix servers. 
 */
public class MonitoringHandlerUX implements IMonitoringHandler {
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                               "5724-W78\n" +
                                               "(C) Copyright IBM Corp. 2010\n" +
                                               "All Rights Reserved\n" +
                                               "US Government Users Restricted Rights - " +
                                               "Use, duplication or\n disclosure restricted " +
                                               "by GSA ADP Schedule Contract with IBM Corp.";   
    
    /**
     * Managed system name sent as the target of every query.
     */
    private String targetName;

    /**
     * Holds 1 for online, 0 for offline and -1 for any other status string.
     */
    private int hostStatus;

    /**
     * A single status object is reused across calls; a query that returns no rows writes -1.
     */
    private ServerStatus serverStatus = new ServerStatus();
    
    /**
     * The match ignores case, so "*online" gives 1, while an empty or unrecognised string gives
     * -1.
     */
    public MonitoringHandlerUX(String targetName, String hostStatustring) {
        this.targetName = targetName;
        if ("*ONLINE".equalsIgnoreCase(hostStatustring)) {
            hostStatus = 1;
        } else if ("*OFFLINE".equalsIgnoreCase(hostStatustring)) {
            hostStatus = 0;
        } else {
            hostStatus = -1;
        }
    }
    
    public void querySystemInfo() throws Exception {
        // "attribute" is passed twice so that one request returns both CPU and free memory.
        String[] params = new String[] {"object", "target", "attribute", "attribute"};
        String[] values = new String[]{"System", targetName, "System_CPU", "Free_Memory"};
        int cpuUsage = -1;
        ArrayList returnList = ITMSOAPClient.CT_Get(params, values);
        if (returnList.size() > 0) {
            // Only the first row is read; a missing or non-numeric attribute makes parseInt throw,
            // and the exception reaches the caller.
            HashMap map = (HashMap)returnList.get(0);
            serverStatus.setCpuUsage(Integer.parseInt((String)map.get("System_CPU")));
            // Integer division truncates the free memory, so 2047 gives 1.
            serverStatus.setMemoryUsage(Integer.parseInt((String)map.get("Free_Memory")) / 1024);
        } else {
            serverStatus.setCpuUsage(cpuUsage);
            serverStatus.setMemoryUsage(-1);
        }
    }
    
    public void queryDiskUsage() throws Exception{
        String[] params = new String[] {"object", "target", "attribute", "afilter"};
        String[] values = new String[]{"Disk", this.targetName, "Space_Available", ""};
        ArrayList returnList = ITMSOAPClient.CT_Get(params, values);
        int diskUsage = 0;
        if (returnList.size() > 0) {
            for (int i=0; i < returnList.size(); i++) {
                HashMap map = (HashMap)returnList.get(i);
                // Each row contributes its own Space_Available, so any row without that attribute
                // makes the whole query throw.
                diskUsage += Integer.parseInt((String)map.get("Space_Available"));
            }
            // The summed space is divided by 1024 after summing; for example, 3 rows of 1000 give
            // 2 and not 0.
            serverStatus.setDiskUsage(diskUsage / 1024);
        } else {
            serverStatus.setDiskUsage(-1);
        }
    }
    
    public ServerStatus getServerStatus() throws Exception {
        // Unlike the other handlers, this queries even for offline or unknown hosts, and then
        // overwrites the values below.
        querySystemInfo();
        queryDiskUsage();
        if (hostStatus == 1) {
            // Health is -1 only when all three readings are negative; CPU of 5 with memory and
            // disk at -1 still gives 1.
            if (serverStatus.getCpuUsage() < 0 
                    && serverStatus.getMemoryUsage() < 0 
                    && serverStatus.getDiskUsage() < 0) {
                serverStatus.setHealthStatus(-1);
            } else {
                serverStatus.setHealthStatus(1);
            }
        } else if (hostStatus == 0) {
            // An offline host reports zeros rather than -1, which keeps it distinct from a failed
            // or unknown reading.
            serverStatus.setCpuUsage(0);
            serverStatus.setMemoryUsage(0);
            serverStatus.setDiskUsage(0);   
            serverStatus.setHealthStatus(0);
        } else if (hostStatus == -1) {
            serverStatus.setCpuUsage(-1);
            serverStatus.setMemoryUsage(-1);
            serverStatus.setDiskUsage(-1);   
            serverStatus.setHealthStatus(-1);           
        }
        return serverStatus;
    }
}
