/*
 * Non-persistent record built by LiveChatTopicSRSet. Its constructor logs a debug exit, and
 * addTopic writes null to TEMPLATEID between entry and exit debug logs.
 */
package com.ibm.ism.pmtco.chat;

public class LiveChatTopicSR extends psdi.mbo.NonPersistentMbo implements LiveChatTopicSRRemote
{

  /**
   * Passed to every log call so the messages name this class.
   */
  private final static Class<LiveChatTopicSR> CLASS = LiveChatTopicSR.class;
  
  public LiveChatTopicSR(psdi.mbo.MboSet ms) throws java.rmi.RemoteException
  {
    super(ms);
    LiveChatLogHelper.debugExit(CLASS, "constructor", "");
  }
  
  public void addTopic(String tktemplate) 
      throws psdi.util.MXApplicationException, psdi.util.MXException, java.rmi.RemoteException
  {
    // Shared by the entry and exit log calls so both name the same method.
    final String METHOD = "addTopic";
    LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
    //The template is not resolved to an id, so TEMPLATEID is cleared.
    String templateid = null;
    
    this.setValue("TEMPLATEID", templateid);
    
    LiveChatLogHelper.debugExit(CLASS, METHOD, "");
  }
}
