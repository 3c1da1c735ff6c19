package com.ibm.hipods.tpmpc.monitoring.exceptions;

/**
 * The proxy that the engine reads a {@link MonitoringIntegrationException} fault into.
 */
public class MonitoringIntegrationException_DeserProxy
{
}
