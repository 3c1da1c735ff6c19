package com.ibm.hipods.cloud.exceptions;

/**
 * This interface defines method signatures that must be provided in order for
 * an exception to be able to provide localized output messages.
 */
public interface LocalizableException
{
	/**
	 * Interface fields are implicitly public static final, so this is a constant despite having no
	 * modifiers.
	 */
	static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n"
        + "5724-W78\n"
        + "(C) Copyright Acme Systems 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + " disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	
    /**
     * Gets the message key used to load a message from the exception packaged
     * resource bundle.
     *
     * @return a message key contained in the exception's associated resource
     *         bundle.
     */
    String getMessageKey();

    /**
     * Gets the parameters to the NLS string associated with
     * <code>getMessageKey()</code>
     */
    Object[] getMessageParameters();
    

    /**
     * Gets a message describing this LocalizableException.
     */
    String getMessage();

    /**
     * Returns the resource bundle name where messages for this exception type
     * are stored.
     *
     * @return Name of the resource bundle.
     */
    String getResourceBundle();

}
