package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/*
 * This class is for the responseplans field of the Offering Mbo
 * 
 */
public class FldOfferingResponsePlans extends MboValueAdapter 
{

   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

   private static final Class CLASSNAME = FldOfferingResponsePlans.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    /** 
     * Constructor
     */
    public FldOfferingResponsePlans(MboValue mbv) throws MXException 
    {
      super(mbv);

    }

    /**
     * Updates the applm and appfm fields based on the field value
     */
    public void action() throws MXException, RemoteException 
    {
       final String METHOD = "action";
       
       // get the offering object
       Offering offering = (Offering)getMboValue().getMbo();
       
       // make a debug log entry
       log.debugEntry(CLASSNAME, METHOD);
       
       // When response plans are on, both approval flags are forced false and locked; when off,
       // they are unlocked but keep their values.
       if (getMboValue().getBoolean())
       {
          
          log.debugNote(CLASSNAME, METHOD, 
             "stting applm appfm readonly to true and values to false");
          
          // set values to false
          offering.setValue("applm", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
          offering.setValue("appfm", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
          
          // set readonly values to true
          offering.setFieldFlag("applm",MboConstants.READONLY, true);
          offering.setFieldFlag("appfm",MboConstants.READONLY, true);
       }
       else
       {
          
          log.debugNote(CLASSNAME, METHOD, "stting applm appfm readonly to falase");
          
          // set readonly values to false
          offering.setFieldFlag("applm",MboConstants.READONLY, false);
          offering.setFieldFlag("appfm",MboConstants.READONLY, false);
         
       }
       
       // make a debug log exit
       log.debugExit(CLASSNAME, METHOD);
       
       return;
    }

}
