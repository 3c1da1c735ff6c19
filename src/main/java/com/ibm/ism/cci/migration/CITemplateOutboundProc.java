/*
 * Prepares CI template records for outbound export. checkBusinessRules looks up the hierarchy path
 * for each of four classification id columns. It puts each path it finds into the override map
 * under the upper-case column name. The base MicSetOut rules then run with those overrides in
 * place.
 */
package com.ibm.ism.cci.migration;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class CITemplateOutboundProc extends MicSetOut {

	public final static String IBM_COPYRIGHT = "\n\n"+
			"Licensed Materials - Property of Example Vendor\n" +
			"5725-E24\n" +
			"(C)Copyright Example Vendor Inc 2007, 2012.\n" +  
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

   	private static final Class CLASS = CITemplateOutboundProc.class;
   	

	/**
	 * Returns true for null, empty or whitespace-only input, so "  " is treated as having no
	 * value.
	 */
	public boolean isNull(String value)
	{
	    
	    if(value == null)
	        return true;
	    if(value.trim().equals(""))
	        return true;
	    return false;
	}

	
	 
	public CITemplateOutboundProc() throws MXException, RemoteException
	{
		String CONSTRUCTOR = "CITemplateOutboundProc";
		
		PmCciLogHelper.debugExit(CLASS, CONSTRUCTOR," ENTER and ");
		
	}

	
	
	
    // Exports the template's classification ids as hierarchy paths
    public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap) throws MXException, RemoteException
    {
    	String METHOD = "checkBusinessRules - 4 migratable ci template classifications";
		PmCciLogHelper.debugEntry(CLASS, METHOD,"");

		// The name check ignores case. Objects other than CITEMPLATE are logged as an error but
		// still reach the base rules below.
		if(mbo.getName().equalsIgnoreCase("CITEMPLATE"))
		{
		    
		    // Each of the four columns follows the same pattern. A blank id is skipped. The path
		    // is added only when the lookup returns non-blank text. Otherwise no override is set,
		    // and the stored id is exported as is.
		    String val = mbo.getString("actciclassid");
		    String hp = null;
		    
            if (!isNull(val)) {
                // The lookup runs with the record's own user info, so it resolves paths in that
                // user's context.
                hp = CIClassifHelper.getHierarchyPath(val, mbo.getUserInfo());
                if(!isNull(hp))
                    ovrdColValueMap.put("ACTCICLASSID", hp);
            }
            

            val = mbo.getString("ciclassid");
            if (!isNull(val)) {
                hp = CIClassifHelper.getHierarchyPath(val, mbo.getUserInfo());
                if(!isNull(hp))
                    ovrdColValueMap.put("CICLASSID", hp);
            }
            

            val = mbo.getString("topciclassid");
            if (!isNull(val)) {
                hp = CIClassifHelper.getHierarchyPath(val, mbo.getUserInfo());
                if(!isNull(hp))
                    ovrdColValueMap.put("TOPCICLASSID", hp);
            }
            

            val = mbo.getString("topactciclassid");
            if (!isNull(val)) {
                hp = CIClassifHelper.getHierarchyPath(val, mbo.getUserInfo());
                if(!isNull(hp))
                    ovrdColValueMap.put("TOPACTCICLASSID", hp);
            }
	    }
		else
		    PmCciLogHelper.errorNote(CLASS, METHOD, "mbo is not a CITEMPLATE -- " + mbo.getName());

	    PmCciLogHelper.debugExit(CLASS, METHOD,"");

		// The base class receives the map with any path overrides, and its return value is passed
		// back unchanged.
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);	    
    }
}
