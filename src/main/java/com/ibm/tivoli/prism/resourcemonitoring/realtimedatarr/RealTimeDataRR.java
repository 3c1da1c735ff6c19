/*
 * Bean pairing an array of MonitoringTargets with a realtimedatarr Type. RealTimeDataRR_Deser
 * populates it through its setters, and RealTimeDataRR_Helper describes it for XML.
 */
package com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr;

public class RealTimeDataRR {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n"
		+ "5724-W78\n"
		+ "(C) Copyright Acme Corp. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	private MonitoringTargets[] monitoringTargets;
	private Type type;
	
	/**
	 * Returns the stored array itself, so changes made to its elements are seen through this bean.
	 */
	public MonitoringTargets[] getMonitoringTargets() {
		return monitoringTargets;
	}
	public void setMonitoringTargets(MonitoringTargets[] monitoringTargets) {
		this.monitoringTargets = monitoringTargets;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
}
