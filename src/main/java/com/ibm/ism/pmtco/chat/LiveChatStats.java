/*
 * Record class exposed through LiveChatOortRemote; adds nothing to the base Mbo.
 */
package com.ibm.ism.pmtco.chat;

public class LiveChatStats extends psdi.mbo.Mbo implements LiveChatOortRemote
{

  public LiveChatStats(psdi.mbo.MboSet ms) throws java.rmi.RemoteException
  {
    super(ms);
  }

}
