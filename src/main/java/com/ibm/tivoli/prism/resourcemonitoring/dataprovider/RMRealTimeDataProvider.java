package com.ibm.tivoli.prism.resourcemonitoring.dataprovider;

/**
 * Provides the real-time data of resource monitoring; its class names the log of the real-time
 * request checks.
 */
public class RMRealTimeDataProvider
{
}
