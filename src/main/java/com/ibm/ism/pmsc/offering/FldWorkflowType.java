package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/*
 * This class is for the workflowtype field of the Offering Mbo 
 */
public class FldWorkflowType extends MboValueAdapter 
{

   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

   private static final Class CLASSNAME = FldWorkflowType.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    /** 
     * Constructor
     */
    public FldWorkflowType(MboValue mbv) throws MXException 
    {
       super(mbv);
    }

    /**
     * Action's main method
     */
    public void action() throws MXException, RemoteException 
    {
       final String METHOD = "action";
       
       // get the transaction offering object
       Offering offering = (Offering)getMboValue().getMbo();
       
       // make a debug log entry
       log.debugEntry(CLASSNAME, METHOD);
       
       // get the workflow type value
       String workflowType = offering.getString("workflowtype");
       
       // convert the workflow type to internal value
       String internalWorkflowType = 
          getTranslator().toInternalString("WORKFLOWTYPE", workflowType);
       
       // while workflow type is default type then clear the job plan and make it readonly,
       // make the other workflow fields editable and null, and set createwo and changewo to false
       if (internalWorkflowType.equalsIgnoreCase("default"))
       {
          log.debugNote(CLASSNAME, METHOD, 
             "setting default values for workflowtype = default");
                    
          // jpnum is unlocked, cleared, then locked, because a null cannot be written to a
          // read-only field.
          offering.setFieldFlag("jpnum", MboConstants.READONLY, false); 
          offering.setValueNull("jpnum");
          offering.setFieldFlag("jpnum", MboConstants.READONLY, true);
                    
          // make the fields editable
          offering.setFieldFlag("templateid",  MboConstants.READONLY, false);
          offering.setFieldFlag("mgrapprprocess",  MboConstants.READONLY, false);
          offering.setFieldFlag("srapprprocess",  MboConstants.READONLY, false);
          offering.setFieldFlag("applm",  MboConstants.READONLY, false);
          offering.setFieldFlag("appfm",  MboConstants.READONLY, false);
          
          // set the value to be false (if already not)
          offering.setValue("createwo", false);
          offering.setValue("changewo", false);
          
          // set the field to null
          offering.setValueNull("templateid");
          offering.setValueNull("mgrapprprocess");
          offering.setValueNull("srapprprocess");
       }
       else // it is response plan
       {
          // Any non-default internal value goes through this branch, with the job plan left
          // editable and all copy and approval flags reset.
          log.debugNote(CLASSNAME, METHOD, 
             "setting default values for workflowtype = responseplan");
               
          offering.setFieldFlag("jpnum", MboConstants.READONLY, false); 
          offering.setFieldFlag("templateid",  MboConstants.READONLY, false);
          offering.setFieldFlag("mgrapprprocess",  MboConstants.READONLY, false);
          offering.setFieldFlag("srapprprocess",  MboConstants.READONLY, false);
          
          offering.setValue("createwo", false);
          offering.setValue("changewo", false);
          // applm and appfm are reset without changing their read-only state.
          offering.setValue("applm", false, MboConstants.NOACCESSCHECK);
          offering.setValue("appfm", false, MboConstants.NOACCESSCHECK);
          offering.setValue("copysrspectowospec", false);
          offering.setValue("copysrattrtowo", false);
          offering.setValue("copysrattrtowotasks", false);
          
          offering.setValueNull("jpnum");
          offering.setValueNull("templateid");
          offering.setValueNull("mgrapprprocess");
          offering.setValueNull("srapprprocess");
       }
       
       // make a debug log exit
       log.debugExit(CLASSNAME, METHOD);
       
       return;
    }
}
