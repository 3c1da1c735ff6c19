/*
 * A custom condition on a cart that is true when any request in the cart's SR set has a first
 * PMSCOFFERING record with SHIPPINGINFO equal to 1. The record passed in is cast to PmScCRRemote,
 * so any other type ends in a ClassCastException. Requests are checked in set order, and the
 * method returns on the first match. toWhereClause returns null, so no SQL form is offered.
 */
package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PmscShipInfoCondition implements CustomCondition
{

   public static final String COPYRIGHT =
      "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

   Class CLASSNAME =   PmscShipInfoCondition.class;
   ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
   
   @Override
   public boolean evaluateCondition(MboRemote mbo, Object param)
         throws MXException, RemoteException
   {
      final String METHOD = "evaluateCondition";
      myLog.debugEntry(CLASSNAME, METHOD);

      //true if any request in the cart has an offering that needs shipping info
      PmScCRRemote cr = (PmScCRRemote)mbo;
      SRSetRemote srSet = (SRSetRemote)cr.getMboSet("SR");
      if ( srSet != null )
      {
         // Walks the requests one by one; a request without an offering, or whose offering set
         // lacks SHIPPINGINFO, keeps shipInfo at 0 and is skipped.
         MboSetEnumeration iter = new MboSetEnumeration(srSet); 
         while ( iter.hasMoreElements() )
         {
            SRRemote sr = (SRRemote)iter.nextMbo();         
            if (sr!= null)
            {
               OfferingSetRemote offSet = (OfferingSetRemote)sr.getMboSet("PMSCOFFERING"); 
               OfferingRemote off = (OfferingRemote)offSet.getMbo(0);

               int shipInfo = 0;
               // The attribute metadata is checked first so getInt is called only when the
               // offering set defines SHIPPINGINFO.
               MboValueInfo shippingInfo = offSet.getMboSetInfo().getAttribute("SHIPPINGINFO");
               if(shippingInfo != null && off != null)      
               {      
                  shipInfo = off.getInt("SHIPPINGINFO");
               }

               if (shipInfo == 1)
               {
                  myLog.debugNote(CLASSNAME, METHOD, "true");
                  return true;
               }
            }
         }
      }
      myLog.debugExit(CLASSNAME, METHOD, "false");
      return false;
      
   }

   @Override
   public String toWhereClause(Object param, MboSetRemote msr)
         throws MXException, RemoteException
   {
      return null;
   }

}
