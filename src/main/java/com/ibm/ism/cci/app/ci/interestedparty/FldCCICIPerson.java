/*
 * Person field class for an interested party. It keeps the inherited person-ID checks and, once
 * they succeed, clears the person group.
 */
package com.ibm.ism.cci.app.ci.interestedparty;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCCICIPerson extends FldPersonID
{
	
	
	public FldCCICIPerson(MboValue mbv) throws MXException
	{
		super(mbv);
	}
	
	// A person and a person group are mutually exclusive: setting the person clears the group
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboValue persongroup = getMboValue("persongroup");
		// Emptying the person does not touch the group, so both can end up null, which
		// CCICIInterestedParty.appValidate rejects.
		if (!getMboValue().isNull())
		{
			// Cleared with no validation and no action, so FldCCICIPersonGroup.action does not run
			// in turn and clear the person just set.
			persongroup.setValueNull(MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"+
		"5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"+
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"+
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

}
