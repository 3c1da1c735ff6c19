package com.ibm.ism.pmtco.chat;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * FldQueueNumWaitChats.java - Field for retrieving the number of waiting chats in a given chat queue
 *
 * This is the chatqueue table field
 */
public class FldQueueNumWaitChats extends psdi.mbo.MboValueAdapter  
{
  /**
   * Count of rows in the PMTCOLCWAITING relationship of the queue row.
   */
  public FldQueueNumWaitChats()
  {
  }
  public FldQueueNumWaitChats(MboValue mbv)
  {
    super(mbv);
  }
  
  public void initValue() throws MXException, RemoteException
  {
    MboSetRemote waitingChats = getMboValue().getMbo().getMboSet("PMTCOLCWAITING");
    // Stored with the 66L flag; no waiting chats gives 0.
    mboValue.setValue(waitingChats.count(), 66L);
  }
}
