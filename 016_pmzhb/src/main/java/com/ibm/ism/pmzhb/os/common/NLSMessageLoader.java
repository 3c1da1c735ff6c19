package com.ibm.ism.pmzhb.os.common;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * NLSMessageLoader provides methods for retrieving of localized messages
 * from the message resource bundle.
 * @see java.util.ResourceBundle
 */
public class NLSMessageLoader {

	/**
     * IBMS Copyright string used as literal object attribute.
     */
      public static final String IBM_COPYRIGHT = 
            "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
           "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class THIS_CLASS = NLSMessageLoader.class;

	/**
	 * Path to the *.properties files
	 */
	public static final String RESOURCE_BUNDLE_NAME =
		"com.ibm.zhybrid.zHybridMessages";

	// private constructor
	private NLSMessageLoader() {
		// not used
	}

	/**
	 * Load a localized message from the specified resource bundle using
	 * the default locale.
	 * @param resourceKey the message key
	 * @param formatArguments the format message arguments
	 * @return the (localized) message
	 */
	public static String getLocalizedMessage(String resourceKey, Object[] formatArguments) {
		return getLocalizedMessage(resourceKey, formatArguments, null);
	}

	/**
	 * Load a localized message from the specified resource bundle.
	 * @param resourceKey the message key
	 * @param formatArguments the format message arguments
	 * @param locale the locale to use
	 * @return the (localized) message
	 */
	public static String getLocalizedMessage(String resourceKey, Object[] formatArguments, Locale locale) {
		StringBuffer txt = new StringBuffer(200);
		String msg = null;

		try {
			ResourceBundle b;
			// A null locale means the default locale; the class's own loader is used so the bundle
			// is found next to this class.
			if (locale == null) {
				b = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME,
						Locale.getDefault(), NLSMessageLoader.class.getClassLoader());
			} else {
				b = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME, locale,
						NLSMessageLoader.class.getClassLoader());
			}
			
			String m = b.getString(resourceKey);
			msg = MessageFormat.format(m, formatArguments);
			txt.append(msg);
		} catch (MissingResourceException ex) {
			// prepare message text and println to user
			txt.append(resourceKey);
			txt.append(" ");
			if (formatArguments != null) {
				for (int i = 0; i < formatArguments.length; i++) {
					// format each parameter, maybe some entries are null
					if (formatArguments[i] == null) {
						txt.append("'null'");
					} else {
						txt.append("'");
						txt.append(formatArguments[i].toString());
						txt.append("'");
					}
					txt.append(" ");
				}
			}
		}
		return txt.toString();
	}
	
	/**
	 * Main method is used for validating a message key or message method calls.
	 * 
	 * To display the localized text for a message key, call the program
	 * from the command line with the following structure:<br>
	 * [&lt;-locale &lt;locale-name/&gt;&gt;] &lt;message-key&gt; [&lt;message-key-args&gt;]<br><br>
	 * 
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		final String OPTION_LOCALE = "-locale";

		Locale theLocale = null;
		String localeName = "null";
		String messageKey = "CTJZH7750E_UNKNOWN_MESSAGE_KEY";
		String[] messageArguments = new String[0];

		// pre-check of arguments for the possibility of errors in
		// cases of unkown options or misspelling of correct options
		if (args != null && args.length > 0) {
			Collator collator = Collator.getInstance(Locale.US);
			collator.setStrength(Collator.IDENTICAL);

			// option parameter
			boolean errorFlag = false;
			// An option must be exactly "-locale" with at least a name and a key after it; any
			// other leading dash keeps the default unknown-key message.
			if (args[0].startsWith("-")) {
				// check for options (locale option has to be the only one)
				if (collator.compare(args[0], OPTION_LOCALE) != 0
						|| args.length <= 2) {
					errorFlag = true;
				}
			}

			// validate message key, though check can only be static
			// and needs NO dynamic check of the arguments
			if (!errorFlag) {
				int argCounter = 0;
				// On the error path this block is skipped entirely, which also leaves the locale
				// unset and prints the default message.
				if (collator.compare(OPTION_LOCALE, args[0]) == 0) {
					localeName = args[1];
					argCounter = 2;
				}

				// set the message
				messageKey = args[argCounter++];
				messageArguments = new String[args.length - argCounter];

				// set the arguments
				for (int i = 0; i < messageArguments.length; i++) {
					messageArguments[i] = args[argCounter++];
				}

				// check if any locale was provided;
				// argument order is given se: language_country_VARIANT
				if (collator.compare("null", localeName) != 0) {
					Pattern splitter = Pattern.compile("_");
					String[] languageTokens = splitter.split(localeName);
					switch (languageTokens.length) {
					case 1:
						// exists only language tag
						theLocale = new Locale(languageTokens[0]);
						break;
					case 2:
						// exists language and country tag
						theLocale = new Locale(languageTokens[0],
								languageTokens[1]);
						break;
					default:
						// The default branch covers four or more tokens and also zero tokens,
						// which split returns for an input of only underscores; those fall back to
						// the default locale.
						if (languageTokens.length == 3) {
							// exists language, country and variant tag
							theLocale = new Locale(languageTokens[0],
									languageTokens[1], languageTokens[2]);
						} else {
							// too many tags ->
							// no correct locale tag found
							theLocale = Locale.getDefault();
						}
						break;
					}
				}
			}
		}

		// get the localized message with or without specified locale
		System.out.println(getLocalizedMessage(messageKey,
				messageArguments, theLocale));
	}
}
