package com.ibm.ism.pmzhb.os.common;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for loading NLS messages consumed by hybrid management solution.<br>
 * The output when a MissingResourceException is encountered is limited to the message ID/key and arguments passed in.
 */
public class NLSMessageLoader {
  
  private static final Class NLS_MESSAGE_LOADER_CLASS = NLSMessageLoader.class;
  
  /**
   * Private constructor because this class should NOT be instantiated. 
   */
  private NLSMessageLoader() {}

  // The resource bundle name must be fully qualified.
  public static final String RESOURCE_BUNDLE_NAME = "com.ibm.ism.pmzhb.zHybridMessages";

  /**
   * Loads the NLS message with the given message id.
   * 
   * @param messageId messageId of the message to be loaded
   * @param parameters parameters that are in the message 
   * @return messageString message formatted with params
   */
  public static String getLocalizedMessage(String messageId, Object[] parameters) {
    return getLocalizedMessage(messageId, parameters, null);
  }

  /**
   * @param messageId messageId of the message to be loaded
   * @param parameters parameters that are in the message formatted with params
   * @param locale     locale for loading the localized message
   * @return messageString message formatted with params
   */
  public static String getLocalizedMessage(String messageId, Object[] parameters, Locale locale) {
    return getLocalizedMessage(messageId, parameters, locale, " ");
  }

  /**
   * @param messageId messageId of the message to be loaded
   * @param parameters parameters that are in the message formatted with params
   * @param locale     locale for loading the localized message
   * @param delimiter  the delimiter that is used to separate the parameters in the fallback message
   * @return messageString message formatted with params
   */
  public static String getLocalizedMessage(String messageId, Object[] parameters, Locale locale, String delimiter) {
    // Returns the formatted bundle text, or, when the bundle or key is missing, the ID followed by
    // the arguments, each after the delimiter, with null arguments written as 'null'.
    String localeMsg = null; 
    try {
      ResourceBundle rb = null;
      // A null locale falls back to the JVM default locale.
      if (locale == null) {
        rb = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME, Locale.getDefault(), NLSMessageLoader.class.getClassLoader());
      } else {
        rb = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME, locale, NLSMessageLoader.class.getClassLoader());
      }
      String translatedPattern = rb.getString(messageId);
      // Surrounding quotes are removed before formatting, because MessageFormat would otherwise
      // treat the quoted text as literal.
      translatedPattern = removeSurroundingSingleQuotes(translatedPattern);
      translatedPattern = replaceParameterTokens(translatedPattern);
      localeMsg = MessageFormat.format(translatedPattern, parameters);
    } catch (MissingResourceException e) {
      StringBuffer sb = new StringBuffer(200);
      sb.append(messageId);
      if (parameters != null) {
        for (int i = 0; i < parameters.length; i++) {
          sb.append(delimiter);
          if (parameters[i] == null) {
            sb.append("'null'");
          } else { 
            sb.append(parameters[i].toString());
          }
        }
      }
      localeMsg = sb.toString();
    }
    return localeMsg;
  }
  
  /**
   * Replace List S tokens with equivalent index where index starts at 0 instead of 1.
   * Index is to be placed between curly braces.
   * Position of parameter within array relative to other parameters is still important. 
   * 
   * @param pattern translated pattern to parse
   * 
   * @return the input pattern where parameter tokens, in the form of $number, are replaced with {index}.
   */
  private static String replaceParameterTokens(String pattern) {
    StringBuffer strBuff = new StringBuffer();
    if (pattern != null) {
      // Matches "$" plus one digit followed by any non-digit or the end of input. "$12" does not
      // match, so only $1 to $9 are converted.
      Pattern p = Pattern.compile("(\\$([\\d]{1})([.[^\\d]]{1}|\\z))");
      Matcher m = p.matcher(pattern);
      int begin = 0;
      String tName;

      String paramNumStr;
      String remainder;

      // The scan restarts at begin, not at the end of the match, so the trailing character can be
      // the start of the next token, as in "$1$2".
      while(m.find(begin)) {
        int start = m.start();

        tName = m.group();
        paramNumStr = m.group(2);
        remainder = m.group(3);

        // "$0" becomes "{-1}", which MessageFormat rejects.
        int paramNum = Integer.parseInt(paramNumStr);
        
        // build the pattern that MessageFormat can handle, but subtract 1 from the parameter
        // number since MessageFormat indexes start at 0
        if (start > begin) {
          strBuff.append(pattern.substring(begin, start));
        }
        strBuff.append('{');
        strBuff.append(paramNum - 1);
        strBuff.append('}');
        
        // continue right after the digit, keeping the matched trailing character
        begin = start + tName.length() - remainder.length();
      }

      if (begin < pattern.length()) {
        strBuff.append(pattern.substring(begin));
      }

    }
    return strBuff.toString();
  }
  
  /**
   * Remove the single quote surrounding the message.
   * 
   * @param message message to parse
   * 
   * @return pattern with single quotes around it removed
   */
  private static String removeSurroundingSingleQuotes(String message) {
    String output = null;
    if(message != null) {
      // After trimming, an empty string makes charAt throw StringIndexOutOfBoundsException.
      message = message.trim();
      int start = 0;
      if (message.charAt(start) == '\'') {
        start++;
      }
      int end = message.length() - 1;
      // A lone "'" is both the first and the last character, so substring(1, 0) throws.
      if (message.charAt(end) == '\'') {
        output = message.substring(start, end);
      } else {
        output = message.substring(start);
      }
    }
    return output;
  }
  
  /**
   * main method for running command line
   * 
   * Allows for testing the loading of the NLS messages.
   * 
   * Example of usage:  
   * com.ibm.ism.pmzhb.os.common.NLSMessageLoader "-locale" "ar-BH" "test.message.id1" "arg1" "arg2" "arg3" "arg4"
   * 
   */
  public static void main(String[] args) {
    Locale specifiedLocale = null;
    String localeRaw = "null";
    String messageId = "UNKNOWN_MESSAGE";
    String[] parameters = new String[]{};
    
    if (args != null && args.length > 0) {
      Collator compator = Collator.getInstance(Locale.US);
      compator.setStrength(Collator.IDENTICAL);
      int wrongPara = 0;
      if (args[0].startsWith("-")) {
        // Wrong parameters
        // input parameters, should be "-locale", specific locale, messageid, parameters. 
        if (compator.compare(args[0], "-locale") != 0 || args.length <= 2) {
          wrongPara = 1;
        }
      }
          
      if (wrongPara == 0) {
        // Handle correct command line parameters
        int index = 0;
        if (compator.compare("-locale", args[0]) == 0) {
          localeRaw = args[1];
          index = 2;
        }
        
        messageId = args[index++];
        parameters = new String[args.length - index];
        for (int i = 0; i < parameters.length; i++ ) {
          parameters[i] = args[index++];
        }
        
        // The literal "null" keeps specifiedLocale null, which means the default locale.
        if (compator.compare("null", localeRaw) == 0) {
          // Load NLS message by default locale
        } else {
          // Load NLS message by specific locale
          String[] locTokens = Pattern.compile("-").split(localeRaw);
          switch (locTokens.length) {
            case 1:
              // Only have language, like "en"
              specifiedLocale = new Locale(locTokens[0]);
              break;
            case 2:
              // The number of locTokens is only 2, such as "en-US"
              specifiedLocale = new Locale(locTokens[0], locTokens[1]);
              break;
            default:
              // Always true here, since split returns at least one token and the cases for 1 and 2
              // are handled above.
              if (locTokens.length >= 3) {
                // locTokens' length is 3 or more, like "zh-CN-hans"
                specifiedLocale = new Locale(locTokens[0], locTokens[1], locTokens[2]);
              } else {
                // Wrong format of specific locale
                specifiedLocale = Locale.getDefault();
              }
              break;
          }
        }
      }
    }
    // directly write the message to stdout
    System.out.println(getLocalizedMessage(messageId, parameters, specifiedLocale));
  }
}
