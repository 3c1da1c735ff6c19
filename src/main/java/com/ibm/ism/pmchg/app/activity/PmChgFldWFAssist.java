package com.ibm.ism.pmchg.app.activity;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This domain lists the workflow processes that may be used as workflow
 * assists. The list criteria is taken from the PMCHGVALIDWFASSISTS
 * relationship of the owning mbo.
 */
@SuppressWarnings(
{ "unchecked" })
public class PmChgFldWFAssist extends MAXTableDomain {
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/** Static reference to a list of valid workflow assists */
	public static final String R_VALIDWFASSISTS = "PMCHGVALIDWFASSISTS";

	String listcriteria = null;

	public PmChgFldWFAssist(MboValue mbv) throws MXException, RemoteException {
		// Delegates with no criteria name; the second parameter is not read by the other
		// constructor either.
		this(mbv, null);
	}

	public PmChgFldWFAssist(MboValue mbv, String criteriaName)
			throws MXException, RemoteException {
		super(mbv);

		String thisAttr = getMboValue().getAttributeName();
		// Validates the attribute's value against WFPROCESS by matching PROCESSNAME to this
		// attribute, so the value must name a workflow process.
		setRelationship("WFPROCESS", "PROCESSNAME=:" + thisAttr);

		// The list criteria comes from the where clause of the owner's
		// relationship.
		Mbo mbo = getMboValue().getMbo();
		listcriteria = mbo.getMboSet(PmChgFldWFAssist.R_VALIDWFASSISTS)
				.getRelationship();

		// Zombie mbos get no list criteria, so their lookup is left unfiltered; the relationship
		// text is still read into listcriteria.
		if (!mbo.isZombie()) {
			setListCriteria(listcriteria);
		}
	}
}
