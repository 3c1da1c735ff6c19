/*
 * Mbo for a catalog-to-offering mapping row whose behaviour depends on which record owns its set.
 * On add it fills its keys from the owner: a PMSCCATALOG owner supplies ITEMNUM and ITEMSETID, and
 * a PMSCOFFERING owner supplies OFFERINGNUM and OFFERINGITEMSETID. On save it scans the rest of
 * the same set for another live row with the same key and refuses to save if it finds one.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * CatalogOfferingMap Mbo
 * 
 */
public class CatalogOfferingMap extends Mbo implements CatalogOfferingMapRemote {

  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

  private static final Class CLASSNAME = CatalogOfferingMap.class;

  private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);

  public CatalogOfferingMap(MboSet ms) throws MXException, RemoteException {
    super(ms);
  }

  @Override
  public void add() throws MXException, RemoteException {
    final String METHOD = "add";
    log.debugEntry(CLASSNAME, METHOD);

    // Without an owner there is nothing to copy, so the row is left as created.
    if (this.getOwner() == null) {
      return;
    }
    if (this.getOwner().getName().equals("PMSCCATALOG")) {
      log.debugNote(CLASSNAME, METHOD, "Catalog is the owner");

      // A catalog with no item number cannot be mapped, so the new row is deleted before the error
      // and does not stay in the set.
      if (this.getOwner().getString("ITEMNUM") == null || this.getOwner().getString("ITEMNUM").equals("")) {
        this.delete();
        throw new MXApplicationException("pmsccatapp", "catalogNameMissing");
      }

      this.setValue("ITEMNUM", this.getOwner().getString("ITEMNUM"), 11L);
      this.setValue("ITEMSETID", this.getOwner().getString("ITEMSETID"), 11L);
      // The catalog key comes from the owner and is locked, so the user cannot point the row at
      // another catalog.
      this.setFieldFlag("ITEMNUM", MboConstants.READONLY, true);
    }
    if (this.getOwner().getName().equals("PMSCOFFERING")) {
      log.debugNote(CLASSNAME, METHOD, "Offering is the owner");
      // For an offering owner, the owner's ITEMNUM is the offering number, so it goes into
      // OFFERINGNUM rather than ITEMNUM.
      this.setValue("OFFERINGNUM", this.getOwner().getString("ITEMNUM"), 11L);
      this.setValue("OFFERINGITEMSETID", this.getOwner().getString("ITEMSETID"), 11L);
    }
    log.debugExit(CLASSNAME, METHOD);
  }

  @Override
  public void save() throws MXException, RemoteException {
    final String METHOD = "save";
    log.debugEntry(CLASSNAME, METHOD);

    // Get the whole mapping set and check if another line already maps the same catalog and offering
    MboSetRemote catOffMapSet = this.getThisMboSet();

    // This is held in an array because it becomes the message parameter of the duplicate error in
    // both owner branches.
    Object[] offeringName = { getString("offeringnum") };
    boolean exist = false;
    int i = 0;

    if (this.getOwner() != null) {

      // Check for duplicate item
      if (this.getOwner().getName().equals("PMSCCATALOG")) {
        // Walks the set by index until getMbo returns null. The row itself is skipped by comparing
        // pmsccatalogoffmapid, and rows marked for deletion are ignored. Example: offeringnum
        // values SRV1 and srv1 count as duplicates because the match ignores case.
        for (MboRemote catOffMap; (catOffMap = catOffMapSet.getMbo(i)) != null; i++) {
          if (catOffMap.getString("offeringnum").equalsIgnoreCase(getString("offeringnum"))
              && catOffMap.getInt("pmsccatalogoffmapid") != getInt("pmsccatalogoffmapid") && !catOffMap.toBeDeleted()) {
            exist = true;
            break;
          }
        }

        if (exist) {
          log.debugNote(CLASSNAME, METHOD, "Offering already exists");

          if (BidiUtils.isBidiEnabled()) {
            // When bidirectional text is enabled, the offering number is wrapped for the user's
            // language before it goes into the message.
            offeringName[0] = BidiUtils.buildAndPush(getName(), "offeringnum", (String) offeringName[0], getUserInfo().getLangCode());
          }
          throw new MXApplicationException("pmsccatapp", "catalogDupOffering", offeringName);
        }
      }

      else if (this.getOwner().getName().equals("PMSCOFFERING")) {
        for (MboRemote catOffMap; (catOffMap = catOffMapSet.getMbo(i)) != null; i++) {
          // Under an offering owner every row shares the offering, so the catalog item number is
          // what must be unique.
          if (catOffMap.getString("itemnum").equalsIgnoreCase(getString("itemnum"))
              && catOffMap.getInt("pmsccatalogoffmapid") != getInt("pmsccatalogoffmapid") && !catOffMap.toBeDeleted()) {
            exist = true;
            break;
          }
        }

        if (exist) {
          log.debugNote(CLASSNAME, METHOD, "Offering already exists");

          if (BidiUtils.isBidiEnabled()) {
            offeringName[0] = BidiUtils.buildAndPush(getName(), "offeringnum", (String) offeringName[0], getUserInfo().getLangCode());
          }
          throw new MXApplicationException("pmsccatapp", "catalogDupOffering", offeringName);
        }
      }
    }

    // no duplicate found
    log.debugExit(CLASSNAME, METHOD);
    super.save();
  }

}
