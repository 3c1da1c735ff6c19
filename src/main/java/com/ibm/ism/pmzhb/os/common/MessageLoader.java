package com.ibm.ism.pmzhb.os.common;

import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for loading translated messages consumed by hybrid management solution.
 * This class depends on {@link NLSMessageLoader}.
 */
public class MessageLoader {
  
  private static final Class MESSAGE_LOADER_CLASS = MessageLoader.class;
  
  private static final String DELIMITER = " + ";
  public static String getDelimiter() {
    return DELIMITER;
  }
  
  private static final String DELIMITER_REGEX = "(\\A|[ ])\\+([ ]|\\z)";
  private static final String MESSAGE_PREFIX = "CTJZH";
  
  /**
   * Given a string that possibly contains one or more message IDs, this method will return the English form of the message.
   * 
   * @param message the message to search for message IDs.
   * 
   * @return the English form of the embedded message ID(s)
   */
  public static String getMessage_us(String message) {
    return getNLSMessage(message, Locale.US);
  }
  
  /**
   * Given a string that possibly contains one or more message IDs, this method will return the localized (based on current system locale) form of the message.
   * 
   * @param message the message to search for message IDs.
   * 
   * @return the localized form of the embedded message ID(s)
   */
  public static String getLocalizedMessage(String message) {
    return getNLSMessage(message, Locale.getDefault());
  }
  
  private static String getNLSMessage(String message, Locale locale) {
    // Splits the text at each occurrence of the prefix, so every piece from an ID up to the next
    // ID is handled on its own. Text before the first ID becomes its own piece too.
    Pattern pattern = Pattern.compile(MESSAGE_PREFIX);
    Matcher matcher = pattern.matcher(message);
    int begin = 0;
    Vector<String> vec = new Vector<String>();
    int start;
    
    while (matcher.find()) {
      start = matcher.start();
      // A match at the current begin position adds nothing, so two adjacent IDs never produce an
      // empty piece.
      if (start > begin) {
        vec.add(message.substring(begin, start));
        begin = start;
      }
    }
    // Adds the remaining text, so a message with no prefix is kept whole as a single piece.
    if (begin < message.length()) {
      vec.add(message.substring(begin));
    }
    
    String[] mArray = vec.toArray(new String[vec.size()]);
    StringBuffer result = new StringBuffer();
    
    for (int i = 0; i < mArray.length; i++) {
      // Separate each message or variable string with " -- "
      if (result.length() > 0) {
        result.append(" -- ");
      }
      result.append(getDedicatedNLSMessage(mArray[i], locale));
    }
    return result.toString();
  }
  
  private static String getDedicatedNLSMessage(String message, Locale locale) {
    String id = "";
    Object[] newArgs = null;
    // A "+" counts as a delimiter only at the start or end of the text or next to a space, so
    // "a+b" stays whole. "CTJZH1 + x + y" gives the ID "CTJZH1" and the arguments {"x", "y"}.
    String[] messages = Pattern.compile("(" + DELIMITER_REGEX + ")").split(message);
    if (messages.length > 0) {
      newArgs = new Object[messages.length - 1];
      id = messages[0];
      for (int i = 1; i < messages.length; i++) {
        newArgs[i-1] = messages[i];
      }
    }
    // Passing the same " + " delimiter means an unknown ID is rebuilt in the form it arrived in.
    return NLSMessageLoader.getLocalizedMessage(id, newArgs, locale, DELIMITER);
  }
}
