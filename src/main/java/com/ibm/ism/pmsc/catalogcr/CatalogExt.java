/*
 * Mbo for the CatalogExt object that adds no behaviour of its own; the constructor only hands the
 * owning set to the base Mbo, and CatalogExtSet creates each instance.
 */
package com.ibm.ism.pmsc.catalogcr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * CatalogExt Mbo
 * 
 */
public class CatalogExt extends Mbo implements CatalogExtRemote {

  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

  public CatalogExt(MboSet ms) throws RemoteException {
    super(ms);
  }

}
