/*
 * Checks a historical data request with HistoricalDataRequestValidator and throws
 * ResourceMonitoringException with the bundle text of CTGBD2035W when the check fails.
 */
package com.ibm.tivoli.prism.resourcemonitoring;

import com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.HistoricalDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.requestvalidator.HistoricalDataRequestValidator;

/**
 * Takes a historical data request: an incomplete one is refused.
 */
public class RMHistoricalData
{
    public HistoricalDataRR getRMHistoricalData(HistoricalDataRR request) throws ResourceMonitoringException
    {
        if (!HistoricalDataRequestValidator.isValid(request)) {
            throw new ResourceMonitoringException(RMRealTimeData.getMessage("CTGBD2035W"));
        }
        // No values are filled in here, so the caller gets back the same object it passed in.
        return request;
    }
}
