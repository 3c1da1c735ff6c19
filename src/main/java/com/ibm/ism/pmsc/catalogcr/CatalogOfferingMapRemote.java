package com.ibm.ism.pmsc.catalogcr;

import psdi.mbo.MboRemote;

/**
 *
 * The IBM Catalog Offering Map Remote class
 *
 */
public interface CatalogOfferingMapRemote extends MboRemote {

  /**
   * Remote interface for a single catalog offering map record. It adds no methods of its own, so
   * clients get only the MboRemote contract.
   */
  public static final String    COPYRIGHT        = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";


}
