package com.ibm.hipods.tpmpc.monitoring;

import java.io.Serializable;

/**
 * The status of a server as the monitoring server reports it: CPU, memory and disk usage, and its
 * health (1 healthy, 0 offline, -1 unknown; the integration adds -2 for a server it does not
 * monitor and -5 when no monitoring server is configured).
 */
public class ServerStatus implements Serializable {

    private int cpuUsage;
    private int memoryUsage;
    private int diskUsage;
    private int healthStatus;

    public int getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(int cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public int getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(int memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public int getDiskUsage() {
        return diskUsage;
    }

    public void setDiskUsage(int diskUsage) {
        this.diskUsage = diskUsage;
    }

    public int getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(int healthStatus) {
        this.healthStatus = healthStatus;
    }
}
