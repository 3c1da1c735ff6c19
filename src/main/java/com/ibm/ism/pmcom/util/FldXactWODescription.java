package com.ibm.ism.pmcom.util;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Initializes the transaction description from the work order description.
 */
public class FldXactWODescription extends MboValueAdapter {
	
	/** The Class Name */
	private static final Class CLASS = FldXactWODescription.class;
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	/**
	* Constructor.
	* @param mbv  the mbo value to be validated
	*/
	public FldXactWODescription(final MboValue mbv) {
		super(mbv);
		String METHOD = "FldXactWODescription(MboValue mbv)";
		
		LogHelper.debugEntry(CLASS, METHOD,"");
		
		LogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Sets the initial value of Description using the Work Order Description
	 */
	@Override
	public void initValue() throws MXException, RemoteException {
		// Copies the related work order description, with mashups resolved, only when one exists;
		// otherwise the field keeps its default.
		String METHOD = "initValue()";
		LogHelper.debugEntry(CLASS, METHOD,"");
		
		// Get our Value
		MboValue thisDesc = getMboValue();
		
		// Get our Transaction
		Mbo xact = thisDesc.getMbo();
		
		// Set Description only if WO Description present
		if (!xact.isNull("WORKORDER.Description")) {
			
			// Get the Defined Description
			String desc = xact.getString("WORKORDER.Description");
			
			// Resolve Any Mashups
			SqlFormat sqf = new SqlFormat(xact,desc);
			// Tokens that cannot be resolved stay as written rather than failing initialization.
			sqf.setIgnoreUnresolved(true);
			desc = sqf.resolveContent();
			
			// Set This Value
			thisDesc.setValue(desc,11L);
		}
		
		LogHelper.debugExit(CLASS, METHOD,"");
	}

}
