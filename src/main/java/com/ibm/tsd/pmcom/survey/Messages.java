/*
 * Keeps one survey resource bundle in static fields shared by all callers. setLanguageCode
 * replaces it with a language-suffixed bundle, or the base bundle when that one is missing.
 * getString reads from whichever bundle was set last and logs debug entry and exit. Because the
 * state is static, setting a language for one user changes the lookups for everyone.
 */
package com.ibm.tsd.pmcom.survey;

import com.ibm.tsd.util.TsdLogHelper;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class Messages {

    private static String languageCode = (new String(""));

    private static String BUNDLE_NAME = "com.ibm.tsd.pmcom.survey.message";

    private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    private static final Class CLASS = Messages.class;

    public static String getString(String key) {
    		TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
				final String METHOD = "getString";
				surveyLogger.debugEntry(CLASS, METHOD);

        try {
        		surveyLogger.debugExit(CLASS, METHOD);
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
        		surveyLogger.debugExit(CLASS, METHOD);
            // A missing key "title" yields "!title!".
            return '!' + key + '!';
        }
    }

    public static String getLanguageCode(){
        return languageCode;
    }

    public static void setLanguageCode(String langCode){
    		TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
				final String METHOD = "setLanguageCode";
				surveyLogger.debugEntry(CLASS, METHOD);

        // langCode must not be null, since toLowerCase runs before any check.
        languageCode = langCode.toLowerCase();
        if(null != languageCode || !languageCode.equals("")){
            // For "EN" this gives "com.ibm.tsd.pmcom.survey.message_en".
            BUNDLE_NAME = "com.ibm.tsd.pmcom.survey.message_"+languageCode;
            try {
                RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
            } catch (MissingResourceException mre) {
                // Falls back to the base bundle, not the earlier one.
                RESOURCE_BUNDLE = ResourceBundle.getBundle("com.ibm.tsd.pmcom.survey.message");
            }
        }
        surveyLogger.debugExit(CLASS, METHOD);
    }
}
