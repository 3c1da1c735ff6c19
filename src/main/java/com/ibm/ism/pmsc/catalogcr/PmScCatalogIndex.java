/*
 * Turns a text search over offerings into a list of item ID strings. searchOffers asks the search
 * engine for the OFFER SQL fragment and keeps the comma-separated values found inside "itemid in
 * (...)". A fragment of "1=0" means no hits and gives an empty list. MXException is passed on to
 * the caller, and any other failure is logged and also gives an empty list.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.tsd.pmsearch.app.SearchConfigValues;
import com.ibm.tsd.pmsearch.app.SrmSearchEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmScCatalogIndex {

  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
  
  public static final String CLASS = "class";
  
  private static final Class CLASSNAME = PmScCatalogIndex.class;
  
  static ScLogger comLogger = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);
  
  
  public static List<String> searchOffers(String searchValue, MboRemote mboRef)throws MXException
  {
    final String METHOD = "searchOffers";
    List<String> result =  new ArrayList<String>();    
    comLogger.debugEntry(CLASSNAME, METHOD);
    SrmSearchEngine engine = new SrmSearchEngine(mboRef);
    
    try
    {
      List<String> configSearch = new ArrayList<String>();
      configSearch.add(SearchConfigValues.OFFER.toString());
      Map <SearchConfigValues, String> sqls =  engine.search(searchValue, configSearch, 0);
      comLogger.debugNote(CLASSNAME, METHOD, "indexing search finished");
      String sql = sqls.get(SearchConfigValues.OFFER);
      // If the map has no OFFER entry, sql is null and equals throws a NullPointerException. The
      // generic catch below handles it, so the caller gets an empty list.
      if(!sql.equals("1=0"))
      {
        // Example: "itemid in (12,34,56)" becomes "12,34,56)" here, then "12,34,56" after the
        // substring, then the list ["12","34","56"]. Spaces around the values are kept.
        sql = sql.replace("itemid in (", "");
        int finalPos = sql.indexOf(")");
        sql = sql.substring(0, finalPos);
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        result = Arrays.asList(sql.split(","));
      }
    }
    catch(MXException ex)
    {
      throw  ex;
    }
    catch (Exception ex)
    {
      // result is only assigned as the last step of the try, so on this path the method returns
      // the empty list.
      comLogger.errorNote(CLASSNAME, METHOD, "error search from index"+ ex.getMessage());
    }
    
    comLogger.debugExit(CLASSNAME, METHOD);
    return result;
  }
}
