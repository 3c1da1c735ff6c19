package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/*
 * This class is for the line manager approval field of the Offering Mbo
 * 
 */
public class FldOfferingLineMgrApproval extends MboValueAdapter 
{

   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

   private static final Class CLASSNAME = FldOfferingLineMgrApproval.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    /** 
     * Constructor
     */
    public FldOfferingLineMgrApproval(MboValue mbv) throws MXException 
    {
      super(mbv);

    }

    /**
     * Updates the manager approval workflow fields based on the field value
     */
    public void action() throws MXException, RemoteException 
    {
       final String METHOD = "action";
       
       // make a debug log entry
       log.debugEntry(CLASSNAME, METHOD);

       // get the offering object
       Offering sr = (Offering)getMboValue().getMbo();
       
       // Same pattern as fulfillment approval, applied to mgrapprprocess and defaultlmwf.
       if(getMboValue().getBoolean())
       {
          log.debugNote(CLASSNAME, METHOD, "setting mgr appproc readonly to true");

          // clear the manager approval workflow field, make it readonly and set default wf to false
          sr.setValueNull("mgrapprprocess", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
          // The lock follows the null, so the clear is not refused by a read-only field.
          sr.setFieldFlag("mgrapprprocess", MboConstants.READONLY, true);
          // No validation or action on defaultlmwf, so its own field logic does not run.
          sr.setValue("defaultlmwf", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
         
       }
       else
       {
          log.debugNote(CLASSNAME, METHOD, "setting mgr appproc readonly to false");
          
          // make the manager approval workflow field not readonly and set default wf to true
          sr.setFieldFlag("mgrapprprocess", MboConstants.READONLY, false);
          sr.setValue("defaultlmwf", true, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);         
       }
       
       // make a debug log exit
       log.debugExit(CLASSNAME, METHOD);
       
       return;
    }

}
