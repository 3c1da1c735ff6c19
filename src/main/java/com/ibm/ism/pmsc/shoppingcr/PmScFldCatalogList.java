/*
 * Supplies the value list for a field. getList builds a where clause that keeps catalog records
 * whose status maps to ACTIVE in the ITEMSTATUS synonym domain. When the user's profile has a
 * default organization, it also keeps only those whose item set belongs to that organization, then
 * returns the matching PMSCCATALOG records. hasList always returns true, so the field is treated
 * as having a list.
 */
package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.util.MXException;

public class PmScFldCatalogList extends MboValueAdapter
{
  
  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
          + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" 
          + "The source code for this program is not published or otherwise divested\n"
          + "of its trade secrets, irrespective of what has been deposited with the\n" 
          + "U.S. Copyright Office.";
 
   /**
   * Catalog Logger
   */
  Class CLASSNAME = PmScFldCatalogList.class;
  ScLogger myLog = ScLogger
          .getInstance(ScLogger.Type.CATALOG_LOGGER);
  
  /**
   * Constructor.
   */
  public PmScFldCatalogList(MboValue mbv) throws MXException
  {
      super(mbv);
  }
  
  /**
   * @inheritDoc
   */
  public MboSetRemote getList() throws MXException, RemoteException
  {     
    final String METHOD = "getList";
    myLog.debugEntry(CLASSNAME, METHOD);
    
    Mbo catMbo = (Mbo) getMboValue().getMbo();
    // get default org and site information for Person
    ProfileRemote profile = catMbo.getProfile();
    String defaultOrg = profile.getDefaultOrg();
    // The subquery accepts every status value that is a synonym of ACTIVE, not only a literal
    // ACTIVE.
    String whereClauseStr =  " status in (select value from synonymdomain where domainid='ITEMSTATUS' and maxvalue='ACTIVE')";
    String orgClause =  " and itemsetid in (select itemsetid from organization where orgid=:1)";

    // The clause and its bind are added under the same test. Adding orgClause without setting :1
    // would leave the placeholder unfilled.
    if(defaultOrg != null)
    {
      whereClauseStr = whereClauseStr +  orgClause;
    }
    myLog.debugNote(CLASSNAME, METHOD, "whereclause = " +  whereClauseStr);
    
    SqlFormat sqfcat = new SqlFormat(whereClauseStr);
    if(defaultOrg != null)
    {
      sqfcat.setObject(1, "ORGANIZATION", "orgid", defaultOrg);
    }
    // The set is obtained through catMbo under the relationship name $PmscActiveCats. The count
    // taken next only feeds the debug note.
    MboSetRemote catalogs = catMbo.getMboSet("$PmscActiveCats", "PMSCCATALOG", sqfcat.format());
    
    int catalogCount = catalogs.count();
    
    myLog.debugNote(CLASSNAME, METHOD, "catalog count = " +  catalogCount);

    myLog.debugExit(CLASSNAME, METHOD);
    
    return catalogs;
  }

  /**
   * @inheritDoc
   */

  public boolean hasList()
  {
      return true;
  }  
}
