/*
 * Set class whose getMboInstance supplies a LiveChatOort for each row the framework loads or adds.
 */
package com.ibm.ism.pmtco.chat;

public class LiveChatOortSet extends psdi.mbo.MboSet implements LiveChatOortSetRemote
{
  public LiveChatOortSet(psdi.mbo.MboServerInterface ms) throws java.rmi.RemoteException
  {
    super(ms);
  }
  protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
  {
    return new LiveChatOort(ms);
  }

}
