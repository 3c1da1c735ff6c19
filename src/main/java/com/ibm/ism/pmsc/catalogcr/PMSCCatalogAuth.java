/*
 * Mbo for a catalog authorization row that takes its group name from the record owning its set
 * when it is added; save adds no behaviour of its own.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PMSCCatalogAuth extends Mbo implements PMSCCatalogAuthRemote {
  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

  private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);

  private static final Class CLASSNAME = PMSCCatalogAuth.class;

  public PMSCCatalogAuth(MboSet ms) throws MXException, RemoteException {
    super(ms);
  }

  @Override
  public void add() throws MXException, RemoteException {
    final String METHOD = "add";
    log.debugEntry(CLASSNAME, "add");
    // Runs before super.add() and needs an owner, since getOwner() is dereferenced with no null
    // check; the value is the owner's GROUPNAME.
    this.setValue("GROUPNAME", this.getOwner().getString("GROUPNAME"), 11L);
    super.add();
    log.debugExit(CLASSNAME, "add");
  }

  @Override
  public void save() throws MXException, RemoteException {
    super.save();
  }
}
