/*
 * Checks the request, queries the monitoring server once for each target through
 * ITMSOAPClient.CT_Get, and sets one Values entry for each returned row on the request's type.
 * Failure texts come from getMessage, which RMAvailableTypes and RMHistoricalData also use.
 */
package com.ibm.tivoli.prism.resourcemonitoring;

import com.ibm.hipods.tpmpc.monitoring.ITMSOAPClient;
import com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException;
import com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringMessages;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.RealTimeDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.Values;
import com.ibm.tivoli.prism.resourcemonitoring.requestvalidator.RealTimeDataRequestValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * Answers a real-time data request: the monitoring server gives the type's current value on each
 * target (its data source and host), one value a row, keyed by the target's host name.
 */
public class RMRealTimeData
{
    /**
     * Reads the key from the ResourceMonitoringMessages bundle in the default locale;
     * ResourceBundle throws MissingResourceException for an unknown key.
     */
    static String getMessage(String key)
    {
        return ResourceBundle.getBundle(ResourceMonitoringMessages.CLASS_NAME).getString(key);
    }

    public RealTimeDataRR getRMRealTimeData(RealTimeDataRR request) throws ResourceMonitoringException
    {
        // Validation comes first, so the loop can count on non-null targets, host names, data
        // sources and a type name.
        if (!RealTimeDataRequestValidator.isValid(request)) {
            throw new ResourceMonitoringException(getMessage("CTGBD2028W"));
        }
        String attribute = request.getType().getName();
        MonitoringTargets[] monitoringTargets = request.getMonitoringTargets();
        ArrayList values = new ArrayList();
        try {
            for (int i = 0; i < monitoringTargets.length; i++) {
                // The two arrays pair by position: the data source is sent as object, the host as
                // target, and the type as attribute.
                String[] params = new String[] {"object", "target", "attribute"};
                String[] paramValues = new String[] {monitoringTargets[i].getDataSource(), monitoringTargets[i].getHostName(), attribute};
                ArrayList rows = ITMSOAPClient.CT_Get(params, paramValues);
                for (int j = 0; j < rows.size(); j++) {
                    Values value = new Values();
                    // The timestamp is the local time of reading, not one sent by the server.
                    value.setTimestamp(System.currentTimeMillis());
                    value.setKey(monitoringTargets[i].getHostName());
                    value.setValue((String)((HashMap)rows.get(j)).get(attribute));
                    values.add(value);
                }
            }
        } catch (Exception e) {
            // Any failure, even on the last target, drops every value gathered so far, and the
            // request is left without new values.
            throw new ResourceMonitoringException(getMessage("CTGBD2043E"));
        }
        // When no rows come back, the values become an empty array, not null.
        request.getType().setValues((Values[])values.toArray(new Values[values.size()]));
        return request;
    }
}
