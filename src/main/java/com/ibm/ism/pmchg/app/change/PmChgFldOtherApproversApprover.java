/*
 * Field class for an approver that, whenever a value is entered, empties the approvergroup
 * attribute on the same record, so the person replaces any group chosen before.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Clears the approver group when an approver is entered.
 * 
 */
public class PmChgFldOtherApproversApprover extends FldPersonID{

	public PmChgFldOtherApproversApprover(MboValue mbv) throws MXException{
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException{
		MboValue approvergroup = getMboValue("approvergroup");
		if(!getMboValue().isNull()){
			// The no-validation, no-action flag keeps the clearing from running the group field's
			// own logic.
			approvergroup.setValueNull(MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}
}
