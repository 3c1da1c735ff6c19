package com.ibm.ism.rba.app.action.log;

import java.rmi.RemoteException;

import psdi.common.action.Action;
import psdi.common.action.ActionSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Initializes the field with the type of the referenced action.
 * 
 */
public class FldLogActionType extends MboValueAdapter {
	public FldLogActionType(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	/**
	 * Fills the field from the ACTION row whose key matches this log row's action value.
	 */
	@Override
	public void initValue() throws MXException, RemoteException {
		MboValue mboValue = getMboValue();
		Mbo thisMbo = mboValue.getMbo();

		// Now query the action.
		SqlFormat sqf = new SqlFormat(thisMbo, "action=:action");
		ActionSet actionSet = (ActionSet) thisMbo.getMboSet("$actionset", "ACTION",
				sqf.format());

		// Takes the first match; when no action matches, getMbo(0) gives null and getType throws.
		Action action = (Action) actionSet.getMbo(0);
		String actionType = action.getType();
		// Set with NOACCESSCHECK, as is done for the other internal writes in these files.
		mboValue.setValue(actionType, MboConstants.NOACCESSCHECK);
	}
}
