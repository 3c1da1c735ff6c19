/*
 * Record class for a live chat, built by LiveChatSet; no added behavior.
 */
package com.ibm.ism.pmtco.chat;

public class LiveChat extends psdi.mbo.Mbo implements LiveChatRemote
{

  public LiveChat(psdi.mbo.MboSet ms) throws java.rmi.RemoteException
  {
    super(ms);
  }

}
