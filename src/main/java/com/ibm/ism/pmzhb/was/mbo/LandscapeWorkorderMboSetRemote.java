package com.ibm.ism.pmzhb.was.mbo;

import psdi.app.workorder.WOSetRemote;

/**
 * The Landscape Work order set.
 */
public interface LandscapeWorkorderMboSetRemote extends WOSetRemote {

	/**
	 * IBM copyright.
	 */
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM"
			   + "\n5724-W78"
			   + "\n(C) Copyright IBM Corp. 2010"
			   + "\nAll Rights Reserved"
			   + "\nUS Government Users Restricted Rights - Use, duplication or"
			   + "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


}
