/*
 * Defines the record set for catalog authorization rows. The server builds it through the
 * inherited MboSet constructor and calls getMboInstance for each row, which always creates a
 * PMSCCatalogAuth bound to this set.
 */
package com.ibm.ism.pmsc.catalogcr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PMSCCatalogAuthSet extends MboSet implements PMSCCatalogAuthSetRemote {
   public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

   public PMSCCatalogAuthSet(final MboServerInterface ms) throws MXException, RemoteException {
      super(ms);
   }


   /**
    * This is the per-row factory hook, so changing the returned type changes every row in the set.
    */
   protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException {
      return new PMSCCatalogAuth(ms);
   }

}
