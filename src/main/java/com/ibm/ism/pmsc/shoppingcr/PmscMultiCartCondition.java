/*
 * A custom condition that decides whether the current user works with multiple carts. It first
 * reads NUMBER_CARTS from the user's first PMSCUSERDEFS record and maps it to its internal
 * PMSCCARTTYPE value. When that value is missing, or is neither SINGLE nor MULTIPLE, it falls back
 * to the server property PMSC_NUMBER_CARTS. Any other outcome counts as a single cart and returns
 * false. toWhereClause returns null, so no SQL form is offered.
 */
package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmscMultiCartCondition implements CustomCondition
{
	   ///////////////////////////////////////////////////////////////////////////
	   // Constants
	   ///////////////////////////////////////////////////////////////////////////

      public static final String COPYRIGHT =
         "IBM Confidential OCO Source Material\n" +
         "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
         "The source code for this program is not published or otherwise divested\n" +
         "of its trade secrets, irrespective of what has been deposited with the\n" +
         "U.S. Copyright Office.";
      Class CLASSNAME = PmscMultiCartCondition.class;
      ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);


      ///////////////////////////////////////////////////////////////////////////
      // Methods
      ///////////////////////////////////////////////////////////////////////////

      @Override
      public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
      {
         final String METHOD = "evaluateCondition";
         myLog.debugEntry(CLASSNAME, METHOD);
         UserInfo userInfo = mbo.getUserInfo();
         String num_carts = null;
         // The set is opened with the caller's user info and closed in the finally block, so it is
         // released even when the query fails.
         MboSetRemote prefs = MXServer.getMXServer().getMboSet("PMSCUSERDEFS", userInfo);
         try
         {
            SqlFormat sqf = new SqlFormat("userid = :1");
            // The login name is bound as parameter 1 and typed like MAXUSER.userid, and SqlFormat
            // does the quoting.
            sqf.setObject(1, "MAXUSER", "userid", userInfo.getLoginUserName());
            prefs.setWhere(sqf.format());
            prefs.reset();
            // Only the first matching record is read, and with none found num_carts stays null and
            // the server property decides.
            if (prefs.count() > 0)
            {
               num_carts = prefs.getMbo(0).getString("NUMBER_CARTS");
            }
         }
         finally
         {
            prefs.close();
         }
         myLog.debugNote(CLASSNAME, METHOD, "num carts = " + num_carts);
         if (num_carts != null)
         {
            //get the value as stored in database
            String internalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMSCCARTTYPE", num_carts);

            if (internalStatus.equalsIgnoreCase("SINGLE"))
            {
               myLog.debugExit(CLASSNAME, METHOD, "false");
               return false;
            }
            else if (internalStatus.equalsIgnoreCase("MULTIPLE"))
            {
               myLog.debugExit(CLASSNAME, METHOD, "true");
               return true;
            }
         }
         //check MAXPROP table
         myLog.debugNote(CLASSNAME, METHOD, "check MAXPROP table");
         // Server configuration properties; the raw property value is compared without case, with
         // no domain translation.
         Properties configData =  MXServer.getMXServer().getConfig();
         num_carts = configData.getProperty("PMSC_NUMBER_CARTS");
         myLog.debugNote(CLASSNAME, METHOD, "num carts = " + num_carts);
         if (num_carts != null && num_carts.equalsIgnoreCase("SINGLE"))
         {
            myLog.debugExit(CLASSNAME, METHOD, "false");
            return false;
         }
         else if (num_carts != null && num_carts.equalsIgnoreCase("MULTIPLE"))
         {
            myLog.debugExit(CLASSNAME, METHOD, "true");
            return true;
         }
         //default is single
         myLog.debugExit(CLASSNAME, METHOD, "false");
         return false;
      }

      @Override
      public String toWhereClause(final Object param, final MboSetRemote msr) throws MXException, RemoteException
      {
         final String METHOD = "toWhereClause";
         myLog.debugEntry(CLASSNAME, METHOD);
         myLog.debugExit(CLASSNAME, METHOD, "null");
         return null;
      }
   }
