package com.ibm.ism.pmzhb.os.z.common;

import com.ibm.ism.pmzhb.common.PmZhbSystemException;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

public class PmZhbOSZSystemException extends PmZhbSystemException {
	private static final long serialVersionUID = 1L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	
	/**
	 * Holds the cause's message when a cause is given; otherwise the key-based message applies.
	 */
	private String message = null;
	
	public PmZhbOSZSystemException(String ek) {
		super(ek);
	}

	public PmZhbOSZSystemException(String ek, Object[] params) {
		super(ek, params);
	}

	public PmZhbOSZSystemException(String ek, Throwable t) {
		super(ek, t);
		message = t.getMessage();
	}

	public PmZhbOSZSystemException(String ek, Object[] p, Throwable t) {
		super(ek, p, t);
		message = t.getMessage();
	}

	/**
	 * constructor including writing appropriate log file entry in the provided Landscape workorder
	 * 
	 * @param ek
	 * @param lwo
	 * @param logType type of the log entry
	 */
	public PmZhbOSZSystemException(String ek, LandscapeWorkorderMboRemote lwo, String logType) {
		super(ek);
		// Logs under the application exception's message group, so both exception types share
		// message keys in the log.
		LWOHelper.addLogEntry(lwo, PmZhbOSZApplicationException.CTJZH, ek, null, logType);		
	}

	/**
	 * constructor including writing appropriate log file entry in the provided Landscape workorder
	 * 
	 * @param ek
	 * @param p	message parameter
	 * @param lwo
	 * @param logType type of the log entry
	 */
	public PmZhbOSZSystemException(String ek, Object[] p, LandscapeWorkorderMboRemote lwo, String logType) {
		super(ek, p);
		// The parameters are logged with the key so the entry matches the thrown message.
		LWOHelper.addLogEntry(lwo, PmZhbOSZApplicationException.CTJZH, ek, p, logType);		
	}

	/**
	 * constructor including writing appropriate log file entry in the provided Landscape workorder
	 * 
	 * @param ek
	 * @param t
	 * @param lwo
	 * @param logType type of the log entry
	 */
	public PmZhbOSZSystemException(String ek, Throwable t, LandscapeWorkorderMboRemote lwo, String logType) {
		super(ek, t);
		message = t.getMessage();
		// The cause's message is not logged; only the key is written, with no parameters.
		LWOHelper.addLogEntry(lwo, PmZhbOSZApplicationException.CTJZH, ek, null, logType);		
	}

	/**
	 * constructor including writing appropriate log file entry in the provided Landscape workorder
	 * 
	 * @param ek
	 * @param p message parameter
	 * @param t
	 * @param lwo
	 * @param logType type of the log entry
	 */
	public PmZhbOSZSystemException(String ek, Object[] p, Throwable t, LandscapeWorkorderMboRemote lwo, String logType) {
		super(ek, p, t);
		message = t.getMessage();
		// Writes the log entry after the message is taken from the cause, so t must not be null.
		LWOHelper.addLogEntry(lwo, PmZhbOSZApplicationException.CTJZH, ek, p, logType);		
	}

	
	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		// Returns the cause's message if one was captured, else the key-based text.
		if(message != null) return message;
		return super.getMessage();
	}	
}
