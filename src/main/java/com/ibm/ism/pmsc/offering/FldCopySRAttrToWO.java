package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 
 * This is a field class for the copysrattrtowo field that can be viewed using default 
 * presentation of the Offering MBO.
 * 
 *
 */
public class FldCopySRAttrToWO extends MboValueAdapter 
{

   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

   private static final Class CLASSNAME = FldCopySRAttrToWO.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    /** 
     * Constructor
     */
    public FldCopySRAttrToWO(MboValue mbv) throws MXException 
    {
      super(mbv);
    }


    /**
     * When copysrattrtowo is set, clears copysrattrtowotasks
     */
    public void action() throws MXException, RemoteException 
    {
        
       final String METHOD = "action";
       
       /* get the offering MBO object */
       Offering offering = (Offering)getMboValue().getMbo();
       
       // make a debug log entry
       log.debugEntry(CLASSNAME, METHOD);
       
       // Only turning the flag on clears the sibling; turning it off leaves copysrattrtowotasks as
       // it is.
       if (getMboValue().getBoolean())
       {
          log.debugNote(CLASSNAME, METHOD, 
             "setting copysrattrtowotasks value to false");
          
          // The suppression flags stop the sibling field's action from running, so the two classes
          // cannot call each other back and forth.
          offering.setValue("copysrattrtowotasks", false, 
             MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
       }
       
       // make a debug log exit
       log.debugExit(CLASSNAME, METHOD);
       
       return;
    }

}
