package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * A data source of a threshold service: its targets, the thresholds checked on them and the actions taken when they are crossed.
 */
public class DataSources {
    private String name;
    private MonitoringTargets[] monitoringTargets;
    private Thresholds[] thresholds;
    private Actions[] actions;

    public String getName() {
        return this.name;
    }
    public void setName(String param) {
        this.name = param;
    }

    public MonitoringTargets[] getMonitoringTargets() {
        return this.monitoringTargets;
    }
    public void setMonitoringTargets(MonitoringTargets[] param) {
        this.monitoringTargets = param;
    }

    public Thresholds[] getThresholds() {
        return this.thresholds;
    }
    public void setThresholds(Thresholds[] param) {
        this.thresholds = param;
    }

    public Actions[] getActions() {
        return this.actions;
    }
    public void setActions(Actions[] param) {
        this.actions = param;
    }
}
