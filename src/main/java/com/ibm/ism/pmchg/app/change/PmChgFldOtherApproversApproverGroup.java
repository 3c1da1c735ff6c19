/*
 * Field class for an approver group that, once a group is entered, empties the approver attribute
 * on the same record; clearing the group leaves the approver as it is.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Clears the approver when an approver group is entered.
 * 
 */
public class PmChgFldOtherApproversApproverGroup extends FldPersonGroup{
	public PmChgFldOtherApproversApproverGroup(MboValue mbv) throws MXException{
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException{
		MboValue approver = getMboValue("approver");
		if(!getMboValue().isNull()){
			// Flags skip the approver field's own validation and action.
			approver.setValueNull(MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}
}
