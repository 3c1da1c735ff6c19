/*
 * System exception that sets every message to the group held in eg. The constructors that take a
 * LandscapeWorkorderMboRemote also record the key, parameters and log type on that work order
 * through LWOHelper.addLogEntry. Constructors with a cause copy cause.getMessage() into a private
 * field, and getMessage prefers that text to the message built by the parent class.
 */
package com.ibm.ism.pmzhb.common;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.util.MXSystemException;

public class PmZhbSystemException extends MXSystemException {

    private static final long serialVersionUID = 1L;
    static final String IBM_COPYRIGHT = OSConstants.IBM_COPYRIGHT;

    /**
     * Stays null unless a cause constructor stores the cause's message; a cause with a null
     * message also leaves it null.
     */
    private String message = null;
	
    // message group of all messages of this exception
    protected static final String eg = "ctjzh";
    
    public PmZhbSystemException(String messageKey) {
		super(eg, messageKey);
	}

	public PmZhbSystemException(String messageKey, Object[] params) {
		super(eg, messageKey, params);
	}
	
    public PmZhbSystemException(String messageKey, Throwable cause) {
        super(eg, messageKey, cause);
        // A null cause throws NullPointerException here, after the parent constructor has already
        // been called.
        this.message = cause.getMessage();
    }
    
    public PmZhbSystemException(String messageKey, Object[] params, Throwable cause) {
        super(eg, messageKey, params, cause);
        this.message = cause.getMessage();
    }
	
    public PmZhbSystemException(String messageKey, LandscapeWorkorderMboRemote lwo, String logType) {
        // Java requires the super call first, so the log entry is written only after the
        // exception's message data is set up.
        super(eg, messageKey);
        // Passes null for the parameters because this variant takes none; the params variants pass
        // their array through unchanged.
        LWOHelper.addLogEntry(lwo, eg, messageKey, null, logType);
    }
    
    public PmZhbSystemException(String messageKey, Object[] params, LandscapeWorkorderMboRemote lwo, String logType) {
        super(eg, messageKey, params);
        LWOHelper.addLogEntry(lwo, eg, messageKey, params, logType);
    }
    
    public PmZhbSystemException(String messageKey, Throwable cause, LandscapeWorkorderMboRemote lwo, String logType) {
        super(eg, messageKey, cause);
        this.message = cause.getMessage();
        LWOHelper.addLogEntry(lwo, eg, messageKey, null, logType);
    }
    
    public PmZhbSystemException(String messageKey, Object[] params, Throwable cause, LandscapeWorkorderMboRemote lwo, String logType) {
        super(eg, messageKey, params, cause);
        this.message = cause.getMessage();
        LWOHelper.addLogEntry(lwo, eg, messageKey, params, logType);
    }
	
    @Override
    public String getMessage() {
        // Prefers the cause's text, so a wrapped exception shows its underlying message rather
        // than the one built from eg and the key.
        if (this.message != null) {
            return this.message;
        } else {
            return super.getMessage();
        }
        
    }
    
	
	
}
