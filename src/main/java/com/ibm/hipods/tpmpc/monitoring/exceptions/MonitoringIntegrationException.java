package com.ibm.hipods.tpmpc.monitoring.exceptions;

/**
 * The fault of a monitoring integration call, with its message.
 */
public class MonitoringIntegrationException extends Exception
{
    public MonitoringIntegrationException(String message)
    {
        super(message);
    }
}
