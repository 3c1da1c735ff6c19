package com.ibm.ism.pmzhb.common;

import com.ibm.ism.util.LogHelper;

import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a text into an introduction and message segments. Each segment starts at a match of a
 * message identifier pattern.
 */
public class MessageParser
{
    static final public String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
        + "\n" + "5724-W78"
        + "\n" + "(C) Copyright IBM Corp. 2010"
        + "\n" + "All Rights Reserved"
        + "\n" + "US Government Users Restricted Rights - Use, duplication or"
        + "\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
        ;

    //initialize the system variables.
    private static final Class classRef = MessageParser.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    private Pattern pattern;
    private String argsDelimiter;

    /**
     * Instances are created only through getMessageParser.
     */
    private MessageParser(Pattern p, String argumentDelimiter)
    {
        pattern = p;
        argsDelimiter = argumentDelimiter;
    }

    public static final class MessagePattern
    {
        private String messagePrefix;
        private String messageFilter;

        private MessagePattern()
        {
            this(null, null);
        }

        public MessagePattern(String mPrefix, String mFilter)
        {
            messagePrefix = mPrefix;
            messageFilter = mFilter;
        }

        public String getMessageFilter()
        {
            return messageFilter;
        }

        public String getMessagePrefix()
        {
            return messagePrefix;
        }
    }

    public static final class Message
    {
        public final String messageKey;
        public final String[] messageArguments;
        public final String source;
        public final String delimiter;

        protected Message(String msgKey, String[] msgArgs, String src, String delimiterSeq)
        {
            messageKey = msgKey;
            messageArguments = msgArgs;
            source = src;
            delimiter = delimiterSeq;
        }
    }

    public static final class MessageParseResult
    {
        public final String introductionText;
        public final Message[] messages;
        public final String[] msgQualifiers;
        public final String source;
        public final String regExPattern;

        protected MessageParseResult(String introText, Message[] msgs, String[] msgQuals, String src, String pattern)
        {
            introductionText = introText;
            messages = msgs;
            msgQualifiers = msgQuals;
            source = src;
            regExPattern = pattern;
        }
    }

    /**
     * Builds the identifier regex. For example, prefix "CTJZH" with no filter, range 5 and postfix
     * "WE" gives "((CTJZH))[\d]{5}[WE]{1}([^\d]|\z)". Prefixes, filters and postfixes are inserted
     * as regex text without quoting.
     */
    public static MessageParser getMessageParser(MessagePattern[] templateList, int messageRange, String messagePostfix, String argumentDelimiter)
    {
        final String methodName = "getMessageParser(MessagePattern[],int)";
        LogHelper.debugEntry(LOGGER, classRef, methodName, "");

        StringBuilder prefixDefinition = new StringBuilder();
        for (MessagePattern mPattern : templateList)
        {
            // Each template becomes its own group, and the groups are joined by '|'. Group 1 is
            // therefore the whole alternation, i.e. the matched prefix.
            if (prefixDefinition.length()>0) prefixDefinition.append('|');
            prefixDefinition.append('(').append(mPattern.getMessagePrefix());
            if (!StringUtil.isEmpty(mPattern.getMessageFilter()))
            {
                prefixDefinition
                .append('[').append(mPattern.getMessageFilter()).append(']').append("{1}")
                ;
            }
            prefixDefinition.append(')');
        }
        StringBuilder patternBuilder = new StringBuilder();
        patternBuilder.append('(').append(prefixDefinition).append(')');

        // A zero or negative range adds no digit part.
        if (messageRange >0)
        {
            patternBuilder
            .append("[\\d]")
            .append('{').append(messageRange).append('}')
            ;
        }

        if (messagePostfix != null && messagePostfix.trim().length()>0)
        {
            patternBuilder
            .append('[').append(messagePostfix.trim()).append(']').append("{1}")
            ;
        }
        // Requires a non-digit or the end of input after the identifier, so a longer digit run
        // does not match. The trailing character becomes part of the match.
        patternBuilder.append("([^\\d]|\\z)");

        //CTJZH[\d]{5}[W|E]([^\d]|\z)
        String searchPattern = patternBuilder.toString();
        
        MessageParser result = new MessageParser(Pattern.compile(searchPattern), argumentDelimiter);
        LogHelper.debugExit(LOGGER, classRef, methodName, "");        
        return result;
    }

    public MessageParseResult parseMessages(String msg)
    {
        final String methodName = "parseMessages(String)";
        LogHelper.debugEntry(LOGGER, classRef, methodName, "");
        HashSet<String> groupSet = new HashSet<String>();
        Vector<String> elementList = new Vector<String>();
        Vector<Message> messageList = new Vector<Message>();

        String introMessageText = null;

        Matcher m = pattern.matcher(msg);
        boolean found = m.find();
        if (found)
        {
            // Text before the first match becomes the introduction. It stays null when the first
            // match starts at index 0.
            int beginIndex = m.start();
            if (beginIndex>0)
            {
                introMessageText = msg.substring(0, beginIndex);
            }

            while (found)
            {
                // The first match opens a segment without adding one. Each later match closes the
                // previous segment at its own start.
                if (groupSet.size()>0)
                {
                    elementList.add(msg.substring(beginIndex, m.start()));
                    beginIndex = m.start();
                }
                // Duplicate prefixes collapse, and msgQualifiers follows HashSet order, not text
                // order.
                groupSet.add(m.group(1));

                found = m.find();
            }
            if (groupSet.size() > 0)
            {
                // The last segment runs to the end of the input.
                elementList.add(msg.substring(beginIndex));
            }
        }
        else
        {
            // no message group identifier element found.
            introMessageText = msg;
        }

        // argsDelimiter is treated as a regex and must not be null.
        Pattern splitter = Pattern.compile(argsDelimiter);
        // split message arguments
        for (String message : elementList)
        {
            String msgKey = null;
            String[] msgArgs = null;
            // String.split drops trailing empty fragments. For example, "K;a;;" with ";" gives key
            // "K" and args {"a"}.
            String[] msgFragments = splitter.split(message);
            if (msgFragments.length>1)
            {
                msgKey = msgFragments[0];
                msgArgs = new String[msgFragments.length - 1];
                System.arraycopy(msgFragments, 1, msgArgs, 0, msgArgs.length);
            }
            else
            {
                msgKey = msgFragments[0];
                msgArgs = new String[0];
            }

            // check message key validity. Splits message key into message key and parameter key.
            Vector<String> v = new Vector<String>();
            // A parameter key split off here is placed before the delimiter arguments.
            msgKey = validateMsgKey(msgKey, v);

            if (v.size()>0)
            {
                // add parameters as new Params
                for (String arg : msgArgs) {
                    v.add(arg);
                }
                msgArgs = v.toArray(new String[v.size()]);
            }
            messageList.add(new Message(msgKey, msgArgs, message, argsDelimiter));
        }

        MessageParseResult result =  new MessageParseResult(introMessageText,
                    messageList.toArray(new Message[messageList.size()]),
                    groupSet.toArray(new String[groupSet.size()]),
                    msg, pattern.toString());
        LogHelper.debugExit(LOGGER, classRef, methodName, "");
        return result;
    }

    /**
     * Validates if message key size doesn't exceed 40 characters.
     * If the key has a greater size it will be cut down at this position.
     * The truncated parameter key information will be used by the caller.
     * If the message key contained a blank an additional check will be
     * performed.
     * If the key contains no blank inside its a compliant key. If a blank
     * has been found the key information will be splitted into message
     * key and its parameter key (everything after the split position of the
     * outer message key is the parameter key).
     * The result messge key represents the message key being valid
     * according to the size of key defined.
     *
     *
     * Examples:
     * input: msgKey = null --- output: null.
     * input: msgKey = "ctjzh2003w" --- output: "ctjzh2003w" --- param key missing
     * input: msgKey = "ctjzh20008 xy" --- output: "ctjzh20008" --- param key = "xy"
     * input: msgKey = "ctjzh20008 operational group infrastructure"
     *        output: "ctjzh20008" --- param key = "operational group infrastructure"
     *
     * @param msgKey message key to be verified.
     * @param v vector receiving the parameter key information
     *  if available.
     * @return verified and validated message key.
     */
    private String validateMsgKey(String msgKey, Vector<String> v)
    {
        String newMsgKey = null;
        final int maxKeyLength = 40;

        if (msgKey != null)
        {
            String tmpMsgKey = msgKey.trim();
            int firstBlancIndex = tmpMsgKey.indexOf(' ');
            // After trimming, a blank cannot be at index 0, so any blank found separates key from
            // parameter key.
            if (firstBlancIndex > 0)
            {
                // blank within message key found. split into message and parameter key.
                if (firstBlancIndex>maxKeyLength)
                {
                    newMsgKey = tmpMsgKey.substring(0, maxKeyLength);
                    v.add(tmpMsgKey.substring(maxKeyLength));
                }
                else
                {
                    newMsgKey = tmpMsgKey.substring(0, firstBlancIndex);
                    v.add(tmpMsgKey.substring(firstBlancIndex).trim());
                }
            }
            else
            {
                // A key over 40 characters with no blank is cut at 40. The remainder, for example
                // the last 5 characters of a 45-character key, becomes the parameter key.
                if (tmpMsgKey.length() > maxKeyLength)
                {
                    newMsgKey = tmpMsgKey.substring(0, maxKeyLength);
                    v.add(tmpMsgKey.substring(maxKeyLength));
                }
                else
                {
                    newMsgKey = tmpMsgKey;
                }
            }
        }
        return newMsgKey;
    }
}
