/*
 * Remote interface of LiveChatTopicSR; exposes addTopic to remote callers.
 */
package com.ibm.ism.pmtco.chat;

public interface LiveChatTopicSRRemote extends psdi.mbo.NonPersistentMboRemote
{
  /**
   * The exceptions declared here must cover those thrown by the implementation.
   */
  public void addTopic(String tktemplate) throws psdi.util.MXApplicationException, psdi.util.MXException, java.rmi.RemoteException;

}
