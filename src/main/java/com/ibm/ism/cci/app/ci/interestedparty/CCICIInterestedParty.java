/*
 * Record for one interested party of a configuration item, naming a person or a person group. When
 * it is created under an owner, add copies the owner's CINUM onto it. When the framework copies
 * the record, skipCopyField keeps CINUM out so the source's value is not carried over. appValidate
 * rejects a record that has neither PERSONID nor PERSONGROUP, and FldCCICIPerson and
 * FldCCICIPersonGroup clear each other's value.
 */
package com.ibm.ism.cci.app.ci.interestedparty;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCICIInterestedParty extends Mbo implements CCICIInterestedPartyRemote
{
	
	
	private static final long	serialVersionUID	= -3587575751910412606L;
	/**
	 * Class handle passed to the PmCciLogHelper entry and exit calls in this class.
	 */
	private static final Class	CLASS				= CCICIInterestedParty.class;
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"+
		"5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"+
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"+
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Constructor - CCICIInterestedParty object
	 * 
	 * @param ms
	 *            mboset containing this mbo
	 * @exception MXException
	 * @exception RemoteException
	 */
	public CCICIInterestedParty(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	public void appValidate() throws MXException, RemoteException
	{
		final String METHOD = "appValidate()";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// Base validation runs first. If both fields are null, the ci/CIInterestedPartyMissInfo
		// message is thrown and the exit log line is not written.
		super.appValidate();
		if (isNull("PERSONID") && isNull("PERSONGROUP"))
		{
			throw new MXApplicationException("ci", "CIInterestedPartyMissInfo");
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	public void add() throws MXException, RemoteException
	{
		final String METHOD = "add";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// super.add runs before CINUM is set, so the owner's value replaces whatever the base add
		// assigned.
		super.add();
		MboRemote owner = getOwner();
		// getOwner is null when the set has no parent record, and then CINUM is not set here.
		if (owner != null)
		{
			setValue("CINUM", owner.getString("CINUM"), 11L);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		// Matches CINUM in any letter case and returns true so the copy logic skips that field;
		// false is returned for every other field.
		if (mvi.getName().equalsIgnoreCase("cinum"))
		{
			return true;
		}
		return false;
	}
	
}
