/*
 * Reports CPU, memory and disk figures for one server whose managed-system name ends in ":NT", by
 * issuing CT_Get queries through ITMSOAPClient against that name. The constructor fixes the host
 * status once. getServerStatus uses it to decide whether to query at all: only an online host
 * triggers the three queries, while offline and unknown hosts get fixed values.
 */
package com.ibm.hipods.tpmpc.monitoring;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the implementation class of IMonitoringHandler for getting Windows servers.
 */
public class MonitoringHandlerNT  implements IMonitoringHandler {
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                               "5724-W78\n" +
                                               "(C) Copyright IBM Corp. 2010\n" +
                                               "All Rights Reserved\n" +
                                               "US Government Users Restricted Rights - " +
                                               "Use, duplication or\n disclosure restricted " +
                                               "by GSA ADP Schedule Contract with IBM Corp.";   
    
    /**
     * Managed-system name, passed as the target of every query.
     */
    private String targetName;

    private int hostStatus;
    
    /**
     * Matching ignores case; null or any other string, including the blank status
     * MonitoringIntegration may pass, gives -1.
     */
    public MonitoringHandlerNT(String targetName, String hostStatusString) {
        this.targetName = targetName;
        this.hostStatus = hostStatus;
        if ("*ONLINE".equalsIgnoreCase(hostStatusString)) {
            this.hostStatus = 1;
        } else if ("*OFFLINE".equalsIgnoreCase(hostStatusString)) {
            this.hostStatus = 0;
        } else {
            this.hostStatus = -1;
        }
    }
    
    /**
     * Asks only for the _Total processor instance and parses Processor_Time as an integer, so a
     * decimal value throws NumberFormatException; no rows gives -1.
     */
    public int getCPUUsage() throws Exception {
        String[] params = new String[] {"object", "target", "attribute", "afilter"};
        String[] values = new String[]{"NT_Processor", targetName, "Processor_Time", "Processor;EQ;_Total"};
        int cpuUsage = -1;        
        ArrayList returnList = ITMSOAPClient.CT_Get(params, values);
        if (returnList.size() > 0) {
            HashMap map = (HashMap)returnList.get(0);
            cpuUsage = Integer.parseInt((String)map.get("Processor_Time"));
        }
        return cpuUsage;
    }
    
    /**
     * Converts Available_kBytes to megabytes by integer division, so 2048000 becomes 2000 and
     * anything under 1024 becomes 0; no rows gives -1.
     */
    public int getMemoryUsage() throws Exception {
        String[] params = new String[] {"object", "target", "attribute"};
        String[] values = new String[]{"NT_Memory", targetName, "Available_kBytes"};
        int memoryUsage = -1;        
        ArrayList returnList = ITMSOAPClient.CT_Get(params, values);
        if (returnList.size() > 0) {
            HashMap map = (HashMap)returnList.get(0);
            memoryUsage = Integer.parseInt((String)map.get("Available_kBytes")) / 1024;
        }
        return memoryUsage;
    }
    
    /**
     * Sums Free_Megabytes over the returned rows, filtered to the _Total disk instance; no rows
     * gives -1, and non-integer text makes parseInt throw.
     */
    public int getDiskUsage() throws Exception {
        String[] params = new String[] {"object", "target", "attribute", "afilter"};
        String[] values = new String[]{"NT_Logical_Disk", targetName, "Free_Megabytes", "Disk_Name;EQ;_Total"};
        int diskUsage = 0;
        ArrayList returnList = ITMSOAPClient.CT_Get(params, values);
        if (returnList.size() > 0) {
            for (int i=0; i < returnList.size(); i++) {
                HashMap map = (HashMap)returnList.get(i);
                diskUsage += Integer.parseInt((String)map.get("Free_Megabytes"));
            }
        } else {
            diskUsage = -1;
        }
        return diskUsage;
    }
    
    /**
     * Health is -1 only when all three figures are negative; CPU 12, memory -1 and disk -1 still
     * give health 1. A query that throws propagates out of this method.
     */
    public ServerStatus getServerStatus() throws Exception {
        ServerStatus serverStatus = new ServerStatus();
        if (this.hostStatus == 1) {
            serverStatus.setCpuUsage(getCPUUsage());
            serverStatus.setMemoryUsage(getMemoryUsage());
            serverStatus.setDiskUsage(getDiskUsage());  
            if (serverStatus.getCpuUsage() < 0 
                    && serverStatus.getMemoryUsage() < 0 
                    && serverStatus.getDiskUsage() < 0) {
                serverStatus.setHealthStatus(-1);
            } else {
                serverStatus.setHealthStatus(1);
            }
        } else if (this.hostStatus == 0) {
            serverStatus.setCpuUsage(0);
            serverStatus.setMemoryUsage(0);
            serverStatus.setDiskUsage(0);     
            serverStatus.setHealthStatus(0);
        } else if (this.hostStatus == -1) {
            serverStatus.setCpuUsage(-1);
            serverStatus.setMemoryUsage(-1);
            serverStatus.setDiskUsage(-1);     
            serverStatus.setHealthStatus(-1);           
        }
        return serverStatus;
    }
}
