/*
 * Non-persistent set that holds CIRCapacityView rows and builds each new row through
 * getMboInstance.
 */
package com.ibm.ism.cir.app.cireservation.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class CIRCapacityViewSet extends NonPersistentMboSet implements CIRCapacityViewSetRemote {
  
  public CIRCapacityViewSet(MboServerInterface ms) throws MXException, RemoteException {
    super(ms);
  }

  @Override
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    // The framework calls this for every new row, so each row in this set is a CIRCapacityView.
    return new CIRCapacityView(ms);
  }

  public MboRemote setup() throws MXException, RemoteException {
    return null;
  }

}
