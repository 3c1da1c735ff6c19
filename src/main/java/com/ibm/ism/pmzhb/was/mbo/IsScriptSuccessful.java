package com.ibm.ism.pmzhb.was.mbo;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class represents the custom condition to check if the script execution  of the workorder which is showing  the associated input/output container 
 * was successful or not.
 */
public class IsScriptSuccessful implements CustomCondition {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"5724-W78" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"(C) Copyright Acme Ltd. 2010" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"All Rights Reserved" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"US Government Users Restricted Rights - Use, duplication or" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		" disclosure restricted by GSA ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$
	
	/**
	 * Only landscape work orders are accepted; any other record raises an error naming the
	 * expected object.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
		if (mbo instanceof LandscapeWorkorderMboRemote) {
			LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
			final String rc = lwo.getInputContainer().getValue("RC");
			// A missing return code counts as success, as does "0".
			return rc == null || rc.equals("0");
		}
		throw new MXApplicationException("ctjzh", "CTJZH3602E", new String[] {getClass().getName(), "PMZHBWLSWO", mbo.getName()});
	}

	/**
	 * No SQL form of this condition is provided; it is evaluated only per record.
	 */
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		return null;
	}

}
