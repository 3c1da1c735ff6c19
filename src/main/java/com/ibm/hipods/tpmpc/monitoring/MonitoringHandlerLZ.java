/*
 * Reports CPU, memory and disk figures for one server whose managed-system name ends in ":LZ", by
 * issuing CT_Get queries through ITMSOAPClient against that name. The constructor fixes the host
 * status once. getServerStatus uses it to decide whether to query at all: only an online host
 * triggers the three queries, while offline and unknown hosts get fixed values.
 */
package com.ibm.hipods.tpmpc.monitoring;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the implementation class of IMonitoringHandler for getting Linux servers. 
 */
public class MonitoringHandlerLZ implements IMonitoringHandler {
    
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
    public MonitoringHandlerLZ(String targetName, String hostStatustring) {
        this.targetName = targetName;
        if ("*ONLINE".equalsIgnoreCase(hostStatustring)) {
            hostStatus = 1;
        } else if ("*OFFLINE".equalsIgnoreCase(hostStatustring)) {
            hostStatus = 0;
        } else {
            hostStatus = -1;
        }
    }
    
    /**
     * Reads the first row's CPU_Usage_Moving_Average and rounds it, so "37.6" gives 38. No rows
     * gives -1, and a row without the attribute makes parseDouble throw.
     */
    public int getCPUUsage() throws Exception {
        String[] params = new String[] {"object", "target", "attribute"};
        String[] values = new String[]{"Linux_CPU_Averages", targetName, "CPU_Usage_Moving_Average"};
        int cpuUsage = -1;
        ArrayList returnList = ITMSOAPClient.CT_Get(params, values);
        if (returnList.size() > 0) {
            HashMap map = (HashMap)returnList.get(0);
            double cpu = Double.parseDouble((String)map.get("CPU_Usage_Moving_Average"));
            cpuUsage = (int)Math.round(cpu);
        }
        return cpuUsage;
    }
    
    /**
     * Returns the first row's Memory_Free value rounded to an int, or -1 when no row comes back.
     */
    public int getMemoryUsage() throws Exception {
        String[] params = new String[] {"object", "target", "attribute"};
        String[] values = new String[]{"Linux_VM_Stats", targetName, "Memory_Free"};
        int memoryUsage = -1;        
        ArrayList returnList = ITMSOAPClient.CT_Get(params, values);
        if (returnList.size() > 0) {
            HashMap map = (HashMap)returnList.get(0);
            double memory = Double.parseDouble((String)map.get("Memory_Free"));
            memoryUsage = (int)Math.round(memory);
        }
        return memoryUsage;
    }
    
    /**
     * Sums Space_Available over every row, with the afilter excluding tmpfs file systems; rows of
     * 100 and 250 give 350, and no rows gives -1. Values must be integer text, since
     * Integer.parseInt throws on decimals.
     */
    public int getDiskUsage() throws Exception {
        String[] params = new String[] {"object", "target", "attribute", "afilter"};
        String[] values = new String[]{"Linux_Disk", targetName, "Space_Available", "FS_Type;NE;tmpfs"};
        int diskUsage = 0;
        ArrayList returnList = ITMSOAPClient.CT_Get(params, values);
        if (returnList.size() > 0) {
            for (int i=0; i < returnList.size(); i++) {
                HashMap map = (HashMap)returnList.get(i);
                diskUsage += Integer.parseInt((String)map.get("Space_Available"));
            }
        } else {
            diskUsage = -1;
        }
        return diskUsage;
    }
    
    /**
     * Health is -1 only when all three figures are negative; CPU -1, memory -1 and disk 350 still
     * give health 1. A query that throws propagates out of this method.
     */
    public ServerStatus getServerStatus() throws Exception {
        ServerStatus serverStatus = new ServerStatus();
        if (hostStatus == 1) {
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
        } else if (hostStatus == 0) {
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
