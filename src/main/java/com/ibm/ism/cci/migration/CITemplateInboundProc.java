/*
 * Converts CI template records arriving through an inbound integration channel. Four
 * classification columns carry hierarchy paths, and createMboSet swaps each one for a class id
 * through CIClassifHelper. It does this before delegating to the base class, so the base MicSetIn
 * processing receives ids. Other tables pass through untouched.
 */
package com.ibm.ism.cci.migration;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.iface.mic.MicConstants;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CITemplateInboundProc extends MicSetIn implements MicConstants {

	public final static String IBM_COPYRIGHT = "\n\n"+
			"Licensed Materials - Property of Example Vendor\n" +
			"5725-E24\n" +
			"(C)Copyright Example Vendor Inc 2007, 2012.\n" +  
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

   	private static final Class CLASS = CITemplateInboundProc.class;
   	


	public CITemplateInboundProc() throws MXException, RemoteException
	{
		String CONSTRUCTOR = "CITemplateInboundProc";
		
		PmCciLogHelper.debugExit(CLASS, CONSTRUCTOR," ENTER and ");
		
	}

	
	
	/**
	 * Treats null, empty and whitespace-only strings alike as absent; for example "  " trims to ""
	 * and counts as null.
	 */
	public boolean isNull(String value)
	{
	    
	    if(value == null)
	        return true;
	    if(value.trim().equals(""))
	        return true;
	    return false;
	}

	
	
    // Replaces a classification hierarchy path in the inbound data with its class id
    protected void mapHpBack(String field) throws MXException, RemoteException
    {
    	String METHOD = "mapHpBack";
    	
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "field=" + field);

    	String useMe = null;
    	
        // Reads the incoming value of the named column from the structure data currently being
        // processed.
        String current = struc.getCurrentData(field);
        
        // Blank fields are left as they arrived, so a missing path never triggers a lookup.
        if(!isNull(current))
        {
            useMe = CIClassifHelper.getClassidForHierarchy(current, getUserInfo());
            
            if(!isNull(useMe))
            {
                struc.setCurrentData(field, useMe);
            }
            else
            {
                // When no class id matches the path, the column is cleared rather than left
                // holding path text that is not a valid id.
                struc.setCurrentDataNull(field);
            }
        }
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "" + useMe);
        
        
        
    }

	
    public MboSetRemote createMboSet(boolean isPrimaryMbo, MboRemote parentMbo,MosDetailInfo mdi, String processTable) throws MXException, RemoteException
    {
    	
		String METHOD = "createMboSet";
		PmCciLogHelper.debugEntry(CLASS, METHOD,"processTable="+processTable);

		// The comparison is exact and case-sensitive, so only the CITEMPLATE table gets its
		// classification columns rewritten.
		if(processTable.equals("CITEMPLATE"))
        {
            // These rewrites run before the base createMboSet call, so the base class builds the
            // set from class ids instead of paths.
            mapHpBack("ACTCICLASSID");
            mapHpBack("TOPACTCICLASSID");
            mapHpBack("CICLASSID");
            mapHpBack("TOPCICLASSID");
        }
		
	 	PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return super.createMboSet(isPrimaryMbo, parentMbo, mdi, processTable);
    }
}
