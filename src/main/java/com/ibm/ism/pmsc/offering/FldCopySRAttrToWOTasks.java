package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 
 * This is a field class for the copysrattrtowotasks field that can be viewed using default
 * presentation of the Offering MBO.
 * 
 *
 */
public class FldCopySRAttrToWOTasks extends MboValueAdapter 
{

   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

   private static final Class CLASSNAME = FldCopySRAttrToWOTasks.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
   
    /** 
     * Constructor
     */
    public FldCopySRAttrToWOTasks(MboValue mbv) throws MXException
    {
      super(mbv);
    }


    /**
     * When copysrattrtowotasks is set, clears copysrattrtowo
     */
    public void action() throws MXException, RemoteException 
    {
        
       final String METHOD = "action";
       
       // get the transaction offering object
       Offering offering = (Offering)getMboValue().getMbo();
       
       // make a debug log entry
       log.debugEntry(CLASSNAME, METHOD);
       
       // Mirror of the copysrattrtowo field: only a true value clears the sibling, so at most one
       // of the two stays true.
       if (getMboValue().getBoolean())
       {
          log.debugNote(CLASSNAME, METHOD, 
             "setting copysrattrtowo value to false");
          
          // No validation or action on the sibling, which keeps its class from firing back into
          // this one.
          offering.setValue("copysrattrtowo", false, 
             MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
       }
       
       // make a debug log exit
       log.debugExit(CLASSNAME, METHOD);
       
       return;
    }

}
