/*
 * Holds three fixed notice texts as public compile-time string constants that other classes can
 * reference; the class has no methods and no state.
 */
package com.ibm.ism.pmsc.common;

public class Copyright {

    /**
     * Differs from the other two constants only in its second line; in each notice every line but
     * the last ends with a newline.
     */
    public static final String IBM_COPYRIGHT_2007 = "Acme Software Confidential OCO Source Material\n"
                + "5725-E24 (C) COPYRIGHT Acme Software 2007\n"
                + "The source code for this program is not published or otherwise divested\n"
                + "of its trade secrets, irrespective of what has been deposited with the\n"
                + "U.S. Copyright Office.";

    public static final String IBM_COPYRIGHT_2008 = "Acme Software Confidential OCO Source Material\n"
                + "5725-E24 (C) COPYRIGHT Acme Software 2007, 2012\n"
                + "The source code for this program is not published or otherwise divested\n"
                + "of its trade secrets, irrespective of what has been deposited with the\n"
                + "U.S. Copyright Office.";

    public static final String COPYRIGHT = "Acme Software Confidential OCO Source Material\n"
                + "5725-E24 (C) COPYRIGHT Acme Software 2007, 2012\n"
                + "The source code for this program is not published or otherwise divested\n"
                + "of its trade secrets, irrespective of what has been deposited with the\n"
                + "U.S. Copyright Office.";
}
