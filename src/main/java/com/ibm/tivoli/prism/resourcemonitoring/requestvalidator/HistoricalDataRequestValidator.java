package com.ibm.tivoli.prism.resourcemonitoring.requestvalidator;

import com.ibm.hipods.cloud.common.logging.Logger;
import com.ibm.tivoli.prism.resourcemonitoring.RMHistoricalData;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.HistoricalDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.TimeFrame;

public class HistoricalDataRequestValidator{

	private static String resourceBundleName = "com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringMessages";
    private final static Logger logger = Logger.getLogger(RMHistoricalData.class.getPackage().getName(), resourceBundleName);

	/**
	 * At least one target, each with a host name and a data source (its target application), a
	 * type with a name, and a time frame that is not negative, runs forward (from <= to) and has an
	 * interval that is not negative. The first missing piece is logged with its message code.
	 */
	public static boolean isValid(HistoricalDataRR request)
	{
		String method_label = "isValid";

		if (request == null) {
			logger.traceNote(HistoricalDataRequestValidator.class, method_label, "CTGBD2034E");
			return false;
		}
		MonitoringTargets[] monitoringTargets = request.getMonitoringTargets();
		if (monitoringTargets == null || monitoringTargets.length == 0) {
			logger.traceNote(HistoricalDataRequestValidator.class, method_label, "CTGBD2036W");
			return false;
		}
		for (int i=0; i<monitoringTargets.length; i++) {
			if (monitoringTargets[i] == null || monitoringTargets[i].getHostName() == null) {
				logger.traceNote(HistoricalDataRequestValidator.class, method_label, "CTGBD2037W");
				return false;
			}
			if (monitoringTargets[i].getDataSource() == null) {
				logger.traceNote(HistoricalDataRequestValidator.class, method_label, "CTGBD2039W");
				return false;
			}
		}
		if (request.getType() == null || request.getType().getName() == null) {
			logger.traceNote(HistoricalDataRequestValidator.class, method_label, "CTGBD2038W");
			return false;
		}
		TimeFrame timeFrame = request.getTimeFrame();
		if (timeFrame == null || timeFrame.getDateTimeFrom() < 0 || timeFrame.getDateTimeFrom() > timeFrame.getDateTimeTo() || timeFrame.getInterval() < 0) {
			logger.traceNote(HistoricalDataRequestValidator.class, method_label, "CTGBD2040W");
			return false;
		}

		logger.traceNote(HistoricalDataRequestValidator.class, method_label, "CTGBD2041I");
		return true;
	}

	public static void main(String[] args)
	{
	}
}
