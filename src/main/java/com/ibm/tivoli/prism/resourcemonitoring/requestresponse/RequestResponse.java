package com.ibm.tivoli.prism.resourcemonitoring.requestresponse;

import java.io.Serializable;

/**
 * A resource monitoring request/response: the targets with their agents and attributes, and for
 * historical data the time range in milliseconds.
 */
public class RequestResponse implements Serializable{

	private MonitoringTargets[] monitoringTargets;
	private long dateTimeFrom;
	private long dateTimeTo;

	public MonitoringTargets[] getMonitoringTargets() {
		return monitoringTargets;
	}
	public void setMonitoringTargets(MonitoringTargets[] monitoringTargets) {
		this.monitoringTargets = monitoringTargets;
	}
	public MonitoringTargets getMonitoringTargets(int i) {
		return monitoringTargets[i];
	}
	public long getDateTimeFrom() {
		return dateTimeFrom;
	}
	public void setDateTimeFrom(long dateTimeFrom) {
		this.dateTimeFrom = dateTimeFrom;
	}
	public long getDateTimeTo() {
		return dateTimeTo;
	}
	public void setDateTimeTo(long dateTimeTo) {
		this.dateTimeTo = dateTimeTo;
	}
}
