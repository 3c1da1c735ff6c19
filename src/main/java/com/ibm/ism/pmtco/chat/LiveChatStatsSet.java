/*
 * Set class exposed through LiveChatOortSetRemote. The framework calls getMboInstance to create
 * each row object it loads or adds.
 */
package com.ibm.ism.pmtco.chat;

public class LiveChatStatsSet extends psdi.mbo.MboSet implements LiveChatOortSetRemote
{
  public LiveChatStatsSet(psdi.mbo.MboServerInterface ms) throws java.rmi.RemoteException
  {
    super(ms);
  }
  protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
  {
    return new LiveChatOort(ms);
  }
}
