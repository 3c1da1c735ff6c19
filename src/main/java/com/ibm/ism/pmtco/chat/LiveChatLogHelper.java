/*
 * Sends Live Chat log output through LogHelper under one fixed logger name. Every method is static
 * and ends in a LogHelper call that receives the caller's class and method name with the message,
 * so no instance is needed. The is...Enabled checks let callers skip building a message when that
 * level is off. The errorNote overloads that take an error group and key first resolve a tagged
 * message, then log its text.
 */
package com.ibm.ism.pmtco.chat;

import com.ibm.ism.util.LogHelper;

import psdi.util.Resolver;

/**
 * LiveChatLogHelper.java - A logging helper class that uses
 * the LogHelper class to write to the Live Chat logger.
 */
public class LiveChatLogHelper
{
  /**
   * Logger name used by every method; changing it moves all Live Chat output to another logger.
   */
  private static final String LOGGER = "maximo.application.tsrm.livechat";

  public LiveChatLogHelper()
  {
  }

  /**
   * debugEntry
   */
  public static void debugEntry(Class className, String methodName,
      String msg)
  {
    LogHelper.debugEntry(LOGGER, className, methodName, msg);
  }

  /**
   * debugExit
   */
  public static void debugExit(Class className, String methodName, String msg)
  {
    LogHelper.debugExit(LOGGER, className, methodName, msg);
  }

  /**
   * debugNote
   */
  public static void debugNote(Class className, String methodName, String msg)
  {
    LogHelper.debugNote(LOGGER, className, methodName, msg);
  }

  /**
   * info
   */
  public static void infoNote(Class className, String methodName, String msg)
  {
    LogHelper.infoNote(LOGGER, className, methodName, msg);
  }

  /**
   * warnNote
   */
  public static void warnNote(Class className, String methodName, String msg)
  {
    LogHelper.warnNote(LOGGER, className, methodName, msg);
  }

  /**
   * errorNote
   */
  public static void errorNote(Class className, String methodName, String msg)
  {
    LogHelper.errorNote(LOGGER, className, methodName, msg);
  }

  /**
   * fatalNote
   */
  public static void fatalNote(Class className, String methodName, String msg)
  {
    LogHelper.fatalNote(LOGGER, className, methodName, msg);
  }

  /**
   * logException
   */
  public static void logException(Class className, String methodName,
      java.lang.Throwable thrown)
  {
    LogHelper.logException(LOGGER, className, methodName, thrown);
  }

  public static boolean isFatalEnabled()
  {
    return LogHelper.isFatalEnabled(LOGGER);
  }

  public static boolean isErrorEnabled()
  {
    return LogHelper.isErrorEnabled(LOGGER);
  }

  public static boolean isWarnEnabled()
  {
    return LogHelper.isWarnEnabled(LOGGER);
  }

  public static boolean isInfoEnabled()
  {
    return LogHelper.isInfoEnabled(LOGGER);
  }

  public static boolean isDebugEnabled()
  {
    return LogHelper.isDebugEnabled(LOGGER);
  }

  /**
   * The level is handed straight to LogHelper.isEnabled, which takes it before the logger name.
   */
  public static boolean isEnabled(int level) {
    return LogHelper.isEnabled(level, LOGGER);
  }
  
  /**
   * Delegates with null params, so the resolved message is used without placeholder substitution.
   */
  public static void errorNote(Class parent, String method, String errorgroup,
      String errorkey) {
    LiveChatLogHelper.errorNote(parent, method,
        errorgroup, errorkey, null);
  }

  /**
   * Looks up the tagged message for errorgroup and errorkey through Resolver. Non-null params fill
   * the message's placeholders; otherwise the plain text is used, and the result is logged at
   * error level.
   */
  public static void errorNote(Class parent, String method, String errorgroup,
      String errorkey, Object[] params) {
    String msg = null;
    if (params == null) {
      msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey)
          .getMessage();
    } else {
      msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey)
          .getMessage(params);
    }
    LogHelper.errorNote(LOGGER, parent, method, msg);
  }

}
