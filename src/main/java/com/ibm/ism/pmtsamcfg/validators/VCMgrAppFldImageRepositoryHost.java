/*
 * Lookup validator that links the image repository host field to a TPSERVER record through
 * TPSERVER_IMAGE_REPO_ID and fills the ID and name pair. On every action it also turns IS_ENABLED
 * off. Unlike the hypervisor host validator, it reads nothing further from the server.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class VCMgrAppFldImageRepositoryHost extends BaseLookupValidator {
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String sourceMbo = "TPSERVER";
	private static final String relationship = "TPSERVER_IMAGE_REPO_ID";
	private static final String sourceFields[] = { "ID", "NAME" };
	/**
	 * Listed in the same order as sourceFields, so ID goes to TPSERVER_IMAGE_REPO_ID and NAME goes
	 * to IMAGE_REPOSITORY_HOST.
	 */
	private static final String targetFields[] = { "TPSERVER_IMAGE_REPO_ID",
			"IMAGE_REPOSITORY_HOST" };
	private MboValue mboValue = null;

	public VCMgrAppFldImageRepositoryHost(MboValue mbv) throws MXException {
		super(mbv, relationship, null, sourceMbo, sourceFields, targetFields);
	}

	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		super.setValueFromLookup(sourceMbo);
	}

	/**
	 * The base action runs first. IS_ENABLED is then cleared on every change, including when the
	 * field is emptied, because no value check is made here.
	 */
	public void action() throws MXException, RemoteException {

		super.action();

		MboValue mboValue = getMboValue();
		if (mboValue != null) {
			MboRemote mbo = mboValue.getMbo();
			if (mbo != null) {
				mbo.setValue("IS_ENABLED", false);
			}
		}
	}

}
