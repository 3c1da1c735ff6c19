package com.ibm.ism.pmzhb.os.common;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.util.LogHelper;

import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a Maximo message string and splits it into a list of
 * message-keys and a list of arguments.
 */
public class MessageParser {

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

	private static final Class THIS_CLASS = MessageParser.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	private Pattern pattern;

	private String argsDelimiter;

	/**
	 * MessagePattern is used to define the pattern for identifying a Maximo
	 * message, which acts as the decision factor for the parse-process.
	 */
	public static final class MessagePattern {

		private String messagePrefix;

		private String messageFilter;

		/*
		 * Private constructor for preventing uninitialized objects.
		 */
		@SuppressWarnings("unused")
		private MessagePattern() {
			this(null, null);
		}

		/**
		 * Constructs a MessagePattern by taking the messagePrefix and
		 * the messageFilter definitions.<br>
		 * 
		 * ex. (MessagePattern( mp = "CTJZH", mf = "HEWF")
		 * would create the following pattern part: (CTJZH[HEWF]{1})
		 * 
		 * @param mPrefix the defined message-prefix
		 * @param mFilter the defined message-filter
		 */
		public MessagePattern(String mPrefix, String mFilter) {
			messagePrefix = mPrefix;
			messageFilter = mFilter;
		}

		/**
		 * Returns the messageFilter element of an MessagePattern object. The
		 * messageFilter is a regular expression definition statement, which
		 * is checked optionally, regarding a sequence of characters, which
		 * directly follows a character sequence which passed the
		 * messagePrefix defined test.
		 * @return the messageFilter
		 */
		public String getMessageFilter() {
			return messageFilter;
		}

		/**
		 * Returns the messagePrefix element of an MessagePattern object. The
		 * messagePrefix is a regular expression definition statement, which
		 * is checked in the beginning of a parsed message.
		 * @return the messagePrefix
		 */
		public String getMessagePrefix() {
			return messagePrefix;
		}
	}

	/**
	 * Container class having information about one message.
	 */
	public static final class Message {

		public final String messageKey;

		public final String[] messageArguments;

		/**
		 * The source from where this message originate from.
		 */
		public final String source;

		public final String delimiter;

		protected Message(String msgKey, String[] msgArgs, String src, String delimiterSeq) {
			messageKey = msgKey;
			messageArguments = msgArgs;
			source = src;
			delimiter = delimiterSeq;
		}
	}

	/**
	 * The result object returned by a parse operation.
	 * It contains the intro-message and the different available messages.
	 */
	public static final class MessageParseResult {

		/**
		 * Any introduction text starting at the beginning of the string
		 * to be parsed.
		 */
		public final String introductionText;

		/**
		 * The collection of parsed messages.
		 */
		public final Message[] messages;

		/**
		 * A collection of message qualifiers (e. g. Severity Qualifier 'E' or 'W')
		 */
		public final String[] msgQualifiers;

		/**
		 * The source from where this MessageParseResult originates from.
		 */
		public final String source;

		public final String regExPattern;

		protected MessageParseResult(String introText, Message[] msgs, String[] msgQuals, String src, String pattern) {
			introductionText = introText;
			messages = msgs;
			msgQualifiers = msgQuals;
			source = src;
			regExPattern = pattern;
		}
	}

	private MessageParser(Pattern p, String argumentDelimiter) {
		pattern = p;
		argsDelimiter = argumentDelimiter;
	}

	/**
	 * Creates a new MessageParser object.<br>
	 * 
	 * ex.
	 * 
	 * <code>MessagePattern[] mPatternArr = {new MessagePattern("CTJZH", "HEWF")};
	 * int messageRangeSize = 4; // important: range may only implicitly restrict message length!</code>
	 *  
	 * 
	 * @param templateList a list of availableMessages
	 * @param messageRange the fixed message-Range size
	 * @param messagePostfix the optional message postfix
	 * @param argumentDelimiter the defined argument delimiter used to
	 *        split each message
	 * @return a new MessageParser object
	 */
	public static MessageParser getMessageParser(MessagePattern[] templateList,
			int messageRange, String messagePostfix, String argumentDelimiter) {
		final String methodName = "getMessageParser(MessagePattern[],int)";
		LogHelper.debugEntry(LOGGER, THIS_CLASS, methodName, "");

		StringBuilder prefixDefinition = new StringBuilder();
		// Each template becomes one alternative "(prefix[filter]{1})" joined by '|'; an empty
		// template list leaves "()", which matches the empty string.
		for (MessagePattern mPattern : templateList) {
			//  get prefix text
			if (prefixDefinition.length() > 0) {
				prefixDefinition.append('|');
			}
			prefixDefinition.append('(').append(mPattern.getMessagePrefix());

			//  get filter text (optional)
			if (!StringUtil.isEmpty(mPattern.getMessageFilter())) {
				// The filter is placed inside a character class, so it matches exactly one of its
				// characters; "HEWF" accepts one of H, E, W or F.
				prefixDefinition.append('[').append(mPattern.getMessageFilter()).append(']').append(
						"{1}");
			}
			prefixDefinition.append(')');
		}

		StringBuilder patternBuilder = new StringBuilder();

		//  enclose prefixes with another braces -> (<prefixes>)
		patternBuilder.append('(').append(prefixDefinition).append(')');

		//  add message size definition to pattern (only if a range is provided)
		if (messageRange > 0) {
			// With prefix CTJZH, filter HEWF and range 4 this gives "((CTJZH[HEWF]{1}))[\d]{4}",
			// matching for example "CTJZHE1234"; a range of zero or less adds no digit rule.
			patternBuilder.append("[\\d]").append('{').append(messageRange).append('}');
		}

		//  extend pattern with optional message postfix
		if (messagePostfix != null && messagePostfix.trim().length() > 0) {
			patternBuilder.append('[').append(messagePostfix.trim()).append(']').append("{1}");
		}
		
		//  prohibit other digits to follow the definitions
		patternBuilder.append("([^\\d]|\\z)");

		// define message search pattern
		String searchPattern = patternBuilder.toString();
		MessageParser result = new MessageParser(Pattern.compile(searchPattern), argumentDelimiter);
		LogHelper.debugExit(LOGGER, THIS_CLASS, methodName, "");

		return result;
	}

	/**
	 * Parse the message string and receive a <code>MessageParseResult</code> object.
	 * @param msg the message to parse.
	 * @return the result object returned by a parse operation.
	 */
	public MessageParseResult parseMessages(String msg) {

		// define initial values
		final String methodName = "parseMessages(String)";

		LogHelper.debugEntry(LOGGER, THIS_CLASS, methodName, "");

		HashSet<String> groupSet = new HashSet<String>();		//  used for storing the message-prefixes
		Vector<String> elementList = new Vector<String>();		//  used for storing the message-elements

		Vector<Message> messageList = new Vector<Message>();

		String introMessageText = null;

		// check for messages by searching the defined pattern
		int beginIndex;
		Matcher m = pattern.matcher(msg);
		boolean found = m.find();
		if (found) {

			//  make sure the beginIndex is set correctly 
			beginIndex = m.start();

			//  check if a intro-message exists
			if (beginIndex > 0) {
				introMessageText = msg.substring(0, beginIndex);
			}

			//  split text according to identified messages
			while (found) {
				if (groupSet.size() > 0) {
					elementList.add(msg.substring(beginIndex, m.start()));
					beginIndex = m.start();
				}
				// Group 1 is the whole prefix alternative, so the qualifier set holds distinct
				// prefix strings such as "CTJZHE", not the digits.
				groupSet.add(m.group(1));
				found = m.find();
			}

			//  check if an remaining message exists, which should be last object within list
			if (groupSet.size() > 0) {
				elementList.add(msg.substring(beginIndex));
			}
		} else {
			// Text without any match is kept whole as introduction text, and the result then has
			// no messages.
			introMessageText = msg;
		}

		// The argument delimiter is used as a regular expression, so characters like '|' or '.'
		// must be escaped by the caller.
		Pattern splitter = Pattern.compile(argsDelimiter);

		for (String message : elementList) {

			// first try to split the message
			String msgKey = null;
			String[] msgArgs = null;

			// Pattern.split drops trailing empty strings, so empty arguments at the end of a
			// message are lost.
			String[] msgFragments = splitter.split(message);
			if (msgFragments.length > 1) {
				msgKey = msgFragments[0];
				msgArgs = new String[msgFragments.length - 1];
				System.arraycopy(msgFragments, 1, msgArgs, 0, msgArgs.length);
			} else {
				msgKey = msgFragments[0];
				msgArgs = new String[0];
			}

			//  make sure that msgKey does not exceed 40 chars; text cut off from the key becomes the first argument
			Vector<String> v = new Vector<String>();
			msgKey = validateMsgKey(msgKey, v);
			// Text cut off from the key goes ahead of the original arguments, so the first
			// argument shifts to the second position.
			if (v.size() > 0) {
				for (String arg : msgArgs) {
					v.add(arg);
				}
				msgArgs = v.toArray(new String[v.size()]);
			}
			messageList.add(new Message(msgKey,	msgArgs, message, argsDelimiter));
		}

		MessageParseResult result = new MessageParseResult(introMessageText,
				messageList.toArray(new Message[messageList.size()]), groupSet
						.toArray(new String[groupSet.size()]), msg, pattern
						.toString());

		LogHelper.debugExit(LOGGER, THIS_CLASS, methodName, "");

		return result;
	}
	
	/**
	 * Make sure that msgKey does not exceed 40 chars.<br>
	 * 
	 * In case the message key contains more than one word object, only the
	 * first word is used as key. All remaining text is then added as first
	 * argument.
	 * 
	 * @param msgKey the message key to validate
	 * @param v receives the text cut off from the key
	 * @return the validated message key
	 */
	private String validateMsgKey(String msgKey, Vector<String> v) {
		String newMsgKey = null;
		int maxKeyLength = 40;
		if (msgKey != null) {
			String tmpMsgKey = msgKey.trim();
			int firstBlancIndex = tmpMsgKey.indexOf(' ');
			// A blank at index 0 cannot happen after trim; a positive index means the key has more
			// than one word.
			if (firstBlancIndex > 0) {
				// With a first word longer than 40 characters, the cut happens at character 40 and
				// the rest, including the later words, becomes one argument without trimming.
				if (firstBlancIndex > maxKeyLength) {
					// first word could be larger than max size 
					newMsgKey = tmpMsgKey.substring(0, maxKeyLength); 
					v.add(tmpMsgKey.substring(maxKeyLength));
				} else {
					newMsgKey = tmpMsgKey.substring(0, firstBlancIndex); 
					v.add(tmpMsgKey.substring(firstBlancIndex).trim());
				}
			} else {
				// A single word of 45 characters gives a 40-character key and a 5-character
				// argument.
				if (tmpMsgKey.length() > maxKeyLength) {
					newMsgKey = tmpMsgKey.substring(0, maxKeyLength); 
					v.add(tmpMsgKey.substring(maxKeyLength));
				} else {
					// fragment can be used as message key
					newMsgKey = tmpMsgKey;
				}
			}
		}
		return newMsgKey;
	}
}
