package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Condition that is true when the RC value in the input container is not set or is "0"
 * 
 * 
 */
public class IsBlueCloudSuccessful implements CustomCondition
{
	static final String	IBM_COPYRIGHT	= "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * @throws RemoteException
	 * @see psdi.common.condition.CustomCondition#toWhereClause(java.lang.Object)
	 */
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		// No where clause is used for this condition.
		return null;
	}

	/**
	 * Evaluates the RC value of the landscape work order's input container; a missing RC or "0" means success.
	 * Throws an exception if the Mbo is not a landscape work order.
	 * 
	 * @see psdi.common.condition.CustomCondition#evaluateCondition(psdi.mbo.MboRemote, java.lang.Object)
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		if (mbo instanceof LandscapeWorkorderMboRemote)
		{
			LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
			String rc = lwo.getInputContainer().getValue("RC");

			// A missing RC counts as success, so a step that never sets RC is treated as
			// successful.
			boolean bRC = (null == rc) || (rc != null && rc.equals("0"));
			return bRC;
		}
		// Any record other than a landscape work order is reported as an error rather than
		// evaluated as false; a null record fails on getName instead.
		throw new MXApplicationException("ctjzh", "CTJZH3602E", new String[] { this.getClass().getName(), "PMZHBWLSWO", mbo.getName() });
	}
}
