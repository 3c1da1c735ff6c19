package com.ibm.tivoli.prism.resourcemonitoring.exceptions;

/**
 * The fault of a resource monitoring call, with its message.
 */
public class ResourceMonitoringException extends Exception
{
    public ResourceMonitoringException(String message)
    {
        super(message);
    }
}
