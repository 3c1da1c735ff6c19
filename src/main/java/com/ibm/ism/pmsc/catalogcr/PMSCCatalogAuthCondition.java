/*
 * Supplies a custom condition that limits which catalog records a user can see, based on the
 * security groups in their profile. evaluateCondition accepts every record, so all filtering comes
 * from toWhereClause. That method takes the profile of the set being queried and passes its group
 * string, user info and group names to PMSCAuthClauseBuilder.buildCatalogQuery. It then returns
 * the resulting SQL fragment.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.PMSCAuthClauseBuilder;
import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.util.MXException;

public class PMSCCatalogAuthCondition implements CustomCondition {
   public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
   public static final Class CLASSNAME = PMSCCatalogAuthCondition.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);

   @Override
   public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
      // Every single record passes, so access is enforced only by the where clause.
      boolean valid=true;
      return valid;
   }

   @Override
   public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
      final String METHOD="toWhereClause";
      
      log.debugEntry(CLASSNAME, METHOD, "Creating Catalog Data Restriction Clause");
      
      final ProfileRemote pr=msr.getProfile();
      final String groupnames=pr.getGroupsString();
      String query=null;

      log.debugNote(CLASSNAME, METHOD, "Groupnames are: " + groupnames);

      log.debugNote(CLASSNAME, METHOD, "Need to build query for individual catalogs");
      query = PMSCAuthClauseBuilder.buildCatalogQuery(groupnames, msr.getUserInfo(), pr.getGroupNames(), log);
      
      /* if no clause could be built, do not display any catalog */
      if( query.equals("") )
      {
    	  // An itemnum list holding only the empty string matches no ordinary catalog, so a user
    	  // with no buildable clause sees none rather than all.
    	  query = "itemnum in ('')";
      }
      
      log.debugExit(CLASSNAME, METHOD, "Returning Query - " + query);
      return query;
   }

}
