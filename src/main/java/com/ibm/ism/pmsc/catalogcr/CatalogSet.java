/*
 * MboSet of catalogs that also answers hierarchical tree queries, though only the top level is
 * built. getTop narrows the set to catalogs visible from the organization and site of its first
 * record, orders them by description, sets node flags on each and returns their values as a
 * row-by-column array. Every other hierarchy query returns null, and setHierarchy does nothing.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.app.item.ItemSet;
import psdi.mbo.HierarchicalMboSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * CatalogSet MboSet
 * 
 */
public class CatalogSet extends ItemSet implements CatalogSetRemote, HierarchicalMboSetRemote {

  private static final Class<CatalogSet> CLASSNAME = CatalogSet.class;

  private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

  /**
   * Filled by getTop from the first catalog's site and organization; empty until then.
   */
  protected String originatingOrgId = "";
  protected String originatingSiteId = "";
  String objectNameForUseWith = "";

  public CatalogSet(MboServerInterface ms) throws MXException, RemoteException {
    super(ms);
  }

  @Override
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new Catalog(ms);
  }

  @Override
  public MboValueData getUniqueIDValue(String object, String[] attributes, String[] values) throws MXException, RemoteException {
    final String METHOD = "getUniqueIDValue";
    log.debugEntry(CLASSNAME, METHOD);

    MboValueData mv = null;

    log.debugExit(CLASSNAME, METHOD, "Returning NULL");
    return mv;
  }

  @Override
  public MboValueData[][] getChildren(String object, String key, String[] attrs, int maxRows) throws MXException, RemoteException {
    final String METHOD = "getChildren";
    log.debugEntry(CLASSNAME, METHOD);
    log.debugExit(CLASSNAME, METHOD, "Returning NULL");
    return null;
  }

  @Override
  public MboValueData[] getParent(String object, String key, String[] attrs) throws MXException, RemoteException {
    final String METHOD = "getParent";
    log.debugEntry(CLASSNAME, METHOD);
    log.debugExit(CLASSNAME, METHOD, "Returning NULL");
    return null;
  }

  @Override
  public MboValueData[][] getSiblings(String object, String key, String[] attrs, int maxRows) throws MXException, RemoteException {
    final String METHOD = "getSiblings";
    log.debugEntry(CLASSNAME, METHOD);
    log.debugExit(CLASSNAME, METHOD, "Returning NULL");
    return null;
  }

  @Override
  public MboValueData[][] getTop(String[] attrs, int maxRows) throws MXException, RemoteException {
    final String METHOD = "getTop";
    log.debugEntry(CLASSNAME, METHOD);

    // The set is made read-only before it is requeried.
    this.setFlag(MboConstants.READONLY, true);
    String sql = "";

    // An empty set has no record to take the site and organization from, so null is returned and
    // no filter is applied.
    if (!this.isEmpty()) {
      // The code reads the site from index 0 and the organization from index 1.
      String[] siteOrg = getMbo(0).getSiteOrg();
      this.originatingSiteId = siteOrg[0];
      this.originatingOrgId = siteOrg[1];

      if (this.originatingOrgId != null && !this.originatingOrgId.equals("")) {
        // Create the where clause for the filter and apply it
        sql += "(orgid is null or (orgid is not null and orgid  = :1))";
        // Each fragment is bound and formatted as soon as it is built, because both use
        // placeholder :1; formatting the joined text once would bind both to one value.
        SqlFormat sqf = new SqlFormat(getUserInfo(), sql);
        sqf.setObject(1, "ORGANIZATION", "ORGID", this.originatingOrgId);
        sql = sqf.format();
      }

      if (this.originatingSiteId != null && !this.originatingSiteId.equals("")) {
        // Create or add to the where clause for the filter and apply it
        sql += (sql.length() > 0 ? " and " : "") + "(siteid is null or (siteid is not null and siteid  = :1))";
        SqlFormat sqf = new SqlFormat(getUserInfo(), sql);
        sqf.setObject(1, "SITE", "SITEID", this.originatingSiteId);
        sql = sqf.format();
      }

      if (sql.length() > 0) {
        this.setWhere(sql);
      }

      this.setOrderBy("description");

      // reset requeries with the new where clause and order, so count and getMbo below see the
      // filtered list.
      this.reset();
      int mboCount = this.count();
      int origCount = mboCount;
      // Above maxRows the array gets maxRows + 1 rows. Example: 12 catalogs with maxRows 10 give
      // 11 rows, while 7 catalogs give 7.
      if (mboCount > maxRows) {
        mboCount = maxRows + 1;
      }

      // Only columns 0 to 4 are filled, so attrs must have at least five entries; the names in
      // attrs are never read.
      MboValueData[][] catalogNodes = new MboValueData[mboCount][attrs.length];

      for (int i = 0; i < origCount && i < mboCount; i++) {
        CatalogRemote catMbo = (CatalogRemote) this.getMbo(i);
        // A catalog counts as having children when its OFFERINGCLASS relationship returns any
        // classification.
        ClassStructureSetRemote classStructureSet = (ClassStructureSetRemote) catMbo.getMboSet("OFFERINGCLASS");

        if (classStructureSet.isEmpty()) {
          catMbo.setValue("hasChildren", false, MboConstants.NOACCESSCHECK);
        }
        else {
          catMbo.setValue("hasChildren", true, MboConstants.NOACCESSCHECK);
        }

        catMbo.setValue("OBJECTNAME", "PMSCCATALOG", MboConstants.NOACCESSCHECK);
        catMbo.setValue("hasParent", false, MboConstants.NOACCESSCHECK);

        this.save();

        // The column order is fixed: object name, itemid, hasChildren, hasParent, description.
        catalogNodes[i][0] = catMbo.getMboValueData("OBJECTNAME");
        catalogNodes[i][1] = catMbo.getMboValueData("itemid"); // id of catalog
        catalogNodes[i][2] = catMbo.getMboValueData("hasChildren");
        catalogNodes[i][3] = catMbo.getMboValueData("hasParent");
        catalogNodes[i][4] = catMbo.getMboValueData("description");

      }

      log.debugExit(CLASSNAME, METHOD);

      return catalogNodes;
    }
    else {
      log.debugExit(CLASSNAME, METHOD, "Returning NULL");
      return null;
    }

  }

  @Override
  public MboValueData[][] getPathToTop(String object, String key, String[] attrs, int maxRows) throws MXException, RemoteException {
    final String METHOD = "getPathToTop";
    log.debugEntry(CLASSNAME, METHOD);
    log.debugExit(CLASSNAME, METHOD, "Returning NULL");
    return null;
  }

  @Override
  public MboValueData[][] getAllHierarchies(String object, String key, String[] attrs, int maxRows) throws MXException, RemoteException {
    final String METHOD = "getAllHierarchies";
    log.debugEntry(CLASSNAME, METHOD);
    log.debugExit(CLASSNAME, METHOD, "Returning NULL");
    return null;
  }

  @Override
  public MboValueData[] getHierarchy(String object, String key) throws MXException, RemoteException {
    final String METHOD = "getHierarchy";
    log.debugEntry(CLASSNAME, METHOD);
    log.debugExit(CLASSNAME, METHOD, "Returning NULL");
    return null;
  }

  @Override
  public void setHierarchy(String object, String key, String hierarchy) throws MXException, RemoteException {
    final String METHOD = "setHierarchy";
    log.debugEntry(CLASSNAME, METHOD);
    log.debugExit(CLASSNAME, METHOD);
  }

}
