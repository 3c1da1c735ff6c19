/*
 * Application exception whose four constructors each pass the CTJZH message group along with the
 * given key, and whose getMessage prefers the message of a wrapped cause.
 */
package com.ibm.ism.pmzhb.os.z.common;

import com.ibm.ism.pmzhb.common.PmZhbApplicationException;

public class PmZhbOSZApplicationException extends PmZhbApplicationException {

	private static final long serialVersionUID = 0L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	/**
	 * Package-visible so PmZhbOSZSystemException writes its log entries under the same group.
	 */
	static final String CTJZH = "ctjzh";
	
	private String message = null;
	
	public PmZhbOSZApplicationException(String ek) {
		super(CTJZH, ek);
	}

	public PmZhbOSZApplicationException(String ek, Object[] params) {
		super(CTJZH, ek, params);
	}

	public PmZhbOSZApplicationException(String ek, Throwable t) {
		super(CTJZH, ek, t);
		// Kept so getMessage reports the cause's text; if the cause has no message this stays null
		// and the parent's message is used.
		message = t.getMessage();
	}

	public PmZhbOSZApplicationException(String ek, Object[] p, Throwable t) {
		super(CTJZH, ek, p, t);
		message = t.getMessage();
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		if(message != null) return message;
		return super.getMessage();
	}	
}
