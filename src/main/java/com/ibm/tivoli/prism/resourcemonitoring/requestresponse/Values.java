package com.ibm.tivoli.prism.resourcemonitoring.requestresponse;

import java.io.Serializable;

/**
 * A value of an attribute and the key of its row.
 */
public class Values implements Serializable{

	private String key;
	private String value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
