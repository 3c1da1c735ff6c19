/*
 * Defines a router handler that registers ten configurable endpoint properties: request URL, SOAP
 * timeout, user name, password, and warning and critical thresholds for CPU usage, free memory and
 * free disk. The property list is built once in the static block and shared by every instance
 * through getProperties. The getters read the values configured on the endpoint through the base
 * class's property lookup. invoke passes straight through to the base class.
 */
package com.ibm.ism.pmrdp.bc.api;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.router.BaseRouterHandler;
import psdi.iface.router.RouterPropsInfo;
import psdi.util.MXException;

public class ITMHandler extends BaseRouterHandler {
	private URLConnection con = null;
	/**
	 * Static, so one list serves every handler instance; the constructor argument is only an
	 * initial capacity, and the list grows to hold all ten entries.
	 */
	private static List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>(
			7);
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static final String REQUESTURL = "REQUESTURL";
	public static final String SOAPTIMEOUT = "SOAPTIMEOUT";
	/**
	 * Each key string is used twice, once to register the property and once in its getter, so a
	 * renamed value must stay identical in both places.
	 */
	public static final String cpuUsagePctWarningThreshold = "cpuUsagePctWarningThreshold";
	public static final String cpuUsagePctCriticalThreshold = "cpuUsagePctCriticalThreshold";
	public static final String memoryFreeWarningThreshold = "memoryFreeWarningThreshold";
	public static final String memoryFreeCriticalThreshold = "memoryFreeCriticalThreshold";
	public static final String diskFreeWarningThreshold = "diskFreeWarningThreshold";
	public static final String diskFreeCriticalThreshold = "diskFreeCriticalThreshold";
	static {
		// The order of these adds is the order in which getProperties reports the properties.
		props.add(new RouterPropsInfo(REQUESTURL));
		props.add(new RouterPropsInfo(SOAPTIMEOUT));
		props.add(new RouterPropsInfo("USERNAME"));
		// PASSWORD is the only entry built with the extra true argument; every other property uses
		// the single-argument constructor.
		props.add(new RouterPropsInfo("PASSWORD", true));
		props.add(new RouterPropsInfo(cpuUsagePctWarningThreshold));
		props.add(new RouterPropsInfo(cpuUsagePctCriticalThreshold));
		props.add(new RouterPropsInfo(memoryFreeWarningThreshold));
		props.add(new RouterPropsInfo(memoryFreeCriticalThreshold));
		props.add(new RouterPropsInfo(diskFreeWarningThreshold));
		props.add(new RouterPropsInfo(diskFreeCriticalThreshold));
	}

	/**
	 * @param endPointInfo
	 *            an endpoint from which this handler is instanciated
	 */
	public ITMHandler(MaxEndPointInfo endPointInfo) {
		super(endPointInfo);
	}

	/**
	 * default constructor no endpoint
	 */
	public ITMHandler() {
		super();
	}

	@Override
	public byte[] invoke(Map<String, ?> metaData, byte[] data)
			throws MXException {
		return super.invoke(metaData, data);

	}

	@Override
	public List<RouterPropsInfo> getProperties() {

		// Every caller gets the same static list instance, not a per-handler copy.
		return props;
	}

	public int getSOAPTimeout() {
		// Unlike the other getters, this one asks the base class for an int conversion; the
		// threshold getters return raw strings and leave parsing to their callers.
		return this.getIntPropertyValue(SOAPTIMEOUT);
	}

	public String getRequestUrl() {
		return this.getPropertyValue(REQUESTURL);
	}

	public String getUserName() {
		return this.getPropertyValue("USERNAME");
	}

	public String getPassword() {
		return this.getPropertyValue("PASSWORD");
	}

	public String getCpuUsagePctWarningThreshold() {
		return this.getPropertyValue(cpuUsagePctWarningThreshold);
	}
	
	public String getCpuUsagePctCriticalThreshold() {
		return this.getPropertyValue(cpuUsagePctCriticalThreshold);
	}
	
	public String getMemoryFreeWarningThreshold() {
		return this.getPropertyValue(memoryFreeWarningThreshold);
	}
	
	public String getMemoryFreeCriticalThreshold() {
		return this.getPropertyValue(memoryFreeCriticalThreshold);
	}
	
	public String getDiskFreeWarningThreshold() {
		return this.getPropertyValue(diskFreeWarningThreshold);
	}
	
	public String getDiskFreeCriticalThreshold() {
		return this.getPropertyValue(diskFreeCriticalThreshold);
	}
	
}
