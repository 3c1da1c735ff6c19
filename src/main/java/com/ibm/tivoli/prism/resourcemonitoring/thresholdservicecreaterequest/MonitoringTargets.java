package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * A host that a threshold service watches.
 */
public class MonitoringTargets {
    private String hostName;

    public String getHostName() {
        return this.hostName;
    }
    public void setHostName(String param) {
        this.hostName = param;
    }
}
