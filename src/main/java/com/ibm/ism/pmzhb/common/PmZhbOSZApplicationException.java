/*
 * Application exception whose constructors all fix the message group to CTJZH and pass the key,
 * parameters and cause on to PmZhbApplicationException. When a cause is given, its message is also
 * kept in this class's own message field, which getMessage returns ahead of the parent's text.
 */
package com.ibm.ism.pmzhb.common;

public class PmZhbOSZApplicationException extends PmZhbApplicationException {

    private static final long serialVersionUID = 0L;
    static final String IBM_COPYRIGHT = OSConstants.IBM_COPYRIGHT;
    static final String CTJZH = "ctjzh";
    private String message = null;

    
    public PmZhbOSZApplicationException(String messageKey) {
        super(CTJZH, messageKey);
    }
    
    public PmZhbOSZApplicationException(String messageKey, Object[] params) {
        super(CTJZH, messageKey, params);
    }

    public PmZhbOSZApplicationException(String messageKey, Throwable cause) {
        super(CTJZH, messageKey, cause);
        this.message = cause.getMessage();
    }
    
    public PmZhbOSZApplicationException(String messageKey, Object[] params, Throwable cause) {
        super(CTJZH, messageKey, params, cause);
        this.message = cause.getMessage();
    }
    

    @Override
    public String getMessage() {
        // A cause whose own message is null leaves the field null, so the parent's getMessage is
        // used instead.
        if (this.message != null) {
            return this.message;
        } else {
            return super.getMessage();
        }
        
    }

}
