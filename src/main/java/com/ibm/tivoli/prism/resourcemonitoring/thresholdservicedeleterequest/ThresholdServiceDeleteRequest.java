package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicedeleterequest;

/**
 * A request to delete a threshold service.
 */
public class ThresholdServiceDeleteRequest
{
}
