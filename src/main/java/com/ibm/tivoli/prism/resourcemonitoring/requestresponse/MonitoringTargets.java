/*
 * Names one host to monitor and the MonitoringAgents to query on it. The validators in this
 * document read the host name and agent array here and reject the request if either is null.
 */
package com.ibm.tivoli.prism.resourcemonitoring.requestresponse;

public class MonitoringTargets {
	
public final static String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-W78\n" +
        "(C) Copyright Example Vendor 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private String hostName;
	private MonitoringAgents[] monitoringAgents;

	
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public MonitoringAgents[] getMonitoringAgents() {
		return monitoringAgents;
	}
	public void setMonitoringAgents(MonitoringAgents[] monitoringAgents) {
		this.monitoringAgents = monitoringAgents;
	}
	/**
	 * Both indexed accessors work on the array already set: with no array they throw
	 * NullPointerException, and past its length they throw ArrayIndexOutOfBoundsException.
	 */
	public MonitoringAgents getMonitoringAgents(int i) {
		return monitoringAgents[i];
	}
	public void setMonitoringAgents(int i, MonitoringAgents value) {
		this.monitoringAgents[i] = value;
	}
	
}
