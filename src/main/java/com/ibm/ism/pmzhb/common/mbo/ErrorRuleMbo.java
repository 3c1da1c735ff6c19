package com.ibm.ism.pmzhb.common.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class ErrorRuleMbo extends Mbo implements ErrorRuleMboRemote {

	private static final long serialVersionUID = -3656736074725992644L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ErrorRuleMbo(MboSet ms) throws RemoteException {

		super(ms);

	}

	/**
	 * Copies this record and carries over the service definition and
	 * operation keys.
	 * 
	 * @see psdi.mbo.MboRemote#duplicate()
	 * 
	 */
	public MboRemote duplicate() throws MXException, RemoteException {

		// copy() applies skipCopyField, leaving the key attributes empty.
		MboRemote temp = copy();
		String[] copyAttributes = { "SDNUM", "DEFINITIONREVISION", "OPNUM", "OPOWNER"};

		// SDNUM, DEFINITIONREVISION, OPNUM and OPOWNER may be keys and thus skipped by copy(), so
		// they are copied back explicitly. NOVALIDATION_AND_NOACTION leaves their validation and
		// field actions out.
		temp.copyValue(this, copyAttributes, copyAttributes, MboConstants.NOVALIDATION_AND_NOACTION);

		return temp;
	}

	/**
	 * @see psdi.mbo.MboRemote#add()
	 * 
	 */
	public void add() throws MXException, RemoteException {

		super.add();
	}

	/**
	 * Overrides this method to allow a class to control object behavior during
	 * duplicate() actions. If this method returns true, the current field is
	 * not copied to the target MboRemote instance during a duplicate()
	 * operation. By default, any key field is not copied.
	 * 
	 * @param mvi
	 *            MboValueInfo class instance.
	 * @return boolean true if mvi is to be excluded from the duplicate()
	 *         operation, otherwise return false.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {

		// Key fields other than SITEID and ORGID are skipped, so a duplicate keeps its site and
		// organisation but gets fresh keys.
		if (!mvi.getAttributeName().equalsIgnoreCase("SITEID") && !mvi.getAttributeName().equalsIgnoreCase("ORGID") && mvi.isKey()) {

			return true;
		}

		return false;
	}
}
