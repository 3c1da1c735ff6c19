package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * <p>
 * Provides the interface for custom action within CloudBurst domain.
 * </p>
 *
 */
public interface WcaCommonCustomActionImpl
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	/**
	 * Implementations signal failure by throwing. The returned code is informational only.
	 */
	public int applyCustomActionImpl(LandscapeWorkorderMboRemote lwo,
			Object[] params) throws MXException, RemoteException;
}
