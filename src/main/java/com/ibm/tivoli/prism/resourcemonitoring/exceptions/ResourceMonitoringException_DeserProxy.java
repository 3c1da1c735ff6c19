package com.ibm.tivoli.prism.resourcemonitoring.exceptions;

/**
 * The proxy that the engine reads a {@link ResourceMonitoringException} fault into.
 */
public class ResourceMonitoringException_DeserProxy
{
}
