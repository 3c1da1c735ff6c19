/*
 * Plain data holder for one monitored target's host name and data source. RealTimeDataRR and
 * HistoricalDataRR both hold these in arrays filled by their deserializers.
 */
package com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr;

public class MonitoringTargets {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n"
		+ "5724-W78\n"
		+ "(C) Copyright Acme Corp. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	private String hostName;
    private String dataSource;
    
	public String getHostName() {
		return hostName;
	}
	/**
	 * Stores the reference as given; null is accepted.
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
}
