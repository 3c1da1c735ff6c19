/*
 * MboSet that holds CatalogExt records. The framework calls getMboInstance whenever it needs a new
 * row, so every record this set loads or adds is built as a CatalogExt bound to this set.
 */
package com.ibm.ism.pmsc.catalogcr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * CatalogExt MboSet
 * 
 */
public class CatalogExtSet extends MboSet implements CatalogExtSetRemote {

  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

  public CatalogExtSet(MboServerInterface ms) throws RemoteException {
    super(ms);
  }

  @Override
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    // Factory hook: returning a different class here changes the type of every row in the set.
    return new CatalogExt(ms);
  }

}
