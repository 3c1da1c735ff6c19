package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.custommbo.PmScCustomMBOsSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/*
 * This class is responsible for the action on change in PRESENTATIONTYPE field value
 * 
 */

public class FldOfferingPresentationType extends MboValueAdapter 
{

   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";
   
   private static final Class CLASSNAME = FldOfferingPresentationType.class;
   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    public FldOfferingPresentationType(MboValue mbv) throws MXException 
    {
      super(mbv);
      
    }

    /**
     * Asks the user before deleting the custom components when switching to DEFAULT
     */
    public void validate() throws MXException, RemoteException
    {
        MboValue Mbv = getMboValue();
        MboRemote thisMbo = Mbv.getMbo();
        String defType = Mbv.getString();
        
        UserInfo userInfo = thisMbo.getUserInfo();
        // The external value is turned into its internal value so the comparison below works
        // whatever the display text is.
        String presentType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PRESENTATIONTYPE",defType);
        int userInput = 0;
        PmScCustomMBOsSetRemote customMbos = (PmScCustomMBOsSetRemote)thisMbo.getMboSet("PMSCCUSTOMMBOS");
    
        /* Only if the new PRESENTATIONTYPE value is DEFAULT, we should prompt the user with the warning dialog box */
        if (presentType.equals("DEFAULT") && customMbos.count()!=0)
        {
            // The first pass returns -1 because no answer has been recorded; the throw below shows
            // the dialog and the validation runs again with the answer.
            userInput = MXApplicationYesNoCancelException.getUserInput("PmScFldPresentationType", 
                                                       MXServer.getMXServer(), userInfo);
            
            switch (userInput)
            {
                // if the user has not answered yet, we should throw an exception to prompt the user
                case -1:
                    
                    throw new MXApplicationYesNoCancelException
                        ("PmScFldPresentationType", "pmsccomp", "deleteCustomMBOs");
                // if the user click "No" button, we do not delete the data in custom components
                // the only thing we should do is setting the data in thisVM back to CUSTOM;
                case MXApplicationYesNoCancelException.NO:
                    
                    // On No the field is put back to the external text for CUSTOM, without an
                    // access check, and the custom rows are kept.
                    thisMbo.setValue("PRESENTATIONTYPE", 
                        MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PRESENTATIONTYPE","CUSTOM"),
                        MboConstants.NOACCESSCHECK);
                    return;
                // if the user click "Yes" button, we should delete the custom mbos
                case MXApplicationYesNoCancelException.YES:
                     
                    // delete all the data in the PMSCCUSTOMMBOS
                    customMbos.deleteAll();
                    customMbos.save();
                    break;
                default:
                    break;
            }    
        }
    }
    
    /**
     * set the requirement of pmscpresentationxml 
     * based on the presentation type value
     */
    public void action() throws MXException, RemoteException 
    {
       final String METHOD = "action";
       
       // make a debug log entry
       log.debugEntry(CLASSNAME, METHOD);

       // get the offering object
       Offering offering = (Offering)getMboValue().getMbo();
    
       // get the internal value of PRESENTATIONTYPE 
       String internalPresType = 
         getTranslator().toInternalString("PRESENTATIONTYPE",getMboValue().getString());
       
       // if the internal value is equal to custom then the user should be allowed to enter
       // the data for PRESENTATIONXML field);
       if (internalPresType.equals("CUSTOM"))
       {
          
          // make the pmscpresentationxml record required
          offering.setFieldFlag("PRESENTATIONXML", MboConstants.REQUIRED, true);
          
          // clear the PRESENTATIONXML field
          offering.setValueNull("PRESENTATIONXML", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
          
          log.debugNote(CLASSNAME, METHOD, "setting presentationxml to required");
       }
       // if the internal value is equal to default, then the user shouldn't be allowed to
       // modify the PRESENTATIONXML field
       else if (internalPresType.equals("DEFAULT"))
       {
          
           // make the pmscpresentationxml record non required
           offering.setFieldFlag("PRESENTATIONXML", MboConstants.REQUIRED, false);
           
           // clear the PRESENTATIONXML field
           offering.setValueNull("PRESENTATIONXML",MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
           
           log.debugNote(CLASSNAME, METHOD, 
              "setting presentation xml to null and not required");
       }
       
       // make a debug log exit
       log.debugExit(CLASSNAME, METHOD);
       
       return;
    }

}
