/*
 * Bean holding one action's name and its argument array, filled through setters and read back
 * through getters.
 */
package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * An action of a threshold service and its arguments.
 */
public class Actions {
    private String name;
    private Arguments[] arguments;

    public String getName() {
        return this.name;
    }
    public void setName(String param) {
        this.name = param;
    }

    public Arguments[] getArguments() {
        return this.arguments;
    }
    public void setArguments(Arguments[] param) {
        this.arguments = param;
    }
}
