package com.ibm.tivoli.prism.resourcemonitoring.system;

/**
 * Names of the resource monitoring dictionary.
 */
public class DictionaryUtilitiesConstants
{
    public static final String RESOURCE_MONITORING_DICTIONARY = "ResourceMonitoringDictionary";
}
