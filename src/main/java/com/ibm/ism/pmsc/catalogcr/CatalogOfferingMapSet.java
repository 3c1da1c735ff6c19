/*
 * MboSet holding catalog-offering mapping rows. getMboInstance builds each row as a
 * CatalogOfferingMap, so the add defaults and the duplicate check on save apply to every mapping
 * created or loaded through this set.
 */
package com.ibm.ism.pmsc.catalogcr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * CatalogOfferingMap MboSet
 * 
 */
public class CatalogOfferingMapSet extends MboSet implements CatalogOfferingMapSetRemote {

  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

  public CatalogOfferingMapSet(MboServerInterface ms) throws MXException, RemoteException {
    super(ms);
  }

  @Override
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    // Each row is bound to this set, and its save scans this same set for duplicates.
    return new CatalogOfferingMap(ms);
  }

}
