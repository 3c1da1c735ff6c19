/*
 * Remote interface of the service instance reservation record, giving the values its STATUS
 * attribute takes. The cleanup helper sets STATUS_CANCELED through the service instance's constant
 * of the same value.
 */
package com.ibm.ism.pmzhb.sc.app;

import psdi.mbo.MboRemote;

public interface ServiceInstanceReservationRecordMboRemote extends MboRemote
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software Inc.\n5724-W78\n(C) Copyright Example Software Inc. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Software Inc.";

	public static final String STATUS_NOTSET = "NOTSET";
	public static final String STATUS_DRAFT = "DRAFT";
	public static final String STATUS_RESERVED = "RESERVED";
	public static final String STATUS_CANCELED = "CANCELED";
}
