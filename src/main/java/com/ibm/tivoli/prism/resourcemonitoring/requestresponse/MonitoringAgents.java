package com.ibm.tivoli.prism.resourcemonitoring.requestresponse;

import java.io.Serializable;

/**
 * A monitoring agent of a target and the attributes to read from it.
 */
public class MonitoringAgents implements Serializable{

	private String name;
	private Attributes[] attributes;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Attributes[] getAttributes() {
		return attributes;
	}
	public void setAttributes(Attributes[] attributes) {
		this.attributes = attributes;
	}
}
