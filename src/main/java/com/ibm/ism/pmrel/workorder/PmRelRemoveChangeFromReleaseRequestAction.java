package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Custom action for removing a change from a release: adds related records for the
 * change and for the release it belongs to on the request.
 */

public class PmRelRemoveChangeFromReleaseRequestAction implements ActionCustomClass, MboConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	
	public void applyCustomAction(MboRemote request, Object[] params) throws MXException,RemoteException
	{
		
		String methodName = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS,methodName,"");
		PmRelRelatedRecordsHelper helper = new PmRelRelatedRecordsHelper();
		// false selects the remove path, which looks up the release through the change and does
		// not read it from a spec attribute.
		helper.execute((Mbo)request, false);
		PmRelLogHelper.debugExit(CLASS, methodName,"");
	} 

	private static final Class CLASS = PmRelRemoveChangeFromReleaseRequestAction.class;

}
