package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/*
 * This class is for the fulfillment manager approval field of the Offering Mbo
 * 
 */
public class FldOfferingFulfillmentMgrApproval extends MboValueAdapter 
{

   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

   private static final Class CLASSNAME = FldOfferingFulfillmentMgrApproval.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

   /** 
    * Constructor
    */
   public FldOfferingFulfillmentMgrApproval(MboValue mbv) throws MXException
   {
      super(mbv);

   }

    /**
     * Updates the SR approval workflow fields based on the field value
     */
    public void action() throws MXException, RemoteException 
    {
       final String METHOD = "action";
       
       // make a debug log entry
       log.debugEntry(CLASSNAME, METHOD);

       // get the offering object
       Offering sr = (Offering)getMboValue().getMbo();
       
       // Turning approval on clears and locks the approval process and sets defaultfmwf false;
       // turning it off only unlocks the field and sets defaultfmwf true.
       if(getMboValue().getBoolean())
       {
          log.debugNote(CLASSNAME, METHOD, "setting sr appproc readonly to true");

          // clear the SR approval workflow field, make it readonly and set default wf to false
          sr.setValueNull("srapprprocess", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
          // The field is locked after the null is written, so the clear is not blocked by the
          // read-only flag.
          sr.setFieldFlag("srapprprocess", MboConstants.READONLY, true);
          // No validation or action on defaultfmwf, so its own field logic does not run in
          // response.
          sr.setValue("defaultfmwf", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
         
       }
       else
       {
          log.debugNote(CLASSNAME, METHOD, "setting mgr appproc readonly to false");
          
          // make the SR approval workflow field not readonly and set default wf to true
          sr.setFieldFlag("srapprprocess", MboConstants.READONLY, false);
          sr.setValue("defaultfmwf", true, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);         
       }
       
       // make a debug log exit
       log.debugExit(CLASSNAME, METHOD);
       
       return;
    }

}
