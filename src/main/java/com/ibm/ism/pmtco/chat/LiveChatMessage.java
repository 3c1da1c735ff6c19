/*
 * Record class for one live chat message, built by LiveChatMessageSet; no added behavior.
 */
package com.ibm.ism.pmtco.chat;

public class LiveChatMessage extends psdi.mbo.Mbo implements LiveChatMessageRemote
{

  public LiveChatMessage(psdi.mbo.MboSet ms) throws java.rmi.RemoteException
  {
    super(ms);
  }

}
