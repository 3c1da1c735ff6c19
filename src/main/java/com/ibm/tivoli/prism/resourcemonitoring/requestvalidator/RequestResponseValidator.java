/*
 * Checks a RequestResponse before it goes to the real-time or historical data provider, chosen by
 * isValid from the data-type string. Each path walks the same tree, targets to agents to
 * attributes, and returns false at the first null element or null name. Most failures log a
 * warning key first. A pass logs an informational key.
 */
package com.ibm.tivoli.prism.resourcemonitoring.requestvalidator;

import com.ibm.hipods.cloud.common.logging.Logger;
import com.ibm.tivoli.prism.resourcemonitoring.dataprovider.RMHistoricalDataProvider;
import com.ibm.tivoli.prism.resourcemonitoring.dataprovider.RMRealTimeDataProvider;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.Attributes;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.MonitoringAgents;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.RequestResponse;
import com.ibm.tivoli.prism.resourcemonitoring.utilities.RMConstants;

public class RequestResponseValidator{
	
	public final static String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-W78\n" +
        "(C) Copyright Example Vendor 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";


	private static String resourceBundleName = "com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringMessages";
    /**
     * Both check paths log through this one logger, built from the real-time provider's package,
     * but each traceNote call passes its own provider class.
     */
    private final static Logger logger = Logger.getLogger(RMRealTimeDataProvider.class.getPackage().getName(), resourceBundleName);

	
	/**
	 * Used for real-time requests; it stops at the first gap and logs the key that names it.
	 */
	private static boolean isRealTimeDataRequestValid(RequestResponse request) 
	{
		String method_label = "isRequestComplete";
		
		if (request == null) {
			logger.traceNote(RMRealTimeDataProvider.class, method_label, "CTGBD2001W");
			return false;
		}
		
		MonitoringTargets[] monitoringTargets = request.getMonitoringTargets();
		// Real-time requests need at least one target, so an empty array fails here; the
		// historical check accepts an empty array.
		if (monitoringTargets == null || monitoringTargets.length == 0) {
			logger.traceNote(RMRealTimeDataProvider.class, method_label, "CTGBD2004W");
			return false;
		}
		for (int j=0; j<monitoringTargets.length; j++) {
			if (monitoringTargets[j] == null || monitoringTargets[j].getHostName() == null) {
				System.out.println();
				logger.traceNote(RMRealTimeDataProvider.class, method_label, "CTGBD2005W");
				return false;
			}
			MonitoringAgents[] monitoringAgents = monitoringTargets[j].getMonitoringAgents();
			if (monitoringAgents == null) {
				logger.traceNote(RMRealTimeDataProvider.class, method_label, "CTGBD2006W");
				return false;
			}
			// An empty agent or attribute array passes, so a target with zero agents is valid.
			for (int k=0; k<monitoringAgents.length; k++) {
				if (monitoringAgents[k] == null || monitoringAgents[k].getName() == null) {
					logger.traceNote(RMRealTimeDataProvider.class, method_label, "CTGBD2007W");
					return false;
				}
				Attributes[] attributes = monitoringAgents[k].getAttributes();
				if (attributes == null) {
					logger.traceNote(RMRealTimeDataProvider.class, method_label, "CTGBD2008W");
					return false;
				}
				for (int l=0; l<attributes.length; l++) {
					if (attributes[l] == null || attributes[l].getName() == null) {
						logger.traceNote(RMRealTimeDataProvider.class, method_label, "CTGBD2009W");
						return false;
					}
					// A row-targeted attribute must say which row; this uses the same key as a
					// missing attribute name.
					if (attributes[l].isRowTargeted() == true && attributes[l].getTargetedRow() == null) {
						logger.traceNote(RMRealTimeDataProvider.class, method_label, "CTGBD2009W");
						return false;
					}
				}
			}
		}
		
		logger.traceNote(RMRealTimeDataProvider.class, method_label, "CTGBD2010I");
		return true;
	}
	
	
	/**
	 * Used for historical requests. It checks the time window first, then the same target tree,
	 * but it accepts an empty target array.
	 */
	private static boolean isHistoricalDataRequestValid(RequestResponse request) 
	{
		String method_label = "isRequestComplete";
		
		if (request == null) {
			logger.traceNote(RMHistoricalDataProvider.class, method_label, "CTGBD2012W");
			return false;
		}
		
		// Rejects negative bounds or an inverted window without logging: from=100, to=50 fails,
		// while from=to=100 passes as a zero-length window.
		if (request.getDateTimeFrom() < 0 || request.getDateTimeTo() < 0 || request.getDateTimeFrom() > request.getDateTimeTo()) {
			return false;
		}
		
		MonitoringTargets[] monitoringTargets = request.getMonitoringTargets();
		if (monitoringTargets == null) {
			logger.traceNote(RMHistoricalDataProvider.class, method_label, "CTGBD2015W");
			return false;
		}
		for (int i=0; i<monitoringTargets.length; i++) {
			// A target is checked as a whole here, so a missing host and a missing agent array
			// share one key.
			if (monitoringTargets[i] == null || monitoringTargets[i].getHostName() == null || monitoringTargets[i].getMonitoringAgents() == null) {
				logger.traceNote(RMHistoricalDataProvider.class, method_label, "CTGBD2016W");
				return false;
			}
			MonitoringAgents[] monitoringAgents = monitoringTargets[i].getMonitoringAgents();
			for (int j=0; j<monitoringAgents.length; j++) {
				// A missing agent or agent name fails silently on this path, with no key logged.
				if (monitoringAgents[j] == null || monitoringAgents[j].getName() == null) {
					return false;
				}
				Attributes[] attributes = monitoringAgents[j].getAttributes();
				if (attributes == null) {
					logger.traceNote(RMHistoricalDataProvider.class, method_label, "CTGBD2017W");
					return false;
				}
				for (int k=0; k<attributes.length; k++) {
					if (attributes[k] == null || attributes[k].getName() == null) {
						logger.traceNote(RMHistoricalDataProvider.class, method_label, "CTGBD2018W");
						return false;
					}
				}
			}
		}
		
		logger.traceNote(RMHistoricalDataProvider.class, method_label, "CTGBD2026I");
		return true;
	}
	
	
	/**
	 * Compares dataType against the two constants with equals, so a null dataType throws
	 * NullPointerException. Any other string returns false.
	 */
	public static boolean isValid(String dataType, RequestResponse requestResponse) 
	{

		if (dataType.equals(RMConstants.REALTIME))
			return isRealTimeDataRequestValid(requestResponse);
		else if (dataType.equals(RMConstants.HISTORICAL))
			return isHistoricalDataRequestValid(requestResponse);

		return false;
	}
	
	
	public static void main(String[] args) 
	{


	}


}
