/*
 * Enriches outbound CI exports by adding the classification hierarchy path as an extra override
 * value.
 */
package com.ibm.ism.cci.migration;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class MigrateCIOutboundProcessing extends MicSetOut {


	public final static String IBM_COPYRIGHT = "\n\n"+
			"Licensed Materials - Property of Example Vendor\n" +
			"5725-E24\n" +
			"(C)Copyright Example Vendor Inc 2007, 2012.\n" +  
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

   	private static final Class CLASS = MigrateCIOutboundProcessing.class;
	 
	public MigrateCIOutboundProcessing() throws MXException, RemoteException
	{
		
	}

	
    // Adds the classification hierarchy path of a CI to the exported data
    public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map ovrdColValueMap) throws MXException, RemoteException
    {
		String METHOD = "checkBusinessRules";
		PmCciLogHelper.debugEntry(CLASS, METHOD,"");
            
		// The name match ignores case. Other objects pass straight to the base rules with no
		// override.
		if(mbo.getName().equalsIgnoreCase("CI"))
        {
        	if(!mbo.isNull("classstructureid"))
            {
                // The path is read through the classstructure relationship. Unlike the template
                // export, it is stored even if the result is blank.
                ovrdColValueMap.put("HIERARCHYPATH",mbo.getString("classstructure.hierarchypath"));
            }
        }

		PmCciLogHelper.debugExit(CLASS, METHOD,"");
    	
	   
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);    
    }

}
