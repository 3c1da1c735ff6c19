/*
 * Builds localized message text for the GUID loader by creating an application exception from the
 * ccici group and a message ID, then reading back its substituted message. When bidirectional text
 * support is on, each substitution parameter is first passed through BidiUtils along with its
 * matching mbo and attribute name.
 */
package com.ibm.ism.cci.util.guidloader;

import psdi.security.UserInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;

/**
* Miscellaneous stateless utility methods. 
*/
public class CCIGuidLoaderUtils {
    public static final String IBM_COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "5725-E24\n" +
            "(C)Copyright IBM Corporation 2007, 2012.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Class CLASS = CCIGuidLoaderUtils.class;

    public static String messageHelper(String messageId, Object[] params, String[] mbos, String[] attrs, UserInfo userInfo)
    {
        Object[] copyOfParams = null;
        if (params != null) {
        //here we make a copy because the bidi handling below replaces the entries
            copyOfParams = new Object[params.length];
            for (int i=0; i < params.length; i++) {
                copyOfParams[i] = params[i];
            }
        }
        
        // When bidi handling runs, mbos and attrs need at least params.length entries and each
        // param must be a String; null params skip this step, as in performTask's calls.
        if (BidiUtils.isBidiEnabled() && copyOfParams != null) {
            String langCode = userInfo.getLangCode();
            for (int i=0; i < copyOfParams.length; i++) {
                copyOfParams[i] = BidiUtils.buildAndPush(mbos[i], attrs[i], (String) copyOfParams[i], langCode);
            }
        }

        // The exception is built only to produce the message text; it is never thrown.
        MXApplicationException mxae = new MXApplicationException("ccici" , messageId, copyOfParams);
        String messageAfterSubstitutions = mxae.getMessage();
        
        return messageAfterSubstitutions;
    }
}
