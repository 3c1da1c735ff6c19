/*
 * Person-group field with no behaviour of its own beyond FldPersonGroup.
 */
package com.ibm.tsd.app.ticket;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class SRMFldClassstructOwnerGroup extends FldPersonGroup 
{

	public SRMFldClassstructOwnerGroup(MboValue mbv) throws MXException {
		super(mbv);
	}
}
