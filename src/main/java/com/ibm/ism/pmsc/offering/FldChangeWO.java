package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * This class implements an action attached on the changewo field in standard offering fill-in
 * 
 * If the fulfillment workflow type is Default, then when 
 * service request are imported as Change WO, this action does the following:
 * 
 * (1) Change value of createwo field to false
 * (2) Make readonly and set null the value in jpnum field 
 * 
 */
public class FldChangeWO extends MboValueAdapter 
{

   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

   private static final Class CLASSNAME = FldChangeWO.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);   

    /** 
     * Constructor
     */
    public FldChangeWO(MboValue mbv) throws MXException 
    {
      super(mbv);
    }

    /**
     * Main action method for changewo field
     */
    public void action() throws MXException, RemoteException
    {
       final String METHOD = "action";
       
       // get the transaction offering object
       Offering offering = (Offering)getMboValue().getMbo();
       
       // make a debug log entry
       log.debugEntry(CLASSNAME, METHOD);

       // get the transaction workflow type
       String workflowType = offering.getString("workflowtype");
       
       // convert workflow type to internal value
       String internalWorkflowType = 
          getTranslator().toInternalString("WORKFLOWTYPE", workflowType);
       
       // get the transaction create wo flag
       boolean createwo = offering.getBoolean("createwo");
       
       // only if it is the default workflow type, we should do the following:
       // 1) set the createwo field to false
       // 2) make JOB Plan # field read only and value to be null
       if (internalWorkflowType.equalsIgnoreCase("default"))
       {
          // The new changewo value is read here, while createwo was read before any change; a true
          // changewo always forces createwo off.
          if (getMboValue().getBoolean())
          {
             log.debugNote(CLASSNAME, METHOD, "setting createwo to false");
             // This setValue runs without suppression flags, so the createwo field's own action
             // also fires and applies its false branch.
             offering.setValue("createwo", false);
             offering.setFieldFlag("wowflprocess",MboConstants.READONLY,true);
             
             // The field is unlocked before clearing because setValueNull on a read-only field is
             // refused; it is locked again right after.
             offering.setFieldFlag("jpnum",MboConstants.READONLY,false);
             offering.setValueNull("jpnum");
             offering.setFieldFlag("jpnum",MboConstants.READONLY,true);
          }
          else
          {
             // Reached when changewo is turned off; the job plan is cleared only if createwo is
             // also off, so a job plan set for a new WO stays.
             log.debugNote(CLASSNAME, METHOD, 
                   "setting jpnum readonly to true");
             
             // if both changewo and createwo are false, then you should make job plan
             // filed read only    
             if (!createwo)
             {
             offering.setFieldFlag("jpnum",MboConstants.READONLY,false);
             offering.setValueNull("jpnum");
             offering.setFieldFlag("jpnum",MboConstants.READONLY,true);
             }
          }         
       }

       log.debugExit(CLASSNAME, METHOD);
       
       return;
    }
    
}
