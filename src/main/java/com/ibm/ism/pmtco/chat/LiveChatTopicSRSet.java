/*
 * Non-persistent set. getMboInstance gives the framework a LiveChatTopicSR for each row it
 * creates.
 */
package com.ibm.ism.pmtco.chat;

public class LiveChatTopicSRSet extends psdi.mbo.NonPersistentMboSet implements LiveChatTopicSRSetRemote
{
  public LiveChatTopicSRSet(psdi.mbo.MboServerInterface ms) throws java.rmi.RemoteException
  {
    super(ms);
  }
  protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
  {
    return new LiveChatTopicSR(ms);
  }

}
