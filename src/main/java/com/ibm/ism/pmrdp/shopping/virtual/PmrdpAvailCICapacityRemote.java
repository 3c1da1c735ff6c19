package com.ibm.ism.pmrdp.shopping.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface PmrdpAvailCICapacityRemote extends NonPersistentMboRemote
{
	static String IBM_COPYRIGHT =
		     "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
		     "5724-W78\n" + //$NON-NLS-1$
		     "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
		     "All Rights Reserved\n" + //$NON-NLS-1$
		     "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
		     " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
}
