package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Dialog for setting password/ encrpted values of GA node attributes.
 */
public class SetCryptvalueDialog extends DataBean implements MboConstants {
	@SuppressWarnings("unused")
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/** Class Object. */
	private static final Class CLASS = SetCryptvalueDialog.class;
	
	/** Logger name this class. */
	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	/**
	 * Constructor.
	 */
	public SetCryptvalueDialog() {
	}

	/**
	 * Override execute to make sure that the entered value matches its confirmation
	 * before the default processing takes place.
	 */
	public synchronized int execute() throws MXException, RemoteException {
		final String methodName = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		final MboRemote mbo = getMbo();

		// check the values whether the confirmation fits the original password
		final String cryptValue = mbo.getString(WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE.toString());
		final String cryptValueConfirm = mbo.getString(WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE_CONFIRM.toString());
		// The check runs before super.execute(), so a mismatch throws and nothing is committed; an
		// empty value and an empty confirmation count as equal.
		if (!cryptValue.equals(cryptValueConfirm)) {
		    throw new PmZhbApplicationException("ctjzh", "CTJZH3218E");
		}

		// Reached only when both fields match exactly, case and whitespace included.
		final int result = super.execute();

		LogHelper.debugExit(LOGGER, CLASS, methodName, "" + result);
		return result;
	}

	/**
	 * Override this method to provide the dialog's mbo set. We extract the mbo set
	 * from the node edit page mbo.
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		MboSetRemote mboSet = null;

		int currentRow = getParent().getCurrentRow();
		MboRemote currentMbo = getParent().getMbo(currentRow);
		// The set name carries the row's unique ID, so each node row gets its own named set
		// holding only the record whose PMZHBWTNSPECID equals that ID.
		mboSet = currentMbo.getMboSet(
				WASMBO.PMZHBWTNSPEC.PMZHBWTNSPEC.toString() + currentMbo.getUniqueIDValue(),
				WASMBO.PMZHBWTNSPEC.PMZHBWTNSPEC.toString(),
				WASMBO.A_PMZHBWTNSPEC.PMZHBWTNSPECID + " = " + currentMbo.getUniqueIDValue());

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
	}
}
