/*
 * Field class that checks and looks up a catalog item number against PMSCCATALOG, and copies the
 * matching catalog's ITEMSETID into the owning record.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.CrossOverDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Catalog item number field with lookup on PMSCCATALOG
 * 
 */
public class FldCatalogAuthItemNum extends CrossOverDomain {

  private static final Class CLASSNAME = FldCatalogAuthItemNum.class;

  private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);
  private final ScLogger shoplog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

  public FldCatalogAuthItemNum(MboValue mbv) throws MXException {
    this(mbv, null);
  }

  public FldCatalogAuthItemNum(MboValue mbv, String criteriaName) throws MXException {
    super(mbv);

    final String METHOD = "FldCatalogAuthItemNum";
    log.debugEntry(CLASSNAME, METHOD);

    String thisAttr = this.getMboValue().getAttributeName();
    // The relationship matches catalogs whose itemnum equals this field's current value, whatever
    // the field is named.
    this.setRelationship("PMSCCATALOG", "itemnum = :" + thisAttr);

    String[] target = { this.getMboValue().getAttributeName() };
    String[] source = { "itemnum" };
    // Choosing a catalog in the lookup writes its itemnum into this field.
    this.setLookupKeyMapInOrder(target, source);

    // The related catalog's ITEMSETID is copied into the same-named field of this record.
    this.addCrossOverField("ITEMSETID", "ITEMSETID", null, null, false, false);

    log.debugExit(CLASSNAME, METHOD);

  }

  @Override
  public void validate() throws MXException, RemoteException {
    // All checking is left to the domain set up in the constructor.
    super.validate();
  }

}
