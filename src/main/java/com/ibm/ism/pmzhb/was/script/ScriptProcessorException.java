/*
 * Reports script processing failures as Maximo application errors identified by a message group
 * and key, optionally with message parameters and an underlying cause. Each constructor hands its
 * arguments unchanged to the matching MXApplicationException constructor.
 */
package com.ibm.ism.pmzhb.was.script;

import psdi.util.MXApplicationException;

/**
 * Exception thrown by script processor
 */
public class ScriptProcessorException extends MXApplicationException {

    private static final long serialVersionUID = 8737565971979157084L;

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-W78\n(C) Copyright Northwind Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

    
    /**
     * Fully qualified class name, kept as a constant for callers.
     */
    public static final String $CLASS_NAME = ScriptProcessorException.class.getName();

    public ScriptProcessorException(String group, String key, 
        Object[] params, Throwable cause) {
        super(group, key, params, cause);
    }

    public ScriptProcessorException(String group, String key, Object[] params){
        super(group, key, params);
    }

    public ScriptProcessorException(String group, String key, Throwable cause){
        super(group, key, cause);
    }

    public ScriptProcessorException(String group, String key){
        super(group, key);
    }

}
