/*
 * Provides a custom condition that decides, record by record, whether a related catalog should be
 * hidden. It hands that decision and its logging to PMSCAuthClauseBuilder.hideCatalog and returns
 * the answer unchanged. Its where clause form matches no catalog, so this condition is for
 * per-record evaluation rather than for filtering queries.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.PMSCAuthClauseBuilder;
import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PMSCCatalogHiddenAuthCondition implements CustomCondition {
   public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
   public static final Class CLASSNAME = PMSCCatalogHiddenAuthCondition.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);

   /**
    * Evaluates whether the related catalog record (mbo) should be hidden
    */
   @Override
   public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
      final String METHOD="evaluateCondition";
      
      log.debugEntry(CLASSNAME, METHOD, "Checking if Catalog Should be Hidden");
      
      // A true result from the builder means the catalog is hidden.
      final boolean hidden = PMSCAuthClauseBuilder.hideCatalog(mbo, log);
      log.debugExit(CLASSNAME, METHOD, "Returning Hidden - " + hidden);
      return hidden;
   }

   /**
    * Not meant for qualified where clauses; always matches no catalog
    * @return		-	string to append to where clause
	*/
   @Override
   public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
      final String METHOD="toWhereClause";
      
      log.debugEntry(CLASSNAME, METHOD, "Creating Offering Data Restriction Clause - Hidden Condition Class - Should Not Be Used for Qualified");

      // The clause is fixed and ignores both param and the set's profile, so every user gets the
      // same empty result.
      final String query="itemnum in ('')";
      
      log.debugExit(CLASSNAME, METHOD, "Returning Query - " + query);
      return query;
   }

}
