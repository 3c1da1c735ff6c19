/*
 * Set of custom-MBO rows whose factory method makes each row a PmScCustomMBOs, so every row gets
 * its add and validation logic.
 */
package com.ibm.ism.pmsc.custommbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of PmScCustomMBOs.
 */
public class PmScCustomMBOsSet extends MboSet implements
    PmScCustomMBOsSetRemote {

  public PmScCustomMBOsSet(MboServerInterface ms) throws RemoteException {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new PmScCustomMBOs(ms);
  }
}
