/*
 * Classification field for catalogs built on the item classification field. Only the action step
 * is changed: it is replaced with entry and exit logging, so the inherited action does not run
 * when the value changes.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.item.FldItemClassStructureid;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Catalog classification field that skips the attribute copy of the item classification
 * 
 */
public class FldClassStructureid extends FldItemClassStructureid {

  private static final Class CLASSNAME = FldClassStructureid.class;

  private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);

  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

  public FldClassStructureid(MboValue mbv) throws MXException, RemoteException {
    super(mbv);
  }

  @Override
  public void action() throws MXException, RemoteException {
    final String METHOD = "action";
    log.debugEntry(CLASSNAME, METHOD);
    // Calling super.action() here would bring the inherited behaviour back.
    log.debugExit(CLASSNAME, METHOD, "Did nothing- overrode method to skip attr copy");
  }

}
