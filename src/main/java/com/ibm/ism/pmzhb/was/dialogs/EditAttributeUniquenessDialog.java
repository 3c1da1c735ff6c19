/*
 * Edits the uniqueness definition of the spec attribute in the parent table's current row, then
 * refreshes that parent. getMboSetRemote reaches the definition through the row's
 * UNIQUENESS_DEFINITION relationship, so the dialog works on the set that belongs to that
 * attribute. execute runs the base class first. It then resets and refreshes the parent and fires
 * a data-changed event rather than reloading the table structure.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class EditAttributeUniquenessDialog extends DataBean implements
		MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = EditAttributeUniquenessDialog.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * <p>
	 * Override execute to refresh the specification attributes table.
	 * </p>
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		final int result = super.execute();
		getParent().reset();
		getParent().refreshTable();
		getParent().fireDataChangedEvent();
		return result;
	}

	/**
	 * <p>
	 * Returns the uniqueness definition set of the selected spec attribute.
	 * </p>
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		MboSetRemote mboSet = null;
		// getCurrentRow names the attribute selected in the parent table, so a row must be current
		// when the dialog builds its set.
		final MboRemote spec = getParent().getMbo(getParent().getCurrentRow());
		mboSet = spec.getMboSet(WASMBO.R_PMZHBWTNSPEC.UNIQUENESS_DEFINITION
				.toString());
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
	}
}
