package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Validation of parentciresnum
 * 		Cannot be the same as this cires
 * 		Cannot be a descendant of this CIRES
 */

public class FldCIResParentCIResNum extends MboValueAdapter {
    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-W78\n" +
    "(C) Copyright IBM Corp. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;
	
	public FldCIResParentCIResNum(MboValue mbv) {
		super(mbv);
	}
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		// If no value is set, then exit without doing any work
		if(getMboValue().isNull())
			return;
		
		MboValue mv = getMboValue();
		CIResRemote thisCIRes = (CIResRemote) mv.getMbo();
		
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Enter FldCIResParentCIResNum.validate() with value: " + mv.getString() + " for CIRes " + thisCIRes.getString("ciresnum"));
		
		// The parentciresnum cannot be the same as the ciresnumber
		if (thisCIRes.getString("ciresnum").equals(mv.getString())) {
			throw new MXApplicationException("reservation", "CannotBeOwnParent");
		}
		
		// The parentciresnum in the new child entry cannot be a descendant of itself
		// Check the entire ancestor relationship to make sure that the new parent is not
		// somewhere up the chain.
		CIResRemote parentCIRes = (CIResRemote)thisCIRes.getParentCIRes();
		// Walks up from the new parent; if this CIRES's number appears anywhere above it, the new
		// link would form a cycle. For example, A with child B cannot take B as its parent.
		if (isAncestor(thisCIRes.getString("ciresnum"), parentCIRes)) {
			throw new MXApplicationException("reservation", "ParentAlreadyAncestor",new String[] {mv.getString(),thisCIRes.getString("ciresnum"), thisCIRes.getString("reservationnum") });
		}

		// If relationnum, cinum and isparenttarget are set and the parent has a cinum,
		// look up the CI relation between this CI and the parent's CI.
		if(!thisCIRes.isNull("relationnum") && !thisCIRes.isNull("cinum") 
				&& !thisCIRes.isNull("isparenttarget")) {
			if(!parentCIRes.isNull("cinum")) {
				thisCIRes.getCIRelation();
			}
		}
	}
	
	/**
	 * Checks recursively to determine if ciRes is a child of the CIRES specified by 
	 * ancestorCIResNum somewhere in the parent-child relationship of a structure
	 */
	private boolean isAncestor(String ancestorCIResNum, CIResRemote ciRes) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Enter FldCIResParentCIResNum.isAncestor() checking to see if CIRes " + ciRes.getString("ciresnum") + " is the child of " + ancestorCIResNum);
		
		boolean ret = false;
		
		if(!ciRes.isNull("parentciresnum")) {
			if (ancestorCIResNum.equals(ciRes.getString("parentciresnum"))) {
				ret = true;
			} else {
				ret = this.isAncestor(ancestorCIResNum, (CIResRemote)ciRes.getParentCIRes());
			}
		}
		
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Exit FldCIResParentCIResNum.isAncestor() returning with " + ret);
		
		return ret;
	}
}
