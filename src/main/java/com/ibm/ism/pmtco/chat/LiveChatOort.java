/*
 * Record class built by LiveChatOortSet; adds nothing to the base Mbo.
 */
package com.ibm.ism.pmtco.chat;

public class LiveChatOort extends psdi.mbo.Mbo implements LiveChatOortRemote
{

  public LiveChatOort(psdi.mbo.MboSet ms) throws java.rmi.RemoteException
  {
    super(ms);
  }

}
