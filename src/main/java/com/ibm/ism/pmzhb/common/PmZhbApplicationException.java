package com.ibm.ism.pmzhb.common;

import psdi.util.MXApplicationException;

/**
 * Application exception that can report the cause's message in place of the resolved message.
 */
public class PmZhbApplicationException extends MXApplicationException {
   
    private static final long serialVersionUID = 993494321955579664L;
	static final String IBM_COPYRIGHT = OSConstants.IBM_COPYRIGHT;
    private String message = null;

    
    public PmZhbApplicationException(String messageGroup, String messageKey) {
        super(messageGroup, messageKey);
    }
 
    
    public PmZhbApplicationException(String messageGroup, String messageKey, Object[] params) {
        super(messageGroup, messageKey, params);
    }
    

    /**
     * Use this Exception constructor to keep the cause message
     * @param messageGroup
     * @param messageKey
     * @param cause
     */
    public PmZhbApplicationException(String messageGroup, String messageKey, Throwable cause) {
        super(messageGroup, messageKey, cause);
        // Throws NullPointerException when cause is null, because getMessage is called on it.
        this.message = cause.getMessage();
    }
    

    /** 
     * Use this Exception constructor to keep the cause message
     * @param messageGroup
     * @param messageKey
     * @param params
     * @param cause
     */
    public PmZhbApplicationException(String messageGroup, String messageKey, Object[] params, Throwable cause) {
        super(messageGroup, messageKey, params, cause);
        this.message = cause.getMessage();
    }


    /**
     * Returns the message out of the cause in the case a valid message could be found there
     */
    @Override
    public String getMessage() {
        // A cause with a null message leaves this field null, so the resolved message from the
        // parent is used.
        if (this.message != null) {
            return this.message;
        } else {
            return super.getMessage();
        }
        
    }
 

}
