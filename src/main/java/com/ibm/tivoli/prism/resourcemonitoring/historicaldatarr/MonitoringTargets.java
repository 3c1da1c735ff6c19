package com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr;

/**
 * A host and data source of a historical data request: the same target as a real-time one.
 */
public class MonitoringTargets extends com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets
{
}
