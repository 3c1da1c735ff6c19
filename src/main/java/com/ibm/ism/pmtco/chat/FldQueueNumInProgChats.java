package com.ibm.ism.pmtco.chat;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * FldQueueNumInProgChats.java - Field for retrieving the number of in-progress chats in a given chat queue
 *
 * This is the chatqueue table field
 */
public class FldQueueNumInProgChats extends psdi.mbo.MboValueAdapter  
{
  /**
   * Count of rows in the PMTCOLCINPROG relationship of the queue row.
   */
  public FldQueueNumInProgChats()
  {
  }
  public FldQueueNumInProgChats(MboValue mbv)
  {
    super(mbv);
  }
  
  public void initValue() throws MXException, RemoteException
  {
    MboSetRemote inProgChats = getMboValue().getMbo().getMboSet("PMTCOLCINPROG");
    // Stored with the 66L flag used by the other computed counts; an empty relationship gives 0.
    mboValue.setValue(inProgChats.count(), 66L);
  }
}
