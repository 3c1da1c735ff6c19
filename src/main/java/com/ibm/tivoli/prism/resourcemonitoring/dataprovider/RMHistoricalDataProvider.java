package com.ibm.tivoli.prism.resourcemonitoring.dataprovider;

/**
 * Provides the historical data of resource monitoring; its class names the log of the historical
 * request checks.
 */
public class RMHistoricalDataProvider
{
}
