package com.ibm.ism.pmsc.catalogcr;

import psdi.mbo.MboRemote;

/**
 * CatalogExt Mbo Remote Interface
 * 
 * This interface specifies the Mbo methods available remotely for the CatalogExt object.
 * 
 */
public interface CatalogExtRemote extends MboRemote {

  /**
   * Marker interface: declares no remote methods beyond MboRemote, so remote callers see only the
   * base Mbo API.
   */
  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

}
