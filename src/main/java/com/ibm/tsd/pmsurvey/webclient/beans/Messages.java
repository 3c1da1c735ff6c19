package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.util.TsdLogHelper;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>Title: Messages</p>
 * <p>Description: Class representing Messages.
 *
 * </p>
 */
public abstract class Messages {
	
	/**
	 * Holds the lowercased code from the last setLanguageCode call, or "" before any call.
	 */
	private static String languageCode = "";
    private static String BUNDLE_NAME = 
            "com.ibm.tsd.pmsurvey.webclient.beans.message";

    private static  ResourceBundle RESOURCE_BUNDLE = null;
	private static final Class CLASS = Messages.class;

    private Messages() {
    }

    public static String getString(String key) {
		TsdLogHelper surveyLogger = TsdLogHelper
				.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
		String METHOD = "getString";
		surveyLogger.debugEntry(CLASS, METHOD);
		try {
			// The bundle is loaded lazily from the default locale on first use.
			if(RESOURCE_BUNDLE == null )
			{
				// If the locale is "en", setLanguageCode loads the base bundle.
				setLanguageCode(Locale.getDefault().toString());
			}

			surveyLogger.debugExit(CLASS, METHOD, RESOURCE_BUNDLE
					.getString(key));
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			surveyLogger.debugExit(CLASS, METHOD, '!' + key + '!');
			// A missing key is returned wrapped in exclamation marks, for example key "title"
			// gives "!title!".
			return '!' + key + '!';
		}
	}
    
    /**
   	 * Return the current language code.
   	 * 
   	 * @return the lang
   	 */
   	public static String getLanguageCode() {
   		return languageCode;
   	}

   	public static void setLanguageCode(String lang) {
   		TsdLogHelper surveyLogger = TsdLogHelper
				.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
		String METHOD = "setLanguageCode";
		surveyLogger.debugEntry(CLASS, METHOD, "languageCode is set to:"
				+ lang.toLowerCase());

		// lang must not be null; toLowerCase is called on it before any check.
		languageCode = lang.toLowerCase();
		
		//if it's not en check if the language bundle is available
		// in the language specified, otherwise use
		// the default en one
		if((languageCode != null || !languageCode.equals("")) && (!languageCode.equals("en")))
	    {
			// Lookup order: the pmcom survey bundle for the language, then this package's bundle
			// with the language suffix, then the base bundle.
			String bundleNameLocale = "com.ibm.tsd.pmcom.survey.message_"+languageCode;
			try{
				RESOURCE_BUNDLE = ResourceBundle.getBundle(bundleNameLocale);
			}catch(MissingResourceException mre)
			{
				// translated resource bundle not available, 
				// try if country specific resources are available
				try{
					bundleNameLocale = BUNDLE_NAME + "_"+languageCode;
					RESOURCE_BUNDLE = ResourceBundle.getBundle(bundleNameLocale);
				}catch(MissingResourceException mre2){
					// use the default en resource bundle
					RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
				}
			}
	     }  
		else {
			RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
		}
		surveyLogger.debugExit(CLASS, METHOD);
	}
}
