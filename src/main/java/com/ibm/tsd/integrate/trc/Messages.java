/*
 * Looks up strings in one resource bundle chosen at construction. If the bundle cannot be found
 * for the requested locale, it retries with the default locale, and a missing key comes back as
 * text instead of an exception.
 */
package com.ibm.tsd.integrate.trc;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private final String BUNDLE_NAME ;

    private ResourceBundle RESOURCE_BUNDLE;

    public Messages(String resourcePath_p, Locale locale_p) {
        BUNDLE_NAME = resourcePath_p;
        try {
            RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, locale_p);
        }
        catch (MissingResourceException mre) {
            RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
        }
    }

    /**
     * Builds the locale from a language code alone, so "fr" gives new Locale("fr").
     */
    public Messages(String resourcePath_p, String langCode_p) {
        BUNDLE_NAME = resourcePath_p;
        try {
            RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, new Locale(langCode_p));
        }
        catch (MissingResourceException mre) {
            RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
        }
    }

    public String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
            // A missing key "title" yields "!title!".
            return '!' + key + '!';
        }
    }

}
