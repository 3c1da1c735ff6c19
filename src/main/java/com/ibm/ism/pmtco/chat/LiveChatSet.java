/*
 * Set of live chat records. getMboInstance gives the framework a LiveChat for each row it loads or
 * adds.
 */
package com.ibm.ism.pmtco.chat;

public class LiveChatSet extends psdi.mbo.MboSet implements LiveChatSetRemote
{
  public LiveChatSet(psdi.mbo.MboServerInterface ms) throws java.rmi.RemoteException
  {
    super(ms);
  }
  protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
  {
    return new LiveChat(ms);
  }

}
