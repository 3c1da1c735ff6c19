/*
 * Remote interface for the workorder extension business object; it adds no methods beyond
 * MboRemote, so callers reach the object only through the inherited remote operations.
 */
package com.ibm.ism.pmzhb.was.mbo;

import psdi.mbo.MboRemote;

/**
 * Implemented by LandscapeWorkorderExtensionMbo, and it gives remote handles a specific type to
 * cast to.
 */
public interface LandscapeWorkorderExtensionMboRemote extends MboRemote
{
	static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of Acme\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Acme Ltd. 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n" //$NON-NLS-1$
			+ " disclosure restricted by GSA ADP Schedule Contract with Acme Ltd." //$NON-NLS-1$
		;	
}
