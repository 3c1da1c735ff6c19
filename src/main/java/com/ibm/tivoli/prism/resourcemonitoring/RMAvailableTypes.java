/*
 * Checks an available types request with AvailableTypesRequestValidator and throws
 * ResourceMonitoringException with the bundle text of CTGBD2049E when the check fails.
 */
package com.ibm.tivoli.prism.resourcemonitoring;

import com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr.AvailableTypesRR;
import com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException;
import com.ibm.tivoli.prism.resourcemonitoring.requestvalidator.AvailableTypesRequestValidator;

/**
 * Takes an available types request: an incomplete one is refused.
 */
public class RMAvailableTypes
{
    public AvailableTypesRR getRMAvailableTypes(AvailableTypesRR request) throws ResourceMonitoringException
    {
        if (!AvailableTypesRequestValidator.isValid(request)) {
            throw new ResourceMonitoringException(RMRealTimeData.getMessage("CTGBD2049E"));
        }
        // No data is added here, so the caller gets back the same object it passed in.
        return request;
    }
}
