package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * A request to create a threshold service: the service and its data sources.
 */
public class ThresholdServiceCreateRequest {
    private String serviceId;
    private DataSources[] dataSources;

    public String getServiceId() {
        return this.serviceId;
    }
    public void setServiceId(String param) {
        this.serviceId = param;
    }

    public DataSources[] getDataSources() {
        return this.dataSources;
    }
    public void setDataSources(DataSources[] param) {
        this.dataSources = param;
    }
}
