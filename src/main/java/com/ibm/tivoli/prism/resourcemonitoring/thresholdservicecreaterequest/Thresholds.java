/*
 * Plain bean for one threshold. It has three String properties (type, value, inequality) and two
 * int properties (samplingInterval, consecutivePositiveSamples), each read and written through a
 * getter and setter with no checks.
 */
package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

public class Thresholds {
    static final public String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private String type;
    private String value;
    private String inequality;
    /**
     * Being int, this field and consecutivePositiveSamples read as 0 until set and can never be
     * null; the setters accept any value, negatives included.
     */
    private int samplingInterval;
    private int consecutivePositiveSamples;

    public String getType() {
        return this.type;
    }
    public void setType(String param) {
        this.type = param;
    }

    public String getValue() {
        return this.value;
    }
    public void setValue(String param) {
        this.value = param;
    }

    public String getInequality() {
        return this.inequality;
    }
    public void setInequality(String param) {
        this.inequality = param;
    }

    public int getSamplingInterval() {
        return this.samplingInterval;
    }
    public void setSamplingInterval(int param) {
        this.samplingInterval = param;
    }

    public int getConsecutivePositiveSamples() {
        return this.consecutivePositiveSamples;
    }
    public void setConsecutivePositiveSamples(int param) {
        this.consecutivePositiveSamples = param;
    }
}
