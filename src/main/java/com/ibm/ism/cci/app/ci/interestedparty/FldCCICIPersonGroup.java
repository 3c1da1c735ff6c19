/*
 * Person-group field class for an interested party. It keeps the inherited group checks and, once
 * they succeed, clears the person ID.
 */
package com.ibm.ism.cci.app.ci.interestedparty;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCCICIPersonGroup extends FldPersonGroup
{
	
	
	public FldCCICIPersonGroup(MboValue mbv) throws MXException
	{
		super(mbv);
	}
	
	// A person and a person group are mutually exclusive: setting the group clears the person
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboValue person = getMboValue("personid");
		// Emptying the group does not touch the person, so both can end up null, which
		// CCICIInterestedParty.appValidate rejects.
		if (!getMboValue().isNull())
		{
			// Cleared with no validation and no action, so FldCCICIPerson.action does not run in
			// turn and clear the group just set.
			person.setValueNull(MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"+
		"5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"+
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"+
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

}
