/*
 * Field class for an address line attribute, checking it against the ADDRESS table through a
 * relationship set in the constructor. It extends MAXTableDomain and changes nothing except that
 * relationship.
 */
package com.ibm.ism.pmsc.cr.virtual;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAddress5 extends MAXTableDomain
{
   public static final String COPYRIGHT = 
         "Sample Vendor Confidential OCO Source Material\n" +
         "5725-E24 (C) COPYRIGHT Sample Vendor Co. 2007, 2012\n" +
         "The source code for this program is not published or otherwise divested\n" +
         "of its trade secrets, irrespective of what has been deposited with the\n" +
         "U.S. Copyright Office.";

   private static final Class CLASSNAME = FldAddress5.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

   public FldAddress5(MboValue mbv)
   throws MXException, RemoteException
   {
      super(mbv);
      final String METHOD = "FldAddress5";

      String fieldName = getMboValue().getName();
      // The bind name is the attached attribute; attached to address5, the clause reads "Address5
      // = :address5", comparing the ADDRESS column with this record's value.
      setRelationship("ADDRESS", "Address5 = :"+fieldName);
      log.debugNote(CLASSNAME, METHOD, "Set relationship for "+fieldName);
   }
}
