package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * An argument of an action: a key and its value.
 */
public class Arguments {
    private String key;
    private String value;

    public String getKey() {
        return this.key;
    }
    public void setKey(String param) {
        this.key = param;
    }

    public String getValue() {
        return this.value;
    }
    public void setValue(String param) {
        this.value = param;
    }
}
