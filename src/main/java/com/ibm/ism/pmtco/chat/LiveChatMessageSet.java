/*
 * Set of live chat message records. The framework calls getMboInstance to create each row as a
 * LiveChatMessage when it loads or adds records.
 */
package com.ibm.ism.pmtco.chat;

public class LiveChatMessageSet extends psdi.mbo.MboSet implements LiveChatMessageSetRemote
{
  public LiveChatMessageSet(psdi.mbo.MboServerInterface ms) throws java.rmi.RemoteException
  {
    super(ms);
  }
  protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
  {
    return new LiveChatMessage(ms);
  }
}
