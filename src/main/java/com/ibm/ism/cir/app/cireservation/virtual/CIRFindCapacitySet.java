/*
 * Non-persistent set whose rows are CIRFindCapacity search rows created through getMboInstance.
 */
package com.ibm.ism.cir.app.cireservation.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class CIRFindCapacitySet extends NonPersistentMboSet implements CIRFindCapacitySetRemote {
  
  public CIRFindCapacitySet(MboServerInterface ms) throws MXException, RemoteException {
    super(ms);
  }

  @Override
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    // Each row added to this set gets CIRFindCapacity's add() defaults and required flags.
    return new CIRFindCapacity(ms);
  }

  public MboRemote setup() throws MXException, RemoteException {
    return null;
  }

}
