package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * License template Mbo.
 */

public class TAMITLicenseTemplate extends Mbo implements TAMITLicenseTemplateRemote {

   static final String COPYRIGHT =  CopyRight.COPYRIGHT;

    private static final Class CLASS = TAMITLicenseTemplate.class;
        
	/**
	 * constructor
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public TAMITLicenseTemplate(MboSet ms) throws RemoteException {
		super(ms);
	}
    
    /**
     * Fills the group name from the related group and makes the group fields read-only unless the
     * capacity unit is processor based.
     */
    public void init() throws MXException {
		final String METHOD = "init";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
    super.init();

    try {
	    if(!isNull("coremultigroupid")) {
		MboSetRemote groups = getMboSet("tamitcoremultigrp");
        MboRemote group = groups.getMbo(0);                     
             if(group!=null) {
					
		                // Only the first related group is used, and it is set with access flags
		                // 11.
		                setValue("coremultigroupname", group.getString("groupname"), 11L);
             }
    	}
				
		// The core multiplier group fields are editable only for processor based capacity units,
		// otherwise they are read-only
 		String capacityUnit = getString("capacityunit");
 		// Convert the value from display to internal value
 		capacityUnit = getTranslator().toInternalString("TLOAMLICCAPUNIT", capacityUnit);
 		// The unit is compared after it is turned into its internal value, so a changed display
 		// label still matches.
 		if ( capacityUnit != null &&
 		        	( capacityUnit.equalsIgnoreCase("PROCCORE") || capacityUnit.equalsIgnoreCase("PROCS")) ) {
					
			// With READONLY set to false the fields become editable, which applies only to PROCCORE
			// and PROCS.
			this.setFieldFlag("COREMULTIGROUPID", MboConstants.READONLY, false );
			this.setFieldFlag("COREMULTIGROUPNAME", MboConstants.READONLY, false );
		} else {
			this.setFieldFlag("COREMULTIGROUPID", MboConstants.READONLY, true );
			this.setFieldFlag("COREMULTIGROUPNAME", MboConstants.READONLY, true );
		}
    } 
    catch(RemoteException re) {
    }

		tamitLogHelper.debugExit(CLASS, METHOD, "");
    } 
}
