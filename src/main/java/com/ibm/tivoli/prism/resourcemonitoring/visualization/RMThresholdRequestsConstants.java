/*
 * Collects string names of XML elements and attributes for threshold request and response
 * documents, so that code building or reading those documents can share one spelling of each name.
 */
package com.ibm.tivoli.prism.resourcemonitoring.visualization;

public class RMThresholdRequestsConstants {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * These fields are public and not final, so any code can reassign a name at runtime and every
     * later reader sees the new value.
     */
    public static String REQUEST_RESPONSE = "RequestResponse";
    public static String MONITORING_TARGETS = "MonitoringTargets";
    public static String DATE_TIME_FROM = "dateTimeFrom";
    public static String DATE_TIME_TO = "dateTimeTo";
    public static String INTERVAL = "interval";
    public static String MONITORING_AGENTS = "MonitoringAgents";
    public static String HOSTNAME = "hostName";
    public static String ATTRIBUTES = "Attributes";
    public static String NAME = "name";
    public static String ROW_TARGETED = "rowTargeted";
    public static String TARGETED_ROW = "targetedRow";
    /**
     * Plural capitalised names are paired with singular lowercase ones, as THRESHOLDS "Thresholds"
     * with THRESHOLD "threshold", and AREGUMENTS with ARGUMENT.
     */
    public static String THRESHOLDS = "Thresholds";
    public static String THRESHOLD = "threshold";
    public static String TYPE = "type";
    public static String AREGUMENTS = "Arguments";
    public static String ARGUMENT = "argument";
    public static String MAX_COUNT = "maxCount";
    public static String COUNT = "count";
}
