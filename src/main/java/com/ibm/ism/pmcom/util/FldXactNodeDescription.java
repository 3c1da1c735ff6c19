package com.ibm.ism.pmcom.util;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Initializes the transaction description from the related node description,
 * falling back to the work order description.
 */
public class FldXactNodeDescription extends MboValueAdapter {
	
	/** The Class Name */
	private static final Class CLASS = FldXactNodeDescription.class;
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	/**
	* Constructor.
	* @param mbv  the mbo value to be validated
	*/
	public FldXactNodeDescription(final MboValue mbv) {
		// Only records entry and exit; it adds no behavior beyond the adapter.
		super(mbv);
		String METHOD = "FldXactNodeDescription(MboValue mbv)";
		
		LogHelper.debugEntry(CLASS, METHOD,"");
		
		LogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Sets the initial value of Description using the Related Node
	 * or Mashup Description on the Work Order Transaction.
	 */
	@Override
	public void initValue() throws MXException, RemoteException {
		// Leaves the value untouched when the related node has no description, so the field keeps
		// its default.
		String METHOD = "initValue()";
		LogHelper.debugEntry(CLASS, METHOD,"");
		
		// Get our Value
		MboValue thisDesc = getMboValue();
		
		// Get our Transaction
		Mbo xact = thisDesc.getMbo();
		
		// Set Description only if Related Node or Mashup Description present
		if (!xact.isNull("NODE.Description")) {
			
			// Get the Defined Description
			String desc = xact.getString("NODE.Description").trim();
			
			// Default to the WO Description if Mashup Description
			// hasn't been defined by user
			if (desc.matches(":DESCRIPTION") && !xact.isNull("WORKORDER.Description")) {
				// A description of exactly ":DESCRIPTION" is replaced by the work order text,
				// which is then resolved as a mashup. If the work order has no description, the
				// placeholder itself goes to the resolver.
				desc = xact.getString("WORKORDER.Description");
			}
			
			// Resolve Any Mashups
			SqlFormat sqf = new SqlFormat(xact,desc);
			// Unresolved bind variables are left in the text instead of raising an error, so a
			// partly resolvable description still sets a value.
			sqf.setIgnoreUnresolved(true);
			desc = sqf.resolveContent();
			
			// Set This Value
			thisDesc.setValue(desc,11L);
		}
		
		LogHelper.debugExit(CLASS, METHOD,"");
	}

}
