package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;

/**
 * <p>
 * Custom action for the personalization of the virtual server nodes in the
 * topology. No implementation is needed anymore; the action only logs and
 * returns successfully.
 * </p>
 */
public class VirtualServerNodePersonalization extends
		WcaCommonCustomAction implements WcaCommonCustomActionImpl,
		MboConstants
{
// -----------------------------------------------------------------------------
// Constants
// -----------------------------------------------------------------------------

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	private final static Class CLASS = VirtualServerNodePersonalization.class;
	protected static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$



// -----------------------------------------------------------------------------
// Constructors
// -----------------------------------------------------------------------------

	/**
	 * <p>
	 * A new instance is returned.
	 * </p>
	 */
	public VirtualServerNodePersonalization()
	{
	}

// -----------------------------------------------------------------------------
// Methods
// -----------------------------------------------------------------------------

	@Override
	public int applyCustomActionImpl(LandscapeWorkorderMboRemote mbo,
			Object[] params) throws MXException, RemoteException
	{
		//
		// Initialize local variables
		//
		final String METHOD_NAME = "applyCustomActionImpl"; //$NON-NLS-1$

		//
		// Log methods entry
		//
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,
				"");


		// The action does no work, but returning normally lets the base class mark the workflow
		// state as success.
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "No implementation needed anymore");
		
		

		//
		// Log methods exit and return the result
		//
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

		// The base class logs this return code but ignores it.
		return 0;
	}

}
