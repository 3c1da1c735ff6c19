package com.ibm.ism.pmsc.migration;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * 
 * MicSetOut implementation extension class for outbound JOBPLAN flows.
 *
 *		PREDECESSORTASKS
 *			Flagged on JOBTASK so that it is included
 *		CLASSSTRUCTUREID
 *			The related CLASSSTRUCTURE's HIERARCHYPATH is sent in the HIERARCHYPATH element
 * 	
 *
 */
public class PMSC_JOBPLAN_OutProcess extends MicSetOut {

	public PMSC_JOBPLAN_OutProcess() throws MXException, RemoteException {
		super();
	}
	
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";
	
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,
            Map<String, Object> ovrdColValueMap)
            throws MXException, RemoteException 
            {
		
		final String JOBTASK= "JOBTASK";
		final String JOBPLAN= "JOBPLAN";
		final String JOBTASKSPEC= "JOBTASKSPEC";
		
        String mboName = mbo.getName();
        
        if (mboName.equals(JOBTASK)){  
        	
        	//predecessortasks
    		mbo.setFlag(38L, true);
    		mbo.setFieldFlag("PREDECESSORTASKS", 38L, true);

    		
            //classstructureid- set the HIERARCHYPATH element equal to the value of HIERARCHYPATH on the related classstructure
            if (INTEGRATIONLOGGER.isDebugEnabled()) {

				INTEGRATIONLOGGER.debug("Checking CLASSSTRUCTUREID in "
						+ mboName.toString());
			}
			
			if (!mbo.isNull("CLASSSTRUCTUREID")){
				
				if (INTEGRATIONLOGGER.isDebugEnabled()) {

					INTEGRATIONLOGGER.debug("CLASSSTRUCTUREID exists - adding CLASSSTRUCTURE.HIERARCHYPATH to "
							+ "HIERARCHYPATH element");
				}

				// Include the classification's HIERARCHYPATH value
				ovrdColValueMap.put("HIERARCHYPATH",
						mbo
								.getString("CLASSSTRUCTURE.HIERARCHYPATH"));
			}
        }else if ((mboName.equals(JOBPLAN))||(mboName.equals(JOBTASKSPEC))){
        	//classstructureid- set the HIERARCHYPATH element equal to the value of HIERARCHYPATH on the related classstructure
            if (INTEGRATIONLOGGER.isDebugEnabled()) {

				INTEGRATIONLOGGER.debug("Checking CLASSSTRUCTUREID in "
						+ mboName.toString());
			}
			
			if (!mbo.isNull("CLASSSTRUCTUREID")){
				
				if (INTEGRATIONLOGGER.isDebugEnabled()) {

					INTEGRATIONLOGGER.debug("CLASSSTRUCTUREID exists - adding CLASSSTRUCTURE.HIERARCHYPATH to "
							+ "HIERARCHYPATH element");
				}

				// Include the classification's HIERARCHYPATH value
				ovrdColValueMap.put("HIERARCHYPATH",
						mbo
								.getString("CLASSSTRUCTURE.HIERARCHYPATH"));
			}
        }
        return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
		
	}		
}
