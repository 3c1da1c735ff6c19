package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.CrossOverDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/*
 * This is a cross over domain.
 * It should give a list of valid Offering values for the itemnum field.
 */

public class FldOfferingAuthItemNum extends CrossOverDomain
{
   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

   private static final Class CLASSNAME = FldOfferingAuthItemNum.class;

   private final ScLogger log = ScLogger
         .getInstance(ScLogger.Type.OFFERING_LOGGER);

   /**
    * Constructor
    * 
    * @param mbv
    */
   public FldOfferingAuthItemNum(MboValue mbv) throws MXException
   {
      // A null criteria name is passed through; the two-argument constructor never reads it.
      this(mbv, null);
   }

   /**
    * Sets up the cross over domain against the PMSCOFFERING object, mapping
    * this field to the offering itemnum and crossing over the itemsetid
    * 
    * @param mbv
    * @param criteriaName
    */
   public FldOfferingAuthItemNum(MboValue mbv, String criteriaName)
         throws MXException
   {
      super(mbv);

      final String METHOD = "FldOfferingAuthItemNum";

      log.debugEntry(CLASSNAME, METHOD);

      // get the field's name
      String thisAttr = getMboValue().getAttributeName();

      // setting relationship for itemnum targetattribute with offering
      // parentattribute
      setRelationship("PMSCOFFERING", "itemnum = :" + thisAttr);

      // set the lookup key mapping
      String[] target = { getMboValue().getAttributeName() };
      String[] source = { "itemnum" };
      // Target and source arrays are paired by position; the one entry maps this field to the
      // offering itemnum.
      setLookupKeyMapInOrder(target, source);

      // add the itemsetid to the itemnum domain
      addCrossOverField("ITEMSETID", "ITEMSETID", null, null, false, false);

      log.debugExit(CLASSNAME, METHOD);

      return;
   }

   /**
    * This method sets validations on the selected values from the Crossover
    * Domain
    */
   public void validate() throws MXException, RemoteException
   {
      // call parent's validate() method
      super.validate();
   }
}
