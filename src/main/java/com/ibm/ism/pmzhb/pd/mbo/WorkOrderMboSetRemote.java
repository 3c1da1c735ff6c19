/*
 * Remote interface for the work order set; it extends the standard work order set contract and
 * adds only a constant text field.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import psdi.app.workorder.WOSetRemote;

public interface WorkOrderMboSetRemote extends WOSetRemote{
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n"
		+ "(C) Copyright IBM Corp. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
