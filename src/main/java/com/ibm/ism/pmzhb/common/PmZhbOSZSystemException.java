/*
 * Subclass of PmZhbSystemException with the same set of constructors, each forwarding the key,
 * parameters and cause, so it shares the parent's message group eg. The constructors that take a
 * LandscapeWorkorderMboRemote call only parent constructors that do not log, then call
 * LWOHelper.addLogEntry themselves. Cause messages go into this class's own message field, which
 * getMessage checks before falling back to the parent's text.
 */
package com.ibm.ism.pmzhb.common;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

public class PmZhbOSZSystemException extends PmZhbSystemException {

    private static final long serialVersionUID = 1L;
    static final String IBM_COPYRIGHT = OSConstants.IBM_COPYRIGHT;
    private String message = null;
	
    public PmZhbOSZSystemException(String messageKey) {
		super(messageKey);
	}

	public PmZhbOSZSystemException(String messageKey, Object[] params) {
		super(messageKey, params);
	}
	
    public PmZhbOSZSystemException(String messageKey, Throwable cause) {
        // A null cause throws NullPointerException here, since getMessage is called on it
        // directly.
        super(messageKey, cause);
        this.message = cause.getMessage();
    }
    
    public PmZhbOSZSystemException(String messageKey, Object[] params, Throwable cause) {
        super(messageKey, params, cause);
        this.message = cause.getMessage();
    }
	
    public PmZhbOSZSystemException(String messageKey, LandscapeWorkorderMboRemote lwo, String logType) {
        // The parent constructor chosen here does not take the work order, so the entry written
        // below is the only one for this construction.
        super(messageKey);
        LWOHelper.addLogEntry(lwo, eg, messageKey, null, logType);
    }
    
    /**
     * Passes the same params array to both the exception and the log entry, while the variants
     * without params pass null to addLogEntry.
     */
    public PmZhbOSZSystemException(String messageKey, Object[] params, LandscapeWorkorderMboRemote lwo, String logType) {
        super(messageKey, params);
        LWOHelper.addLogEntry(lwo, eg, messageKey, params, logType);
    }
    
    public PmZhbOSZSystemException(String messageKey, Throwable cause, LandscapeWorkorderMboRemote lwo, String logType) {
        super(messageKey, cause);
        this.message = cause.getMessage();
        LWOHelper.addLogEntry(lwo, eg, messageKey, null, logType);
    }
    
    public PmZhbOSZSystemException(String messageKey, Object[] params, Throwable cause, LandscapeWorkorderMboRemote lwo, String logType) {
        super(messageKey, params, cause);
        this.message = cause.getMessage();
        LWOHelper.addLogEntry(lwo, eg, messageKey, params, logType);
    }
	
    @Override
    public String getMessage() {
        // Null when no cause was given or the cause had no message; in either case the parent
        // decides the text.
        if (this.message != null) {
            return this.message;
        } else {
            return super.getMessage();
        }
        
    }
    
	
	
}
