/*
 * Remote interface for the reservation record set; it adds only a license notice constant to
 * MboSetRemote.
 */
package com.ibm.ism.pmzhb.sc.app;

import psdi.mbo.MboSetRemote;

public interface ServiceInstanceReservationRecordMboSetRemote extends MboSetRemote
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software Inc.\n5724-W78\n(C) Copyright Example Software Inc. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Software Inc.";
}
