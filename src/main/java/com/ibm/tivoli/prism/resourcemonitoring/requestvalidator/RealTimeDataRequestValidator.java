/*
 * Checks a real-time data request before RMRealTimeData queries the monitoring server. It returns
 * false at the first problem found and traces that problem's code to a logger named after
 * RMRealTimeData's package, using texts from ResourceMonitoringMessages.
 */
package com.ibm.tivoli.prism.resourcemonitoring.requestvalidator;

import com.ibm.hipods.cloud.common.logging.Logger;
import com.ibm.tivoli.prism.resourcemonitoring.RMRealTimeData;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.RealTimeDataRR;

public class RealTimeDataRequestValidator{

	private static String resourceBundleName = "com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringMessages";
    private final static Logger logger = Logger.getLogger(RMRealTimeData.class.getPackage().getName(), resourceBundleName);

	/**
	 * At least one target, each with a host name and a data source (its target application), and
	 * a type with a name. The first missing piece is logged with its message code.
	 */
	public static boolean isValid(RealTimeDataRR request)
	{
		String method_label = "isValid";

		// The order of the checks decides which code is logged. For example, a request with valid
		// targets but no type logs only CTGBD2032W.
		if (request == null) {
			logger.traceNote(RealTimeDataRequestValidator.class, method_label, "CTGBD2027E");
			return false;
		}
		MonitoringTargets[] monitoringTargets = request.getMonitoringTargets();
		if (monitoringTargets == null || monitoringTargets.length == 0) {
			logger.traceNote(RealTimeDataRequestValidator.class, method_label, "CTGBD2029W");
			return false;
		}
		for (int i=0; i<monitoringTargets.length; i++) {
			// A null target counts as a missing host name, and a single bad target rejects the
			// whole request.
			if (monitoringTargets[i] == null || monitoringTargets[i].getHostName() == null) {
				logger.traceNote(RealTimeDataRequestValidator.class, method_label, "CTGBD2030W");
				return false;
			}
			if (monitoringTargets[i].getDataSource() == null) {
				logger.traceNote(RealTimeDataRequestValidator.class, method_label, "CTGBD2031W");
				return false;
			}
		}
		// Only the type's name is required, so a missing unit still passes.
		if (request.getType() == null || request.getType().getName() == null) {
			logger.traceNote(RealTimeDataRequestValidator.class, method_label, "CTGBD2032W");
			return false;
		}

		logger.traceNote(RealTimeDataRequestValidator.class, method_label, "CTGBD2033I");
		return true;
	}

	public static void main(String[] args)
	{
	}
}
