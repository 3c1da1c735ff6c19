/*
 * A custom condition on a service request that is true only when the request's first related
 * PMSCOFFERING record has USESQUANTITY equal to 1. It is false for a record that is not an SR, for
 * a request with no offering, and for an offering set that does not define the attribute.
 * toWhereClause returns null, so the condition offers no SQL form.
 */
package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PmScQuantityCondition implements CustomCondition
{
   public static final String COPYRIGHT =
      "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

   Class CLASSNAME =  PmScQuantityCondition.class;
   ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
   
   @Override
   public boolean evaluateCondition(final MboRemote mbo, final Object param) throws MXException, RemoteException
   {         
      final String METHOD = "evaluateCondition";
      myLog.debugEntry(CLASSNAME, METHOD);
      
      if (!(mbo instanceof SRRemote))
      {
         myLog.debugExit(CLASSNAME, METHOD, "mbo not SR");
         return false;
      }
      
      SRRemote sr = (SRRemote)mbo;
      if (sr!= null)     
      {
         OfferingSetRemote offSet = (OfferingSetRemote)sr.getMboSet("PMSCOFFERING"); 
         // getMbo(0) gives null when the request has no offering, and the null check below then
         // leaves usesQuantity at 0.
         OfferingRemote off = (OfferingRemote)offSet.getMbo(0);

         int usesQuantity =0;
         // The attribute metadata is checked first so getInt is called only when the offering set
         // defines USESQUANTITY.
         MboValueInfo quantityInfo = offSet.getMboSetInfo().getAttribute("USESQUANTITY");
         if(quantityInfo != null && off != null)      
         {      
            usesQuantity = off.getInt("USESQUANTITY");
         }
         
         if (usesQuantity == 1)
         {
            myLog.debugNote(CLASSNAME, METHOD, "true");
            return true;
         }
      }
      
      myLog.debugExit(CLASSNAME, METHOD, "false");
      return false;
      
   }

   @Override
   public String toWhereClause(final Object param, final MboSetRemote msr) throws MXException, RemoteException
   {      
      return null;
   }

}
